/*
 * Builds a Swing raid-management panel that follows a game log and keeps three views in step: a
 * table of the last /who result, a roster table of members with status, group, level and class,
 * and a row of group panels. Log lines reach parse on the reader's thread, which wraps each /who
 * entry or raid-channel name in a Runnable queued with SwingUtilities.invokeLater, so every table
 * change happens on the event thread in arrival order. clearWhoFlag, set when a new listing
 * starts, makes the next queued row empty the who table first. Every edit to the roster goes
 * through one model listener that dispatches by column to statusChanged, groupChanged,
 * levelChanged or classChanged. Those update the shared Member objects kept in nameToMember and in
 * each Group, then saveRaid writes the roster to a comma-separated file under data/raid. loadRaid
 * reads that file once from the constructor, while raidLoading holds saves back.
 */
package raid;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import logreader.FilteredListener;
import logreader.LogFileReader;
import logreader.LogFileReaderListener;

import util.GridBagUtil;
import util.SortListener;
import util.TableSorter;

/**
 * As a LogFileReaderListener it gets every log line through parse; the constructor registers it
 * with the reader after the saved roster is loaded.
 */
public class RaidPanel extends JPanel implements LogFileReaderListener {
  // The /who table
  DefaultTableModel whoModel = new WhoTableModel(this);
  JTable				    whoTable = new JTable(whoModel);
  // The LFG Table
  DefaultTableModel lfgModel = new LFGTableModel(this);
  JTable				    lfgTable = new JTable(lfgModel);
  
  // Group Panels
  JPanel			      groupsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  /**
   * Order matters: createGroupPanel appends, and callers take the last element as the group they
   * just created.
   */
  Vector            groups = new Vector(); // Just Group Object
  /**
   * Maps each Group to its bordered panel, so Delete Group can find the panel and remove it from
   * groupsPanel.
   */
  Hashtable		      groupToPanel = new Hashtable(); // map Group->JPanel

  
  // Members we know about
  Hashtable         nameToMember = new Hashtable();
  
  // The log file reader we listen to
  LogFileReader		  logFileReader;
  
  // Clear /who flag
  boolean		        clearWhoFlag = false;
  
  // Basic Data
  String            iconPath = "images";
  /**
   * doStatusFromWhoTable compares status cells by reference against redIcon, so only these icon
   * instances count as the red, green and black statuses.
   */
  ImageIcon		      redIcon;
  ImageIcon		      greenIcon;
  ImageIcon		      blackIcon;
  ImageIcon		      arrowIcon;
  
  // Changes Before Save
  static final int	CHANGES_BEFORE_SAVING = 10;

  // Data
  String	          dataDir = "data"+File.separator+"raid";
  String            dataName = "info.txt";
  
  // Raid List
  boolean		        raidLoading = true;
  /**
   * True from a channel member header line until the announced number of names has been read from
   * the lines that follow.
   */
  boolean		        raidListMode = false;
  /**
   * Set from the header's count and decremented once per name read in parse.
   */
  int			            numInRaidChannel = 0;

  // Change Counter
  int			            changeCounter;

  // Sorting
  boolean           sorting = false;

  // Map title, name
  Hashtable         titleToClassName = new Hashtable();

  public RaidPanel(LogFileReader logFileReader) {
    System.out.println("Setting up Raids Panel");
    // Both sorters report through the same flag; while it is true the roster listener ignores
    // events, so reordering rows does not fire group, level or class handling or a save.
    new TableSorter(lfgTable).addSortListener(new SortListener(){
      public void isSorting(boolean b) {
        sorting = b;
      }
    });
    new TableSorter(whoTable).addSortListener(new SortListener(){
      public void isSorting(boolean b) {
          sorting = b;
      }
    });
    this.logFileReader = logFileReader;
    
    // Basic Images
    System.out.print("  Loading Basic Images...");
    redIcon = new ImageIcon(iconPath+File.separator+"red.gif");
    greenIcon = new ImageIcon(iconPath+File.separator+"green.gif");
    blackIcon = new ImageIcon(iconPath+File.separator+"black.gif");
    arrowIcon = new ImageIcon(iconPath+File.separator+"arrow.gif");
    System.out.println("done");
    
    // Title->Class Mapping
    System.out.print("  Mapping Class Abilities...");
    // Every entry of a row, including the class name at index 0, maps to that name; for example
    // "Warlord" and "Warrior" both map to "Warrior".
    for (int i=0; i<classMap.length; i++) {
      for (int j=0; j<classMap[i].length; j++) {
        titleToClassName.put(classMap[i][j], classMap[i][0]);
      }
    }
    System.out.println("done");
    
    // Layout UI
    setLayout(new BorderLayout());

    // ** Center Panel **
    // Get Center Panel
    JPanel centerPanel = new JPanel(new GridLayout());
    
    // Fill 'r out and add scroll panes
    centerPanel.add(new JScrollPane(createWhoPanel()));
    centerPanel.add(new JScrollPane(createLFGPanel()));

    // Spacer to the right of the group panels
    JComponent spacer = new JLabel("");
    spacer.setBorder(BorderFactory.createTitledBorder(""));
    int defaultSpacerHeight = 205;
    spacer.setMinimumSize(new Dimension(10, defaultSpacerHeight));
    spacer.setPreferredSize(new Dimension(10, defaultSpacerHeight));
    // Create Group 1
    groupsPanel.add(createGroupPanel("Group 1"));
    // Rebuilt here because the call inside createLFGPanel ran before any group existed and offered
    // only the New and LFG choices.
    redoGroupPullDown();
    
    // Get Bottom Panel
    JScrollPane bottomPanel = new JScrollPane(groupsPanel);

    JPanel southPanel = new JPanel(new BorderLayout());

    // Layout UI
    southPanel.add(spacer, BorderLayout.EAST);
    southPanel.add(bottomPanel, BorderLayout.CENTER);

    // Layout UI
    add(southPanel, BorderLayout.SOUTH);
    add(centerPanel, BorderLayout.CENTER);

    // Now Load Raid
    System.out.print("  Loading Saved Raid Information...");
    // Loading comes after the tables and group panel exist and before the reader listeners are
    // added, so saved rows are in place before any log line is handled.
    loadRaid();
    System.out.println("done");

    // Listen to Log
    logFileReader.addListener(this);
    // The filtered listener gets lines matching this pattern, with no context object.
    logFileReader.addFilteredListener("Channel $NAME-NUM- members:",new RaidPanel.StartRaidList(),null);
    System.out.println("Finished Setting up Raids Panel\n");
  }
  /**
   * Handles a channel member header: reads the member count and switches parse into raid-list
   * mode.
   */
  class StartRaidList implements FilteredListener {
    public StartRaidList(){
    }
    public void receive(String line,Vector filteredData,Object context){
      // Element 1 holds the count in parentheses; for a value "x(12)" the tokens are "x" and "12",
      // giving 12. If parsing fails, the stack trace is printed and both flags keep their old
      // values.
      final String numInRaidChannelStr = (String)filteredData.elementAt(1);
      StringTokenizer st = new StringTokenizer(numInRaidChannelStr,"()");
      st.nextToken(); // get rid of name part
      String countStr = st.nextToken();
      try {
        numInRaidChannel = Integer.parseInt(countStr);
        // The clear flag is set along with the mode so the first name queued afterwards empties
        // the previous who listing.
        raidListMode = true;
        clearWhoFlag = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Runs on the reader's thread, so it touches Swing only through queued Runnables; raidListMode
   * and numInRaidChannel are read and changed here directly.
   */
  public void parse(String fileName,String data) {
    // Disregard timestamp
    if (data.length() < 30) return;
    final String rest = data.substring(27,data.length());
    // A /who entry starts with "["; for an AFK entry the four-character "AFK " prefix is dropped
    // so the bracket comes first, as SwingHandleLine expects.
    if(rest.startsWith("[")){
      try {
        SwingUtilities.invokeLater(new SwingHandleLine(rest));
      } catch (Exception e) {
        // Don't print out stacktraces
      }
    }else if(rest.startsWith("AFK ")){
      final String rest2 = rest.substring(4,rest.length());
      try {
        SwingUtilities.invokeLater(new SwingHandleLine(rest2));
      } catch (Exception e) {
        // Don't print out stacktraces
      }
    }else if(rest.startsWith("There are ") ||
        rest.startsWith("Your who request was") ||
        rest.startsWith("There is ") ||
        rest.startsWith("Players on EverQuest")) {
      // Clearing is queued rather than set at once, so it lands after any rows still queued for
      // the previous listing and only the next row empties the table.
      try {
        SwingUtilities.invokeLater(new Runnable(){
          public void run(){
            clearWhoFlag = true;
          }
        });
        // A summary line starting "There are" or "There is" queues a status refresh after all rows
        // queued before it, unless it ends with the fixed suffix tested below.
        if (rest.startsWith("There are ") || rest.startsWith("There is ")){
          if (!rest.endsWith("in EverQuest")) {
            SwingUtilities.invokeLater(new Runnable(){
              public void run(){
                doStatusFromWhoTable();
              }
            });
          }
        }
      } catch (Exception e) {
        // Don't print out stacktraces
      }
    }else if (raidListMode && !rest.startsWith("Channel ")) {
      // Names come comma-separated, and each one counts down the announced total; with a count of
      // 5, a line of 3 names leaves 2, and a following line of 2 leaves 0 and ends the mode.
      StringTokenizer st = new StringTokenizer(rest,",\n");
      while (st.hasMoreTokens()) {
        String targetName = st.nextToken();
        SwingUtilities.invokeLater(new RaidPanel.SwingHandleRaidList(targetName));
        numInRaidChannel--;
      }
      if (numInRaidChannel < 1)
        raidListMode = false;
    }else{
      // Every other line is ignored.
      return;
    }
  }

  // Save Raid Class
  void saveRaid () {
    // While loading, saves are held back until the counter reaches CHANGES_BEFORE_SAVING; after
    // loading, every call writes the file.
    if (raidLoading && changeCounter < CHANGES_BEFORE_SAVING)
      return;
    // The counter restarts after each write, so loading needs another ten changes before its next
    // save.
    changeCounter = 0;
    try {
      // FileWriter truncates the file and rewrites it with every row of the LFG model.
      OutputStreamWriter out = new FileWriter(dataDir+File.separator+dataName);
      for (int loop=0; loop<lfgModel.getRowCount(); loop++) {
        // The spaces around the commas keep empty fields as tokens: group "LFG", empty level and
        // class, and name "Bob" give "LFG,  , ,Bob", which loadRaid splits into four tokens and
        // trims back to "LFG", "", "" and "Bob".
        String line = 
          ((String)lfgModel.getValueAt(loop,1))+", "+
          ((String)lfgModel.getValueAt(loop,2))+" ,"+
          ((String)lfgModel.getValueAt(loop,3))+" ,"+
          ((String)lfgModel.getValueAt(loop,4))+"\n";
        out.write(line,0,line.length());
        out.flush();
      }
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Load Raid Class
  void loadRaid () {
    // Stays true for the whole read, which holds back saves and dialogs that edits made during
    // loading would trigger.
    raidLoading = true;
    BufferedReader in = null;
    try {
      try {
        in = new BufferedReader(new FileReader(dataDir+File.separator+dataName));
      } catch (FileNotFoundException fnfe) {
        // With no data file, the directory and an empty file are created, and the read then finds
        // zero rows.
        File linkPath = new File(dataDir);
        File linkFile = new File(dataDir+File.separator+dataName);
        try {
          linkPath.mkdirs();
          linkFile.createNewFile();
          in = new BufferedReader(new FileReader(linkFile));
        } catch (IOException ioe) {
          System.err.println("Cannont Create/Open Config File... Check file permisions on installed directory.");
          return;
        }
      }
      String line = null;
      for (line=in.readLine(); line!=null; line=in.readLine()) {
        // A line with fewer than four comma-separated fields throws NoSuchElementException; the
        // outer catch ends the load there and keeps the rows already read.
        StringTokenizer st = new StringTokenizer(line,",\n");
        String group, level, cclass, name;
        group = st.nextToken().trim();
        level = st.nextToken().trim();
        cclass = st.nextToken().trim();
        name = st.nextToken().trim();
        // The new member's status is arrowIcon, and getStatus puts that same icon in the row's
        // status cell.
        Member m = new Member(name,cclass,level,arrowIcon);
        nameToMember.put(m.getName(),m);
        Vector rowData = new Vector();
        rowData.add(m.getStatus());
        rowData.add(group);
        rowData.add(m.getLevel());
        rowData.add(m.getMemberClass());
        rowData.add(m.getName());
        // Each row goes to the top, so the table shows the file's lines in reverse order; the
        // insert event is ignored by the listener, so nothing is saved here.
        lfgModel.insertRow(0,rowData);
        // The group cell holds only the number, so "3" is looked up as "Group 3".
        if (!group.equals("LFG")) {
          String gname = "Group "+group;
          Group g = null;
          Group ng;
          // Try to find a group
          for (int loop2=0; loop2<groups.size(); loop2++) {
            ng = (Group)(groups.elementAt(loop2));
            // The member is removed from every group while the loop looks for the named one.
            ng.removeMember(m);
            if (gname.equals(ng.getName()))
              g = ng;
          }
          // With no matching group a panel is created; createGroupPanel appends its Group, so the
          // last element is the new one.
          if (g == null) {
            groupsPanel.add(createGroupPanel(gname));
            validate();
            ng = (Group)(groups.elementAt(groups.size()-1));
            ng.addMember(m);
          } else {
            // If the group is full, row 0 is set to "LFG", which runs groupChanged through the
            // listener and leaves the member in no group.
            if (!g.addMember(m))
              lfgModel.setValueAt("LFG",0,1);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      in.close();
    } catch (Exception e) {
    }
    // Rebuilt so groups created while loading appear in the group cell editor; raidLoading is
    // cleared only after this.
    redoGroupPullDown();
    raidLoading = false;
  }

  // Create Who Panel
  JPanel createWhoPanel () {
    // Get JScrollPane
    JComponent pane = new JScrollPane(whoTable);
    pane.setPreferredSize(new Dimension(180,200));

    // Tie with button
    JPanel containerPanel = new JPanel(new BorderLayout());

    // Connect Pane
    containerPanel.add(pane,BorderLayout.CENTER);

    // Caps the Level and Class columns; Name, Guild and Zone keep the remaining width.
    final int	       widths[] = { 50, 60 };
    for (int loop=0; loop<widths.length; loop++) {
      whoTable.getColumn(whoTable.getColumnName(loop)).setMaxWidth(widths[loop]);
    } // for	

    // Add status and add-to-raid buttons
    containerPanel.add(createWhoToLFGPanel(), BorderLayout.SOUTH);

    // Give a border to group
    containerPanel.setBorder(BorderFactory.createTitledBorder("Last /who Command"));
    return containerPanel;
  }

  JPanel createWhoToLFGPanel () {
    JButton addButton = new JButton("Add To Raid");
    JButton statusButton = new JButton("Status");

    // Lay out buttons
    JPanel buttonPane = GridBagUtil.createGridBagPanel(new JComponent[][] { { statusButton, addButton } });

    // ** Action Listeners **
    statusButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doStatusFromWhoTable();
      } // actionPerformed
    });

    // Copies the selected /who rows into the roster, or fills blank class and level for names
    // already in it.
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // get selected rows
        int[] rows = whoTable.getSelectedRows();
        if (rows != null) {
          // Get names
          String[] rowNames = new String[rows.length];
          for (int loop=0; loop<rows.length; loop++) {
            // Who columns are 0 level, 1 class, 2 name, in the order WhoTableModel declares them.
            rowNames[loop] = (String)whoModel.getValueAt(rows[loop],2);
            // A name not yet in the roster becomes a new member with the arrow status in the LFG
            // pool.
            if (nameToMember.get(rowNames[loop]) == null) {
              Member m = new Member(rowNames[loop],
                                    (String)whoModel.getValueAt(rows[loop],1),
                                    (String)whoModel.getValueAt(rows[loop],0),
                                    arrowIcon);
              nameToMember.put(rowNames[loop],m);
              Vector rowData = new Vector();

              rowData.add(arrowIcon);
              rowData.add("LFG");
              rowData.add(m.getLevel());
              rowData.add(m.getMemberClass());
              rowData.add(rowNames[loop]);

              lfgModel.insertRow(0,rowData);
            } else {
              Member m = (Member)nameToMember.get(rowNames[loop]);
              // Just try to set the class and level
              String mclass = (String)whoModel.getValueAt(rows[loop],1);
              // The class is filled only when the member's class is empty and the /who class is
              // longer than one character, so "???" still qualifies; writing the cell runs
              // classChanged through the listener, which checks it against the class names.
              if (m.getMemberClass() != null && m.getMemberClass().length() < 1 &&
                  mclass != null && mclass.length() > 1) {
                for (int loop2=0; loop2<lfgModel.getRowCount(); loop2++) {
                  if (((String)
                       lfgModel.getValueAt(loop2,4)).equals(m.getName())) {
                    lfgModel.setValueAt(mclass,loop2,3);
                    break;
                  }
                }
              }
              // Set Level
              String mlevel = (String)whoModel.getValueAt(rows[loop],0);
              // The level is filled only when the member has none and the /who row has one;
              // writing the cell runs levelChanged, which checks the 1 to 65 range.
              if (m.getLevel() != null && m.getLevel().length() < 1 &&
                  mlevel != null && mlevel.length() > 0) {
                for (int loop2=0; loop2<lfgModel.getRowCount(); loop2++) {
                  if (((String)
                       lfgModel.getValueAt(loop2,4)).equals(m.getName())) {
                    lfgModel.setValueAt(mlevel,loop2,2);
                    break;
                  }
                }
              }
            }
          }
          // Saved once after the batch, because the listener ignores the inserts above.
          saveRaid();
        }
      }   // actionPerformed
    });
    return buttonPane;
  }

  // Do Status
  public void doStatusFromWhoTable () {
    // Reset all statuses to Black
    // with the exception of Red
    for (int loop=0; loop<lfgTable.getRowCount(); loop++) {
      // Every status except the red icon resets to black; each write fires a column 0 event, so
      // statusChanged and a save run per row.
      if(((ImageIcon)(lfgTable.getValueAt(loop,0))) != redIcon)
        lfgTable.setValueAt(blackIcon,loop,0);
    }
    // Mark every raid member found in the who table as green
    for (int loop=0; loop<whoTable.getRowCount(); loop++) {
      // Get name
      String name = ((String)(whoTable.getValueAt(loop,2)));
      // Only names already in the roster can turn green.
      if (nameToMember.get(name) != null)	{
        for (int loop2=0; loop2<lfgTable.getRowCount(); loop2++) {
          // Names are compared by the values each table shows, so sorted views still match the
          // right rows.
          if (name.equals(((String)(lfgTable.getValueAt(loop2,4))))) {
            lfgTable.setValueAt(greenIcon,loop2,0);
            break;
          }
        }
      }
    }
  }

  /**
   * Replaces the group cell editor with a fresh combo box: each group name without its
   * six-character "Group " prefix, then "** New **" and "LFG". Choosing "** New **" reaches
   * groupChanged as "Group ** New **", which matches no group and so opens the pick-a-group
   * dialog.
   */
  void redoGroupPullDown () {
    TableColumn groupColumn = lfgTable.getColumnModel().getColumn(1);
    JComboBox  groupComboBox = new JComboBox();
    for (int loop2=0; loop2<groups.size(); loop2++) {
      Group ng = (Group)(groups.elementAt(loop2));
      if (ng.getName().startsWith("Group "))
        groupComboBox.addItem(ng.getName().substring(6));
      else
        groupComboBox.addItem(ng.getName());
    }
    groupComboBox.addItem("** New **");
    groupComboBox.addItem("LFG");
    groupColumn.setCellEditor(new DefaultCellEditor(groupComboBox));
  }

  // Create LFG Panel
  JPanel createLFGPanel () {
    // Pull Downs
    redoGroupPullDown();
    TableColumn levelColumn = lfgTable.getColumnModel().getColumn(2);
    JComboBox   levelComboBox = new JComboBox();
    // Offers levels 1 through 65, the same range levelChanged accepts.
    for (int loop=0; loop<65; loop++) {
      levelComboBox.addItem(Integer.toString(loop+1));
    }
    levelColumn.setCellEditor(new DefaultCellEditor(levelComboBox));
    // The same fifteen names as the first entries of classMap, the only values classChanged
    // accepts.
    String[] aclasses = {
        "Bard",
        "Beastlord",
        "Cleric",
        "Druid",
        "Enchanter",
        "Monk",
        "Magician",
        "Necromancer",
        "Paladin",
        "Ranger",
        "Rogue",
        "Shadow Knight",
        "Shaman",
        "Warrior",
        "Wizard"
    };
    TableColumn classColumn = lfgTable.getColumnModel().getColumn(3);
    JComboBox   classComboBox = new JComboBox();
    for (int loop=0; loop<aclasses.length; loop++) {
      classComboBox.addItem(aclasses[loop]);
    }
    classColumn.setCellEditor(new DefaultCellEditor(classComboBox));

    // Get JScrollPane
    JComponent pane = new JScrollPane(lfgTable);
    pane.setPreferredSize(new Dimension(260,200));

    // Tie with button
    JPanel containerPanel = new JPanel(new BorderLayout());

    // Connect Pane
    containerPanel.add(pane,BorderLayout.CENTER);

    // Caps Status, Group, Level and Class; Name takes the rest of the width.
    final int	       widths[] = { 20, 50, 50, 60 };
    for (int loop=0; loop<widths.length; loop++) {
      lfgTable.getColumn(lfgTable.getColumnName(loop)).setMaxWidth(widths[loop]);
    } // for	

    // Add raid member buttons
    containerPanel.add(createLFGButtons(), BorderLayout.SOUTH);

    // Give a border to group
    containerPanel.setBorder(BorderFactory.createTitledBorder("Raid Members"));


    // Set Up Model Listener
    lfgModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        // Events fired while a sorter rearranges rows are dropped entirely, including the save.
        if (sorting) return;
        switch (e.getType()) {
          // Insert and delete events are skipped, so that loadRaid's rows do not save; the add and
          // remove paths save themselves.
          case TableModelEvent.DELETE: return;
          case TableModelEvent.INSERT: return;
        }
        // Column 4 and whole-row events match no case, but they still count as a change and save
        // below.
        switch (e.getColumn()) {
          case 0: statusChanged(e.getFirstRow()); break;
          case 1: groupChanged(e.getFirstRow()); break;
          case 2: levelChanged(e.getFirstRow()); break;
          case 3: classChanged(e.getFirstRow()); break;
          // We don't care about name
        } // switch
        // The counter only affects saving while raidLoading is true.
        changeCounter++;
        saveRaid();
      } // tableChanged
    });
    return containerPanel;
  }

  /**
   * The row is the model index taken from the event; the status icon is copied to the member, and
   * every group is told to refresh it.
   */
  protected void statusChanged (int row) {
    String name = (String)lfgModel.getValueAt(row,4);
    Object status = lfgModel.getValueAt(row,0);
    Member m = (Member)nameToMember.get(name);
    if (m != null) {
      m.setStatus(status);
      for (int loop2=0; loop2<groups.size(); loop2++) {
        Group g = (Group)groups.elementAt(loop2);
        g.updateMember(m);
      }
    }
  }

  /**
   * The group cell holds only a number, "LFG" or "** New **", so the name is rebuilt with the
   * "Group " prefix before matching.
   */
  protected void groupChanged (int row) {
    String name = (String)lfgModel.getValueAt(row,4);
    String newGroupName =
        "Group "+lfgModel.getValueAt(row,1);
    Group g = null;
    Group ng;

    Member m = (Member)nameToMember.get(name);
    if (m == null) return;
    // Find old group and remove member
    for (int loop2=0; loop2<groups.size(); loop2++) {
      ng = (Group)groups.elementAt(loop2);
      ng.removeMember(m);
      if (newGroupName.equals(ng.getName()))
        g = ng;
    }
    // "LFG" ends here with the member in no group.
    if (!newGroupName.equals("Group LFG")) {
      if (g == null) {
        // Find Free group number
        boolean foundGroupNumber = false;
        int     groupCounter = 0;
        // Finds the lowest unused number: with groups 1 and 3 present, 1 is taken and 2 is free,
        // giving "Group 2".
        while(!foundGroupNumber) {
          foundGroupNumber = true;
          groupCounter++;
          String gname = "Group "+groupCounter;
          for (int loop2=0; loop2<groups.size(); loop2++) {
            ng = (Group)groups.elementAt(loop2);
            if (gname.equals(ng.getName()))
              foundGroupNumber = false;
          }
        }
        // Remember the invalid name and offer a new one
        String invalid_newGroupName = newGroupName;
        newGroupName = "Group "+groupCounter;
        // Choices
        int option = 0;
        // The choices are LFG, each group below Group.MAX_MEMBERS, and one new group; with three
        // groups, one of them full, that makes four entries.
        int optionCount = 2; // LFG/NEW
        for (int loop=1; loop<groups.size()+1; loop++) {
          Group cg = (Group)groups.elementAt(loop-1);
          if (cg.getNumMembers() < Group.MAX_MEMBERS)
            optionCount++;
        }
        String[] possibleValues = new String[optionCount];
        possibleValues[option] = "LFG";
        option++;
        for (int loop=1; loop<groups.size()+1; loop++) {
          ng = (Group)groups.elementAt(loop-1);
          if (ng.getNumMembers() < Group.MAX_MEMBERS) {
            possibleValues[option] = ng.getName();
            option++;
          }
        }
        // After filling, option indexes the last slot, which holds the new group and is also the
        // dialog's preselected value.
        possibleValues[option] = "*NEW* "+newGroupName;
        String selectedValue =
            (String)JOptionPane.showInputDialog(null,
                                                "["+invalid_newGroupName+"] is NOT a valid group for ["+name+"]\n"+
                                                "Pick a new group.",
                                                "Invalid Group Change!",
                                                JOptionPane.ERROR_MESSAGE,
                                                null,
                                                possibleValues,
                                                possibleValues[option]);
        // Cancel returns null, and that or "LFG" puts the row back in the LFG pool.
        if (selectedValue != null &&
            !selectedValue.equals("LFG")){
          if (selectedValue.equals(possibleValues[option])) {
            // The new Group is the last element of groups after createGroupPanel.
            groupsPanel.add(createGroupPanel(newGroupName));
            validate();
            // New group selected
            // Add to new group
            ng = (Group)groups.elementAt(groups.size()-1);
            ng.addMember(m);
            // Writing the cell runs groupChanged again through the listener; that call now finds
            // the group by its number and adds the member to it.
            lfgModel.setValueAt(ng.getName().substring(6),row,1);
          } else {
            // Existing group selected
            for (int loop2=0; loop2<groups.size(); loop2++) {
              ng = (Group)groups.elementAt(loop2);
              if (selectedValue.equals(ng.getName())) {
                // Only groups that were below the cap when the list was built are offered, and a
                // failed add returns the member to LFG.
                if (!ng.addMember(m))
                {
                  JOptionPane.showMessageDialog(lfgTable,
                                                "Could Not Add "+name+" to "+newGroupName+"\n"+
                                                "Putting back into LFG pool.");
                  lfgModel.setValueAt("LFG",row,1);
                } else {
                  lfgModel.setValueAt(ng.getName().substring(6),row,1);
                }
                break;
              }
            } // for
          }
        } else {
          lfgModel.setValueAt("LFG",row,1);
        }
      } else {
        // Add to existing group
        if (!g.addMember(m))
        {
          // While loading, a full group quietly returns the member to LFG without a dialog.
          if (! raidLoading)
          {
            JOptionPane.showMessageDialog(lfgTable,
                    "Could Not Add "+name+" to "+newGroupName+"\n"+
                    "Putting back into LFG pool.");
          }
          lfgModel.setValueAt("LFG",row,1);
        }
      }
    }
    // Rebuilt after every change so groups created here show up in the cell editor.
    redoGroupPullDown();

  }

  protected void levelChanged (int row) {
    String name = (String)lfgModel.getValueAt(row,4);
    String newLevel = (String)lfgModel.getValueAt(row,2);

    // Test for integer
    boolean isValid = true;
    try {
      // Integer.decode also reads hex forms such as "0x10" (16); only values from 1 to 65 pass, so
      // "70" is rejected.
      int n = Integer.decode(newLevel).intValue();
      if (n >= 1 && n <= 65) isValid = true;
      else                   isValid = false;
    } catch (Exception e) {
      isValid = false;
    }

    // A null or empty level is not prompted and goes to the member as is.
    if (!isValid && newLevel != null && newLevel.length() > 0) {
      // Choices
      Integer[] possibleValues = new Integer[65];
      for (int loop=0; loop<65; loop++) {
        possibleValues[loop] = new Integer(loop+1);
      }
      // The dialog preselects index 49, level 50; cancel gives an empty level.
      Integer newLevelInt =
          (Integer)JOptionPane.showInputDialog(null,
                                               "["+newLevel+"] is NOT a valid level for ["+name+"]\n"+
                                               "Pick a new level.",
                                               "Invalid Level Change!",
                                               JOptionPane.ERROR_MESSAGE,
                                               null,
                                               possibleValues,
                                               possibleValues[49]);
      if (newLevelInt == null) newLevel = "";
      else newLevel = newLevelInt.toString();
      // Writing the corrected value runs levelChanged again through the listener, this time with a
      // valid level.
      lfgModel.setValueAt(newLevel,row,2);
    }

    Member m = (Member)nameToMember.get(name);
    if (m != null) {
      m.setLevel(newLevel);
      for (int loop2=0; loop2<groups.size(); loop2++) {
        Group ng = (Group)groups.elementAt(loop2);
        ng.updateMember(m);
      }
    }
  }

  protected void classChanged (int row) {
    String name = (String)lfgModel.getValueAt(row,4);
    String newClass = (String)lfgModel.getValueAt(row,3);

    // Test for a known class
    boolean isValid = false;
    // Only class names, the first entry of each classMap row, are valid; titles such as "Warlord"
    // are rejected here, though /who parsing maps them.
    for (int loop=0; loop<classMap.length; loop++) {
      if (classMap[loop][0].equals(newClass)) {
        isValid = true;
        break;
      }
    }

    if (!isValid && newClass != null && newClass.length() > 0) {
      // Choices
      String[] possibleValues = new String[classMap.length];
      for (int loop=0; loop<classMap.length; loop++) {
        possibleValues[loop] = classMap[loop][0];
      }
      // The dialog preselects index 3, "Druid".
      Object newClassObj =
          JOptionPane.showInputDialog(null,
                                      "["+newClass+"] is NOT a valid class for ["+name+"]\n"+
                                      "Pick a new class:",
                                      "Invalid Class Change!",
                                      JOptionPane.ERROR_MESSAGE,
                                      null,
                                      possibleValues,
                                      possibleValues[3]);
      // The selection is matched back to the class name in the same row of classMap; cancel gives
      // an empty class.
      if (newClassObj != null) {
        for (int loop=0; loop<possibleValues.length; loop++) {
          if (newClassObj.equals(possibleValues[loop])) {
            newClass = classMap[loop][0];
            break;
          }
        }
      } else
        newClass = "";
      // Writing the corrected value runs classChanged again through the listener with a valid
      // class.
      lfgModel.setValueAt(newClass,row,3);
    }
    Member m = (Member)nameToMember.get(name);
    if (m != null) {
      m.setMemberClass(newClass);
      for (int loop2=0; loop2<groups.size(); loop2++) {
        Group ng = (Group)groups.elementAt(loop2);
        ng.updateMember(m);
      }
    }
  }

  // Create Buttons
  JPanel createLFGButtons () {
    JButton removeButton = new JButton("Remove From Raid");
    JButton addButton = new JButton("Add To Raid");
    JButton autoGroupButton = new JButton("Auto Group");

    // Lay out buttons
    JPanel buttonPane = GridBagUtil.createGridBagPanel(new JComponent[][] { { removeButton, addButton, autoGroupButton } });

    // ** Action Listeners **
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The dialog returns null on cancel, and then nothing is added.
        String targetName =
            JOptionPane.showInputDialog(lfgTable, "Enter Person's Name");
        if (targetName != null) {
          // Names are matched exactly, case included.
          if (nameToMember.get(targetName) != null) {
            JOptionPane.showMessageDialog(lfgTable,"That person is already in the raid!");
          }else{
            Member m = new Member(targetName,"","",arrowIcon);
            nameToMember.put(targetName,m);
            Vector iData = new Vector();
            iData.add(arrowIcon);
            iData.add("LFG");
            iData.add(m.getLevel());
            iData.add(m.getMemberClass());
            iData.add(targetName);
            lfgModel.insertRow(0,iData);
            // Saved here because the listener ignores the insert event.
            saveRaid();
          }
        }
      }   // actionPerformed
    });
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // get selected rows
        int[] rows = lfgTable.getSelectedRows();
        if (rows != null) {
          // Get names
          String[] rowNames = new String[rows.length];
          // All names are read before any row is removed, since each removal shifts the indexes of
          // the rows below it.
          for (int loop=0; loop<rows.length; loop++) {
            rowNames[loop] = (String)lfgModel.getValueAt(rows[loop],4);
          }
          // Remove selected members
          for (int loop=0; loop<rows.length; loop++) {
            removeMember(rowNames[loop]);
          }
        }
      }   // actionPerformed
    });
    autoGroupButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // get all members not in a group
        Vector unallocatedMembers = new Vector();
        // Collects the Member for every row whose group cell is "LFG".
        for (int loop=0; loop<lfgModel.getRowCount(); loop++) {
          if ("LFG".equals(lfgModel.getValueAt(loop,1))) {
            unallocatedMembers.add(
                nameToMember.get(lfgModel.getValueAt(loop,4)));
          }
        }
        // Get number of needed groups
        int neededGroups = nameToMember.size()/Group.MAX_MEMBERS;
        if ((nameToMember.size()%Group.MAX_MEMBERS) != 0)
          neededGroups++;
        // Now allocated new groups
        if (neededGroups > groups.size()) {
          // Find New groups
          int groupCounter = 0;
          for (int loop=groups.size(); loop<neededGroups; loop++) {
            boolean foundGroupNumber = false;
            while(!foundGroupNumber) {
              foundGroupNumber = true;
              groupCounter++;
              String gname = "Group "+groupCounter;
              for (int loop2=0; loop2<groups.size(); loop2++) {
                Group ng = (Group)groups.elementAt(loop2);
                if (gname.equals(ng.getName()))
                  foundGroupNumber = false;
              }
            }
            String newgroup = "Group "+groupCounter;
            JPanel groupPanel = createGroupPanel(newgroup);
            groupToPanel.put("Group "+groupCounter,groupPanel);
            groupsPanel.add(groupPanel);
            validate();
          }
        }
        // Now pick off the best match until we can't
        // add anymore members
        Vector unused = new Vector();
        // Pull off all members
        while(unallocatedMembers.size()>0) {
          // Each pass picks the group with the lowest getTotalResoucesValue among groups not yet
          // set aside; on a tie the earlier group wins.
          int lowResLevel = 10000000;
          Group bestGroup = null;
          for (int loop=0; loop<groups.size(); loop++) {
            // See if we're still good
            Group ng = (Group)groups.elementAt(loop);
            if (unused.contains(ng))      continue;
            int currentResLevel = ng.getTotalResoucesValue();
            if (currentResLevel < lowResLevel) {
              bestGroup = ng;
              lowResLevel = currentResLevel;
            }
          }
          // Now get the next member of the best group
          Member m = bestGroup.selectMember(unallocatedMembers);
          // Check for no good groups
          if (m == null) {
            // A group that can take none of the remaining members is set aside, and the loop stops
            // once as many groups as neededGroups have been set aside.
            unused.addElement(bestGroup);
            if (unused.size() >= neededGroups) break;
          } else {
            // Remove the member
            unallocatedMembers.remove(m);
            // Add
            bestGroup.addMember(m);
            // Set the GUI
            for (int loop2=0; loop2<lfgModel.getRowCount(); loop2++) {
              if (m.getName().equals(((String)lfgModel.getValueAt(loop2,4)))) {
                // Writing the cell runs groupChanged through the listener, which removes the
                // member from every group and adds it to the named one again.
                lfgModel.setValueAt(bestGroup.getName().substring(6),loop2,1);
                break;
              }
            } // for
          }
        }
      }
    });
    return buttonPane;
  }

  /**
   * Removes the member from the name map, its first matching roster row and every group; the row's
   * delete event is ignored by the listener, so this method saves.
   */
  protected void removeMember (String name) {
    // Find Member
    Member m = (Member)nameToMember.remove(name);
    // Find the model with name
    for (int loop=0; loop<lfgModel.getRowCount(); loop++) {
      if (((String)lfgModel.getValueAt(loop,4)).equals(name)) {
        lfgModel.removeRow(loop);
        break;
      }
    }
    // remove reference to this member in every group
    for (int loop=0; loop<groups.size(); loop++) {
      Group ng = (Group)groups.elementAt(loop);
      ng.removeMember(m);
    }
    saveRaid();
  }

  /**
   * Creates the Group and its panel and registers both in groups and groupToPanel; the caller adds
   * the panel to groupsPanel.
   */
  JPanel createGroupPanel (String newgroup) {
    JPanel groupPanel = new JPanel(new BorderLayout());
    Group g = new Group();
    g.setName(newgroup);
    groupPanel.add(g.getUI(),BorderLayout.CENTER);
    groupPanel.add(createGroupButtons(newgroup),BorderLayout.SOUTH);
    groupPanel.setBorder(BorderFactory.createTitledBorder(newgroup));
    groups.add(g);
    groupToPanel.put(g,groupPanel);
    return groupPanel;
  }

  JPanel createGroupButtons (String group) {
    JButton removeButton = new JButton("Remove Member");
    // The action command carries the group name, and the listeners look up the Group by that name
    // on each click.
    removeButton.setActionCommand(group);
    JButton deleteButton = new JButton("Delete Group");
    deleteButton.setActionCommand(group);

    // Lay out buttons
    JPanel buttonPane = GridBagUtil.createGridBagPanel(new JComponent[][] { { removeButton, deleteButton } });

    // ** Action Listeners **
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        for (int loop=0; loop<groups.size(); loop++) {
          Group ng = (Group)groups.elementAt(loop);
          if (command.equals(ng.getName())) {
            // Get row(s) from  list
            Member[] rows = ng.getSelectedMembers();
            if (rows != null) {
              for (int loop2=0; loop2<rows.length; loop2++) {
                ng.removeMember(rows[loop2]);
                // Find in LFG table
                for (int loop3=0; loop3<lfgModel.getRowCount(); loop3++) {
                  String name = (String)lfgModel.getValueAt(loop3,4);
                  if (rows[loop2].getName().equals(name)) {
                    lfgModel.setValueAt("LFG",loop3,1);
                    break;
                  }
                }
              }
            }
            break;
          }
        }
      } // actionPerformed
    });
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        for (int loop=0; loop<groups.size(); loop++) {
          Group ng = (Group)groups.elementAt(loop);
          if (command.equals(ng.getName())) {
            // Clear out all members in this group
            if (ng.getNumMembers() > 0) {
              // The count is read once because each removal shrinks the group; every pass removes
              // whatever is at index 0 and uses the Member that removeMember returns.
              int numMembers = ng.getNumMembers();
              for (int loop2=0; loop2<numMembers; loop2++) {
                Member nm = ng.removeMember(ng.getMember(0));
                // Find in LFG table
                for (int loop3=0; loop3<lfgModel.getRowCount(); loop3++) {
                  String name = (String)lfgModel.getValueAt(loop3,4);
                  if (nm.getName().equals(name)) {
                    lfgModel.setValueAt("LFG",loop3,1);
                    break;
                  }
                }
              }
            }
            // Delete Group!
            groups.remove(ng);
            // Uses the Group-to-panel entry made in createGroupPanel to find the panel to take off
            // the screen.
            JPanel gpanel = (JPanel)groupToPanel.get(ng);
            groupToPanel.remove(ng);
            groupsPanel.remove(gpanel);
            validate();
            groupsPanel.repaint();
            break;
          }
        }
      }   // actionPerformed
    });
    return buttonPane;
  }

  /**
   * When we get a /who from the raid list, we want to be able
   * to look up a level and class from the cache file to
   * populate the who table.
   */
  class SwingHandleRaidList implements Runnable {
    /**
     * The player name with any leading marker character removed.
     */
    String name;

    public SwingHandleRaidList(String rname) {
      name = rname.trim();
      if (name.startsWith("@") || name.startsWith("*"))
        name = name.substring(1);
    }//constructor(String)

    /**
     * Update the who table GUI.
     * Level and class come from the player's cache file
     * if one exists; otherwise they are left empty.
     */
    public void run() {
      // Reset table when needed
      if (clearWhoFlag) {
        // Only the first row after a new listing empties the table, since the flag is cleared
        // here.
        clearWhoFlag = false;
        int numElements = whoModel.getRowCount();
        for (int loop=0; loop<numElements; loop++) {
          whoModel.removeRow(0);
        }
      }

      // Load cached who
      Properties props = new Properties();
      try {
        // Reads a per-player Properties file at data/raid/players/<name>; if it is missing or
        // unreadable, props stays empty.
        FileInputStream in = new FileInputStream(dataDir + File.separator +
			"players"+File.separator+name);
        props.load(in);
        in.close();
      } catch (Exception e) {
        // Ignored.  User probably doesn't have a cached
        // who entry for this player
      }

      Vector rowData = new Vector();

      // Missing "level" or "class" keys give empty strings, so the row still shows the name.
      rowData.addElement(props.getProperty("level",""));
      rowData.addElement(props.getProperty("class",""));
      rowData.addElement(name);

      whoModel.addRow(rowData);
    }
  }

  /**
   * Parses one bracketed /who entry into level, class, name, guild and zone and adds it as a row
   * of the who table.
   */
  class SwingHandleLine implements Runnable {
    String rest;

    public SwingHandleLine(String rdata) {
      rest = rdata;
    }

    // Update the who table GUI
    public void run() {
      // Reset table when needed
      if (clearWhoFlag) {
        clearWhoFlag = false;
        int numElements = whoModel.getRowCount();
        for (int loop=0; loop<numElements; loop++) {
          whoModel.removeRow(0);
        }
      }
      String rlevel = "";
      String rclass = "";
      String rname = "";
      String rguild = "";
      // For input such as "[60 Warlord] Name (Race) <Guild> ZONE: x", the first token is the level
      // and title, and the next token is the name, taken before " (" or " <" and trimmed of the
      // spaces around it.
      StringTokenizer st = new StringTokenizer(rest,"[](<");
      // The first token is either "ANONYMOUS", which leaves level and class blank, or the level
      // followed by a title.
      String levelAndClass = st.nextToken().trim();
      if(levelAndClass.equals("ANONYMOUS")){
        rlevel = "";
        rclass = "";
      }else {
        StringTokenizer classst = new StringTokenizer(levelAndClass, " ");
        // "60 Arch Lich" gives level "60" and title "Arch Lich", which maps to "Necromancer"; at
        // most two words of title are read, and a title not in the map becomes "???".
        rlevel = classst.nextToken();
        rclass = classst.nextToken();
        if (classst.hasMoreTokens())
          rclass += " " + classst.nextToken();
        String className = (String)titleToClassName.get(rclass);
        if (className == null)
          className = "???";
        rclass = className;
      }
      rname = st.nextToken().trim();
      
      // Get guild tag <>
      // but check in a way that will ignore warnings
      // if it doesn't exist
      st = new StringTokenizer(rest,"<>");
      // Splitting on angle brackets makes the second token the guild: "[60 Warlord] Bob (Race)
      // <Guild> ZONE: x" gives "Guild". Without brackets there is only one token, and the guild
      // stays empty.
      if (st.hasMoreTokens()) {
        st.nextToken(); // throw away first half
        if (st.hasMoreTokens()) {
          String temp = st.nextToken();
          if (temp != null)
            rguild = temp;
        }
      }
      
      // Get zone
      String rzone = "";
      // The zone is the word after the "ZONE:" token, or empty if that token is missing.
      st = new StringTokenizer(rest," ");
      while (st.hasMoreTokens()) {
        String temp = st.nextToken();
        if (temp.equals("ZONE:")) {
          if (st.hasMoreTokens())
            rzone = st.nextToken();
          break;
        }
      }
      
      Vector rowData = new Vector();
      rowData.add(rlevel);
      rowData.add(rclass);
      rowData.add(rname);
      rowData.add(rguild);
      rowData.add(rzone);
      whoModel.addRow(rowData);
    }
  }

  /**
   * This class is the model for the who table.
   */
  static class WhoTableModel extends DefaultTableModel {
    private final RaidPanel raidPanel;

    /**
     * Add various columns to the model.
     */
    public WhoTableModel(RaidPanel parent) {
      super();
      raidPanel = parent;

      // Create default columns
      String columnHeaders[] = {
        "Level",
        "Class",
        "Name",
        "Guild",
        "Zone",
      };
      for (int i = 0; i < columnHeaders.length; i++) {
        addColumn(columnHeaders[i]);
      }
    }//constructor(RaidPanel)

    /**
     * Override so that all columns never edit-able
     */
    public boolean isCellEditable(int row,int column) {
      // The who table is read-only; rows change only through the log handlers.
      return false;
    }//isCellEditable

    /**
     * All columns hold strings.
     */
    public Class getColumnClass(int col) {
      return String.class;
    } // getColumnClass
  }

  /**
   * The model for the LFG table.
   *
   * It stores the raid member information
   * status, group, level, class and name.
   */
  static class LFGTableModel extends DefaultTableModel {
    private final RaidPanel raidPanel;

    /**
     * Add various columns to the model.
     */
    public LFGTableModel(RaidPanel parent) {
      super();
      raidPanel = parent;

      // Create default columns
      String columnHeaders[] = {
        "Status",
        "Group",
        "Level",
        "Class",
        "Name",
      };
      for (int i = 0; i < columnHeaders.length; i++) {
        addColumn(columnHeaders[i]);
      }
    }//constructor(RaidPanel)

    /**
     * Override so that all columns but status/name are edit-able
     */
    public boolean isCellEditable(int row,int column) {
      // Name is the key used to find members, and status is set only by code, so both stay
      // read-only in the table.
      if (column == 4)
        return false;
      else if (column == 0)
        return false;
      else
        return true;
    }//isCellEditable

    /**
     * The status column holds icons, all others strings.
     */
    public Class getColumnClass(int col) {
      // Declaring ImageIcon for column 0 makes JTable draw the status as an icon instead of text.
      if (col == 0)
        return ImageIcon.class;
      return String.class;
    } // getColumnClass
  }

  /**
   * Waits five seconds once, then saves if any change has been counted since the last save.
   */
  static class AutoSaveThread extends Thread {
    private final RaidPanel raidPanel;
    AutoSaveThread (RaidPanel p) {
      raidPanel = p;
    }
    public void run() {
      try {
        sleep(5000);
        if (raidPanel.changeCounter > 0) {
          // Raising the counter before the call moves it toward the threshold saveRaid checks
          // while loading.
          raidPanel.changeCounter++;
          raidPanel.saveRaid();
        }
      } catch (Exception e) {}

    }
  }

  // Class names (first entry) followed by their titles
  static final String[][] classMap = {
      { "Bard",
        "Minstrel",
        "Troubadour",
        "Virtuoso",
        "Maestro",
      },
      { "Beastlord",
        "Primalist",
        "Animist",
        "Savage Lord",
        "Feral Lord",
      },
      { "Cleric",
        "Vicar",
        "Templar",
        "High Priest",
        "Archon",
      },
      { "Druid",
        "Wanderer",
        "Preserver",
        "Hierophant",
        "Storm Warden",
      },
      { "Enchanter",
        "Illusionist",
        "Beguiler",
        "Phantasmist",
        "Coercer",
      },
      { "Monk",
        "Disciple",
        "Master",
        "Grandmaster",
        "Transcendent",
      },
      { "Magician",
        "Elementalist",
        "Conjurer",
        "Arch Mage",
        "Arch Convoker",
      },
      { "Necromancer",
        "Heretic",
        "Defiler",
        "Warlock",
        "Arch Lich",
      },
      { "Paladin",
        "Cavalier",
        "Knight",
        "Crusader",
        "Lord Protector",
      },
      { "Ranger",
        "Pathfinder",
        "Outrider",
        "Warder",
        "Forest Stalker",
      },
      { "Rogue",
        "Rake",
        "Blackguard",
        "Assassin",
        "Deceiver",
      },
      { "Shadow Knight",
        "Reaver",
        "Revenant",
        "Grave Lord",
        "Dread Lord",
      },
      { "Shaman",
        "Mystic",
        "Luminary",
        "Oracle",
        "Prophet",
      },
      { "Warrior",
        "Champion",
        "Myrmidon",
        "Warlord",
        "Overlord",
      },
      { "Wizard",
        "Channeler",
        "Evoker",
        "Sorcerer",
        "Arcanist",
      },
  };
}
