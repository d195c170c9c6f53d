/*
 * Holds a single row of totals for damage taken. add and set write raw numbers into row 0, and
 * calculate turns Damage, Time, Swings and Hits into the DPS, Hit Ratio, Avg Hit and Atk Speed
 * cells.
 */
package damage2;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class TakenTableModel extends DefaultTableModel
{
/**
 * Creates a new TakenTableModel object
 */
public TakenTableModel()
{
    Vector total = new Vector();

    for (int col = 0; col < colnames.length; col++)
    {
        addColumn(colnames[col]);
        total.addElement(new String());
    }

    addRow(total);
}

/**
 * Recomputes the derived columns of the single row.
 */
public void calculate()
{
    double tdam = get(1);
    double time = get(2);
    // Damage over Time, truncated to three decimals: 500 over 40 gives 12500 / 1000 = 12.5.
    double dps  = (int) (1000 * tdam / time) / 1000.00;

    new SetTableThread(this, Double.toString(dps), 0, 0);

    double numswings = get(3);
    // Hits over Swings as a percentage with one decimal: 30 of 40 gives 750 / 10 = 75.0.
    double ratio     = (int) (1000 * get(4) / numswings) / 10.00;

    new SetTableThread(this, Double.toString(ratio) + "%", 0, 6);

    double avehit = (int) (1000 * tdam / get(4)) / 1000.00;

    new SetTableThread(this, Double.toString(avehit), 0, 9);

    // This uses the same Time and Swings scaling as OutputTableModel: 40 and 16 give 2500 / 100 =
    // 25.0.
    double atkspeed = (int) (1000 * time / numswings) / 100.00;

    new SetTableThread(this, Double.toString(atkspeed), 0, 10);
}

/**
 * Returns the cell as an integer, or 0 if it doesn't parse.
 *
 * @param c
 *
 * @return
 */
public int get(int c)
{
    int res = 0;

    try
    {
        res = Integer.parseInt((String) getValueAt(0, c));
    }
    catch (Exception e)
    {}

    return res;
}

public void add(int c, int v)
{
    int r  = 0;
    int gv = get(c);

    // Adds v to the current parsed value, so a blank cell starts from 0.
    new SetTableThread(this, Integer.toString(v + gv), r, c);
}

public void set(int c, int v)
{
    new SetTableThread(this, Integer.toString(v), 0, c);
}

public void reset()
{
    for (int c = 0; c < getColumnCount(); c++)
    {
        new SetTableThread(this, new String(), 0, c);
    }
}

public boolean isCellEditable(final int row, final int col)
{
    return false;
}

String colnames[] = new String[]
                           {
                               "DPS", "Damage", "Time", "Swings", "Hits", "Misses", "Hit Ratio", "Max Hit", "Min Hit", "Avg Hit",
                               "Atk Speed"
                           };
}
