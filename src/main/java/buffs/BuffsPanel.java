/*
 * Tracks timed spell effects seen in a game log and shows them in four tables: current and lost
 * effects on you and on others. Importing a comma-separated spell database on a background thread
 * registers log patterns for each timed spell with the shared LogFileReader. Matching lines reach
 * YouListener or OtherListener, which add a row with the spell's duration in seconds unless the
 * spell is excluded. DeathListener, registered once in the constructor, removes rows for whoever
 * dies. Right-clicking a row offers delete or exclude, and the user's exclusion list and the last
 * imported database path are kept as text files under filepath.
 */
package buffs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import logreader.FilterNode;
import logreader.FilteredListener;
import logreader.FilteredListenerContainer;
import logreader.LogFileReader;

public class BuffsPanel extends JPanel

{
    /**
     * Relative to the working directory; holds Buff.ini (last imported database path) and
     * Exclusion.ini (one excluded spell name per line).
     */
    static final String filepath = "data"+File.separator+"buffs";
    LogFileReader	logFileReader;
    /**
     * Patterns for messages cast on you go on filterNodeYou and "$TARGET ..." patterns go on
     * filterNodeOther; removal in importDatabase must name the same node a pattern was added to.
     */
    FilterNode		filterNodeYou;
    FilterNode		filterNodeOther;
    JFrame		rootFrame;

    // the models used by the jtables
    LostBuffTableModel	youLostTableModel = new LostBuffTableModel(false);
    BuffTableModel	youTableModel = new BuffTableModel(false,youLostTableModel);
    LostBuffTableModel	otherLostTableModel = new LostBuffTableModel(true);
    BuffTableModel	otherTableModel = new BuffTableModel(true,otherLostTableModel);

    // The exclusionsList
    Vector		userExclusionList = new Vector();

    // Wear-off messages from Lucy's DB; log lines matching one of them
    // are skipped by the listeners.
    Vector		exclusionVector = new Vector();

    // listeners and lines registered from the loaded DB
    Vector		filteredListeners = new Vector();
    /**
     * Parallel to filteredListeners: entry i is the pattern string that container i was registered
     * with, and both are removed together on the next import.
     */
    Vector		filteredLine = new Vector();
   
    // Separate listeners for buffs cast on you and on others.
    // The deathListener cleans up stuff when someone or something dies.
    FilteredListener youListener = new YouListener();
    FilteredListener otherListener = new OtherListener();
    FilteredListener deathListener = new DeathListener();

    // Stores Lucy's info on spells.
    Vector		database;
    /**
     * Column positions found by name in the database header line; a missing column gives -1, which
     * makes the first data row throw and the import fail.
     */
    int			nameIdx;		// spell name
    int			durationIdx;		// duration in 6 second ticks
    int			formulaIdx;		// duration formula
    int			youIdx;			// message when cast on you
    int			otherIdx;		// message when cast on $TARGET
    int			wearoffIdx;		// wear-off message

    // Label used to display the current DB.
    JPanel		databaseLabel;

    /**
     * createUI must run before the import thread starts, because importDatabase retitles
     * databaseLabel, which createUI assigns.
     */
    public BuffsPanel(JFrame rootFrame,LogFileReader logFileReader)
    {
	super();
	this.rootFrame = rootFrame;
	this.logFileReader = logFileReader;
	filterNodeYou = this.logFileReader.getNewFilterNode();
	filterNodeOther = this.logFileReader.getNewFilterNode();
	createUI();
	// Re-imports the last successfully loaded database, if one was recorded, without blocking
	// construction.
	String last = loadLastLucyFile();
	if(last!=null) {
	    Thread iq = new ImportDatabaseThread(this,last);
	    iq.start();
	}
	loadExcludeList();
	// Death patterns use their own node, so re-importing the spell database never removes them.
	FilterNode node2 = this.logFileReader.getNewFilterNode();
	// The Integer tells DeathListener which element of the captured values holds the name of the
	// one who died.
	logFileReader.addFilteredListener(node2,"$MOB dies.",deathListener,new Integer(0));
	logFileReader.addFilteredListener(node2,"$MOB has been slain by $SOMEONE",deathListener,new Integer(0));
	logFileReader.addFilteredListener(node2,"You have slain $MOB",deathListener,new Integer(1));
    }

    void createUI()
    {
	setLayout(new BorderLayout());
	// north
	JPanel panel = new JPanel(new BorderLayout());
	// import file panel
	JPanel ipanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JButton importButton = new JButton("Import Lucy Database");
	ipanel.add(importButton);
	ipanel.add(new JLabel("Check out"));
	JTextField urlfield = new JTextField("http://lucy.fnord.net/downloads.html");
	ipanel.add(urlfield);
	ipanel.add(new JLabel(" for new versions"));
	urlfield.setEditable(false);
	ipanel.setBorder(BorderFactory.createTitledBorder("Import New Versions of DB (No Database Loaded)"));
	// Kept so importDatabase can replace this titled border with the loaded path or a failure
	// message.
	databaseLabel = ipanel;
	panel.add(ipanel,BorderLayout.CENTER);
	// exclusion panel
	JPanel epanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	epanel.setBorder(BorderFactory.createTitledBorder("Excluded Buffs"));
	JButton excludeButton = new JButton("Exclusion List");
	epanel.add(excludeButton);
	panel.add(epanel,BorderLayout.EAST);

	add(panel,BorderLayout.NORTH);

	// center
	panel = new JPanel(new GridLayout(1,0));
	// center west
	JPanel ypanel = new JPanel(new GridLayout(2,1));
	ypanel.setBorder(BorderFactory.createTitledBorder("Buffs Cast on You"));

	JTable ytable = new JTable(youTableModel);
	YouMouseListener l = new YouMouseListener(ytable);
	ytable.addMouseListener(l);
	// The Current tables get both renderers, for Date and Countdown columns; the Lost tables only
	// get the Date one.
	ytable.setDefaultRenderer(Date.class,new TimeCellRenderer());
	ytable.setDefaultRenderer(Countdown.class,new CountdownCellRenderer());
	JComponent yscroll = new JScrollPane(ytable);
	yscroll.setBorder(BorderFactory.createTitledBorder("Current"));
	ypanel.add(yscroll);
	ytable = new JTable(youLostTableModel);
	l = new YouMouseListener(ytable);
	ytable.addMouseListener(l);
	ytable.setDefaultRenderer(Date.class,new TimeCellRenderer());
	yscroll = new JScrollPane(ytable);
	yscroll.setBorder(BorderFactory.createTitledBorder("Lost"));
	ypanel.add(yscroll);
	panel.add(ypanel);
	// center east
	JPanel opanel = new JPanel(new GridLayout(2,1));
	opanel.setBorder(BorderFactory.createTitledBorder("Buffs Cast on Others"));
	JTable otable = new JTable(otherTableModel);
	// The same popup listener serves the tables for others, since it branches on the model type,
	// not on the table.
	l = new YouMouseListener(otable);
	otable.addMouseListener(l);
	otable.setDefaultRenderer(Date.class,new TimeCellRenderer());
	otable.setDefaultRenderer(Countdown.class,new CountdownCellRenderer());
	yscroll = new JScrollPane(otable);
	yscroll.setBorder(BorderFactory.createTitledBorder("Current"));
	opanel.add(yscroll);
	otable = new JTable(otherLostTableModel);
	otable.setDefaultRenderer(Date.class,new TimeCellRenderer());
	l = new YouMouseListener(otable);
	otable.addMouseListener(l);
	yscroll = new JScrollPane(otable);
	yscroll.setBorder(BorderFactory.createTitledBorder("Lost"));
	opanel.add(yscroll);
	panel.add(opanel);

	add(panel,BorderLayout.CENTER);

	// events
	importButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    JFileChooser chooser = new JFileChooser();
		    chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
			    public boolean accept(File f) {
				// Directories are accepted too, so the chooser can still navigate into folders.
				if (f.getName().startsWith("spelldata_") && f.getName().endsWith(".txt")) {
				    return true;
				} else if (f.isDirectory()) {
				    return true;
				}
				return false;
			    }
			    public String getDescription() {
				return "Lucy Database Files";
			    }
			});
		    int returnVal = chooser.showOpenDialog(rootFrame);
		    if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// Parsing runs on its own thread so the button handler returns before the file is
			// read.
			Thread iq = new ImportDatabaseThread(BuffsPanel.this,file);
			iq.start();
		    }
		}
	    });
	excludeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    // The dialog is modal and shows itself in its constructor, so this line blocks until
		    // it is closed; the list is then saved with any entries Un-Exclude removed.
		    new ExclusionDialog(rootFrame,userExclusionList);
		    saveExcludeList();
		}
	    });

    }

    String loadLastLucyFile()
    {
	// Also creates the data directory as a side effect. Returns the trimmed first line of
	// Buff.ini, or null when the file is absent or reading fails; an empty file throws on trim and
	// is reported.
	String rval = null;
	try {
	    File f = new File(filepath);
	    if(!f.exists()) {
		f.mkdirs();
	    }
	    f = new File(filepath+File.separator+"Buff.ini");
	    if(!f.exists()) {
		return(null);
	    } else {
		BufferedReader br = new BufferedReader(new FileReader(f));
		String line = br.readLine();
		br.close();
		rval = line.trim();
	    }
	} catch(Exception e) {
	    e.printStackTrace();
	}
	return(rval);
    }

    /**
     * Carries a panel and a file so importDatabase runs off the calling thread; the String
     * constructor wraps the stored path from Buff.ini.
     */
    static class ImportDatabaseThread extends Thread
    {
	File file;
	private final BuffsPanel buffsPanel;
	public ImportDatabaseThread(BuffsPanel buffsPanel,String file) {
	    this.buffsPanel = buffsPanel;
	    this.file = new File(file);
	}
	public ImportDatabaseThread(BuffsPanel buffsPanel,File file) {
	    this.buffsPanel = buffsPanel;
	    this.file = file;
	}
	public void run() {
	    buffsPanel.importDatabase(file);
	}
    }

    /**
     * Removes the old database's listeners and replaces the bookkeeping and database, then
     * registers one "you" and one "other" pattern per timed spell. exclusionVector is appended
     * to, never cleared, so repeated imports add duplicate wear-off entries.
     */
    void importDatabase(File file)
    {
	System.out.print("Loading Spell Database: "+file.toString());
	System.out.flush();
	int i;
	Vector v;
	// Unregisters every pattern from the previous import; a pattern starting with "$TARGET" was
	// added on filterNodeOther, any other on filterNodeYou.
	for(i=0;i<filteredListeners.size();i++) {
	    FilteredListenerContainer flc = (FilteredListenerContainer)filteredListeners.elementAt(i);
	    String line = (String)filteredLine.elementAt(i);
	    logFileReader.removeFilteredListener(line.startsWith("$TARGET") ? filterNodeOther : filterNodeYou,line,flc);
	}
	filteredListeners = new Vector();
	filteredLine = new Vector();
	database = new Vector();
	try (BufferedReader br = new BufferedReader(new FileReader(file))) {
	    // load header line
	    String line = br.readLine();
	    v = parseLucyLine(line);
	    // The header names the columns, so the data rows are read by position from these indexes.
	    nameIdx = v.indexOf("name");
	    durationIdx = v.indexOf("duration");
	    formulaIdx = v.indexOf("durationformula");
	    youIdx = v.indexOf("castmsg3");
	    otherIdx = v.indexOf("castmsg4");
	    wearoffIdx = v.indexOf("castmsg5");
	    // read spell lines until the end of the file ends the loop with an exception
	    try {
		while(true) {
		    System.out.print(".");
		    System.out.flush();
		    line = br.readLine();
		    v = parseLucyLine(line);
		    database.addElement(v);
		    // Quotes are turned into spaces and trimmed; a message of two characters or fewer is
		    // treated as empty.
		    String exline = v.elementAt(wearoffIdx).toString().replace('"',' ').trim();
		    if(exline.length()>2) {
			exclusionVector.addElement(exline);
		    }
		    // An unparsable duration is logged and left at 0, so that spell stays in database but
		    // gets no patterns.
		    int duration = 0;
		    try {
			duration = Integer.parseInt(v.elementAt(durationIdx).toString());
		    } catch(Exception e) {
			e.printStackTrace();
		    }
		    if(duration>0) {
			// Quotes around the cast-on-you message are stripped before it is used as the pattern.
			line = v.elementAt(youIdx).toString().replace('"',' ').trim();
			if(line.length()>2) {
			    FilteredListenerContainer flc = logFileReader.addFilteredListener(filterNodeYou,line,youListener,v);
			    filteredListeners.addElement(flc);
			    filteredLine.addElement(line);
			    System.out.println("Adding: "+line);
			}
			line = v.elementAt(otherIdx).toString().replace('"',' ').trim();
			if(line.length()>2) {
			    String newLine;
			    // A message starting with an apostrophe joins the name directly: "'s body glows."
			    // becomes "$TARGET's body glows.", while "glows." becomes "$TARGET glows.".
			    if(line.startsWith("'")) {
				newLine = "$TARGET" + line;
			    } else {
				newLine = "$TARGET " + line;
			    }
			    // The spell's whole row is passed as the listener object, so receive can read its
			    // name and duration.
			    FilteredListenerContainer flc = logFileReader.addFilteredListener(filterNodeOther,newLine,otherListener,v);
			    filteredListeners.addElement(flc);
			    filteredLine.addElement(newLine);
			    System.out.println("Adding: "+newLine);
			}
		    }
		}
	    } catch(Exception e) {
		// Only the end of the file, where line is null, is a successful load; any other failure
		// goes on to the outer catch.
		if(line!=null)
		    throw e;
		System.out.println("Finished");
		// Reached only at end of file, so the label and Buff.ini change only after a complete
		// load.
		databaseLabel.setBorder(BorderFactory.createTitledBorder("Using \""+file.getCanonicalPath()+"\" Database."));
		try {
		    // Recording the path lets the next start re-import the same file through
		    // loadLastLucyFile.
		    FileOutputStream fos = new FileOutputStream(filepath+File.separator+"Buff.ini");
		    PrintWriter pw = new PrintWriter(fos);
		    pw.println(file.toString());
		    pw.flush();
		    fos.close();
		} catch(Exception e2) {
		    e2.printStackTrace();
		}
	    }
	} catch(Exception e) {
	    System.out.println("Failed!");
	    // A missing header column, a short row or an I/O error lands here; patterns already
	    // registered from the earlier rows stay active.
	    databaseLabel.setBorder(BorderFactory.createTitledBorder("Failed to Load Database ("+file.toString()+")"));
	    e.printStackTrace();
	}
    }

    // splits a comma separated line, empty fields become ""
    Vector parseLucyLine(String line)
    {
	// A null line throws from the tokenizer; importDatabase relies on that to end its read loop at
	// end of file.
	Vector rval = new Vector();
	// With returnDelims true, a field is followed by its comma, so after a value token the next
	// comma is consumed. "a,,b" gives ["a","","b"]; a trailing comma adds an empty last field.
	StringTokenizer st = new StringTokenizer(line,",",true);
	// A leading comma yields an empty first field: ",a" gives ["","a"].
	while(st.hasMoreElements()) {
	    String token = st.nextToken();
	    if(",".equals(token)) {
		rval.addElement("");
	    } else {
		rval.addElement(token);
		// Consumes the comma after a value; at the last field there is none and the exception is
		// ignored.
		try { st.nextToken(); } catch(Exception e) { }
	    }
	}
	if(line.endsWith(","))
	    rval.addElement("");
	return(rval);
    }

    void loadExcludeList()
    {
	// Clearing first means a reload replaces the list rather than appending to it.
	userExclusionList.clear();
	try {
	    File f = new File(filepath);
	    if(!f.exists()) {
		f.mkdirs();
	    }
	    f = new File(filepath+File.separator+"Exclusion.ini");
	    if(!f.exists()) {
		return;
	    } else {
		FileReader fr = new FileReader(f);
		BufferedReader br = new BufferedReader(fr);
		String line;
		try {
		    // The loop ends when readLine returns null at end of file and trim throws; the catch
		    // then closes the reader.
		    while(true) {
			line = br.readLine();
			line = line.trim();
			userExclusionList.addElement(line);
		    }
		} catch(Exception e) {
		    br.close();
		}
	    }
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }

    void saveExcludeList()
    {
	try {
	    // Rewrites the whole file from userExclusionList, one entry per line.
	    FileOutputStream fos = new FileOutputStream(filepath+File.separator+"Exclusion.ini");
	    PrintWriter pw = new PrintWriter(fos);
	    for(int i=0;i<userExclusionList.size();i++) {
		pw.println(userExclusionList.elementAt(i).toString());
	    }
	    pw.flush();
	    fos.close();
	} catch(Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Removes the row index captured when the popup opened, from whichever model type the table
     * uses.
     */
    public class DeleteActionListener implements ActionListener
    {
	JTable	table;	
	int	row;
	public DeleteActionListener(JTable ztable,int zrow) {
	    table = ztable;
	    row = zrow;
	}
	public void actionPerformed(ActionEvent evt) {
	    TableModel tm = table.getModel();
	    if(tm instanceof BuffTableModel) {
		BuffTableModel btm = (BuffTableModel)table.getModel();
		btm.removeRow(row);
	    } else if(tm instanceof LostBuffTableModel) {
		LostBuffTableModel btm = (LostBuffTableModel)table.getModel();
		btm.removeRow(row);
	    }
	}
    }
    public class ExcludeActionListener implements ActionListener
    {
	JTable	table;	
	int	row;
	public ExcludeActionListener(JTable ztable,int zrow) {
	    table = ztable;
	    row = zrow;
	}
	public void actionPerformed(ActionEvent evt) {
	    TableModel tm = table.getModel();
	    if(tm instanceof BuffTableModel) {
		BuffTableModel btm = (BuffTableModel)table.getModel();
		// The name is stored and saved at once, so later casts of this spell are dropped by the
		// listeners' userExclusionList check; the current row is removed too.
		String buff = (String)btm.getValueAt(row,btm.BUFF_COL);
		userExclusionList.addElement(buff);
		saveExcludeList();
		btm.removeRow(row);
	    } else if(tm instanceof LostBuffTableModel) {
		LostBuffTableModel btm = (LostBuffTableModel)table.getModel();
		String buff = (String)btm.getValueAt(row,btm.BUFF_COL);
		userExclusionList.addElement(buff);
		saveExcludeList();
		btm.removeRow(row);
	    }
	}
    }

    class YouMouseListener implements MouseListener
    {
	JTable table;
	public YouMouseListener(JTable ztable) {
	    table = ztable;
	}

	public void mouseClicked(MouseEvent evt) {
 	    // Only right-button clicks open the menu; other clicks are ignored.
 	    if((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != MouseEvent.BUTTON3_MASK) {
		return;
	    }
	    int row = table.rowAtPoint(new Point(evt.getX(),evt.getY()));
	    // A click below the last row gives -1, and no menu is shown.
	    if(row<0) {
		return;
	    }
	    String buff = "";
	    TableModel tm = table.getModel();
	    if(tm instanceof BuffTableModel) {
		BuffTableModel b = (BuffTableModel)table.getModel();
		buff = (b.getValueAt(row,b.BUFF_COL)).toString();
	    } else if(tm instanceof LostBuffTableModel) {
		LostBuffTableModel b = (LostBuffTableModel)table.getModel();
		buff = (b.getValueAt(row,b.BUFF_COL)).toString();
	    }
	    JPopupMenu jpm = new JPopupMenu();
	    JMenuItem jmi = new JMenuItem("Delete "+buff);
	    JMenuItem jmi2 = new JMenuItem("Exclude "+buff);
	    jmi.addActionListener(new DeleteActionListener(table,row));
	    jmi2.addActionListener(new ExcludeActionListener(table,row));
	    jpm.add(jmi);
	    jpm.add(jmi2);
	    jpm.pack();
	    jpm.show(evt.getComponent(),evt.getX(),evt.getY());

	}

	public void mouseReleased(MouseEvent arg0) {
	    
	}

	public void mousePressed(MouseEvent arg0) {
	    
	}

	public void mouseExited(MouseEvent arg0) {
	    
	}

	public void mouseEntered(MouseEvent arg0) {
	    
	}
    }

    class OtherListener
	implements FilteredListener
    {
	public OtherListener()
	{
	    super();
	}
	
	public void receive(String line,Vector rv,Object o)
	{
	    // The line's text from character 26 onward is compared with the wear-off messages gathered
	    // at import.
	    String buff = line.substring(26).trim();
	    if(exclusionVector.contains(buff)) {
		System.out.println("EXCLUDING: "+buff);
		return;
	    }
	    String sourceName = (String)rv.elementAt(0);
	    // A "$TARGET's ..." pattern captures the name with its "'s".
	    if(sourceName.endsWith("'s"))
		sourceName = sourceName.substring(0,sourceName.length()-2);
	    // Targets whose name starts with "You" are skipped here; buffs on you come through
	    // YouListener.
	    if(sourceName.startsWith("You")) {
		return;
	    }
	    Vector v = (Vector)o;
	    String buffName = (String)v.elementAt(nameIdx);
	    // Name fields keep their quotes from the database file, which is why the test prefix
	    // includes a quote character.
	    if(userExclusionList.contains(buffName)||buffName.startsWith("\"Test")) {
		return;
	    }
	    int duration = Integer.parseInt((String)v.elementAt(durationIdx));
	    // The database duration is in 6-second ticks, so 30 ticks becomes 180 seconds.
	    otherTableModel.addBuff((duration*6),sourceName,buffName,null);
	    System.out.println(line);
	}
    }

    class YouListener
	implements FilteredListener
    {
	public YouListener()
	{
	    super();
	}
	
	public void receive(String line,Vector rv,Object o)
	{
	    String buff = line.substring(26).trim();
	    if(exclusionVector.contains(buff)) {
		System.out.println("EXCLUDING: "+buff);
		return;
	    }
	    Vector v = (Vector)o;
	    String sourceName = "You";
	    String buffName = (String)v.elementAt(nameIdx);
	    if(userExclusionList.contains(buffName)||buffName.startsWith("\"Test")) {
		return;
	    }
	    int duration = Integer.parseInt((String)v.elementAt(durationIdx));
	    youTableModel.addBuff((duration*6),sourceName,buffName,null);
	}
    }

    class DeathListener
	implements FilteredListener
    {
	public DeathListener()
	{
	}
	
	public void receive(String line,Vector rv,Object o)
	{
	    // The Integer given at registration selects which captured value holds the name of the one
	    // who died.
	    int i = ((Integer)o).intValue();
	    String name = (String)rv.elementAt(i);
	    // "You" dying clears your own table; any other name clears that name's rows in the table
	    // for others.
	    if("You".equals(name)) {
		youTableModel.removeAll(name);
	    } else {
		otherTableModel.removeAll(name);
	    }
	}
    }

}
