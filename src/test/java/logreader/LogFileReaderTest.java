/*
 * Drives LogFileReader directly, through its filtered listeners and through a TestEnv log it
 * tails. Filtered listeners take a pattern in which $-words are wildcards, and the reader hands
 * each matching listener the raw line, the split-up words and the data object it was registered
 * with. The tests cover which pattern wins, the shortest line that reaches a listener, and that
 * setEQDirectory tails only new lines and records the directory in ConfigProps.
 */
package logreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import util.ConfigProps;
import util.TestEnv;

public class LogFileReaderTest {
  /**
   * The stamp is 27 characters long, which is why line.substring(27) further down leaves only the
   * message.
   */
  static final String STAMP = "[Sat Dec 12 16:18:28 2026] ";

  /**
   * Records each delivery as the registered data tag followed by the matched words, so one list
   * shows both which pattern fired and how the line was split.
   */
  static class Recorder implements FilteredListener {
    Vector received = new Vector();

    public void receive(String rawLine, Vector wildcardLine, Object data) {
      received.addElement(data + ":" + wildcardLine);
    }
  }

  @Test
  public void aLiteralWordBeatsAWildcardAndWildcardWordsJoin() {
    LogFileReader reader = new LogFileReader();
    Recorder r = new Recorder();
    reader.addFilteredListener("$PC tells you, $MESSAGE", r, "tell");
    reader.addFilteredListener("$PC tells the group, $MESSAGE", r, "group");
    reader.sendToFilteredListeners(STAMP + "Bob Smith tells the group, 'pull now please'");
    reader.sendToFilteredListeners(STAMP + "Bob tells you, 'hi'");
    // "Bob Smith" is gathered into one $PC value, and the literal words "tells the group," stay
    // together as one entry. The group pattern, not the tell pattern, takes the first line.
    assertEquals("[group:[Bob Smith, tells the group,, 'pull now please'], tell:[Bob, tells you,, 'hi']]",
        r.received.toString());
  }

  @Test
  public void linesUnderThirtyCharactersReachNoListener() {
    LogFileReader reader = new LogFileReader();
    Recorder r = new Recorder();
    reader.addFilteredListener("$ANYTHING", r, null);
    // STAMP plus "ab" is 29 characters, one short of the threshold, so nothing arrives. STAMP plus
    // "abc" is exactly 30 and is delivered.
    reader.sendToFilteredListeners(STAMP + "ab");
    assertEquals(0, r.received.size());
    reader.sendToFilteredListeners(STAMP + "abc");
    assertEquals(1, r.received.size());
  }

  @Test
  public void setEQDirectoryTailsOnlyNewLinesAndRemembersTheDirectory() throws Exception {
    TestEnv env = new TestEnv();
    final Vector lines = new Vector();
    env.reader.addListener(new LogFileReaderListener() {
      public void parse(String fileName, String line) {
        lines.addElement(fileName + " " + line.substring(27));
      }
    });
    env.log("You have entered Plane of Knowledge.");
    TestEnv.waitFor(() -> lines.size() == 1);
    assertEquals("eqlog_Tester_stub.txt You have entered Plane of Knowledge.", lines.elementAt(0));
    // Setting the directory in TestEnv also stored it under "EverQuest Directory" in ConfigProps.
    assertEquals(env.dir.getPath(), ConfigProps.getProperty("EverQuest Directory"));
    assertEquals(env.dir.getPath(), env.reader.getEQDirectory());
    assertTrue(env.reader.getUsers().contains("Tester"));
    // Setting the same directory again must not add a second "Tester" to the user list.
    env.reader.setEQDirectory(env.dir.getPath());
    assertEquals("[Tester]", env.reader.getUsers().toString());
  }
}
