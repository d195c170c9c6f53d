/*
 * Checks that createWindow adds every tab in order, and that a logged kill line reaches the
 * Faction tab's table. find searches the component tree depth first and returns the first
 * component of the requested type, or null.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import faction.FactionPanel;
import org.junit.Test;
import util.TestEnv;

public class MainTest {
  static Component find(Container c, Class type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        return child;
      // The second find repeats the search that just succeeded, in order to return its result.
      if (child instanceof Container && find((Container) child, type) != null)
        return find((Container) child, type);
    }
    return null;
  }

  @Test
  public void theWindowHasEveryTabAndALogLineReachesOne() throws Exception {
    TestEnv env = new TestEnv();
    JFrame frame = Main.createWindow(env.reader);
    final JTabbedPane tabs = (JTabbedPane) find(frame.getContentPane(), JTabbedPane.class);
    String[] titles = { "Chat", "Buffs", "Damage", "DMap", "Faction", "Maps", "Raid", "Triggers", "Macros" };
    assertEquals(titles.length, tabs.getTabCount());
    for (int i = 0; i < titles.length; i++)
      assertEquals(titles[i], tabs.getTitleAt(i));

    env.log("a rat has been slain by Tester!");
    // Index 4 is Faction in Main's tab order. The wait lasts until its table's first cell names
    // the slain mob.
    final Container faction = (Container) tabs.getComponentAt(4);
    TestEnv.waitFor(() -> FactionPanel.class.isInstance(faction)
        && find(faction, javax.swing.JTable.class) != null
        && "a rat".equals(((javax.swing.JTable) find(faction, javax.swing.JTable.class)).getValueAt(0, 0)));
    frame.dispose();
  }
}
