/*
 * A Swing panel that tallies combat damage read from a game log and shows it in tables and a
 * graph. The constructor builds the table models and layout, then registers message patterns with
 * the log reader under one filter node, and each matching line reaches one of the inner listener
 * classes along with the pattern's fields. The listeners share currentlyFighting, startTime and
 * hateList, which maps lower-cased mob names to Mob objects. Your melee, damage-over-time and miss
 * lines open a fight, and damage lines add to per-source totals and per-mob damage. Kill,
 * experience and zoning lines pick a mob, remove it and call displayMobStats, which settles the
 * fight's time range and pushes totals to the stat tables, hate list and graph; all times are
 * seconds since midnight taken from each line's time stamp.
 */
package damage2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import logreader.FilterNode;
import logreader.FilteredListener;
import logreader.LogFileReader;

import util.GridBagUtil;

public class Damage extends JPanel
{
	/**
	 * Rows are keyed by damage source, and listeners update numbered columns: 2 sums damage, 9
	 * keeps the highest single hit and 10 the lowest nonzero hit, while 4 and 5 count hits and 4
	 * and 6 count misses.
	 */
	OutputTableModel   damageOutputModel;
	/**
	 * Single-row counterpart of the output model for damage you receive: column 1 sums damage, 7
	 * holds the highest hit and 8 the lowest nonzero hit.
	 */
	TakenTableModel    damageTakenModel;
	MobStatTableModel  mobStatModel;
	GlobalDamagePanel  globalDamagePanel;
	ComparisonTableModel comparisonModel;
	/**
	 * Receives every damage amount of yours through addDamage, and one DPS endpoint per reported
	 * mob.
	 */
	Graph              graph = new Graph();

	LogFileReader      logFileReader;

	/**
	 * Every pattern is registered under this node, including the comparison patterns added later
	 * from the Add PC button.
	 */
	FilterNode         damageNode;

	/**
	 * One instance of each listener is created here and shared by every pattern that routes to it.
	 */
	ResetFilteredListener resetFilteredListener = new ResetFilteredListener();

	MeleeFilteredListener myMeleeFilteredListener = new MeleeFilteredListener();
	MobMeleeFilteredListener mobMeleeFilteredListener = new MobMeleeFilteredListener();

	NonMeleeFilteredListener nonMeleeFilteredListener = new NonMeleeFilteredListener();
	DOTFilteredListener dotFilteredListener = new DOTFilteredListener();
	MobNonMeleeFilteredListener mobNonMeleeFilteredListener = new MobNonMeleeFilteredListener();

	MyMissesFilteredListener myMissesFilteredListener = new MyMissesFilteredListener();
	MobMissesFilteredListener mobMissesFilteredListener = new MobMissesFilteredListener();

	EndCombatFilteredListener endCombatFilteredListener = new EndCombatFilteredListener();
	ForceEndCombatFilteredListener forceEndCombatFilteredListener = new ForceEndCombatFilteredListener();

	RelativeFilteredListener relativeFilteredListener = new RelativeFilteredListener();
	

	/**
	 * Keys are lower-cased, so "A rat" and "a rat" resolve to the same Mob entry.
	 */
	Hashtable          hateList = new Hashtable();
	HateListModel hateListModel;

	/**
	 * Set by your melee, damage-over-time and miss lines and cleared by the end-of-fight
	 * listeners; damage taken and comparison damage are only counted while it is true.
	 */
	boolean            currentlyFighting = false;
	/**
	 * Seconds since midnight of the line that opened the current fight; passed as the start to
	 * displayMobStats.
	 */
	int                startTime;
	/**
	 * Stays -1 until the first fight is reported, then holds that fight's end reduced to within
	 * one day.
	 */
	int				   lastEndTime = -1;

	ImageIcon          arrow          = new ImageIcon("images"+File.separator+"a_right.gif");

	/**
	 * The models are created before createGUI because it wraps them in tables, and the patterns
	 * are registered last.
	 */
	public Damage(LogFileReader logFileReader)
	{
		super();

		this.logFileReader = logFileReader;

		damageOutputModel  = new OutputTableModel();
		damageTakenModel   = new TakenTableModel();
		mobStatModel       = new MobStatTableModel();
		comparisonModel    = new ComparisonTableModel();
		hateListModel      = new HateListModel();

		globalDamagePanel = new GlobalDamagePanel(logFileReader);

		createGUI();
		addListeners(logFileReader);
	}

	private void addListeners(LogFileReader logReader)
	{
		damageNode         = logReader.getNewFilterNode();

		// The singular and plural wordings are both registered so one-point hits are counted too.
		logReader.addFilteredListener(damageNode, "You $ATTACK_TYPE $MOB for $DAMAGE point of damage.",
									  myMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "You $ATTACK_TYPE $MOB for $DAMAGE points of damage.",
									  myMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "You try to $ATTACK_TYPE $MOB, but $MISS_TYPE",
									  myMissesFilteredListener, null);
		// Both death wordings name the mob, so EndCombatFilteredListener can look it up by name.
		logReader.addFilteredListener(damageNode, "$MOB dies.", endCombatFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB has been slain by $SOMEONE", endCombatFilteredListener, null);
		// The experience messages are marked: they follow a kill message that may have ended the fight.
		logReader.addFilteredListener(damageNode, "You gain party experience!!", forceEndCombatFilteredListener, "experience");
		logReader.addFilteredListener(damageNode, "You gain experience!!", forceEndCombatFilteredListener, "experience");
		// This message is routed to the forced end, which picks the mob itself instead of reading
		// a name.
		logReader.addFilteredListener(damageNode, "You have slain $MOB", forceEndCombatFilteredListener, null);
		// ResetFilteredListener clears the tracked mobs without reporting them.
		logReader.addFilteredListener(damageNode, "Your faction standing with $FACTION_CHANGE", resetFilteredListener, null);
		// The Boolean argument marks a zone change, which ForceEndCombatFilteredListener treats
		// as a full reset.
		logReader.addFilteredListener(damageNode, "LOADING, PLEASE WAIT...", forceEndCombatFilteredListener, new Boolean(true));

		// Each attack verb needs its own pattern; all of them feed mobMeleeFilteredListener.
		logReader.addFilteredListener(damageNode, "$MOB hits YOU for $DAMAGE points of damage.",
									  mobMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB bashes YOU for $DAMAGE points of damage.",
									  mobMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB pierces YOU for $DAMAGE points of damage.",
									  mobMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB slashes YOU for $DAMAGE points of damage.",
									  mobMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB kicks YOU for $DAMAGE points of damage.",
									  mobMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB slams YOU for $DAMAGE points of damage.",
									  mobMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB punches YOU for $DAMAGE points of damage.",
									  mobMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB claws YOU for $DAMAGE points of damage.",
									  mobMeleeFilteredListener, null);

		logReader.addFilteredListener(damageNode, "You try to $ATTACK_MOB but $SOMEHOWYOUMISS",
									  myMissesFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB tries to $ATTACK YOU, but $SOMEHOWHEMISSES!",
									  mobMissesFilteredListener, null);

		// This line names no mob, so the listener credits the damage to the tracked mob with the
		// most melee damage taken.
		logReader.addFilteredListener(damageNode, "$Damagetype. You have taken $DAMAGE points of damage.",
									  mobNonMeleeFilteredListener, null);
		logReader.addFilteredListener(damageNode, "$MOB has taken $DAMAGE damage from your $SPELL",
		dotFilteredListener, null);

		// Non-melee patterns are built from the names the reader returns at this point, two
		// wordings per name.
		Vector user = logReader.getUsers();
		for (int i = 0; i < user.size(); i++)
		{
			String name = (String) user.elementAt(i);

			logReader.addFilteredListener(
				damageNode, name + " hit $MOB for $DAMAGE points of non-melee damage.",
				nonMeleeFilteredListener, null);
			logReader.addFilteredListener(
				damageNode, name + " hit $MOB for $DAMAGE point of non-melee damage.",
				nonMeleeFilteredListener, null);

		}
	}

	/**
	 * The three tables share the centre area in equal rows, and the graph with the hate list sits
	 * below them.
	 */
	private void createGUI()
	{
		this.setLayout(new BorderLayout());

		Container leftPanel = new JPanel(new GridLayout(3, 1));

		leftPanel.add(this.createDamageOutput());
		leftPanel.add(this.createMobsKilled());
		leftPanel.add(this.globalDamagePanel);


		this.add(leftPanel, BorderLayout.CENTER);
		this.add(this.createGraph(), BorderLayout.SOUTH);
	}

	/**
	 * The arrow button resets only the output model; the graph and mob statistics keep their data.
	 */
	private JComponent createDamageOutput()
	{
		JPanel top    = new JPanel(new BorderLayout());

		JPanel buttonBox  = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton b1 = new JButton(arrow);
		b1.setBorderPainted(false);
		b1.setPreferredSize(new Dimension(arrow.getIconWidth(), arrow.getIconHeight()));
		buttonBox.add(new JLabel("Reset"));
		buttonBox.add(b1);
		buttonBox.add(new JLabel("Your Damage Output (Turn on your hits)"));

		top.add(buttonBox, BorderLayout.NORTH);

		JRowColumnTable output = new JRowColumnTable(damageOutputModel);

		top.add(new JScrollPane(output), BorderLayout.CENTER);

		b1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				damageOutputModel.reset();
			}
		});

		return top;
	}

	/**
	 * Builds the same header-and-table layout over the taken model, with a small preferred size
	 * for its scroll pane.
	 */
	private JComponent createDamageTaken()
	{
		JPanel top    = new JPanel(new BorderLayout());

		JPanel buttonBox  = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton b1 = new JButton(arrow);
		b1.setBorderPainted(false);
		b1.setPreferredSize(new Dimension(arrow.getIconWidth(), arrow.getIconHeight()));
		buttonBox.add(new JLabel("Reset"));
		buttonBox.add(b1);
		buttonBox.add(new JLabel("Your Damage Taken (Turn on You getting Hit)"));

		top.add(buttonBox, BorderLayout.NORTH);


		JTable taken = new JTable(damageTakenModel);

		JComponent scrollPane = new JScrollPane(taken);
		scrollPane.setPreferredSize(new Dimension(50,40));

		top.add(scrollPane, BorderLayout.CENTER);

		b1.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent ev)
		{
			damageTakenModel.reset();
		}
		});

		return top;
	}

	private JComponent createMobsKilled()
	{
		JPanel top = new JPanel(new BorderLayout());

		JPanel labelBox = new JPanel(new FlowLayout(FlowLayout.LEFT));

		labelBox.add(new JLabel("Mob Detailed Statistics"));

		top.add(labelBox, BorderLayout.NORTH);

		JTable mobTable = new JTable(mobStatModel);

		top.add(new JScrollPane(mobTable), BorderLayout.CENTER);

		return top;
	}

	/**
	 * Adding a player registers two patterns for that player's hits, routed to
	 * relativeFilteredListener, and adds a row starting at zero; a cancelled dialog returns null
	 * and changes nothing.
	 */
	private JComponent createComparison()
	{
		JPanel top   = new JPanel(new BorderLayout());

		JButton resetButton = new JButton(arrow);
		resetButton.setBorderPainted(false);
		resetButton.setPreferredSize(new Dimension(arrow.getIconWidth(), arrow.getIconHeight()));
		final JButton addButton = new JButton(arrow);
		addButton.setBorderPainted(false);
		addButton.setPreferredSize(new Dimension(arrow.getIconWidth(), arrow.getIconHeight()));
		final JButton delButton = new JButton(arrow);
		delButton.setBorderPainted(false);
		delButton.setPreferredSize(new Dimension(arrow.getIconWidth(), arrow.getIconHeight()));

		top.add(GridBagUtil.createGridBagPanel(
			new JComponent[][]
			{
			{addButton, new JLabel("Add PC")},
			{delButton, new JLabel("Remove PC")},
			{resetButton, new JLabel("Reset")},
			}), BorderLayout.WEST);

		JPanel buttonBox  = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonBox.add(new JLabel("Comparison to Others"));
		top.add(buttonBox, BorderLayout.NORTH);

		final JTable comparison = new JTable(comparisonModel);

		top.add(new JScrollPane(comparison), BorderLayout.CENTER);

		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				comparisonModel.reset();
			}
		});

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				String enteredName = JOptionPane.showInputDialog("Enter Player Name:");
				if (enteredName != null)
				{
					logFileReader.addFilteredListener(
						damageNode, enteredName.trim() + " $ATTACK_TYPE $MOB for $DAMAGE point of damage.",
						relativeFilteredListener, null);
					logFileReader.addFilteredListener(
						damageNode, enteredName.trim() + " $ATTACK_TYPE $MOB for $DAMAGE points of damage.",
						relativeFilteredListener, null);

					comparisonModel.add(enteredName, 0);

				}
			}
		});

		delButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// getSelectedRow returns -1 when no row is selected, so the button then does
				// nothing.
				int selectedRow = comparison.getSelectedRow();
				if (selectedRow > -1)
				{
					comparisonModel.deleteRow(selectedRow);
				}
			}
		});

		return top;
	}

	/**
	 * Places the damage graph in the centre and the hate list table on its right.
	 */
	JPanel createGraph()
	{
		JPanel graphPanel = new JPanel(new BorderLayout());

		graphPanel.add(graph, BorderLayout.CENTER);

		JPanel buttonBox  = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JLabel label0 = new JLabel("Hate List");
		label0.setPreferredSize(new Dimension(150, 20));
		buttonBox.add(new JLabel("Damage Per Second Graph (for last 5 mins)"));

		graphPanel.add(buttonBox, BorderLayout.NORTH);

		JTable hateTable = new JTable(hateListModel);

		TableColumn column1 = null;

		// Each entry caps the width of the column at the same index, so here only the first column
		// is limited, to 20 pixels.
		int [] widths = new int[] {20};
		for (int i=0; i < widths.length; i++)
		{
			column1 = hateTable.getColumn(hateTable.getColumnName(i));
			column1.setMaxWidth(widths[i]);
		}

		JComponent table = new JScrollPane(hateTable);
		table.setPreferredSize(new Dimension(120, 75));

		graphPanel.add(table, BorderLayout.EAST);

		return graphPanel;
	}

	/**
	 * Characters 12 to 19 of the line are read as hours, minutes and seconds separated by colons,
	 * so "14:05:30" gives 14*3600 + 5*60 + 30 = 50730. A shorter line or a non-numeric part
	 * throws, which is why callers first check that the line has at least 30 characters.
	 */
	int calculateTimeFromRawString(String line)
	{
		String time       = line.substring(12, 20).trim();
		StringTokenizer t = new StringTokenizer(time, ":");
		int    hours      = Integer.valueOf(t.nextToken()).intValue();
		int    minutes    = Integer.valueOf(t.nextToken()).intValue();
		int    seconds    = Integer.valueOf(t.nextToken()).intValue();

		return hours * 60 * 60 + minutes * 60 + seconds;
	}

	/**
	 * Called once per mob when a fight ends. It adjusts the time range, records the end for the
	 * next fight, and reports statistics only for fights longer than one second.
	 */
	void displayMobStats(Mob mob, int start, int end)
	{
		System.out.println("-- displayMobStats --");
		// A new fight never starts before the previous one ended. With lastEndTime 50700 and start
		// 50650, start becomes 50700; a previous end after this fight's end is of the day before.
		if (lastEndTime != -1 && start < lastEndTime && (start > end || lastEndTime <= end))
		{
			// corrected start took place after a fight was officaly over
			// this can happen if violence comes from multiple sources
			// which would generate multiple mobs to track...
			// this will aways set the start of this fight right after
			// the last one
			start = lastEndTime;
		}

		// Example: start 86390 and end 10 give end 86410, a fight of 20 seconds.
		if (start > end)
		{
			end += 24 * 60 * 60;  // ripped past midnight
		}

		// This is stored even when the fight is too short to report, so the next fight still
		// starts no earlier than this end; it is kept as seconds since midnight, as start is.
		lastEndTime = end % (24 * 60 * 60);

		// A fight of 0 or 1 second only updates lastEndTime and reports nothing.
		if (end - start > 1)
		{
			// The fight's duration goes into column 3 of the "Total" row and column 2 of the taken
			// row before each model recalculates.
			damageOutputModel.add("Total", 3, end - start);
			damageOutputModel.calculate();

			damageTakenModel.add(2, end - start);
			damageTakenModel.calculate();

			mobStatModel.calculate(mob, start, end);

			comparisonModel.calculate();

			System.out.println("=============== " + mob.name + " dead ===============");

			hateListModel.mobKilled(mob.name);

			// The same DPS value feeds both the graph endpoint and the comparison table.
			double dps = mob.calculateDPS(end, true);

			graph.setEndpoint(mob.name, dps);

			comparisonModel.setYourDPS(dps);
		}
	}

	/**
	 * Clears every tracked mob but leaves currentlyFighting and startTime as they are, so an open
	 * fight continues.
	 */
	class ResetFilteredListener implements FilteredListener
	{

	public ResetFilteredListener()
	{}

	public void receive(String line,
                        Vector fields,
                        Object customArgument)
	{
		// shorter lines carry no time stamp
		if (line != null && line.length() >= 30)
		{
			hateList.clear();
		}
	}
	}

	/**
	 * Counts another player's hits only while a fight is open, adding the damage to the comparison
	 * row keyed by the first field.
	 */
	class RelativeFilteredListener implements FilteredListener
	{

	public RelativeFilteredListener()
	{}

	public void receive(String line,
                        Vector fields,
                        Object customArgument)
	{
		if (line != null && line.length() >= 30)
		{
			if (currentlyFighting)
			{
				String damageSrc  = (String) fields.elementAt(0);
				String attackType = (String) fields.elementAt(1);
				String mobName    = (String) fields.elementAt(2);
				int    damage     = Integer.valueOf((String) fields.elementAt(4)).intValue();

				comparisonModel.add(damageSrc, damage);
			}
		}
	}
	}

	/**
	 * The first hit of a fight records startTime and starts the global combat timer. Each hit then
	 * adds to the source's totals and to the Mob being hit, which is created and shown in the hate
	 * list the first time it appears.
	 */
	class MeleeFilteredListener implements FilteredListener
	{

	public MeleeFilteredListener()
	{}

	public void receive(String line,
                        Vector fields,
                        Object customArgument)
	{
		if (line != null && line.length() >= 30)
		{
			if (currentlyFighting == false)
			{
				currentlyFighting = true;
				startTime         = calculateTimeFromRawString(line);

				globalDamagePanel.combatStart(startTime);
			}

			String src    = (String) fields.elementAt(1);
			String mob    = (String) fields.elementAt(2);
			int    amount = Integer.valueOf((String) fields.elementAt(4)).intValue();

			graph.addDamage(amount);

			damageOutputModel.add(src, 2, amount);
			damageOutputModel.add(src, 4, 1);
			damageOutputModel.add(src, 5, 1);

			// Keeps the largest hit seen for this source.
			if (damageOutputModel.get(src, 9) < amount)
			{
				damageOutputModel.set(src, 9, amount);
			}

			// Zero marks an unset minimum, so the first hit sets it: low 0 with a 12 stores 12,
			// and a later 8 replaces it.
			int low = damageOutputModel.get(src, 10);
			if (low > amount || low == 0)
			{
				damageOutputModel.set(src, 10, amount);
			}

			Mob mobInstance = (Mob) hateList.get(mob.toLowerCase());
			if (mobInstance == null)
			{
				int time = calculateTimeFromRawString(line);
				mobInstance = new Mob(mob, time);

				hateList.put(mob.toLowerCase(), mobInstance);

				System.out.println("Added [" + mob + "] to hate list...");

				hateListModel.addMob(mob);
			}

			// A Mob first seen through its own attacks is created with start time -1, so its start
			// is filled in from your first hit on it.
			if (mobInstance.getStartTime() < 0)
			{
				mobInstance.setStartTime(calculateTimeFromRawString(line));
			}

			mobInstance.addMeleeDamage(src, amount);
		}
	}
	}

	/**
	 * Damage taken reaches the taken table only during a fight, but it is always credited to the
	 * attacking Mob, which is created with start time -1 and without a hate list entry if it is
	 * not already tracked.
	 */
	class MobMeleeFilteredListener implements FilteredListener
	{

	public MobMeleeFilteredListener()
	{}

	public void receive(String line,
                        Vector fields,
                        Object customArgument)
	{
		if (line != null && line.length() >= 30)
		{
			String mobName = (String) fields.elementAt(1);
			String source  = (String) fields.elementAt(0);
			int    amount  = Integer.valueOf((String) fields.elementAt(2)).intValue();

			if (currentlyFighting)
			{
				damageTakenModel.add(1, amount);
				damageTakenModel.add(3, 1);
				damageTakenModel.add(4, 1);

				if (damageTakenModel.get(7) < amount)
				{
					damageTakenModel.set(7, amount);
				}

				int low = damageTakenModel.get(8);
				if (low > amount || low == 0)
				{
					damageTakenModel.set(8, amount);
				}
			}

			Mob mob = (Mob) hateList.get(source.toLowerCase());

			if (mob == null)
			{
				mob = new Mob(source, -1);

				hateList.put(source.toLowerCase(), mob);
			}

			mob.addDamageGiven(amount);
		}
	}
	}

	/**
	 * Non-melee damage does not open a fight. The graph counts it in every case, the "non-melee"
	 * output row only during a fight, and the target Mob gets it as melee damage under the source
	 * "non-melee".
	 */
	class NonMeleeFilteredListener implements FilteredListener
	{

	public NonMeleeFilteredListener()
	{}

	public void receive(String line,
                        Vector fields,
                        Object customArgument)
	{
		if (line != null && line.length() >= 30)
		{
			String mobName = (String) fields.elementAt(1);
			int    amount  = Integer.valueOf((String) fields.elementAt(3)).intValue();

			graph.addDamage(amount);

			if (currentlyFighting)
			{
				String src = "non-melee";

				damageOutputModel.add(src, 2, amount);
				damageOutputModel.add(src, 4, 1);
				damageOutputModel.add(src, 5, 1);

				if (damageOutputModel.get(src, 9) < amount)
				{
					damageOutputModel.set(src, 9, amount);
				}
				int low = damageOutputModel.get(src, 10);
				if (low > amount || low == 0)
				{
					damageOutputModel.set(src, 10, amount);
				}
			}

			Mob mobInstance = (Mob) hateList.get(mobName.toLowerCase());
			if (mobInstance == null)
			{
				int time = calculateTimeFromRawString(line);
				mobInstance = new Mob(mobName, time);

				hateList.put(mobName.toLowerCase(), mobInstance);

				hateListModel.addMob(mobName);
			}

			mobInstance.addMeleeDamage("non-melee", amount);
		}
	}
	}

	/**
	 * Works like the melee listener and opens a fight the same way, but the row key comes from the
	 * spell field, so each damage-over-time spell gets its own output row.
	 */
	class DOTFilteredListener implements FilteredListener
	{

	public DOTFilteredListener()
	{}

	public void receive(String line,
                        Vector fields,
                        Object customArgument)
	{
		if (line != null && line.length() >= 30)
		{
			if (currentlyFighting == false)
			{
				currentlyFighting = true;
				startTime         = calculateTimeFromRawString(line);

				globalDamagePanel.combatStart(startTime);
			}

			String mobName = (String) fields.elementAt(0);
			int    amount  = Integer.valueOf((String) fields.elementAt(2)).intValue();
			String src     = (String) fields.elementAt(4);

			graph.addDamage(amount);

			damageOutputModel.add(src, 2, amount);
			damageOutputModel.add(src, 4, 1);
			damageOutputModel.add(src, 5, 1);

			if (damageOutputModel.get(src, 9) < amount)
			{
				damageOutputModel.set(src, 9, amount);
			}
			int low = damageOutputModel.get(src, 10);
			if (low > amount || low == 0)
			{
				damageOutputModel.set(src, 10, amount);
			}

			Mob mobInstance = (Mob) hateList.get(mobName.toLowerCase());
			if (mobInstance == null)
			{
				int time = calculateTimeFromRawString(line);
				mobInstance = new Mob(mobName, time);

				hateList.put(mobName.toLowerCase(), mobInstance);

				hateListModel.addMob(mobName);
			}

			mobInstance.addMeleeDamage(src, amount);
		}
	}
	}

	class MobNonMeleeFilteredListener implements FilteredListener
	{

	public MobNonMeleeFilteredListener()
	{}

	public void receive(String line,
                        Vector fields,
                        Object customArgument)
	{
		if (line != null && line.length() >= 30)
		{
			int amount = Integer.valueOf((String) fields.elementAt(2)).intValue();

			// Damage taken outside a fight does not reach the taken table; the graph shows only
			// your damage.
			if (currentlyFighting)
			{
				damageTakenModel.add(1, amount);
				damageTakenModel.add(3, 1);
				damageTakenModel.add(4, 1);

				if (damageTakenModel.get(7) < amount)
				{
					damageTakenModel.set(7, amount);
				}

				int low = damageTakenModel.get(8);
				if (low > amount || low == 0)
				{
					damageTakenModel.set(8, amount);
				}
			}

			// credit the damage to the mob that has taken the most melee damage
			Enumeration actors = hateList.keys();
			String      actor  = null;
			// Because the search starts at 0, a mob with no melee damage taken is never chosen,
			// and when none qualifies the damage is credited to no mob.
			int         max    = 0;
			while (actors.hasMoreElements())
			{
				String temp = (String) actors.nextElement();
				Mob mob     = (Mob) hateList.get(temp);

				if (mob.getTotalMeleeDamageTaken() > max)
				{
					max   = mob.getTotalMeleeDamageTaken();
					actor = temp;
				}
			}

			if (actor != null)
			{
				Mob mob = (Mob) hateList.get(actor);

				mob.addDamageGiven(amount);
			}
		}
	}
	}

	/**
	 * A miss opens a fight like a hit and counts in columns 4 and 6, but adds no mob to the hate
	 * list.
	 */
	class MyMissesFilteredListener implements FilteredListener
	{

	public MyMissesFilteredListener()
	{}

	public void receive(String line,
                        Vector fields,
                        Object customArgument)
	{
		if (line != null && line.length() >= 30)
		{
			String src = (String) fields.elementAt(1);
			String mob = (String) fields.elementAt(2);

			if (currentlyFighting == false)
			{
				currentlyFighting = true;
				startTime         = calculateTimeFromRawString(line);

				globalDamagePanel.combatStart(startTime);
			}

			damageOutputModel.add(src, 4, 1);
			damageOutputModel.add(src, 6, 1);
		}
	}
	}

	/**
	 * Misses against you are counted only while a fight is open.
	 */
	class MobMissesFilteredListener implements FilteredListener
	{

	public MobMissesFilteredListener()
	{}

	public void receive(String line, Vector fields, Object customArgument)
	{
		if (line != null && line.length() >= 30)
		{
			if (currentlyFighting)
			{
				damageTakenModel.add(3, 1);
				damageTakenModel.add(5, 1);
			}
		}
	}
	}

	/**
	 * Any death line with a time stamp closes the fight and stops the global timer; statistics are
	 * reported only when the named mob is tracked.
	 */
	class EndCombatFilteredListener implements FilteredListener
	{

	public EndCombatFilteredListener()
	{}

	public void receive(String line,
	                    Vector fields,
	                    Object customArgument)
	{
		System.out.println("-- end combat --");

		if (customArgument != null)
		{
			hateListModel.zoned();
		}

		if (line != null && line.length() >= 30)
		{
			String mobName = (String) fields.elementAt(0);

			Mob mob = (Mob) hateList.get(mobName.toLowerCase());

			if (mob != null)
			{
				int end = calculateTimeFromRawString(line);

				// startTime is the start of the whole fight, so each mob reported from one fight
				// shares it, and displayMobStats moves it forward past the previous end.
				displayMobStats(mob, startTime, end);

				// The mob is removed after reporting, so a later kill or experience line cannot
				// report it again.
				hateList.remove(mobName.toLowerCase());
			}

			currentlyFighting = false;

			int endTime = calculateTimeFromRawString(line);
			globalDamagePanel.combatEnd(endTime);
		}
	}
	}

	/**
	 * Picks the tracked mob with the most melee damage taken, removes it and reports it. Zoning
	 * also stops the global timer and clears every tracked mob.
	 */
	class ForceEndCombatFilteredListener implements FilteredListener
	{

	public ForceEndCombatFilteredListener()
	{}

	public void receive(String line,
                        Vector fields,
                        Object customArgument)
	{
		if (line != null && line.length() >= 30)
		{
			// Example: mobs with 40 and 90 melee damage taken give the one with 90; ties keep
			// whichever the enumeration returns first.
			Enumeration mobs = hateList.keys();

			String candidate = null;
			int    max       = 0;

			while (mobs.hasMoreElements())
			{
				String temp = (String) mobs.nextElement();

				Mob mob = (Mob) hateList.get(temp);

				if (mob.getTotalMeleeDamageTaken() > max)
				{
					max       = mob.getTotalMeleeDamageTaken();
					candidate = temp;
				}
			}

			// An experience message after the kill message has ended the fight ends no other mob.
			if (candidate != null && !("experience".equals(customArgument) && !currentlyFighting))
			{
				Mob mob = (Mob) hateList.get(candidate);

				hateList.remove(candidate);

				int end = calculateTimeFromRawString(line);

				displayMobStats(mob, startTime, end);
			}

			// Only the zoning registration passes a Boolean. Zoning also ends the global combat timer
			// and drops every tracked mob.
			if (customArgument instanceof Boolean)
			{
				currentlyFighting = false;

				int endTime = calculateTimeFromRawString(line);
				globalDamagePanel.combatEnd(endTime);

				hateList.clear();
			}

			// Every timestamped line handled here ends the fight, so the next damage or miss line
			// starts a new one.
			currentlyFighting = false;
		}
	}
	}
}
