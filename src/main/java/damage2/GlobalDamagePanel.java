/*
 * Shows accumulated damage and DPS for each attacker seen in the log. RelativeFilteredListener,
 * registered with the LogFileReader, adds each matched hit to damageTable, but only between
 * combatStart and combatEnd. combatEnd then calls updateData, which merges the totals into the
 * table using the fight's duration and clears damageTable. damageTable also serves as the lock
 * shared by the listeners, the merge and the reset button.
 */
package damage2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import logreader.FilterNode;
import logreader.FilteredListener;
import logreader.LogFileReader;

import util.TableSorter;

public class GlobalDamagePanel extends JPanel
{
	LogFileReader logFileReader;
	FilterNode damageNode;

	NonMeleeFilteredListener nonMeleeFilteredListener = new NonMeleeFilteredListener();

	RelativeFilteredListener relativeFilteredListener = new RelativeFilteredListener();
	MyFilteredListener myFilteredListener = new MyFilteredListener();

	DefaultTableModel tableModel;
	JTable table;
	TableSorter sorter;

	/**
	 * Damage per attacker for the fight under way, as Integer totals keyed by name. updateData
	 * empties it after each fight, and every access, the reset button included, locks on it.
	 */
	private Hashtable damageTable = new Hashtable();

	ImageIcon arrow;

	int startTime = 0;
	
	boolean inCombatMode = false;

	/**
	 * Attackers that RelativeFilteredListener never counts: You and every user the reader returns.
	 * Only whether a key is present matters.
	 */
	Hashtable ignoreList = new Hashtable();

	/**
	 * The model, table and icon must exist before createGUI, which adds the columns and sizes the
	 * button from the icon. Listeners are registered last, after the ignore list is filled.
	 */
	public GlobalDamagePanel(LogFileReader lfr)
	{
		tableModel = new MyTableModel(this);
		table = new JTable(tableModel);
		sorter = new TableSorter(table);
		arrow = new ImageIcon("images"+File.separator+"a_right.gif");

		this.logFileReader = lfr;

		createGUI();
		
		ignoreList.put("You", new Boolean(true));

		Vector users = lfr.getUsers();

		for (int x=0; x<users.size(); x++)
		{
			String myname = (String)users.elementAt(x);

			ignoreList.put(myname, new Boolean(true));

			System.out.println("Adding [" + myname + "] to ignore");
		}

		addListeners(lfr);
	}

	private void addListeners(LogFileReader lfr)
	{
		// Every pattern, the non-melee hit and each melee verb, goes to RelativeFilteredListener
		// under one shared filter node.
		damageNode = lfr.getNewFilterNode();

		// Add Filter Listeners
		String regex = "$MOB hit $SOMEONE2 for $DAMAGE points of non-melee damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB hits $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB bashes $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB pierces $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB slashes $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB kicks $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB slams $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB punches $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB claws $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB bites $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB strikes $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB crushes $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);

		regex = "$MOB backstabs $SOMEONE2 for $DAMAGE points of damage.";
		lfr.addFilteredListener(damageNode, regex, relativeFilteredListener, null);
	}

	private void createGUI()
	{
		setLayout(new BorderLayout());

		Container top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton resetButton = new JButton(arrow);

		resetButton.setBorderPainted(false);
		Dimension size = new Dimension(arrow.getIconWidth(),arrow.getIconHeight());
		resetButton.setPreferredSize(size);
		top.add(new JLabel("Reset"));
		top.add(resetButton);

		top.add(new JLabel("DPS for Everyone Around you (turn on others hits)"));

		add(top, BorderLayout.NORTH);

		tableModel.addColumn("Name");
		tableModel.addColumn("Damage");
		tableModel.addColumn("Time");
		tableModel.addColumn("DPS");

		JScrollPane jscroll = new JScrollPane(table);
		add(jscroll, BorderLayout.CENTER);

		// Reset empties the table but not damageTable, so damage gathered in a fight still under
		// way appears when that fight ends.
		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				synchronized (damageTable)
				{
					int rows = tableModel.getRowCount();

					// Removes row 0 each time, since every removal shifts the rest up; rows is
					// read once before the loop.
					for (int x=0; x<rows; x++)
						tableModel.removeRow(0);
				}
			}
		});
	}

	/**
	 * Returns the first row whose Name equals name exactly, or -1.
	 */
	int findRowFor(String name)
	{
		for (int x=0; x<tableModel.getRowCount(); x++)
		{
			String s = (String)tableModel.getValueAt(x,0);

			if (s.equals(name))
				return x;
		}

		return -1;
	}


	public void combatStart(int time)
	{
		inCombatMode = true;

		startTime = time;
	}

	/**
	 * Counting stops before the merge, so hits matched from here on are dropped.
	 */
	public void combatEnd(int time)
	{
		inCombatMode = false;

		// Update times, dps, etc
		updateData(time - startTime);
	}
	/**
	 * Merges each attacker's damage from this fight into the table. A new row gets damage,
	 * duration and DPS truncated to three decimals: 250 over 40 gives 6.25. A listed row adds both
	 * damage and duration before dividing, so 250 in 40 then 150 in 20 gives
	 * (int)(1000*400/60)/1000 = 6.666. Rows with no damage this fight gain no time.
	 */
	public void updateData(int duration)
	{
		synchronized (damageTable)
		{
			System.out.println("Updating: " + duration);
	
			Enumeration en = damageTable.keys();
	
			while (en.hasMoreElements())
			{
				String name = (String)en.nextElement();
				Integer val = (Integer)damageTable.get(name);
	
				int row = findRowFor(name);
	
				if (row == -1)
				{
					// If name was not found, add it.
					Vector todo = new Vector();
	
					todo.addElement(name);
					todo.addElement(val);
					todo.addElement(new Double(duration));
	
					// A zero duration makes the division infinite, which the int cast clamps to
					// Integer.MAX_VALUE.
					int dps = (int)(1000*(val.doubleValue() / duration));
					
					// Maintain 3 digits after decimal point
					double finalDps = dps / 1000d;
	
					todo.addElement(new Double(finalDps));
	
					tableModel.addRow(todo);
				}
				else
				{
					// It exists already.  Modify stuff
					Integer oldVal = (Integer)tableModel.getValueAt(row, 1);
					// The casts rely on column 1 holding an Integer and column 2 a Double, as this
					// method fills them.
					Double oldDuration = (Double)tableModel.getValueAt(row, 2);
	
					Integer newVal = new Integer(val.intValue() + oldVal.intValue());
					int newdur = (int)(1000 * (oldDuration.doubleValue() + duration));
					Double newDuration = new Double(newdur /1000d);
	
					int dps = (int)(1000 * (newVal.doubleValue() / newDuration.doubleValue()));
					Double newDps = new Double(dps / 1000d);
	
					tableModel.setValueAt(newVal, row, 1);
					tableModel.setValueAt(newDuration, row, 2);
					tableModel.setValueAt(newDps, row, 3);
				}
			}
	
			// Clear damageTable
			damageTable.clear();
		}
	}

	/**
	 * Called when the regex fires a match...
	 */
	class NonMeleeFilteredListener implements FilteredListener
	{
 		public NonMeleeFilteredListener()
 		{
 		}

 		/**
 		 * Drops lines under 30 characters and any match outside combat, then takes the attacker
 		 * from element 0 and the damage from element 2 without checking the ignore list. Damage
 		 * text that is not a number throws NumberFormatException.
 		 */
 		public void receive(String receive, Vector vec, Object o)
 		{
			if (receive == null || receive.length() < 30) return;

			if (inCombatMode == false) return;


			String attacker = (String)vec.elementAt(0);

			Integer val = Integer.valueOf((String)vec.elementAt(2));

			////////////////////////////////////////////////
			// Add the damage to hashtable
			synchronized (damageTable)
			{
				Integer oldVal = (Integer)damageTable.get(attacker);

				if (oldVal == null)
				{
					// If it's a new entry
					damageTable.put(attacker, new Integer(val.intValue()));
				}
				else
				{
					// Else old value
					oldVal = new Integer(oldVal.intValue() + val.intValue());

					damageTable.put(attacker, oldVal);
				}
			}
		}
 	}

	/**
	 * Called when the regex fires a match...
	 */
	class RelativeFilteredListener implements FilteredListener
	{
 		public RelativeFilteredListener()
 		{
 		}

 		public void receive(String receive, Vector vec, Object o)
 		{
			if (receive == null || receive.length() < 30) return;

			if (inCombatMode == false) return;

			////////////////////////////////////////////////
			// Names on the ignore list are never counted
			String attacker = (String)vec.elementAt(0);

			if (ignoreList.get(attacker) != null)
				return;

			String verb = (String)vec.elementAt(1);
			String msg = (String)vec.elementAt(2);

			// Damage comes from element 4 here, unlike element 2 in the non-melee listener.
			Integer val = Integer.valueOf((String)vec.elementAt(4));

			////////////////////////////////////////////////
			// Add the damage to hashtable
			synchronized (damageTable)
			{
				// Sums per attacker, so hits of 30 and 45 leave 75 until updateData clears the
				// table.
				Integer oldVal = (Integer)damageTable.get(attacker);

				if (oldVal == null)
				{
					// If it's a new entry
					damageTable.put(attacker, new Integer(val.intValue()));
				}
				else
				{
					// Else old value
					int tmp = oldVal.intValue();
					tmp += val.intValue();
					
					oldVal = new Integer(tmp);
					
					damageTable.put(attacker, oldVal);
				}
			}
		}
 	}

	/**
	 * Called when the regex fires a match...
	 */
	class MyFilteredListener implements FilteredListener
	{
 		public MyFilteredListener()
 		{
 		}

 		/**
 		 * Same as RelativeFilteredListener, except that no attacker is ignored.
 		 */
 		public void receive(String receive, Vector vec, Object o)
 		{
			if (receive == null || receive.length() < 30) return;

			if (inCombatMode == false) return;

			String attacker = (String)vec.elementAt(0);
			String verb = (String)vec.elementAt(1);
			String msg = (String)vec.elementAt(2);

			Integer val = Integer.valueOf((String)vec.elementAt(4));

			////////////////////////////////////////////////
			// Add the damage to hashtable
			synchronized (damageTable)
			{
				Integer oldVal = (Integer)damageTable.get(attacker);

				if (oldVal == null)
				{
					// If it's a new entry
					damageTable.put(attacker, new Integer(val.intValue()));
				}
				else
				{
					// Else old value
					oldVal = new Integer(oldVal.intValue() + val.intValue());

					damageTable.put(attacker, oldVal);
				}
			}
		}
 	}

	/**
	 * Read-only for the user; cells change only through calls made in code.
	 */
	static class MyTableModel extends DefaultTableModel
	{
		private final GlobalDamagePanel panel;

		MyTableModel(GlobalDamagePanel panel)
		{
			this.panel = panel;
		}

		public boolean isCellEditable(int r, int c)
		{
			return false;
		}
	}

}
