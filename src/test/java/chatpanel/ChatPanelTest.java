/*
 * Feeds log lines through TestEnv into ChatPanel and reads back its two text panes, filter buttons
 * and font controls. text returns a pane's whole document. colorAt returns the foreground of the
 * character where a line first appears, so a test can tell which channel style the line got. The
 * three tests cover routing, the raid channel slots and settings saved by one panel and read by
 * the next.
 */
package chatpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.Test;
import util.TestEnv;

public class ChatPanelTest {
  static String text(JTextPane pane) throws Exception {
    return pane.getDocument().getText(0, pane.getDocument().getLength());
  }

  static Color colorAt(JTextPane pane, String line) throws Exception {
    // Only the first occurrence of the line is looked at.
    int at = text(pane).indexOf(line);
    return StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(at).getAttributes());
  }

  @Test
  public void chatLinesGoToTheLowerPaneInTheirChannelsColour() throws Exception {
    TestEnv env = new TestEnv("chat");
    final ChatPanel chat = new ChatPanel(env.reader);
    env.log("Bob tells you, 'hi there'");
    env.log("Your faction standing with Guards got better.");
    // The wait is on the second logged line. The exact check of chatText after it relies on the
    // earlier tell having been handled by then.
    TestEnv.waitFor(() -> text(chat.chatText2).contains("Your faction standing with Guards got better."));
    // chatText holds only the tell; the faction line reached chatText2 alone.
    assertEquals("Bob tells you, 'hi there'\n", text(chat.chatText));
    // eqclient.ini of the stand-in gives tells (User_2) 255,0,255 and the window 0,0,64.
    assertEquals(new Color(255, 0, 255), colorAt(chat.chatText, "Bob tells you"));
    assertEquals(new Color(0, 0, 64), chat.chatText.getBackground());

    chat.filterPanel.getButtonByName("TELL").setSelected(false);
    env.log("Bob tells you, 'are you there'");
    TestEnv.waitFor(() -> text(chat.chatText2).contains("'are you there'"));
    // With TELL off, the tell still reaches chatText2 but not chatText.
    assertFalse(text(chat.chatText).contains("'are you there'"));
  }

  @Test
  public void aChannelsLineFillsTheRaidSlotsAndTheirTellsShow() throws Exception {
    TestEnv env = new TestEnv("chat");
    final ChatPanel chat = new ChatPanel(env.reader);
    env.log("Channels: 1=raid(3)");
    // The Channels line puts the channel name raid into the RAID 1 slot's text field.
    TestEnv.waitFor(() -> "raid".equals(chat.filterPanel.getTextByName("RAID 1").getText()));
    env.log("Bob tells raid:1, 'inc'");
    TestEnv.waitFor(() -> text(chat.chatText).contains("Bob tells raid:1, 'inc'"));
    assertEquals(new Color(0, 255, 128), colorAt(chat.chatText, "Bob tells raid:1"));
  }

  @Test
  public void settingsComeBackAfterARestart() throws Exception {
    TestEnv env = new TestEnv("chat");
    // A first panel is built and dropped, standing for an earlier run.
    new ChatPanel(env.reader);
    // Nothing changed: every channel is still on at the next start.
    ChatPanel second = new ChatPanel(env.reader);
    for (String channel : FilterPanel.channelTypes)
      assertTrue(channel, second.filterPanel.getButtonByName(channel).isSelected());
    assertTrue(second.filterPanel.getButtonByName("RAID 10").isSelected());

    second.filterPanel.getButtonByName("SAY").setSelected(false);
    second.bold.setSelected(true);
    second.fontList.setSelectedItem("16");
    // Changes reach the next panel only after saveDefaults. The third panel must show SAY off,
    // TELL untouched, the font size kept and bold applied to the TELL style.
    second.saveDefaults();
    ChatPanel third = new ChatPanel(env.reader);
    assertFalse(third.filterPanel.getButtonByName("SAY").isSelected());
    assertTrue(third.filterPanel.getButtonByName("TELL").isSelected());
    assertTrue(third.bold.isSelected());
    assertEquals("16", third.fontList.getSelectedItem());
    assertTrue(StyleConstants.isBold(third.chatText.getStyle("TELL")));
  }
}
