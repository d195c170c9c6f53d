/*
 * Exercises the Damage tab: timed log lines fill the hate list, per-mob statistics, your damage
 * output and the global damage table, and the reset buttons clear them. Further tests call
 * displayMobStats directly to check fight length across midnight, check rounding and persistence
 * in the comparison and taken tables, and paint a short graph. resetButtons collects every JButton
 * with empty text in depth-first order, which is how the icon-only Reset buttons are found.
 */
package damage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;
import util.TestEnv;

public class DamageTest {
  static void resetButtons(Container c, Vector found) {
    for (Component child : c.getComponents()) {
      // Text-less buttons are taken as the Reset buttons, listed in the order the walk meets them.
      if (child instanceof JButton && ((JButton) child).getText().isEmpty())
        found.addElement(child);
      if (child instanceof Container)
        resetButtons((Container) child, found);
    }
  }

  @Test
  public void hitsThenAKillGiveTheFightsStatistics() throws Exception {
    TestEnv env = new TestEnv();
    final Damage damage = new Damage(env.reader);
    // env.line gives each line its own timestamp, so this fight runs from 10:00:00 to the kill at
    // 10:00:10.
    env.line("Sat Dec 12 10:00:00 2026", "You slash a rat for 10 points of damage.");
    env.line("Sat Dec 12 10:00:02 2026", "Bob hits a rat for 20 points of damage.");
    env.line("Sat Dec 12 10:00:04 2026", "You slash a rat for 30 points of damage.");
    TestEnv.waitFor(() -> damage.hateListModel.getRowCount() == 1);
    env.line("Sat Dec 12 10:00:10 2026", "a rat has been slain by Tester!");
    TestEnv.waitFor(() -> damage.mobStatModel.getRowCount() == 1);

    // Only your two slashes count: 10 + 30 = 40, with Bob's 20 left out of your output.
    assertEquals(40, damage.damageOutputModel.get("slash", 2));
    assertEquals("10:00:00", damage.mobStatModel.getValueAt(0, 0));
    assertEquals("a rat", damage.mobStatModel.getValueAt(0, 1));
    // Column 2 is your damage per second, 40 over 10 seconds = 4.0, and column 6 is the fight
    // length, 10.
    assertEquals("4.0", damage.mobStatModel.getValueAt(0, 2));
    assertEquals("10", damage.mobStatModel.getValueAt(0, 6));
    TestEnv.waitFor(() -> damage.hateListModel.getRowCount() == 0);
    TestEnv.waitFor(() -> damage.globalDamagePanel.tableModel.getRowCount() == 1);
    assertEquals("Bob", damage.globalDamagePanel.tableModel.getValueAt(0, 0));

    // The Reset buttons are the icon buttons; the first clears the output.
    Vector buttons = new Vector();
    resetButtons(damage, buttons);
    ((JButton) buttons.firstElement()).doClick();
    assertEquals(0, damage.damageOutputModel.get("slash", 2));
    buttons.clear();
    resetButtons(damage.globalDamagePanel, buttons);
    ((JButton) buttons.firstElement()).doClick();
    assertEquals(0, damage.globalDamagePanel.tableModel.getRowCount());
  }

  @Test
  public void aFightAcrossMidnightCountsAndOneOfASecondOrLessDoesNot() throws Exception {
    TestEnv env = new TestEnv();
    Damage damage = new Damage(env.reader);
    // A fight from 100 to 101 lasts one second, so no row is added.
    damage.displayMobStats(new Mob("a bat", 100), 100, 101);
    assertEquals(0, damage.mobStatModel.getRowCount());

    Mob rat = new Mob("a rat", 86390);
    rat.addMeleeDamage("slash", 60);
    // The end time, 20, is below the start, 86390, so the length wraps past midnight: 86400 -
    // 86390 + 20 = 30 seconds. Then 60 damage over 30 seconds gives 2.0.
    damage.displayMobStats(rat, 86390, 20);
    assertEquals(1, damage.mobStatModel.getRowCount());
    assertEquals("30", damage.mobStatModel.getValueAt(0, 6));
    assertEquals("2.0", damage.mobStatModel.getValueAt(0, 2));

    // the next fight, after midnight, keeps its own length
    Mob cat = new Mob("a cat", 100);
    cat.addMeleeDamage("slash", 100);
    // Row 0 is the newest row. The cat's fight from 100 to 200 is 100 seconds, unaffected by the
    // rat's wrap.
    damage.displayMobStats(cat, 100, 200);
    assertEquals("100", damage.mobStatModel.getValueAt(0, 6));
  }

  @Test
  public void aKillEndsOnlyItsMobAndTheHateListShowsEveryMobStruck() throws Exception {
    TestEnv env = new TestEnv();
    final Damage damage = new Damage(env.reader);
    env.line("Sat Dec 12 10:00:00 2026", "Fire burns. You have taken 50 points of damage.");
    env.line("Sat Dec 12 10:00:00 2026", "You slash a rat for 10 points of damage.");
    env.line("Sat Dec 12 10:00:02 2026", "Tester hit a bat for 5 points of non-melee damage.");
    // The fire damage line adds no mob; the rat you slash and the bat Tester hits make the two
    // rows.
    TestEnv.waitFor(() -> damage.hateListModel.getRowCount() == 2);
    env.line("Sat Dec 12 10:00:10 2026", "You have slain a rat!");
    // The experience line after the kill must not end another fight. After settling, there is
    // still one stats row, and the bat stays in the hate list's last column.
    env.line("Sat Dec 12 10:00:10 2026", "You gain experience!!");
    TestEnv.waitFor(() -> damage.mobStatModel.getRowCount() == 1);
    TestEnv.settle();
    assertEquals(1, damage.mobStatModel.getRowCount());
    assertEquals("a bat", damage.hateListModel.getValueAt(0, damage.hateListModel.getColumnCount() - 1));
    assertTrue(SwingUtilities.isDescendingFrom(damage.graph, damage) && hateTableIn(damage, damage.hateListModel));

    // the graph shows your damage alone: 10 + 5
    int total = damage.graph.currentValue.val;
    for (int i = 0; i < damage.graph.values.size(); i++)
      total += ((Graph.DamagePoint) damage.graph.values.elementAt(i)).val;
    assertEquals(15, total);
  }

  /**
   * True when any descendant JTable uses the given model.
   */
  static boolean hateTableIn(Container c, Object model) {
    for (Component child : c.getComponents())
      if (child instanceof JTable && ((JTable) child).getModel() == model
          || child instanceof Container && hateTableIn((Container) child, model))
        return true;
    return false;
  }

  @Test
  public void comparisonAndTakenFiguresAreRoundedAndKept() throws Exception {
    new TestEnv("damage");
    ComparisonTableModel comparison = new ComparisonTableModel();
    comparison.add("Bob", 300);
    comparison.setValueAt("600", 0, 1);
    comparison.setYourDPS(12.34);
    // Column 3 comes back rounded to one decimal, e.g. 12.34 as 12.3.
    assertEquals(12.3, comparison.getValueAt(0, 3));
    assertEquals(6.2, comparison.getValueAt(1, 3));
    comparison.deleteRow(0);
    // A freshly built model still has Bob at row 1 after deleteRow, so the rows are kept between
    // instances.
    assertEquals("Bob", new ComparisonTableModel().getValueAt(1, 0));

    TakenTableModel taken = new TakenTableModel();
    taken.set(1, 100);
    taken.set(2, 10);
    taken.set(3, 4);
    taken.set(4, 2);
    taken.calculate();
    // calculate fills column 9 from the four counts set above; row 0 shows 50.0.
    assertEquals("50.0", taken.getValueAt(0, 9));
  }

  /**
   * The timeout turns a paint that never returns into a failure; a 200 by 10 graph with no values
   * must paint without error.
   */
  @Test(timeout = 10000)
  public void aShortGraphIsPainted() {
    Graph graph = new Graph();
    graph.setSize(200, 10);
    graph.paint(new BufferedImage(200, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
  }
}
