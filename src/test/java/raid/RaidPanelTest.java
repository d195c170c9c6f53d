/*
 * Tests RaidPanel against a data/raid/info.txt written by the test. Each line of that file is
 * group, level, class and name, and "LFG" marks a player who has no group. In the panel's
 * lfgModel, column 0 is a status icon, 1 the group, 2 the level, 3 the class and 4 the name. The
 * tests check reloading into groups, Auto Group, /who lines marking members and filling levels,
 * and that adding and removing members writes info.txt.
 */
package raid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;
import util.TestEnv;

public class RaidPanelTest {
  /**
   * Finds a group by name, or returns null when no group has that name.
   */
  static Group group(RaidPanel raid, String name) {
    for (int i = 0; i < raid.groups.size(); i++)
      if (name.equals(((Group) raid.groups.elementAt(i)).getName()))
        return (Group) raid.groups.elementAt(i);
    return null;
  }

  @Test
  public void aSavedRaidComesBackInItsGroupsAndAutoGroupFillsGroupsOfSix() throws Exception {
    TestEnv env = new TestEnv("raid/info.txt");
    FileWriter info = new FileWriter("data" + File.separator + "raid" + File.separator + "info.txt");
    info.write("1, 60 ,Warrior ,Tank\n1, 60 ,Cleric ,Healer\n2, 55 ,Wizard ,Nuker\n");
    String[] classes = { "Rogue", "Druid", "Shaman", "Paladin", "Monk", "Bard", "Ranger", "Magician", "Enchanter" };
    for (int i = 0; i < classes.length; i++)
      info.write("LFG, 50 ," + classes[i] + " ,Member" + i + "\n");
    info.close();

    final RaidPanel raid = new RaidPanel(env.reader);
    // Group column "1" becomes the group named "Group 1", with its members in file order.
    assertEquals("[Tank, Healer]", names(group(raid, "Group 1")));
    assertEquals("[Nuker]", names(group(raid, "Group 2")));

    SwingUtilities.invokeAndWait(() -> TestEnv.button(raid, "Auto Group").doClick());
    // Three members were grouped and nine were LFG, twelve in all. Two groups of at most six can
    // hold twelve only if each holds exactly six.
    assertEquals(2, raid.groups.size());
    int grouped = 0;
    for (int i = 0; i < raid.groups.size(); i++) {
      Group g = (Group) raid.groups.elementAt(i);
      assertTrue(g.getNumMembers() <= 6);
      grouped += g.getNumMembers();
    }
    assertEquals(12, grouped);
    // After Auto Group, no row still shows LFG in the group column.
    for (int row = 0; row < raid.lfgModel.getRowCount(); row++)
      assertTrue(!"LFG".equals(raid.lfgModel.getValueAt(row, 1)));

    // A /who line names a member: Status marks that member green.
    env.log("[60 Warlord] Tank (Half Elf) <Guild> ZONE: qeynos");
    env.log("There are 1 players in Qeynos.");
    // Tank appears in the /who output, so its icon turns green. Healer does not, so it stays
    // black.
    TestEnv.waitFor(() -> raid.whoModel.getRowCount() == 1 && raid.lfgModel.getValueAt(rowOf(raid, "Tank"), 0) == raid.greenIcon);
    assertEquals("Tank", raid.whoModel.getValueAt(0, 2));
    // The /who line says "Warlord", but the class column shows Warrior.
    assertEquals("Warrior", raid.whoModel.getValueAt(0, 1));
    assertSame(raid.blackIcon, raid.lfgModel.getValueAt(rowOf(raid, "Healer"), 0));
  }

  @Test
  public void addedAndRemovedMembersAreSavedAndTheGroupPullDownOffersSavedGroups() throws Exception {
    TestEnv env = new TestEnv("raid/info.txt");
    File file = new File("data" + File.separator + "raid" + File.separator + "info.txt");
    FileWriter info = new FileWriter(file);
    info.write("2, 55 ,Wizard ,Nuker\nLFG, 50 ,Rogue ,Outsider\nLFG, ,Rogue ,Kid\n");
    info.close();
    final RaidPanel raid = new RaidPanel(env.reader);
    // The group column edits through a combo box, and item 1 is "2", the group saved in the file.
    JComboBox groups = (JComboBox) ((DefaultCellEditor) raid.lfgTable.getColumnModel().getColumn(1).getCellEditor()).getComponent();
    assertEquals("2", groups.getItemAt(1));

    env.log("[50 Rogue] Latecomer (Human) <Guild> ZONE: qeynos");
    // Kid was saved with an empty level, and this line gives a level of 5.
    env.log("[5 Rogue] Kid (Halfling) <Guild> ZONE: qeynos");
    env.log("There are 2 players in Qeynos.");
    TestEnv.waitFor(() -> raid.whoModel.getRowCount() == 2);
    SwingUtilities.invokeAndWait(() -> {
      // Both /who rows are added to the raid, and then Outsider is removed, all in one Swing task.
      raid.whoTable.setRowSelectionInterval(0, 1);
      TestEnv.button(raid, "Add To Raid").doClick();
      int row = rowOf(raid, "Outsider");
      raid.lfgTable.setRowSelectionInterval(row, row);
      TestEnv.button(raid, "Remove From Raid").doClick();
    });
    RaidPanel reloaded = new RaidPanel(env.reader);
    // The reloaded file holds Nuker, Kid and Latecomer: three rows, with Outsider gone and Kid's
    // level filled in from /who.
    assertEquals(3, reloaded.lfgModel.getRowCount());
    assertEquals("5", reloaded.lfgModel.getValueAt(rowOf(reloaded, "Kid"), 2));
    assertEquals(-1, rowOf(reloaded, "Outsider"));
    assertEquals("Rogue", reloaded.lfgModel.getValueAt(rowOf(reloaded, "Latecomer"), 3));
  }

  /**
   * Looks the name up in column 4 and returns -1 when no row has it.
   */
  static int rowOf(RaidPanel raid, String name) {
    for (int row = 0; row < raid.lfgModel.getRowCount(); row++)
      if (name.equals(raid.lfgModel.getValueAt(row, 4)))
        return row;
    return -1;
  }

  /**
   * Writes the group's member names as "[A, B]", for comparison with an expected string.
   */
  static String names(Group g) {
    String s = "";
    for (int i = 0; i < g.getNumMembers(); i++)
      s += (i == 0 ? "" : ", ") + g.getMember(i).getName();
    return "[" + s + "]";
  }
}
