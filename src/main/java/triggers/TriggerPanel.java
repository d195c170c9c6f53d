/*
 * Swing panel that lists log-line triggers, each paired with a sound file, and plays the sound
 * when the log reader reports a matching line. Each row of the TriggerTableModel has a listener
 * registered with the LogFileReader under one shared filter node. The returned container is kept
 * in triggerToFLC under the trigger text, so edits and removals can unregister it. At
 * construction, triggers are read from data/triggers/default.trg, or seeded with samples when that
 * file is absent. Each add, edit, remove or import rewrites the file from the table. When a
 * listener fires, MyFilteredListener lights the row, shows the tokens and hands a cached Player to
 * the SoundQueue.
 */
package triggers;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.Time;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import logreader.FilterNode;
import logreader.FilteredListener;
import logreader.FilteredListenerContainer;
import logreader.LogFileReader;

public class TriggerPanel extends JPanel
{

  /**
   * Relative to the working directory, like the sound paths that getFullPathName resolves.
   */
  private static final String dataFileDir   = "data" + File.separator + "triggers";
  private static final String dataFileName  = "default.trg";
  private static final String dataFileStr   = dataFileDir + File.separator + dataFileName;

  static boolean isPlaying = false;
  MyControllerListener controllerListener = new MyControllerListener();
  SoundQueue soundQ = new SoundQueue();
  int lastTriggered = -1;
  TriggerTableModel tableModel = new TriggerTableModel();
  JTable  table = new JTable(tableModel); 
  JLabel  recievedLabel = new JLabel();
  JFrame myFrame;
  FilterNode soundNode;

  LogFileReader logFileReader;
  MyFilteredListener myFilteredListener = new MyFilteredListener();

  WorkerDialog workerDialog;
  /**
   * Despite its name, this maps a full sound path to its Player, so each sound file gets one
   * Player that is created and realized once and then reused.
   */
  Hashtable nameToURL = new Hashtable();
  /**
   * Trigger text to the container returned by addFilteredListener; removeFilteredListener needs
   * that container, so every registration path stores it here.
   */
  Hashtable triggerToFLC = new Hashtable();

  public TriggerPanel(JFrame myFrame, LogFileReader logFileReader)
  {
    super();
    System.out.println("Loading Sounds Panel");

    this.myFrame = myFrame;
    this.logFileReader = logFileReader;
    // Every trigger's listener is attached to this one node.
    this.soundNode = logFileReader.getNewFilterNode();
    workerDialog = new WorkerDialog(this.myFrame);
    setLayout(new BorderLayout());
    add(recievedLabel, "North");

    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Caps the Stat icon, Set checkbox and Sound columns; the fourth column, Trigger, has no cap
    // and takes the remaining width.
    int[] maxWidths = { 20, 50, 800};
    for(int i=0; i<maxWidths.length; i++)
      table.getColumn(table.getColumnName(i)).setMaxWidth(maxWidths[i]);
      
    add(new JScrollPane(table), "Center");

    AbstractButton importB = new JButton("Import");
    AbstractButton addB = new JButton("Add");
    AbstractButton editB = new JButton("Edit");
    AbstractButton removeB = new JButton("Remove");
    AbstractButton testB = new JButton("Test");
    Container subPanel = new JPanel(new FlowLayout());
    subPanel.add(importB);
    subPanel.add(addB);
    subPanel.add(editB);
    subPanel.add(removeB);
    subPanel.add(testB);


    add(subPanel, "South");

          System.out.print("  Loading Saved Triggers...");
        // Runs after soundNode and the table model exist, because loading registers a listener for
        // each row it adds.
        loadDefaultTriggers();
      System.out.println("done");

    importB.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          handleImport();
        }
      });

    addB.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          handleAddLine();
        }
      });

    editB.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          handleEditLine();
        }
      });

    removeB.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          handleRemoveLine();
        }
      });

    testB.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          handleTestLine();
        }
      });


    System.out.println("Finished Loading Sounds Panel\n");
  }

  /**
   * The dialog is modal, so show blocks until the user picks a file; getFile is null on cancel and
   * nothing happens. Duplicate trigger texts are skipped by importTriggers, and the file is saved
   * afterwards so the imported rows persist.
   */
  private void handleImport()
  {
    FileDialog fd = new FileDialog(myFrame, "EQRaider: Import Triggers", FileDialog.LOAD);
    fd.setModal(true);
    fd.show();
    
    if(fd.getFile() != null)
    {
      int importCount = importTriggers(new File(fd.getDirectory() + File.separator + fd.getFile()));
      JOptionPane.showMessageDialog(myFrame, "Imported " + importCount + " Triggers from\n" +
                                             fd.getDirectory() + File.separator + fd.getFile() + "\n\n" +
                                            "If some Triggers did not get imported it\n" +
                                            "is becuase there are Triggers with the exact\n" + 
                                            "same name already in the system.");
      saveTriggers();
    }
    
  }

  /**
   * The duplicate check uses exact text and runs before anything is registered. This keeps one
   * listener per trigger text, which triggerToFLC relies on, since a second entry would replace
   * the first container.
   */
  private void handleAddLine()
  {
    workerDialog.reset();
    workerDialog.show();
    if(workerDialog.hitOK())
    {
      if(tableModel.triggerExists(workerDialog.getTrigger()))
      {
        JOptionPane.showMessageDialog(myFrame, "Can't add a trigger with exactly same name\nas one in the system...\nTrigger not added");
      }
      else
      {
        tableModel.addLine(workerDialog.getTrigger(), workerDialog.getSound());
        UserData ud = new UserData(workerDialog.getTrigger(), workerDialog.getSound());
        FilteredListenerContainer flc = logFileReader.addFilteredListener(soundNode, workerDialog.getTrigger(), myFilteredListener, ud); 
        triggerToFLC.put(workerDialog.getTrigger(), flc);
        saveTriggers();
      }
    }
  }

  /**
   * The old listener is looked up and unregistered using the row's old trigger text before
   * editLine overwrites that text; done afterwards, the lookup would use the new text. The row's
   * Set checkbox value is left as it was.
   */
  void handleEditLine()
  {
    int row = table.getSelectedRow();
    if(row > -1)
    {
      workerDialog.setTrigger(tableModel.getTrigger(row));
      workerDialog.setSound(tableModel.getSound(row));
      workerDialog.show();
      if(workerDialog.hitOK())
      {
        FilteredListenerContainer flc = (FilteredListenerContainer)triggerToFLC.get(tableModel.getTrigger(row));
        logFileReader.removeFilteredListener(soundNode, tableModel.getTrigger(row), flc);
        
        tableModel.editLine(workerDialog.getTrigger(), workerDialog.getSound(), row);
        UserData ud = new UserData(workerDialog.getTrigger(), workerDialog.getSound());
        FilteredListenerContainer flc2 = logFileReader.addFilteredListener(soundNode, workerDialog.getTrigger(), myFilteredListener, ud);
        triggerToFLC.put(workerDialog.getTrigger(), flc2);
        saveTriggers();
      }
      workerDialog.enableTrigger();
    }
  }

  /**
   * showConfirmDialog returns YES_OPTION only for Yes; No, Cancel or closing the dialog leave the
   * row in place.
   */
  void handleRemoveLine()
  {
    int row = table.getSelectedRow();
    if(row > -1)
    {
      try
      {
        int result = JOptionPane.showConfirmDialog(myFrame, "Are you sure you wish to remove this trigger?\n\"" + tableModel.getTrigger(row) + "\"" );
        if(result == JOptionPane.YES_OPTION)
        {
          String trigger    = tableModel.getTrigger(row);
          // Taking the entry out of triggerToFLC, unregistering the listener, dropping the row and
          // saving all use the trigger text read before the row is removed.
          FilteredListenerContainer flc = (FilteredListenerContainer)triggerToFLC.remove(trigger);
          logFileReader.removeFilteredListener(soundNode, trigger, flc);
          tableModel.removeLine(row);
          saveTriggers();
        }
      }
      catch(Exception e){ e.printStackTrace(); }
    }
  }

  /**
   * Calls receive directly with an empty token list, so the label shows only the trigger name and
   * " =" and the sound plays as if the log had matched. The row's Set box must still be checked,
   * because receive ignores unchecked triggers.
   */
  void handleTestLine()
  {
    int row = table.getSelectedRow();
    if(row > -1)
      myFilteredListener.receive(tableModel.getTrigger(row), new Vector(), new UserData(tableModel.getTrigger(row), tableModel.getSound(row)));
  }

  /**
   * With no saved file, the nine sample triggers are added as active, registered and written out,
   * so the next start reads them from the file instead.
   */
  protected void loadDefaultTriggers()
  {
    try
    {
      File f = new File(dataFileStr);
      if(!f.exists())
      {
        String[][] sampleData = {{"$PC tells $RAID1:, $MESSAGE", "sounds"+File.separator+"bloop.wav"},
                                 {"$PC shouts, $MESSAGE", "sounds"+File.separator+"squeak.wav"},
                                 {"$PC says out of character, $MESSAGE", "sounds"+File.separator+"squeak.wav"},
                                 {";$PC says, $MESSAGE", "sounds"+File.separator+"squeak.wav"},
                                 {"$PC auctions, $MESSAGE", "sounds"+File.separator+"squeak.wav"},
                                 {"$PC tells you, $MESSAGE", "sounds"+File.separator+"beepbeepbeep.wav"},
                                 {"$PC tells the group, $MESSAGE", "sounds"+File.separator+"tap.wav"},
                                 {"$PC tells the guild, $MESSAGE", "sounds"+File.separator+"bloop.wav"},
                                 {"$SOMEONE has been slain by $SOMEONE-ELSE", "sounds"+File.separator+"Kiss.wav"},
                                };
        for(int i=0; i<sampleData.length; i++)
        {
          tableModel.addLine(sampleData[i][0], sampleData[i][1]);
          UserData ud = new UserData(sampleData[i][0], sampleData[i][1]);
          FilteredListenerContainer flc = logFileReader.addFilteredListener(soundNode, sampleData[i][0], myFilteredListener, ud); 
          triggerToFLC.put(sampleData[i][0], flc);
        }
        saveTriggers();
      }
      else
      {
        importTriggers(f);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns how many new rows were added; lines whose trigger text already exists in the table are
   * skipped and not counted.
   */
  public int importTriggers(File f)
  {
    int count = 0;
    try (BufferedReader br = new BufferedReader(new FileReader(f)))
    {
      for(String line=br.readLine(); line!=null; line=br.readLine())
      {
        // Each line is "active;trigger;sound", the trigger being all between the first and the last
        // ";"; a line with fewer than three fields throws and ends the import, keeping earlier lines.
        int first = line.indexOf(';');
        int last = line.lastIndexOf(';');
        // Only the exact text "true", in any letter case, makes a trigger active; the field is not
        // trimmed, so " true" or "yes" loads as inactive.
        Boolean active   = Boolean.valueOf(line.substring(0, first));
        String trigger    = line.substring(first + 1, last).trim();
        String sound      = line.substring(last + 1).trim();
        if(!tableModel.triggerExists(trigger))
        {
          count++;
          tableModel.addLine(trigger, sound, active);
          UserData ud = new UserData(trigger, sound);
          FilteredListenerContainer flc = logFileReader.addFilteredListener(soundNode, trigger, myFilteredListener, ud); 
          triggerToFLC.put(trigger, flc);
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return count;
  }

  /**
   * Writes one "active;trigger;sound" line per row, in table order, which is the form
   * importTriggers reads back. A trigger containing ';' still round-trips, because import splits
   * on the first and the last separator.
   */
  public void saveTriggers()
  {
    try
    {
      // Creates data/triggers, and any missing parents, the first time there is no file.
      if(!(new File(dataFileStr)).exists())
      {
        new File(dataFileDir).mkdirs();
      }
      // Overwrites the file.
      PrintWriter pw = new PrintWriter(new FileOutputStream(dataFileStr, false), true);
      for(int i=0; i<tableModel.getRowCount(); i++)
      {
        Boolean active = tableModel.getActive(i);
        String trigger = tableModel.getTrigger(i);
        String sound = tableModel.getSound(i);
        pw.println(active.toString() + ";" + trigger + ";" + sound);
      }
      pw.close();
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  class MyFilteredListener implements FilteredListener
  {

    String localDirectory = null;
    /**
     * The working directory is found once and cached: new File(".").getAbsolutePath() gives, for
     * example, "/home/u/app/.", and dropping the final character leaves "/home/u/app/". A relative
     * "sounds/bloop.wav" then becomes "/home/u/app/sounds/bloop.wav".
     */
    public String getFullPathName(String fileName)
    {
      if(localDirectory == null)
      {
        String totalDir = new File(".").getAbsolutePath();
        localDirectory = totalDir.substring(0, totalDir.length()-1);
      }
      String[] notPrefix = { "A:\\", "B:\\", "C:\\", "D:\\", "E:\\", "F:\\", "G:\\", "H:\\",
                             "I:\\", "J:\\", "K:\\", "L:\\", "M:\\", "N:\\", "O:\\", "P:\\",
                             "Q:\\", "R:\\", "S:\\", "T:\\", "U:\\", "V:\\", "W:\\", "X:\\",
                             "Y:\\", "Z:\\", "\\\\"
                            };
      for(int i=0; i<notPrefix.length; i++)
      {
        // Drive-letter, UNC and this system's absolute paths are returned unchanged.
        if(fileName.startsWith(notPrefix[i]) || new File(fileName).isAbsolute())
          return fileName;
      }
      return localDirectory + fileName;
    }

    /**
     * Ignores user objects other than UserData and triggers whose Set box is unchecked. For tokens
     * "Bob" and "hi", the label reads "trigger = [Bob] [hi]".
     */
    public void receive(String rawString, Vector tokenizedString, Object userObject)
    {
      if(userObject instanceof UserData)
      {
        UserData ud = (UserData)userObject;
        if(!tableModel.isTriggerSelected(ud.triggerName))
          return;
        tableModel.lightTrigger(ud.triggerName);
        String text = new String();
        for(int i=0; i<tokenizedString.size(); i++)
        {
          text = text + " [" + tokenizedString.elementAt(i) + "]";
        }
        recievedLabel.setText(ud.triggerName + " =" + text);
        try
        {
          String soundName = getFullPathName(ud.soundName);
          Player p = (Player)nameToURL.get(soundName);
          if(p == null)
          {
            // The Player is cached before realize, which in JMF returns without waiting, so the
            // realizing continues in the background. SoundQueue.add then starts the player.
            p = Manager.createPlayer(new URL("File:///" + soundName));
            nameToURL.put(soundName, p);
            p.realize();    
          }
          soundQ.add(p);
        }
        catch(Exception e)
        {
          e.printStackTrace();
          System.err.println("Raw String = " + rawString);
          System.err.println("tokenizedString = " + tokenizedString);
          System.err.println("userData = " + userObject);
        }
      }
    }
  } 

  /**
   * run just starts the given player on this thread; the monitor argument isn't stored.
   */
  static class PlayThread extends Thread
  {
    Player p;
    private final TriggerPanel triggerPanel;

    public PlayThread(TriggerPanel triggerPanel, Object monitorObj, Player p)
    {
      this.triggerPanel = triggerPanel;
      this.p = p;
    }

    public void run()
    {
      p.start();
    }
  
  }

  /**
   * On end of media, the player is rewound and the static isPlaying flag is cleared.
   */
  class MyControllerListener implements ControllerListener 
  {
    public void controllerUpdate(ControllerEvent event) 
    {
      if (event instanceof EndOfMediaEvent) 
      {
        // Rewind so the sound can be played again
        event.getSourceController().setMediaTime(new Time(0));
        isPlaying = false;
      }
    }
  }
}
