/*
 * Exercises MacroPanel and Macro: saving and reloading macros, running them, stopping them, and
 * editing them in EditMacroPanel. Actions are comma strings, where T sends text, K pushes and then
 * releases a key after a delay, and P pauses for some milliseconds. Each run writes lines to the
 * panel's outputModel with the newest line first, and the tests wait on that model. Dialog buttons
 * are clicked through TestEnv.button, on the Swing thread.
 */
package macro;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;
import util.TestEnv;

public class MacroPanelTest {
  /**
   * Builds a macro with the given name, repeat flag and action strings, keeping the actions in
   * their given order.
   */
  static Macro macro(String name, boolean repeats, String... actions) {
    Macro m = new Macro(name);
    m.setRepeats(repeats);
    for (String action : actions)
      m.addAction(action);
    return m;
  }

  @Test
  public void aSavedMacroIsListedAfterARestartAndRunsItsBlocksInOrder() throws Exception {
    new TestEnv("macros");
    // The macro is kept through one panel, and a second panel built afterwards must list it, so
    // keep writes it where a new panel reads from.
    new MacroPanel(new JFrame()).keep(macro("Hail", false, "T,hail, all", "K,A,50", "P,50"), -1);

    final MacroPanel panel = new MacroPanel(new JFrame());
    assertEquals(1, panel.macroModel.getSize());
    SwingUtilities.invokeAndWait(() -> {
      panel.macroList.setSelectedIndex(0);
      TestEnv.button(panel, "Start").doClick();
    });
    // Three actions give six lines. The T gives one, the K gives push and release, the P gives
    // pausing and complete, and the run ends with Execution Completed. The model lists them newest
    // first.
    TestEnv.waitFor(() -> panel.outputModel.getSize() == 6);
    assertEquals("[Hail: Execution Completed, Hail: Pause Complete, Hail: Pausing for 50, "
        + "Hail: Send K-> Release A, Hail: Send K-> Push A, Hail: Send T ->hail, all]", panel.outputModel.toString());
  }

  @Test
  public void aRepeatingMacroRunsUntilStop() throws Exception {
    new TestEnv("macros");
    final MacroPanel panel = new MacroPanel(new JFrame());
    panel.keep(macro("Loop", true, "P,20"), -1);
    SwingUtilities.invokeAndWait(() -> {
      panel.macroList.setSelectedIndex(0);
      TestEnv.button(panel, "Start").doClick();
    });
    // A single pass of "P,20" writes two lines, so six or more lines means the loop has gone round
    // several times.
    TestEnv.waitFor(() -> panel.outputModel.getSize() >= 6);
    SwingUtilities.invokeAndWait(() -> TestEnv.button(panel, "Stop").doClick());
    TestEnv.waitFor(() -> "Loop: Execution Stopped".equals(panel.outputModel.firstElement()));
    // The size is taken after Stop shows up, and it must not grow while the threads settle. A
    // stopped loop writes nothing more.
    int size = panel.outputModel.getSize();
    TestEnv.settle();
    assertEquals(size, panel.outputModel.getSize());
  }

  @Test
  public void textAloneRepeatsUntilStopAndARestartRunsOnce() throws Exception {
    new TestEnv("macros");
    final MacroPanel panel = new MacroPanel(new JFrame());
    final Macro text = macro("Text", true, "T,hi");
    text.setConnection(panel.connection);
    SwingUtilities.invokeAndWait(text::start);
    // A repeating macro with only a text action keeps sending until it is stopped, and fifty lines
    // shows that it loops.
    TestEnv.waitFor(() -> panel.outputModel.getSize() >= 50);
    text.stop();
    TestEnv.waitFor(() -> "Text: Execution Stopped".equals(panel.outputModel.firstElement()));

    Macro empty = macro("Empty", true);
    empty.setConnection(panel.connection);
    // A repeating macro with no actions finishes with Execution Completed instead of looping
    // forever.
    empty.start();
    TestEnv.waitFor(() -> "Empty: Execution Completed".equals(panel.outputModel.firstElement()));

    Macro twice = macro("Twice", false, "P,200", "T,x");
    twice.setConnection(panel.connection);
    twice.start();
    // The second start comes while the 200 ms pause is still running. The line just under
    // Completed must be the single T send, as a lone run would leave it.
    twice.start();
    TestEnv.waitFor(() -> "Twice: Execution Completed".equals(panel.outputModel.firstElement()));
    TestEnv.settle();
    assertEquals("Twice: Send T ->x", panel.outputModel.get(1));
  }

  @Test
  public void anEditedMacroIsSavedWithItsBlocksAndNewNameAlone() throws Exception {
    new TestEnv("macros");
    final MacroPanel panel = new MacroPanel(new JFrame());
    // The blocks start as [T,a, P,20, K,A,20, T,b]. Removing index 1 leaves [T,a, K,A,20, T,b].
    // Moving T,b down from the end changes nothing. Two moves up give [T,b, T,a, K,A,20], and the
    // third move up does nothing at the top.
    panel.keep(macro("Buff Loop", false, "T,a", "P,20", "K,A,20", "T,b"), -1);
    SwingUtilities.invokeAndWait(() -> panel.macroList.setSelectedIndex(0));
    // Edit opens a modal dialog, which would block invokeAndWait, so the click is queued and the
    // dialog is fetched while it shows.
    SwingUtilities.invokeLater(() -> TestEnv.button(panel, "Edit").doClick());
    final EditMacroPanel edit = (EditMacroPanel) TestEnv.dialog();
    SwingUtilities.invokeAndWait(() -> {
      edit.nameText.setText("Buff Cycle");
      edit.list.setSelectedIndex(1);
      TestEnv.button(edit, "Remove Block").doClick();
      edit.list.setSelectedIndex(2);
      TestEnv.button(edit, "Move Block Down").doClick();
      TestEnv.button(edit, "Move Block Up").doClick();
      TestEnv.button(edit, "Move Block Up").doClick();
      TestEnv.button(edit, "Move Block Up").doClick();
      TestEnv.button(edit, "Accept").doClick();
    });
    TestEnv.settle();

    MacroPanel reloaded = new MacroPanel(new JFrame());
    assertEquals(1, reloaded.macroModel.getSize());
    // Only the new name's file is left in the data folder, so renaming drops the file under the
    // old name.
    assertEquals(Arrays.asList("Buff Cycle.ini"), Arrays.asList(new File(MacroPanel.dataDir).list()));
    assertEquals("[T,b, T,a, K,A,20]", ((Macro) reloaded.macroModel.get(0)).getActionVector().toString());
  }
}
