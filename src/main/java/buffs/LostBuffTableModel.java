/*
 * Keeps one row per lost buff, or one per buff and person when the Who column is on, with the loss
 * time stored as a Long of epoch milliseconds. add either refreshes the time in the matching row
 * or appends a new row. remove deletes the first matching row. Both methods match on string
 * equality of the Buff column, and also of the Who column only when it exists.
 */
package buffs;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class LostBuffTableModel
extends DefaultTableModel
{
  public int BUFF_COL = 0;
  public int WHO_COL = 1;
  public int LOST_COL = 2;
  public int SEARCH_COL = 3;
  boolean addNameColumn;

  /**
   * Without Who, the later columns shift down one: WHO_COL becomes -1 and LOST_COL becomes 1. With
   * Who they stay 0, 1, 2.
   */
  public LostBuffTableModel(boolean addWho)
  {
    addNameColumn = addWho;

    addColumn("Buff");
    if(addNameColumn)
    {
      addColumn("Who");
    }
    else
    {
      WHO_COL = -1;
      LOST_COL = 1;
      SEARCH_COL = 2;
    }
    addColumn("Lost Time");
  }

  /**
   * Without the Who column whoString is ignored, so the same buff from two people updates one row.
   */
  public void add(String buffString, String whoString, long lostTime)
  {

    for(int i = 0; i < getRowCount(); i++)
    {
      if(((String)getValueAt(i, BUFF_COL)).equals(buffString))
      {
        boolean match = true;
        if(addNameColumn)
        {
          if(((String)getValueAt(i, WHO_COL)).equals(whoString))
          {
            match = true;
          }
          else
          {
            match = false;
          }
        }

        if(match)
        {
          // Returning right after the update means at most one row changes and no duplicate row is
          // appended.
          setValueAt(new Long(lostTime), i, LOST_COL);
          return;
        }
      }
    }
    // Elements must follow column order: buff, optional who, then time.
    Vector newRow = new Vector();
    newRow.addElement(buffString);
    if(addNameColumn)
    {
      newRow.addElement(whoString);
    }
    newRow.addElement(new Long(lostTime));
    addRow(newRow);
  }

  public void remove(String buffString, String whoString)
  {

    for(int i = 0; i < getRowCount(); i++)
    {
      if(((String)getValueAt(i, BUFF_COL)).equals(buffString))
      {
        boolean match = true;
        if(addNameColumn)
        {
          if(((String)getValueAt(i, WHO_COL)).equals(whoString))
          {
            match = true;
          }
          else
          {
            match = false;
          }
        }

        if(match)
        {
          // Returning right after removeRow deletes only the first match and never reads a shifted
          // index.
          removeRow(i);
          return;
        }
      }
    }
  }

  /**
   * Indexes are compared with the fields as the constructor set them, so without Who column 1
   * reports Date; unmatched indexes fall back to String.
   */
  public Class getColumnClass(int columnIndex)
  {
    if(columnIndex == WHO_COL)
    {
      return String.class;
    }
    else if(columnIndex == BUFF_COL)
    {
      return String.class;
    }
    else if(columnIndex == LOST_COL)
    {
      return Date.class;
    }
    else
    {
      return String.class;
    }
  }
}
