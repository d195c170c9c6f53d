/*
 * Shows a cell holding a Long of epoch milliseconds as the time of day only.
 */
package buffs;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class TimeCellRenderer
extends DefaultTableCellRenderer 
 {
    public Component getTableCellRendererComponent(JTable table, Object value,
                   boolean isSelected, boolean hasFocus, int row, int column) {

        Long l = (Long)value;
        // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so characters 11 to 18 are HH:mm:ss,
        // e.g. "14:05:09".
        return super.getTableCellRendererComponent(table,
              new Date(l.longValue()).toString().substring(11, 19), isSelected, hasFocus, row, column );
    }
}
