package util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import logreader.LogFileReader;
import logreader.LogFileReaderListener;

import static org.junit.Assert.fail;

/**
 * A fresh copy of the stand-in EverQuest directory, tailed by a new LogFileReader, for tests that
 * run in target/test-run with the program's data/ and images/ there.
 */
public class TestEnv {
  /**
   * The counter and nanoTime together keep each directory apart within a run and from earlier
   * runs.
   */
  static int count;

  public final File dir;
  public final File log;
  public final LogFileReader reader;

  /** Clears the named folders under data/ first, so that no earlier run is read back. */
  public TestEnv(String... dataFolders) throws Exception {
    for (String folder : dataFolders)
      delete(new File("data", folder));
    dir = new File("eq" + (++count) + "-" + System.nanoTime()).getAbsoluteFile();
    // Relative to target/test-run, where the tests run.
    copy(new File("../../stubs/everquest").toPath(), dir.toPath());
    log = new File(dir, "eqlog_Tester_stub.txt");
    // An empty log named for Tester_stub, present before the reader looks at the directory.
    new FileWriter(log).close();
    reader = new LogFileReader();
    reader.setEQDirectory(dir.getPath());
    // The reader skips what the log holds when its thread starts: wait until it delivers.
    final AtomicBoolean seen = new AtomicBoolean();
    LogFileReaderListener probe = new LogFileReaderListener() {
      public void parse(String fileName, String line) {
        seen.set(true);
      }
    };
    reader.addListener(probe);
    // Up to 100 tries, 100 ms apart, about ten seconds. A line is appended each time because lines
    // written before the reader's thread starts are skipped.
    for (int i = 0; i < 100 && !seen.get(); i++) {
      log("the test reader is waiting for this line");
      Thread.sleep(100);
    }
    // The probe's lines stay in the log, but listeners added later are only handed lines written
    // after this point.
    reader.removeListener(probe);
  }

  /** Appends a line stamped with the client's stamp of now. */
  public void log(String text) throws IOException {
    // Locale.US keeps day and month names in English whatever the machine's locale.
    line(new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US).format(new Date()), text);
  }

  /** Appends a line with the given stamp, such as "Sat Dec 12 10:00:00 2026". */
  public void line(String stamp, String text) throws IOException {
    // The log is opened for appending and closed at once, so each line is on disk before the next
    // call.
    FileWriter w = new FileWriter(log, true);
    w.write("[" + stamp + "] " + text + "\n");
    w.close();
  }

  /** Waits up to ten seconds for the condition, checked on the Swing thread. */
  public static void waitFor(final Callable<Boolean> condition) throws Exception {
    final boolean[] met = new boolean[1];
    // 200 checks, 50 ms apart, about ten seconds. Each check runs on the Swing thread so Swing
    // models are read there.
    for (int i = 0; i < 200; i++) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            met[0] = condition.call().booleanValue();
          } catch (Exception e) {
            // A condition that throws, such as a lookup of row -1, counts as not met yet.
            met[0] = false;
          }
        }
      });
      if (met[0])
        return;
      Thread.sleep(50);
    }
    fail("condition not met in time");
  }

  /** Lets the reader threads and the Swing thread finish what they were handed. */
  public static void settle() throws Exception {
    // The sleep gives reader threads time to hand work to Swing, and the empty invokeAndWait
    // returns only after the events queued before it have run.
    Thread.sleep(600);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  /** The first button under c whose text is the given one. */
  public static AbstractButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      // The search is depth first in component order, so the first match in that order is
      // returned.
      if (child instanceof Container && button((Container) child, text) != null)
        return button((Container) child, text);
    }
    return null;
  }

  /** Waits for a modal dialog to show, and returns it. */
  public static JDialog dialog() throws Exception {
    final JDialog[] dialog = new JDialog[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          dialog[0] = (JDialog) w;
      return dialog[0] != null;
    });
    return dialog[0];
  }

  public static void delete(File f) throws IOException {
    if (!f.exists())
      return;
    try (Stream<Path> walk = Files.walk(f.toPath())) {
      // Reverse order puts each path's contents before the path itself, so a directory is empty
      // when it is deleted.
      walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
  }

  static void copy(Path from, Path to) throws IOException {
    try (Stream<Path> walk = Files.walk(from)) {
      for (Path p : (Iterable<Path>) walk::iterator) {
        Path target = to.resolve(from.relativize(p).toString());
        // The walk meets a directory before its contents, so a file's target directory already
        // exists when the file is copied.
        if (Files.isDirectory(p))
          Files.createDirectories(target);
        else
          Files.copy(p, target);
      }
    }
  }
}
