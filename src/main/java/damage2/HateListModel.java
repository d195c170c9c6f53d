package damage2;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The mobs you are fighting: one row per mob, from your first hit until its fight ends or you
 * zone.
 */
public class HateListModel extends DefaultTableModel
{
/**
 * Creates a new HateListModel object
 */
public HateListModel()
{
    for (int col = 0; col < colnames.length; col++)
    {
        addColumn(colnames[col]);
    }
}

/**
 * Lists the mob once, however often it is hit.
 */
public void addMob(String name)
{
    // Names match ignoring case, so "A rat" and "a rat" share one row.
    if (indexOf(name) != -1)
    {
        return;
    }

    Vector rowdata = new Vector();

    // Column 0 stays blank; the name goes in column 1, where indexOf looks.
    rowdata.addElement("");
    rowdata.addElement(name);
    addRow(rowdata);
}

public void mobKilled(String name)
{
    int row = indexOf(name);

    if (row != -1)
    {
        removeRow(row);
    }
}

public void zoned()
{
    // Clears every mob at once, whatever its fight state.
    setRowCount(0);
}

int indexOf(String name)
{
    for (int row = 0; row < getRowCount(); row++)
    {
        if (((String) getValueAt(row, 1)).equalsIgnoreCase(name))
        {
            return row;
        }
    }

    return -1;
}

public boolean isCellEditable(final int row, final int col)
{
    return false;
}

String colnames[] = new String[] { "", "Mob" };
}
