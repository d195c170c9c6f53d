/*
 * Shows log chat in two panes fed by a LogFileReader: lines matching the channel patterns, when
 * their checkbox is ticked, go to the lower styled pane, and raw lines not already shown there go
 * to the upper pane. The constructor registers one shared filtered listener per pattern, a
 * channel-list listener that re-registers numbered RAID patterns, and a raw listener for every
 * line. Both display listeners hand text to a PaintThread, which appends it and caps each pane's
 * line count. Styles take colors from the ini file or built-in defaults. Checkbox, bold, italic
 * and font-size choices persist in chat.properties and are saved on each change.
 */
package chatpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import logreader.FilteredListener;
import logreader.FilteredListenerContainer;
import logreader.LogFileReader;
import logreader.LogFileReaderListener;

public class ChatPanel extends JPanel
{
   /**
    * Relative path, so the settings file lands under the process's working directory; loadDefaults
    * creates it on first run.
    */
   String dataDir = "data"+File.separator+"chat";
   String propFileName = "chat.properties";
   Properties chatProps;
   /**
    * Last line accepted by MyFilteredListener; RawLogFileReaderListener skips a line equal to it
    * so a line already in the filtered pane is not repeated in the other pane.
    */
   String lastLine;
   /**
    * Mirror of the filtered pane's text, kept so PaintThread can find where old lines end without
    * reading the Document; currentText2 does the same for the other pane.
    */
   String currentText = new String();
   String currentText2 = new String();
   JTextPane chatText = new JTextPane();
   JTextPane chatText2 = new JTextPane();
   JScrollBar verticalBar;
   JScrollBar verticalBar2;
   /**
    * Per-pane cap. A pane is trimmed only when its count already exceeds the cap before an append,
    * so it settles at 101 lines: a count of 101 is trimmed to 100, then the append makes it 101
    * again.
    */
   int maxLineCount = 100;
   /**
    * Lines currently in chatText and chatText2; written only by PaintThread.run.
    */
   int lineCount = 0;
   int lineCount2 = 0;
   /**
    * One instance serves every channel pattern; the UserData context passed with each registration
    * tells it which channel matched.
    */
   MyFilteredListener myFilteredListener = new MyFilteredListener();
   RawLogFileReaderListener rawLogFileReaderListener = 
      new RawLogFileReaderListener();
   FilterPanel filterPanel = new FilterPanel();
   LogFileReader logFileReader;

   JCheckBox bold, italics;
   JComboBox fontList;

   /**
    * Same names and order as FilterPanel.channelTypes; the bold, italic and font-size handlers
    * walk this list, so RAID styles keep the settings from setUpStyles.
    */
   public static final String channelTypes[] =
      {"SHOUT", "OOC", "SAY", "AUCTION", "TELL", "GROUP", "GUILD", "YOU"};
   /**
    * Index-aligned with channelTypes, e.g. index 0 (SHOUT) is red; used when the ini file lacks a
    * channel's color or cannot be read.
    */
   public static final Color defaultChannelColors[] =
      {new Color(255, 0, 0),
       new Color(0, 164, 0),
       new Color(255, 255, 255),
       new Color(0, 100, 0),
       new Color(200, 0, 200),
       new Color(0, 0, 255),
       new Color(255, 0, 255),
       new Color(255, 255, 255)};
   /**
    * One entry per FilterPanel.raidChannels slot, all orange.
    */
   public static final Color defaultRaidColors[] =
      {Color.orange,
       Color.orange,
       Color.orange,
       Color.orange,
       Color.orange,
       Color.orange,
       Color.orange,
       Color.orange,
       Color.orange,
       Color.orange};
   /**
    * Set by setUpStyles: either filled from the ini file or pointing at the default arrays.
    */
   Color channelColors[];
   Color raidColors[];
   /**
    * Replaced by loadColorsFromIniFile when the ini gives a chat window background; the foreground
    * then becomes its inverse.
    */
   public Color defaultFG = Color.white;
   public Color defaultBG = Color.black;

   /**
    * Each row pairs a FilterPanel channel name, which selects the checkbox and text style, with a
    * pattern registered on the log reader. The six "You ..." rows all map to YOU, so one checkbox
    * and one style cover every line the user sends.
    */
   String validLines[][] =
      {
         {FilterPanel.channelTypes[0], "$PC shouts, $MESSAGE"},
         {FilterPanel.channelTypes[1], "$PC says out of character, $MESSAGE"},
         {FilterPanel.channelTypes[2], "$PC says, $MESSAGE"},
         {FilterPanel.channelTypes[3], "$PC auctions, $MESSAGE"},
         {FilterPanel.channelTypes[4], "$PC tells you, $MESSAGE"},
         {FilterPanel.channelTypes[5], "$PC tells the group, $MESSAGE"},
         {FilterPanel.channelTypes[6], "$PC tells the guild, $MESSAGE"},
         {FilterPanel.channelTypes[7], "You tell your party, $MESSAGE"},
         {FilterPanel.channelTypes[7], "You say out of character, $MESSAGE"},
         {FilterPanel.channelTypes[7], "You shout, $MESSAGE"},
         {FilterPanel.channelTypes[7], "You auction, $MESSAGE"},
         {FilterPanel.channelTypes[7], "You told $PERSON $MESSAGE"},
         {FilterPanel.channelTypes[7], "You say to your guild, $MESSAGE"}
      };
         
   /**
    * Order matters: the font controls are built and setUpStyles runs before loadDefaults, because
    * loadDefaults sets those controls and edits the styles by name. The FilterPanel listener is
    * attached last, so checkbox clicks save only once chatProps has been loaded.
    */
   public ChatPanel(LogFileReader input_LogFileReader)
   {
      System.out.println("Loading Chat Panel...");

      logFileReader = input_LogFileReader;

      JScrollPane sp;
      JPanel tempPanel;

      setLayout(new BorderLayout());

      sp = new JScrollPane(chatText);
      verticalBar = sp.getVerticalScrollBar();

      tempPanel = new JPanel(new BorderLayout());
      tempPanel.add(createFilteredTextOptions(), "North");
      tempPanel.add(sp, "Center");
   
      sp = new JScrollPane(chatText2);
      JPanel tempPanel2 = new JPanel(new BorderLayout());
      verticalBar2 = sp.getVerticalScrollBar();
      tempPanel2.add(new JLabel("All Other Messages"), "North");
      tempPanel2.add(sp, "Center");
   
      System.out.print("  Setting up Styles...");
      setUpStyles();
      System.out.println("done");

      // Top half shows the unfiltered lines, bottom half the filtered pane with its font controls.
      JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                      tempPanel2, tempPanel);
      jsp.setDividerLocation(.5);

      add(jsp, "Center");
   
      tempPanel = new JPanel(new BorderLayout());
      tempPanel.add(filterPanel, "North");
      sp = new JScrollPane(tempPanel);
      add(sp, "East");
   
      System.out.print("  Registering channels...");
      for (int x = 0; x < validLines.length; x++)
      {
         // A fresh context per pattern; rows sharing a name get separate UserData objects that
         // point at the same checkbox.
         UserData ud = new UserData();
         ud.name = validLines[x][0];
         if (validLines[x][0] != null)
         {
            ud.box = filterPanel.getButtonByName(validLines[x][0]);
            ud.text = filterPanel.getTextByName(validLines[x][0]);
            ud.color = filterPanel.getColorByName(validLines[x][0]);
         }

         logFileReader.addFilteredListener(
            validLines[x][1], myFilteredListener, ud);
      }

      // The captured channel list drives ChatChannelsListener, which maps the listed channels to
      // the RAID slots.
      logFileReader.addFilteredListener(
         "Channels: $CHANNELS", new ChatChannelsListener(),
         null );

      // Receives every log line, including ones a filter matched; see lastLine.
      logFileReader.addListener(rawLogFileReaderListener);
      System.out.println("done");

      System.out.print("  Loading Saved Settings...");
      loadDefaults();
      System.out.println("done");

      filterPanel.setListener (new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            saveDefaults();
         }
      });

      System.out.println("Finished Loading Chat Panel\n");

   }

   /**
    * Keeps RAID filters in step with the latest channel list: on each report it unregisters the
    * filter of every filled RAID slot, clears the slots, then registers one pattern per listed
    * channel in order. channelToFLC maps a channel name to the container returned at registration,
    * which removal needs.
    */
   class ChatChannelsListener implements FilteredListener
   {
      Hashtable channelToFLC = new Hashtable();
         
      public void receive(String input_name, Vector input_values,
                          Object input_context)
      {
         // The second captured value holds the channel list text.
         String channelList = (String) input_values.elementAt(1);

         // ENHANCEMENT:  Don't remove and re-add things

         if (channelList == null)
            return;

         // Delete old channel settings
         for (int x = 0; x < FilterPanel.raidChannels.length; x++)
         {
            JTextComponent text =
               filterPanel.getTextByName( "RAID " + (x+1));
            if (text != null)
            {
               String currentText = text.getText();
               if (currentText != null && currentText.length() > 0)
               {
                  FilteredListenerContainer flc =
                     (FilteredListenerContainer) channelToFLC.get(
                        currentText);

                  if (flc != null)
                  {
                     // Rebuilt exactly as registered below: slot x+1 here equals the counter used
                     // when the channel was added, e.g. channel abc in RAID 2 gives "$PC tells
                     // abc:2, $MESSAGE".
                     String flt = "$PC tells " + currentText + ":" +
                        (x+1) + ", $MESSAGE";
                     logFileReader.removeFilteredListener(
                        flt, flc);
                  }

               }
               
               // Cleared even when no container was found, so the slot reads empty until it is
               // filled again.
               text.setText("");
            }
         }

         // Add new channel settings
         int x = 1;
         // Tokens are consumed in threes: one skipped, the channel name, one skipped. For
         // "1=abc(5), 2=def(3)" the tokens are 1, abc, 5), " 2", def, 3), giving abc in RAID 1 and
         // def in RAID 2.
         StringTokenizer st = new StringTokenizer(channelList, "=(,\n");
         while (st.hasMoreTokens())
         {
            st.nextToken();
            // An incomplete trailing group ends the update; channels already registered in this
            // pass stay registered.
            if (!st.hasMoreTokens())
               return;

            String channelName = st.nextToken();
            if (!st.hasMoreTokens())
               return;
            st.nextToken();

            UserData ud = new UserData();
            // Slots are numbered from 1 in list order, so the nth listed channel lands in RAID n
            // and uses that slot's checkbox and style.
            ud.name = "RAID " + x;
            ud.box = filterPanel.getButtonByName("RAID " + x);
            ud.text = filterPanel.getTextByName("RAID " + x);
            ud.text.setText(channelName);
            ud.color = filterPanel.getColorByName("RAID " + x);
   
            FilteredListenerContainer resActiveFLC =
               logFileReader.addFilteredListener(
                  "$PC tells " + channelName + ":" + x + ", $MESSAGE",
                  myFilteredListener, ud);
            // Kept so the next update can find and remove this filter.
            channelToFLC.put(channelName, resActiveFLC);
            x++;
         }
      }
   }

   /**
    * Feeds the upper pane with log lines not already claimed by the filtered listener.
    */
   class RawLogFileReaderListener implements LogFileReaderListener
   {
      PaintThread pt;
      public void parse(String fileName, String line)
      {
         // Lines shorter than 30 characters are dropped; longer ones lose their first 27
         // characters before display.
         if (line.length() < 30)
            return;

         // Equal to the line MyFilteredListener last accepted, so it is already in the filtered
         // pane.
         if (line.equals(lastLine))
            return;

         String acceptedLine = line.substring(27, line.length());

         // One PaintThread is created lazily and reused; runWithData replaces its data on every
         // call.
         if (pt == null)
            pt = new PaintThread(ChatPanel.this, "default", acceptedLine, 2);
         pt.runWithData ("default", acceptedLine, 2);
      }
   }

   /**
    * Paints matched lines into the lower pane, using the channel name from the UserData context as
    * the style name.
    */
   class MyFilteredListener implements FilteredListener
   {
      PaintThread pt;
      public void receive(String line, Vector values, Object context)
      {
         UserData userData = null;
         if (line.length() < 30)
            return;

         if (context != null)
         {
            userData = (UserData) context;
            // An unticked channel checkbox suppresses the line here; lastLine is then left
            // unchanged, so the raw listener still shows the line in the upper pane.
            if (userData.box != null && !userData.box.isSelected())
               return;
         }

         lastLine = line;
         if (pt == null)
            pt = new PaintThread(ChatPanel.this, userData.name,
                                 line.substring (27, line.length()), 1);
         // Pane 1 is the filtered pane; the first 27 characters are dropped, as in the raw
         // listener.
         pt.runWithData(userData.name, line.substring (27, line.length()), 1);
      }
   }

   /**
    * Reads chat.properties and applies it to the checkboxes, font controls and channel styles. A
    * missing file is created empty and at once filled by saveDefaults from the constructed state.
    * Any exception while applying values is printed and stops the rest of the load.
    */
   public void loadDefaults()
   {
      try {

         FileInputStream in;
         boolean firstTime = false;
         try
         {
            in = new FileInputStream(dataDir + File.separator + propFileName);
         } catch (FileNotFoundException fnfe)
         {
            File dir = new File(dataDir);
            File propFile = new File(dataDir + File.separator + propFileName);

            try
            {
               // Marks that the file was just created, so its empty contents are not applied over
               // the defaults.
               firstTime = true;
               dir.mkdirs();
               propFile.createNewFile();
               in = new FileInputStream(propFile);
            } catch (IOException ioe)
            {
               System.err.println("Cannont Create/Open Config File for Chat Window... Check file permisions on installed directory." );
               return;
            }
         }

         chatProps = new Properties();

         chatProps.load(in);
         in.close();

         if (firstTime)
         {
            System.out.println("Chat Defaults File Created");
            // A fresh file is empty, so the default checkbox states (all on) and the default font
            // size stay in place, and are saved so the next start reads them back.
            saveDefaults();
            return;
         }

         for (int a = 0; a < FilterPanel.channelTypes.length; a++)
         {
            String channelType = FilterPanel.channelTypes[a];
            // A missing key reads as false through Boolean.valueOf(null), so a channel absent from
            // the file starts unticked.
            filterPanel.getButtonByName(channelType).setSelected(
               Boolean.valueOf(chatProps.getProperty(channelType)).booleanValue());
         }

         for (int a = 0; a < FilterPanel.raidChannels.length; a++)
         {
            String channelType = FilterPanel.raidChannels[a];
            filterPanel.getButtonByName(channelType).setSelected(
               Boolean.valueOf(chatProps.getProperty(channelType)).booleanValue());
         }

         boolean isBold = Boolean.valueOf(chatProps.getProperty("bold")).booleanValue();
         bold.setSelected(isBold);
         boolean isItalic = Boolean.valueOf(chatProps.getProperty("italic")).booleanValue();
         italics.setSelected(isItalic);
         String ss = chatProps.getProperty("fontsize");
         // A missing or non-numeric fontsize throws here, and the outer catch then skips applying
         // bold, italic and size to the styles below.
         int size = Integer.valueOf(ss).intValue();
         fontList.setSelectedItem(ss);

         // Applies the loaded settings to the non-RAID styles only, matching what the bold, italic
         // and size handlers change.
         for (int a = 0; a < channelTypes.length; a++) {
            Style s = chatText.getStyle(channelTypes[a]);
            StyleConstants.setBold(s, isBold);
            StyleConstants.setItalic(s, isItalic);
            StyleConstants.setFontSize(s, size);
         }
   
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Writes the checkbox, bold, italic and font-size state to chat.properties, replacing the file,
    * with the current date as the header comment. Precondition: chatProps was created by
    * loadDefaults. Exceptions are printed and ignored.
    */
   public void saveDefaults()
   {
      try {
         FileOutputStream out = 
            new FileOutputStream (dataDir+File.separator+propFileName);
         Date theDate = new Date();

         chatProps.setProperty ("bold", new Boolean(bold.isSelected()).toString());
         chatProps.setProperty ("italic", new Boolean(italics.isSelected()).toString());
         // Stored as the combo's string, e.g. "12", which loadDefaults parses back.
         chatProps.setProperty ("fontsize", (String)fontList.getSelectedItem());
      
         for (int a = 0; a < FilterPanel.channelTypes.length; a++)
         {
            Boolean bo = new Boolean(
               filterPanel.getButtonByName(
                  FilterPanel.channelTypes[a]).isSelected());
            chatProps.setProperty(
               FilterPanel.channelTypes[a], bo.toString());
         }

         for (int a = 0; a < FilterPanel.raidChannels.length; a++)
         {
            Boolean bo = new Boolean(
               filterPanel.getButtonByName(
                  FilterPanel.raidChannels[a]).isSelected());
            chatProps.setProperty(
               FilterPanel.raidChannels[a], bo.toString());
         }

         chatProps.store (out, theDate.toString());
         out.close();
   
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Registers on chatText one style per channel name and RAID slot, plus "default", each at font
    * size 12 on the background defaultBG. Colors come from the ini file when loadColorsFromIniFile
    * succeeds, otherwise from the default arrays.
    */
   public void setUpStyles()
   {
      if (!loadColorsFromIniFile()) {
         channelColors = defaultChannelColors;
         raidColors = defaultRaidColors;
      }
         
      Style s = StyleContext.getDefaultStyleContext().getStyle(
         StyleContext.DEFAULT_STYLE);
      Style regularStyle = chatText.addStyle("regular", s);
      // Set on the base style after regularStyle derives from it; unset attributes resolve through
      // the parent, so each derived style still gets this family.
      StyleConstants.setFontFamily(s, "SansSerif");

      for (int a = 0; a < FilterPanel.channelTypes.length; a++)
      {
         Style tempStyle =
            chatText.addStyle (FilterPanel.channelTypes[a], regularStyle);
         StyleConstants.setFontSize(tempStyle, 12);
         // channelColors is indexed like FilterPanel.channelTypes, whose order matches the ini key
         // numbers in FilterPanel.channelNumber.
         StyleConstants.setForeground (tempStyle, channelColors[a]);
         StyleConstants.setBackground (tempStyle, defaultBG);
      }

      for (int a = 0; a < FilterPanel.raidChannels.length; a++)
      {
         Style tempStyle =
            chatText.addStyle (FilterPanel.raidChannels[a], regularStyle);
         StyleConstants.setFontSize(tempStyle, 12);
         StyleConstants.setForeground (tempStyle, raidColors[a]);
         StyleConstants.setBackground (tempStyle, defaultBG);
      }

      chatText2.addStyle("regular", s);
      StyleConstants.setFontFamily(s, "SansSerif");

      // The raw listener asks for a style with this name when it paints.
      s = chatText.addStyle("default", regularStyle);
      StyleConstants.setFontSize(s, 12);
      StyleConstants.setForeground(s, defaultFG);
      StyleConstants.setBackground(s, defaultBG);
      chatText.setBackground(defaultBG);
      chatText.setForeground(defaultFG);
      chatText2.setBackground(defaultBG);
      chatText2.setForeground(defaultFG);
   }

   /**
    * Reads eqclient.ini from the directory given by logFileReader.getEQDirectory(). Returns false
    * only when the file cannot be opened or loaded, and the caller then uses the default colors.
    * Once the file is loaded, each missing, non-numeric or out-of-range color falls back per
    * channel, and the result is true.
    */
   public boolean loadColorsFromIniFile()
   {
      String path = logFileReader.getEQDirectory() +
         File.separator + "eqclient.ini";
      
      try
      {
         FileInputStream in = new FileInputStream (path);

         Properties prop = new Properties();
         prop.load(in);
         in.close();

         String value;
         int red, green ,blue, newRed, newGreen, newBlue;

         try {
            value = prop.getProperty ("ChatWinRed");
            red = Integer.valueOf (value).intValue();
            value = prop.getProperty ("ChatWinGreen");
            green = Integer.valueOf (value).intValue();
            value = prop.getProperty ("ChatWinBlue");
            blue = Integer.valueOf (value).intValue();
            // Background from the ChatWin keys; if any of them fails, defaultBG and defaultFG keep
            // their earlier values.
            defaultBG = new Color (red, green, blue);

            // XOR with 255 inverts each 0-255 component, so a background of (200, 100, 30) gives
            // the foreground (55, 155, 225).
            newRed = red ^ 255;
            newGreen = green ^ 255;
            newBlue = blue ^ 255;
            defaultFG = new Color (newRed, newGreen, newBlue);
         } catch (Exception ex)
         {
         }

         channelColors = new Color[FilterPanel.channelTypes.length];
         for (int a = 0; a < FilterPanel.channelTypes.length; a++)
         {
            try {
               // Keys are built from the channel number, e.g. SHOUT, number 7, reads User_7_Red,
               // User_7_Green and User_7_Blue.
               value = prop.getProperty ("User_"+FilterPanel.channelNumber[a]+
                                         "_Red");
               red = Integer.valueOf (value).intValue();
               value = prop.getProperty ("User_"+FilterPanel.channelNumber[a]+
                                         "_Green");
               green = Integer.valueOf (value).intValue();
               value = prop.getProperty ("User_"+FilterPanel.channelNumber[a]+
                                         "_Blue");
               blue = Integer.valueOf (value).intValue();

               // Color rejects components outside 0-255; that exception, like a missing key, falls
               // back to this channel's default.
               channelColors[a] = new Color (red, green, blue);
            } catch (Exception ex)
            {
               channelColors[a] = defaultChannelColors[a];
            }
         }

         raidColors = new Color[FilterPanel.raidChannels.length];

         for (int a = 0; a < FilterPanel.raidChannels.length; a++)
         {
            try {
               // RAID 1 reads the User_36 keys, RAID 10 the User_45 keys.
               value = prop.getProperty ("User_"+FilterPanel.raidNumber[a]+
                                         "_Red");
               red = Integer.valueOf (value).intValue();
               value = prop.getProperty ("User_"+FilterPanel.raidNumber[a]+
                                         "_Green");
               green = Integer.valueOf (value).intValue();
               value = prop.getProperty ("User_"+FilterPanel.raidNumber[a]+
                                         "_Blue");
               blue = Integer.valueOf (value).intValue();

               raidColors[a] = new Color (red, green, blue);
            } catch (Exception ex)
            {
               raidColors[a] = defaultRaidColors[a];
            }
         }

         return true;
      } catch (Exception ex)
      {
         System.err.println("Could not load eqclient.ini");
      }
      return false;
   }

   /**
    * Builds the row above the filtered pane: bold, italic and font-size controls whose changes
    * apply to every non-RAID style on chatText and are saved at once.
    */
   public JPanel createFilteredTextOptions()
   {
      JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel.add(new JLabel("Selected Filtered Text"));

      bold = new JCheckBox("Bold");
      tempPanel.add(bold);
      italics = new JCheckBox("Italics");
      tempPanel.add(italics);

      String names[] = {
         "6", "8", "10", "11", "12", "14", "16", "18", "20", "24", "28", "32",
         "48"};
      fontList = new JComboBox(names);
      // Index 4 is "12", matching the size setUpStyles gives. It is set before the listener is
      // attached, so it does not call saveDefaults while chatProps is still null.
      fontList.setSelectedIndex(4);
      tempPanel.add(fontList);

      bold.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JCheckBox cb = (JCheckBox)e.getSource();

            for (int a = 0; a < channelTypes.length; a++) {
               Style s = chatText.getStyle(channelTypes[a]);
               StyleConstants.setBold(s, cb.isSelected());
            }

            saveDefaults();
         }
      });

      italics.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JCheckBox cb = (JCheckBox)e.getSource();

            for (int a = 0; a < channelTypes.length; a++) {
               Style s = chatText.getStyle(channelTypes[a]);
               StyleConstants.setItalic(s, cb.isSelected());
            }

            saveDefaults();
         }
      });

      fontList.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JComboBox cb = (JComboBox)e.getSource();
            String size = (String) cb.getSelectedItem();

            if (size != null) {
               int fontSize = Integer.valueOf(size).intValue();
               for (int a = 0; a < channelTypes.length; a++) {
                  Style s = chatText.getStyle(channelTypes[a]);
                  StyleConstants.setFontSize(s, fontSize);
               }
            }

            saveDefaults();
         }
      });

      return tempPanel;
   }

   /**
    * Appends one line to a pane and trims that pane's oldest lines. which selects the pane: 1 is
    * chatText with currentText, lineCount and verticalBar; any other value is chatText2 with their
    * counterparts. runWithData calls run directly, so the work happens on the calling thread.
    */
   static class PaintThread extends Thread
   {
      String _type;
      JTextPane _chatText;
      String _acceptedLine;
      JScrollBar _verticalBar;
      String _currentText;
      int which;
      private final ChatPanel panel;
      public PaintThread(ChatPanel panel, String type, String acceptedLine, int which)
      {
         this.panel = panel;
         _type = type;
         this.which = which;
         _acceptedLine = acceptedLine;
         if (which == 1)
         {
            _currentText = panel.currentText;
            _chatText = panel.chatText;
            _verticalBar = panel.verticalBar;
         }
         else
         {
            _currentText = panel.currentText2;
            _chatText = panel.chatText2;
            _verticalBar = panel.verticalBar2;
         }
      }

      /**
       * Synchronized so callers sharing this instance cannot mix one call's fields with another's.
       * The pane's text is re-read from the panel on each call, because run writes the updated
       * text back there.
       */
      synchronized public void runWithData(String type, String acceptedLine,
                                           int which)
      {
         _type = type;
         this.which = which;
         _acceptedLine = acceptedLine;
         if (which == 1)
         {
            _currentText = panel.currentText;
            _chatText = panel.chatText;
            _verticalBar = panel.verticalBar;
         }
         else
         {
            _currentText = panel.currentText2;
            _chatText = panel.chatText2;
            _verticalBar = panel.verticalBar2;
         }

         run();
      }

      public void run()
      {
         int v, le, lc;
         if (_verticalBar.getMaximum() - (_verticalBar.getValue() +
                                          _verticalBar.getVisibleAmount()) < 50)
            v = 0;
         else
            v = 0;

         if (which == 1)
            le = panel.lineCount;
         else
            le = panel.lineCount2;

         lc = le;

         Document doc = _chatText.getDocument();

         // Trim the old junk lines if too many
         if (lc > panel.maxLineCount)
         {
            // Trim from the Text CS
            int acc = 0;
            // Each pass drops the oldest line, up to and including its first newline, from the
            // mirror until the count is back at maxLineCount; acc sums the newline indexes found,
            // for the document removal below.
            while (lc > panel.maxLineCount)
            {
               int index = _currentText.indexOf('\n');
               acc += index;
               _currentText = _currentText.substring (index+1);
               lc--;
            }

            try
            {
               // Trim from the Doc
               doc.remove(0, acc+1);
            } catch (Exception e)
            {
               e.printStackTrace();
            }
            v = 0;
         }

         try
         {
            doc.insertString(doc.getLength(), _acceptedLine + "\n",
                             _chatText.getStyle (_type));
            _currentText = _currentText + _acceptedLine + "\n";
            // Moving the caret to the end scrolls the pane so the newest line shows.
            _chatText.setCaretPosition(doc.getLength());
         } catch (BadLocationException ble)
         {        
            System.err.println("Couldn't insert text..." + _acceptedLine);
         }
         
         lc++;

         // Written back so the next call for this pane starts from the updated text and count.
         if (which == 1)
         {
            panel.currentText = _currentText;
            panel.lineCount = lc;
         }
         else
         {
            panel.currentText2 = _currentText;
            panel.lineCount2 = lc;
         }

         if (v != 0)
            _verticalBar.setValue(_verticalBar.getMaximum()
                                  - _verticalBar.getVisibleAmount());
      }
   }
}
