/*
 * Drives BuffsPanel with lines logged through TestEnv and checks its you, other and lost tables.
 * Cast messages are matched against imported spell data, so each test imports a file before
 * logging. The second test's panel gets its spells only from the import made by an earlier panel
 * in the same environment.
 */
package buffs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.swing.border.TitledBorder;

import org.junit.Test;
import util.TestEnv;

public class BuffsPanelTest {
  /**
   * Resolved against the folder the tests run from.
   */
  static final File SPELLS = new File("../../stubs/spelldata_sample.txt");

  @Test
  public void castMessagesFillTheTablesAndADeathMovesThemToLost() throws Exception {
    TestEnv env = new TestEnv("buffs");
    final BuffsPanel buffs = new BuffsPanel(null, env.reader);
    buffs.importDatabase(SPELLS);

    env.log("You feel stronger.");
    env.log("Bob looks stronger.");
    env.log("Jim looks stronger.");
    // The "You feel" line fills the you table and each "looks" line fills the other table, hence
    // one row and two rows.
    TestEnv.waitFor(() -> buffs.otherTableModel.getRowCount() == 2 && buffs.youTableModel.getRowCount() == 1);
    assertEquals("Strengthen", buffs.youTableModel.getValueAt(0, buffs.youTableModel.BUFF_COL));
    // The duration cell holds a Long, 60 for this spell.
    assertEquals(Long.valueOf(60), buffs.youTableModel.getValueAt(0, buffs.youTableModel.DUR_COL));
    assertEquals("Bob", buffs.otherTableModel.getValueAt(0, buffs.otherTableModel.WHO_COL));

    env.log("Bob dies.");
    TestEnv.waitFor(() -> buffs.otherTableModel.getRowCount() == 1 && buffs.otherLostTableModel.getRowCount() == 1);
    assertEquals("Bob", buffs.otherLostTableModel.getValueAt(0, buffs.otherLostTableModel.WHO_COL));
    assertEquals("Jim", buffs.otherTableModel.getValueAt(0, buffs.otherTableModel.WHO_COL));
    assertEquals(1, buffs.youTableModel.getRowCount());

    // a death and a new cast before the next tick: the new cast stays
    env.log("Jim dies.");
    env.log("Jim looks stronger.");
    // Settling, sleeping 1.5 seconds and settling again gives any later pass of the panel time to
    // act before the count is read.
    TestEnv.settle();
    Thread.sleep(1500);
    TestEnv.settle();
    assertEquals(1, buffs.otherTableModel.getRowCount());
  }

  @Test
  public void anExcludedSpellIsNotAddedAndTheDatabaseComesBackAtTheNextStart() throws Exception {
    TestEnv env = new TestEnv("buffs");
    BuffsPanel first = new BuffsPanel(null, env.reader);
    first.importDatabase(SPELLS);

    final BuffsPanel buffs = new BuffsPanel(null, env.reader);
    buffs.userExclusionList.addElement("Spirit of Wolf");
    // Six filtered listeners show the database is back with the exclusion applied before any line
    // is logged, so the feet line must add nothing.
    TestEnv.waitFor(() -> buffs.filteredListeners.size() == 6);
    env.log("Tester looks stronger.");
    env.log("Tester's feet move faster.");
    TestEnv.waitFor(() -> buffs.otherTableModel.getRowCount() > 0);
    // Settling after the first row appears lets any second row arrive, so a count of one means
    // only Strengthen matched.
    TestEnv.settle();
    assertEquals(1, buffs.otherTableModel.getRowCount());
    assertEquals("Strengthen", buffs.otherTableModel.getValueAt(0, buffs.otherTableModel.BUFF_COL));
  }

  @Test
  public void aSecondImportDropsTheFirstsSpellsAndAnApostropheCastNamesItsTarget() throws Exception {
    TestEnv env = new TestEnv("buffs");
    final BuffsPanel buffs = new BuffsPanel(null, env.reader);
    buffs.importDatabase(SPELLS);
    File noWolf = new File("spelldata_nowolf.txt");
    FileWriter w = new FileWriter(noWolf);
    w.write("id,name,duration,durationformula,castmsg3,castmsg4,castmsg5\n"
        + "3,Skin like Wood,45,3,Your skin turns hard as wood.,'s skin turns hard as wood.,Your skin returns to normal.\n");
    w.close();
    // The second file has only Skin like Wood. Its castmsg4 begins with an apostrophe, so "Bob's
    // skin..." names Bob as WHO, while Jim's line from the first file's spell must give no row.
    buffs.importDatabase(noWolf);

    env.log("Jim's feet move faster.");
    env.log("Bob's skin turns hard as wood.");
    TestEnv.waitFor(() -> buffs.otherTableModel.getRowCount() > 0);
    TestEnv.settle();
    assertEquals(1, buffs.otherTableModel.getRowCount());
    assertEquals("Bob", buffs.otherTableModel.getValueAt(0, buffs.otherTableModel.WHO_COL));

    env.log("Bob dies.");
    TestEnv.waitFor(() -> buffs.otherTableModel.getRowCount() == 0 && buffs.otherLostTableModel.getRowCount() == 1);

    // a spell line with too few fields fails the import
    w = new FileWriter(noWolf);
    w.write("id,name,duration,durationformula,castmsg3,castmsg4,castmsg5\n5,Short\n");
    w.close();
    buffs.importDatabase(noWolf);
    // Only the border title is checked, and it must begin with Failed.
    assertTrue(((TitledBorder) buffs.databaseLabel.getBorder()).getTitle().startsWith("Failed"));
  }
}
