/*
 * Feeds the faction panel a fixed run of log lines through a fresh TestEnv and checks what it
 * tallies from them. The lines are faction standing changes, kills, a critical hit, a loot and two
 * coin splits. After the copper field shows their effect, the test checks the four tables and the
 * coin fields. It then clicks Reset All Panels and expects every table to be empty.
 */
package faction;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import util.TestEnv;

public class FactionPanelTest {
  @Test
  public void logLinesAreTalliedAndResetAllEmptiesEverything() throws Exception {
    TestEnv env = new TestEnv();
    final FactionPanel faction = new FactionPanel(env.reader);
    env.log("Your faction standing with Guards of Qeynos got better.");
    env.log("Your faction standing with Guards of Qeynos got better.");
    env.log("Your faction standing with Bloodsabers got worse.");
    env.log("Your faction standing with Guards of Qeynos could not possibly get any better.");
    env.log("Your faction standing with Bloodsabers could not possibly get any worse.");
    env.log("a rat has been slain by Tester!");
    env.log("a rat dies.");
    env.log("You have slain a bat!");
    env.log("Tester scores a critical hit! (45)");
    env.log("--Bob has looted a rusty sword.--");
    env.log("You receive 3 platinum, 2 gold as your split.");
    env.log("You receive 12 copper as your split.");
    // The copper split is the last line written, so its value in the copper field is what the test
    // waits for before it reads the other tallies.
    TestEnv.waitFor(() -> "12".equals(faction.cpText.getText()));

    // Guards of Qeynos got better twice, giving 2. Bloodsabers got worse once, giving -1. The
    // "could not possibly get any better/worse" lines leave both totals where they were.
    assertEquals("[[Bloodsabers, -1], [Guards of Qeynos, 2]]", faction.factionTableModel.getDataVector().toString());
    // A rat is counted twice: once from the "slain by Tester" line and once from the bare "a rat
    // dies." line.
    assertEquals("[[a bat, 1], [a rat, 2]]", faction.mobTableModel.getDataVector().toString());
    // Each row is name, kills and critical hits: Tester has one kill and the one crit, and You has
    // one kill and none.
    assertEquals("[[You, 1, 0], [Tester, 1, 1]]", faction.killTableModel.getDataVector().toString());
    assertEquals("[[Bob, 1, a rusty sword]]", faction.lootTableModel.getDataVector().toString());
    assertEquals("3", faction.ppText.getText());
    assertEquals("2", faction.gpText.getText());

    TestEnv.button(faction, "Reset All Panels").doClick();
    assertEquals(0, faction.factionTableModel.getRowCount() + faction.mobTableModel.getRowCount()
        + faction.killTableModel.getRowCount() + faction.lootTableModel.getRowCount());
    // Only the platinum field is checked after the reset.
    assertEquals("0", faction.ppText.getText());
  }
}
