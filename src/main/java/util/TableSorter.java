/*
 * Sorts a JTable's model in place when its header is clicked, rewriting cell values through the
 * model rather than keeping a separate row order. A click maps its x position to a model column
 * and sorts by it with a selection sort built on compareRowsByColumn and swapRows. Registered
 * SortListeners are told before and after every click, including clicks that sort nothing.
 */
package util;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TableSorter extends MouseAdapter {

  TableModel model;
  JTable table;
  Vector listeners = new Vector();

  /**
   * The model is captured once here, so a model set on the table later is not the one sorted.
   */
  public TableSorter(JTable table) {
    this.table = table;
    this.model = table.getModel();
    table.getTableHeader().addMouseListener(this);
  }

  public void mouseClicked(MouseEvent e) {
    fireListeners(true);
    // Past the last column this gives -1, and the conversion keeps it negative for the check below
    // to skip.
    int tableColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
    int modelColumn = table.convertColumnIndexToModel(tableColumn);
    if (e.getClickCount() == 1 && modelColumn != -1) {
      // Shift-click sorts descending
      sortByColumn(modelColumn, (e.getModifiers() & InputEvent.SHIFT_MASK) == 0);
    }
  fireListeners(false);
  }

  public void addSortListener(SortListener l) {
    synchronized (listeners) {
      // Duplicates are ignored so one listener is not notified twice per event.
      if (!listeners.contains(l)) listeners.addElement(l);
    }
  }

  public void removeSortListener(SortListener l) {
    synchronized (listeners) {
      if (listeners.contains(l)) listeners.remove(l);
    }
  }

  void fireListeners(boolean beginSorting) {
    synchronized (listeners) {
      for (int i = 0; i < listeners.size(); ++i)
      ((SortListener)listeners.elementAt(i)).isSorting(beginSorting);
    }
  }

  /**
   * Each pass picks the smallest remaining row, or the largest when descending, and swaps it into
   * position i: 3,1,2 becomes 1,3,2, then 1,2,3. Only a strictly better row replaces the
   * candidate, so among equal keys the earliest is picked.
   */
  void sortByColumn(int column, boolean ascending) {
    int rowCount = model.getRowCount();
    for (int i = 0; i < rowCount - 1; ++i) {
      int currentPos = i;
      for (int j = i + 1; j < rowCount; ++j) {
        int comparison = compareRowsByColumn(currentPos, j, column);
        if ((ascending && comparison > 0)
          || (!ascending && comparison < 0)) {
          currentPos = j;
        }
      }
      if (currentPos != i) {
        swapRows(i, currentPos);
      }
    }
  }

  /**
   * Works cell by cell through setValueAt, so the model must accept writes to every column for a
   * sort to show.
   */
  void swapRows(int row1, int row2) {
    int columns = model.getColumnCount();
    for(int i = 0; i < columns; ++i) {
      Object row1Object = model.getValueAt(row1, i);
      Object row2Object = model.getValueAt(row2, i);
      model.setValueAt(row1Object, row2, i);
      model.setValueAt(row2Object, row1, i);
    }
  }

  /**
   * Returns -1, 0 or 1, with null cells ahead of any value. Only column classes whose direct
   * superclass is Number, such as Integer or Double, compare numerically.
   */
  public int compareRowsByColumn(int row1, int row2, int column) {
    Class type = this.model.getColumnClass(column);
    TableModel data = this.model;    
    Object o1 = data.getValueAt(row1, column);
    Object o2 = data.getValueAt(row2, column);
    if (o1 == null && o2 == null) return 0;
    if (o1 == null) return -1;
    if (o2 == null) return 1;

    if (type.getSuperclass() == Number.class) {
      double d1 = ((Number) data.getValueAt(row1, column)).doubleValue();
      double d2 = ((Number) data.getValueAt(row2, column)).doubleValue();
      if (d1 < d2) {
          return -1;
      } else if (d1 > d2) {
          return 1;
      } else {
          return 0;
      }
    } else if (type == Date.class) {
      long n1 = ((Date) data.getValueAt(row1, column)).getTime();
      long n2 = ((Date) data.getValueAt(row2, column)).getTime();
      if (n1 < n2) {
        return -1;
      } else if (n1 > n2) {
        return 1;
      } else {
        return 0;
      }
    } else if (type == String.class) {
      int result = ((String) data.getValueAt(row1, column)).compareTo((String) data.getValueAt(row2, column));
      if (result < 0) {
        return -1;
      } else if (result > 0) {
        return 1;
      } else {
        return 0;
      }
    } else if (type == Boolean.class) {
      boolean b1 = ((Boolean) data.getValueAt(row1, column)).booleanValue();
      boolean b2 = ((Boolean) data.getValueAt(row2, column)).booleanValue();
      if (b1 == b2) {
        return 0;
      } else if (b1) { // Define false < true
        return 1;
      } else {
        return -1;
      }
    } else {
      // Other types compare by toString text, so 10 sorts before 9.
      String s1 = data.getValueAt(row1, column).toString();
      String s2 = data.getValueAt(row2, column).toString();
      int result = s1.compareTo(s2);
      if (result < 0) {
        return -1;
      } else if (result > 0) {
        return 1;
      } else {
        return 0;
      }
    }
  }
}
