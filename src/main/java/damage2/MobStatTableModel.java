package damage2;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MobStatTableModel extends DefaultTableModel
{
/**
 * Creates a new MobStatTableModel object
 *
 */
public MobStatTableModel()
{
    for (int col = 0; col < colnames.length; col++)
    {
        addColumn(colnames[col]);
    }

}

/**
 * Adds a row for the given mob at the top of the table.
 *
 * @param m
 * @param starttime
 * @param endtime
 *
 * @return the mob's damage per second
 */
public double calculate(Mob m, int starttime, int endtime)
{
    // total_time is the divisor of both DPS columns; when endtime equals starttime the double
    // division gives Infinity or NaN instead of throwing.
    int total_time = endtime - starttime;
    Vector rowdata = new Vector();
    // Builds an H:MM:SS label from starttime, e.g. 3725 gives hr 1, min 2, sec 5, which shows as
    // "1:02:05".
    int sec = starttime % 60;
    int hr  = starttime / 3600;
    int min = (starttime - (hr * 3600)) / 60;
    String secs  = null;
    String mins  = null;

    if (sec < 10)
    {
        secs = "0" + sec;
    }
    else
    {
        secs = Integer.toString(sec);
    }

    if (min < 10)
    {
        mins = "0" + min;
    }
    else
    {
        mins = Integer.toString(min);
    }

    rowdata.addElement(hr + ":" + mins + ":" + secs);
    rowdata.addElement(m.getName());
    // Keeps three decimals by truncating, not rounding: 1234 damage over 7 seconds is 176.285...,
    // which shows as 176.285.
    rowdata.addElement(Double.toString((int) (1000.0 * m.getTotalMeleeDamageTaken() / total_time) / 1000.00));                   //dps taken
    rowdata.addElement(Integer.toString(m.getTotalMeleeDamageTaken()));                                                       //tdam taken
    double mdps = (int) (1000.0 * m.getTotalDamageGiven() / total_time) / 1000.00;

    rowdata.addElement(Double.toString(mdps));         // mob dps given
    rowdata.addElement(Integer.toString(m.getTotalDamageGiven()));

    // mob tdam given
    rowdata.addElement(Integer.toString(total_time));

    // Row 0 always holds the newest fight, so older rows move down by one.
    insertRow(0, rowdata);

    return mdps;
}

public void reset()
{
}

public boolean isCellEditable(final int row, final int col)
{
    return false;
}

/**
 * Each row built by calculate has seven cells in this order; reordering these names without
 * changing calculate mislabels the cells.
 */
String colnames[]     = new String[]
                               {
                                   "Start Time", "Name", "Your DPS", " Your Damage", "MOB DPS", "MOB Damage", "Time Taken"
                               };
}
