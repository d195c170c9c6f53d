/*
 * Keeps a table of active buffs that counts down once per second, with an optional Who column.
 * addBuff and removeAll move their work onto the Swing event thread. A background CounterThread
 * works out each row's remaining seconds from its cast time and duration. Rows whose count falls
 * below zero move to the LostBuffTableModel, and addBuff takes a buff back out of that model when
 * it is cast again. All three hold the BuffTableModel.class monitor while they touch rows.
 */
package buffs;

import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class BuffTableModel
    extends DefaultTableModel
{
    /**
     * These indices are instance fields because the constructor shifts them down by one when the
     * Who column is left out.
     */
    public int REMAINING_COL = 0;
    public int WHO_COL = 1;
    public int BUFF_COL = 2;
    public int CAST_COL = 3;
    public int DUR_COL = 4;

    CounterThread counterThread = new CounterThread (this);
    boolean addNameColumn;
    LostBuffTableModel lostBuffTableModel;

    public BuffTableModel (boolean addName, LostBuffTableModel lBuffTableModel)
    {
	addNameColumn = addName;
	lostBuffTableModel = lBuffTableModel;

	addColumn ("Remaining");
	if (addName)
	    addColumn ("Who");
	else
	{
	    // Without names the columns are Remaining, Buff, Cast Time and Durration at indices 0 to
	    // 3, and WHO_COL is -1, which matches no column.
	    WHO_COL = -1;
	    BUFF_COL = 1;
	    CAST_COL = 2;
	    DUR_COL = 3;
	}
	addColumn ("Buff");
	addColumn ("Cast Time");
	addColumn ("Durration");

	// The counter starts as soon as the model is built, so ticks run before any row exists.
	counterThread.start ();
    }

    ///////////////////////////////////////////////////////////////////////////

    /* Adds a buff, or refreshes its cast time if it is already listed */
    void addBuff (final int time, final String who, final String buff, final String sound)
    {
	// Log lines arrive on the reader's thread; the rows change on the event thread.
	if (!SwingUtilities.isEventDispatchThread ())
	{
	    SwingUtilities.invokeLater (new Runnable ()
	    {
		public void run ()
		{
		    addBuff (time, who, buff, sound);
		}
	    });
	    return;
	}
	Date now = new Date ();

	synchronized (BuffTableModel.class)
	{
	    /* Is buff on the list already? */
	    for (int i = 0; i < getRowCount (); i++)
	    {
		if (((String)getValueAt (i, BUFF_COL)).equals (buff))
		{
		    // A refresh resets the cast time and the duration, which removeAll may have zeroed, and
		    // the remaining count catches up on the next tick.
		    if (!addNameColumn)
		    {
			setValueAt (new Long (now.getTime ()), i, CAST_COL);
			setValueAt (new Long (time), i, DUR_COL);
			return;
		    }
		    else if (((String)getValueAt (i, WHO_COL)).equals (who))
		    {
			setValueAt (new Long (now.getTime ()), i, CAST_COL);
			setValueAt (new Long (time), i, DUR_COL);
			return;
		    }
		}
	    }

	    // At insertion the new row goes before the first row whose remaining count is greater than
	    // time. For example, time 60 into counts 30 and 90 lands at index 1, and a tie goes after
	    // the equal rows.
	    boolean inserted = false;
	    Vector row = new Vector ();

	    // Remaining starts at the full duration and is replaced on the next tick.
	    row.addElement (new Long (time));
	    if (addNameColumn)
		row.addElement (who);
	    row.addElement (buff);
	    row.addElement (new Long (now.getTime ()));
	    row.addElement (new Long (time));

	    for (int i = 0; i < getRowCount (); i++)
	    {
		if (((Long)getValueAt (i, REMAINING_COL)).intValue () > time)
		{
		    insertRow (i, row);
		    inserted = true;
		    break;
		}
	    }
	     
	    if (!inserted)
		addRow (row);

	    lostBuffTableModel.remove (buff, who);
	}
    }    
    ///////////////////////////////////////////////////////////////////////////

    public void removeAll (final String str)
    {
	if (!SwingUtilities.isEventDispatchThread ())
	{
	    SwingUtilities.invokeLater (new Runnable ()
	    {
		public void run ()
		{
		    removeAll (str);
		}
	    });
	    return;
	}
	Date now = new Date ();

	synchronized (BuffTableModel.class)
	{
	    for (int i = 0; i < getRowCount (); i++)
	    {
		boolean match = false;

		// Without a Who column every row matches and str is ignored. A zero duration makes the
		// counter's count negative once at least a second has passed since the cast, so the row
		// then moves to the lost list.
		if (!addNameColumn)
		    match = true;
		else if (((String)getValueAt (i, WHO_COL)).equals (str))
		    match = true;

		if (match)
		    setValueAt (new Long (0), i, DUR_COL);
	    }
	}
    }

    ///////////////////////////////////////////////////////////////////////////

    public boolean isCellEditable (int row, int column)
    {
	// Every cell is read-only.
	return (false);
    }

    ///////////////////////////////////////////////////////////////////////////

    public Class getColumnClass (int columnIndex) 
    { 
	// When there is no Who column, WHO_COL is -1, so no real column reaches the String branch for
	// it.
	if (columnIndex == REMAINING_COL)
	    return (Countdown.class);
	else if (columnIndex == WHO_COL)
	    return (String.class);
	else if (columnIndex == BUFF_COL)
	    return (String.class);
	else if (columnIndex == CAST_COL)
	    return (Date.class);
	else if (columnIndex == DUR_COL)
	    return (Long.class);

	return (String.class);
    } 

    ///////////////////////////////////////////////////////////////////////////

    static class CounterThread 
	extends Thread
    {
	private final BuffTableModel tableModel;

	public CounterThread (BuffTableModel tModel)
	{
	    tableModel = tModel;
	}

	public void run ()
	{
	    while (true)
	    {
		try
		{
		    // The rows are shown by Swing, so each tick runs on the event thread.
		    SwingUtilities.invokeAndWait (new Runnable ()
		    {
			public void run ()
			{
			    // The same monitor as in addBuff and removeAll.
			    synchronized (BuffTableModel.class)
			    {
				Date now = new Date ();
				long nowSeconds = now.getTime () / 1000;

				for (int i = 0; i < tableModel.getRowCount (); i++)
				{
				    // Counts use whole seconds, with the millisecond cast time truncated. For
				    // example, duration 60 cast 75 seconds ago gives 60 - 75 = -15, and the row is
				    // removed.
				    long cast = ((Long)tableModel.getValueAt (i, tableModel.CAST_COL)).longValue () / 1000;
				    long offset = nowSeconds - cast;
				    long dur = ((Long)tableModel.getValueAt (i, tableModel.DUR_COL)).longValue ();
				    long newCount = dur - offset;

				    if (newCount < 0)
				    {
					String buff = ((String)tableModel.getValueAt (i, tableModel.BUFF_COL));
					// "You" is the name recorded when the table has no Who column.
					String who = "You";
					if (tableModel.addNameColumn)
					    who = ((String)tableModel.getValueAt (i, tableModel.WHO_COL));
					// The loss time passed on is rounded down to a whole second.
					tableModel.lostBuffTableModel.add (buff, who, nowSeconds * 1000);
					tableModel.removeRow (i);
					/* The next row has moved into this index */
					i--;
				    }
				    else
					tableModel.setValueAt (new Long (newCount), i, tableModel.REMAINING_COL);
				}
			    }
			}
		    });
		    // invokeAndWait blocks until the tick is done, so ticks are one second apart plus the
		    // tick's own time. Any exception is printed and the loop goes on.
		    Thread.sleep (1000);
		}
		catch (Exception e) { e.printStackTrace (); }
	    }
	}
    }
}
