/*
 * Draws column 0 of any table model with the header's renderer, so that column looks like row
 * headers.
 */
package damage2;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class JRowColumnTable extends JTable
{
	public JRowColumnTable(AbstractTableModel atm)
	{
		super(atm);

		TableCellRenderer r = getTableHeader().getDefaultRenderer();
		getColumnModel().getColumn(0).setCellRenderer(r);
	}
}
