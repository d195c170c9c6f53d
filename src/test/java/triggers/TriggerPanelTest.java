/*
 * Tests TriggerPanel. Its triggers are patterns registered with the log reader, each with a sound,
 * shown in a table whose column 0 lights green. A .trg line is active flag, pattern and sound,
 * split on ";". The tests import such files, log matching lines, and use the panel's Test and
 * Remove actions. They check the lit rows, the received label, the sound cache in nameToURL, and
 * the saved default.trg.
 */
package triggers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import logreader.FilteredListenerContainer;
import org.junit.Test;
import util.TestEnv;

public class TriggerPanelTest {
  /**
   * Writes 800 frames at 8000 Hz, 8-bit mono: a tenth of a second of silence, so playback finishes
   * quickly.
   */
  static String wav() throws Exception {
    File f = new File("beep.wav").getAbsoluteFile();
    AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), format, 800),
        AudioFileFormat.Type.WAVE, f);
    return f.getPath();
  }

  /**
   * Writes the given text to import.trg for importTriggers to read.
   */
  static File trg(String text) throws Exception {
    File f = new File("import.trg");
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  /**
   * Returns the table row whose trigger is exactly the given pattern, or -1.
   */
  static int row(TriggerPanel panel, String trigger) {
    for (int i = 0; i < panel.tableModel.getRowCount(); i++)
      if (trigger.equals(panel.tableModel.getTrigger(i)))
        return i;
    return -1;
  }

  @Test
  public void aMatchingLineLightsItsRowAndPlaysItsSound() throws Exception {
    TestEnv env = new TestEnv("triggers");
    String sound = wav();
    final TriggerPanel panel = new TriggerPanel(new JFrame(), env.reader);
    // One line is imported, and the sound path is absolute, so playback does not depend on the
    // working folder.
    assertEquals(1, panel.importTriggers(trg("true;$PC pokes you.;" + sound + "\n")));
    // Saves now, so that default.trg can be checked at the end.
    panel.saveTriggers();

    env.log("Bob pokes you.");
    TestEnv.waitFor(() -> panel.tableModel.getValueAt(row(panel, "$PC pokes you."), 0) == panel.tableModel.green);
    // Playing a sound stores its URL in nameToURL under its path, so a non-null entry shows the
    // sound was played.
    TestEnv.waitFor(() -> panel.nameToURL.get(sound) != null);
    // The label shows the trigger, then the wildcard words, then the literal words of the matched
    // line.
    assertEquals("$PC pokes you. = [Bob] [pokes you.]", panel.recievedLabel.getText());
    assertTrue(Files.readString(new File("data/triggers/default.trg").toPath()).contains("true;$PC pokes you.;" + sound));
  }

  @Test
  public void testPlaysTheSelectedRow() throws Exception {
    TestEnv env = new TestEnv("triggers");
    String sound = wav();
    TriggerPanel panel = new TriggerPanel(new JFrame(), env.reader);
    panel.importTriggers(trg("true;$PC waves.;" + sound + "\n"));
    panel.handleTestLine();
    // With no row selected, Test does nothing, and the label stays empty.
    assertEquals("", panel.recievedLabel.getText());

    int row = row(panel, "$PC waves.");
    panel.table.setRowSelectionInterval(row, row);
    panel.handleTestLine();
    assertSame(panel.tableModel.green, panel.tableModel.getValueAt(row, 0));
    assertTrue(panel.recievedLabel.getText().startsWith("$PC waves. ="));
    assertNotNull(panel.nameToURL.get(sound));
  }

  /** Removes the selected row through the panel's Remove, answering Yes. */
  static void remove(final TriggerPanel panel) throws Exception {
    // Remove asks for confirmation in a modal dialog, so it is queued with invokeLater, and the
    // dialog is answered once it shows.
    SwingUtilities.invokeLater(panel::handleRemoveLine);
    final JDialog dialog = TestEnv.dialog();
    SwingUtilities.invokeAndWait(() -> TestEnv.button(dialog, "Yes").doClick());
    TestEnv.settle();
  }

  @Test
  public void rowsStillLightAfterARemoval() throws Exception {
    TestEnv env = new TestEnv("triggers");
    String sound = wav();
    final TriggerPanel panel = new TriggerPanel(new JFrame(), env.reader);
    panel.importTriggers(trg("true;$PC waves.;" + sound + "\ntrue;$PC cheers.;" + sound + "\n"));
    final int cheers = row(panel, "$PC cheers.");
    env.log("Bob cheers.");
    TestEnv.waitFor(() -> panel.tableModel.getValueAt(cheers, 0) == panel.tableModel.green);
    panel.table.setRowSelectionInterval(cheers, cheers);
    // The container is taken before the removal, so the reader can be asked afterwards whether it
    // still has that listener.
    FilteredListenerContainer flc = (FilteredListenerContainer) panel.triggerToFLC.get("$PC cheers.");
    remove(panel);
    assertEquals(-1, row(panel, "$PC cheers."));
    // False here means that Remove already took this listener out of the reader.
    assertFalse(env.reader.removeFilteredListener(panel.soundNode, "$PC cheers.", flc));

    // the lit row went: a later line lights its own row
    env.log("Bob waves.");
    TestEnv.waitFor(() -> panel.tableModel.getValueAt(row(panel, "$PC waves."), 0) == panel.tableModel.green);

    // a row above the lit one went: the lit row is still the one turned black next
    panel.table.setRowSelectionInterval(0, 0);
    remove(panel);
    panel.table.setRowSelectionInterval(0, 0);
    panel.handleTestLine();
    assertSame(panel.tableModel.green, panel.tableModel.getValueAt(0, 0));
    // Testing the new row 0 lights it, and turns the earlier lit row, waves, black.
    assertSame(panel.tableModel.black, panel.tableModel.getValueAt(row(panel, "$PC waves."), 0));
  }

  @Test
  public void theSampleTriggersSoundsExistAndPlay() throws Exception {
    TestEnv env = new TestEnv("triggers");
    TriggerPanel panel = new TriggerPanel(new JFrame(), env.reader);
    for (int i = 0; i < panel.tableModel.getRowCount(); i++)
      assertTrue(panel.tableModel.getSound(i), new File(panel.tableModel.getSound(i)).isFile());
    panel.table.setRowSelectionInterval(0, 0);
    panel.handleTestLine();
    // The cache key is the full path made from the table's relative sound name.
    assertNotNull(panel.nameToURL.get(panel.myFilteredListener.getFullPathName(panel.tableModel.getSound(0))));

    // saved and loaded again, a trigger with a ";" in it stays whole
    TriggerPanel reloaded = new TriggerPanel(new JFrame(), env.reader);
    assertEquals(panel.tableModel.getRowCount(), reloaded.tableModel.getRowCount());
    // A pattern that starts with ";" keeps its sound after it is saved and loaded again.
    assertEquals("sounds/squeak.wav", reloaded.tableModel.getSound(row(reloaded, ";$PC says, $MESSAGE")));
  }

  @Test
  public void importSkipsListedTriggersAndStopsAtAShortLine() throws Exception {
    TestEnv env = new TestEnv("triggers");
    TriggerPanel panel = new TriggerPanel(new JFrame(), env.reader);
    int before = panel.tableModel.getRowCount();
    int count = panel.importTriggers(trg("true;$PC tells you, $MESSAGE;a.wav\n"
        + "false;$PC bows.;b.wav\n"
        + "true;$PC cries.\n"
        + "true;$PC laughs.;c.wav\n"));
    // The tell pattern is already in the table, so it is skipped. Bows is imported inactive. The
    // cries line has only two fields, so the import stops there, and laughs is never read. That
    // gives a count of 1.
    assertEquals(1, count);
    assertEquals(before + 1, panel.tableModel.getRowCount());
    assertEquals(Boolean.FALSE, panel.tableModel.getActive(row(panel, "$PC bows.")));
    assertEquals(-1, row(panel, "$PC laughs."));
  }
}
