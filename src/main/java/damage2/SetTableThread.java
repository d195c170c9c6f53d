package damage2;

import javax.swing.table.TableModel;

public class SetTableThread extends Thread
{
int        row;
int        col;
Object     val;
TableModel model;

/**
 * Creates a new SetTableThread object; the value is set right away.
 *
 *
 * @param m
 * @param v
 * @param r
 * @param c
 */
public SetTableThread(TableModel m, Object v, int r, int c)
{
    this.model = m;
    row        = r;
    col        = c;
    val        = v;
    model.setValueAt(v, r, c);
}

public void run()
{
    model.setValueAt(val, row, col);
}
}
