/*
 * Keeps a damage table whose row 0 is a Total row and whose other rows are keyed by the name in
 * column 0. Callers feed raw counts through add and set, which update a matching row or append a
 * new one. calculate then folds the raw columns into row 0 and derives DPS, ratios, averages and
 * attack speed for each row. Cells hold strings, and each write goes through SetTableThread, whose
 * constructor stores the value at once.
 */
package damage2;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class OutputTableModel extends DefaultTableModel
{
/**
 * Creates a new OutputTableModel object
 */
public OutputTableModel()
{
    Vector total = new Vector();

    total.addElement("Total");

    for (int col = 0; col < colnames.length; col++)
    {
        addColumn(colnames[col]);

        if (col != 0)
        {
            total.addElement(new String());
        }
    }

    addRow(total);
}

/**
 * Recomputes the totals row and the derived columns of every row.
 *
 * @return the total DPS
 */
public double calculate()
{
    // The sums go into row 0 first because findDamageRatio divides by the summed Damage there.
    // Time in column 3 is not summed; findDPS and findAttackSpeed read row 0's Time for every row.
    sumColumn(2);    //tdam
    sumColumn(4);    //swings
    sumColumn(5);    //hits
    sumColumn(6);    //misses
    findMax(9);      //max hit
    findMin(10);     //min hit

    for (int r = 0; r < getRowCount(); r++)
    {
        // dmg ratio
        if (r != 0)
        {
            // Row 0 skips this, because its share would be its own total divided by itself.
            findDamageRatio(r);
        }

        findDPS(r);
        findHitRatio(r);
        findAveHit(r);
        findAttackSpeed(r);
    }

    // This is row 0 Damage over row 0 Time, truncated to three decimals: 1234 and 100 give 12340 /
    // 1000 = 12.34.
    return findDPS(0);
}

private void sumColumn(int col)       //sums the column values into the row[0]
{
    int sum = 0;

    for (int i = 1; i < getRowCount(); i++)
    {
        sum += get(i, col);
    }

    set(0, col, sum);
}

private void findMin(int col)    //finds te min to the collumn into row[0]
{
    // A min of 0 means nothing has been seen yet, so the value in row 1 is always taken as the
    // starting point.
    int min = 0;

    for (int i = 1; i < getRowCount(); i++)
    {
        if ((get(i, col) < min) || (min == 0))
        {
            min = get(i, col);
        }
    }

    set(0, col, min);
}

private void findMax(int col)    //finds te max of the collumn into row[0]
{
    int max = 0;

    for (int i = 1; i < getRowCount(); i++)
    {
        if (get(i, col) > max)
        {
            max = get(i, col);
        }
    }

    set(0, col, max);
}

private double findDPS(int r)    //finds and sets the dps for row r
{
    double dps = (int) (1000.0 * get(r, 2) / get(0, 3)) / 1000.00;

    new SetTableThread(this, Double.toString(dps), r, 1);

    return dps;
}

private void findHitRatio(int r)
{
    // 37 hits out of 50 swings give 1000 * 37 / 50 = 740, then 74.0, which is stored as "74.0%".
    double ratio = (int) (1000.0 * get(r, 5) / get(r, 4)) / 10.00;

    new SetTableThread(this, Double.toString(ratio) + "%", r, 7);
}

private void findDamageRatio(int r)
{
    double ratio = (int) (1000.0 * get(r, 2) / get(0, 2)) / 10.00;

    new SetTableThread(this, Double.toString(ratio) + "%", r, 8);
}

private void findAveHit(int r)
{
    double avehit = (int) (1000.0 * get(r, 2) / get(r, 5)) / 1000.00;

    new SetTableThread(this, Double.toString(avehit), r, 11);
}

private void findAttackSpeed(int r)
{
    double numswings = get(r, 4);
    // Row 0 Time over this row's swings, scaled by 1000 and divided by 100: a time of 100 and 40
    // swings give 2500 / 100 = 25.0.
    double atkspeed  = (int) (1000.0 * get(0, 3) / numswings) / 100.00;

    new SetTableThread(this, Double.toString(atkspeed), r, 12);
}

public void reset()
{
    for (int r = 0; r < getRowCount(); r++)
    {
        // Column 0 is left alone so that row names, including "Total", stay available for the
        // lookups in add and set.
        for (int c = 1; c < getColumnCount(); c++)
        {
            new SetTableThread(this, new String(), r, c);
        }
    }
}

/**
 * Returns the cell as an integer, or 0 if it doesn't parse.
 *
 * @param r
 * @param c
 *
 * @return
 */
public int get(int r, int c)
{
    int res = 0;

    try
    {
        // Blank cells, non-numeric text and non-string values all land in the catch and read as 0.
        res = Integer.parseInt((String) getValueAt(r, c));
    }
    catch (Exception e)
    {}

    return res;
}

public int get(String rname, int c)
{
    int res = 0;

    try
    {
        for (int r = 0; r < getRowCount(); r++)
        {
            if (((String) getValueAt(r, 0)).equals(rname))
            {
                return get(r, c);
            }
        }
    }
    catch (Exception e)
    {}

    return res;
}

public void add(String rname, int c, int v)
{
    for (int r = 0; r < getRowCount(); r++)
    {
        // A matching row gets v added to its parsed value, so a blank cell counts as 0. Otherwise
        // a new row is appended with v only in column c and empty strings elsewhere.
        if (((String) getValueAt(r, 0)).equals(rname))
        {
            int gv = get(r, c);

            new SetTableThread(this, Integer.toString(gv + v), r, c);

            return;
        }
    }

    //add new row
    Vector row = new Vector();

    row.addElement(rname);

    for (int col = 1; col < colnames.length; col++)
    {
        if (col == c)
        {
            row.addElement(Integer.toString(v));
        }
        else
        {
            row.addElement(new String());
        }
    }

    addRow(row);
}

public void set(int r, int c, int v)
{
    new SetTableThread(this, Integer.toString(v), r, c);
}

public void set(String rname, int c, int v)
{
    for (int r = 0; r < getRowCount(); r++)
    {
        if (((String) getValueAt(r, 0)).equals(rname))
        {
            new SetTableThread(this, Integer.toString(v), r, c);

            return;
        }
    }

    //add new row
    Vector row = new Vector();

    row.addElement(rname);

    for (int col = 1; col < colnames.length; col++)
    {
        if (col == c)
        {
            row.addElement(Integer.toString(v));
        }
        else
        {
            row.addElement(new String());
        }
    }

    addRow(row);
}

public boolean isCellEditable(final int row, final int col)
{
    return false;
}

String colnames[] = new String[]
                           {
                               "Your", "DPS", "Damage", "Time", "Swings", "Hits", "Misses", "Hit Ratio", "% Damage", "Max Hit",
                               "Min Hit", "Avg Hit", "Atk Speed"
                           };
String rownames[] = new String[]
                           {
                               "Total", "bash", "bite", "crush", "claw", "hit", "kick", "non-melee", "pierce", "punch", "slam",
                               "slash", "strike"
                           };
}
