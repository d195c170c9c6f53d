package damage2;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JButton;

import org.junit.Test;
import util.TestEnv;

public class DamageTest {
  static void resetButtons(Container c, Vector found) {
    for (Component child : c.getComponents()) {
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
    env.line("Sat Dec 12 10:00:00 2026", "You slash a rat for 10 points of damage.");
    env.line("Sat Dec 12 10:00:02 2026", "Bob hits a rat for 20 points of damage.");
    env.line("Sat Dec 12 10:00:04 2026", "You slash a rat for 30 points of damage.");
    TestEnv.waitFor(() -> damage.hateListModel.getRowCount() == 1);
    env.line("Sat Dec 12 10:00:10 2026", "a rat has been slain by Tester!");
    TestEnv.waitFor(() -> damage.mobStatModel.getRowCount() == 1);

    assertEquals(40, damage.damageOutputModel.get("slash", 2));
    assertEquals("10:00:00", damage.mobStatModel.getValueAt(0, 0));
    assertEquals("a rat", damage.mobStatModel.getValueAt(0, 1));
    assertEquals("4.0", damage.mobStatModel.getValueAt(0, 2));
    assertEquals("10", damage.mobStatModel.getValueAt(0, 6));
    assertEquals(0, damage.hateListModel.getRowCount());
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
    damage.displayMobStats(new Mob("a bat", 100), 100, 101);
    assertEquals(0, damage.mobStatModel.getRowCount());

    Mob rat = new Mob("a rat", 86390);
    rat.addMeleeDamage("slash", 60);
    damage.displayMobStats(rat, 86390, 20);
    assertEquals(1, damage.mobStatModel.getRowCount());
    assertEquals("30", damage.mobStatModel.getValueAt(0, 6));
    assertEquals("2.0", damage.mobStatModel.getValueAt(0, 2));
  }
}
