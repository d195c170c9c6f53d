/*
 * Table model behind the trigger panel, with four columns: a status icon, an editable active
 * checkbox, the sound path and the trigger text. Rows are found by exact trigger text. previousLit
 * records the one row whose icon is green, so lightTrigger can turn it back to black and
 * removeLine can keep it pointing at the same row.
 */
package triggers;

import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

public class TriggerTableModel extends DefaultTableModel
{


  int previousLit = -1;

  ImageIcon black = new ImageIcon("images"+File.separator+"black.gif");
  ImageIcon green = new ImageIcon("images"+File.separator+"green.gif");

  public TriggerTableModel()
  {
    super();
    addColumn("Stat");
    addColumn("Set");
    addColumn("Sound");
    addColumn("Trigger");
  }

  /**
   * The column classes let JTable draw column 0 as an image and column 1 as a checkbox.
   */
  public Class getColumnClass(int c)
  { 
    if(c == 0)
    {
     return ImageIcon.class;
    }
    else if(c == 1)
    {
     return Boolean.class;
    }
    else
    {
     return String.class;
    }
  }

  /**
   * Only the Set checkbox can be changed from the table; sound and trigger changes go through
   * editLine.
   */
  public boolean isCellEditable(int row, int col)
  {
    if(col == 1) return true;
    return false;
  } 


  public void addLine(String trigger, String sound, Boolean active)
  {
    Vector row = new Vector();
    row.add(black);
    row.add(active);
    row.add(sound);
    row.add(trigger);
    addRow(row);
  }

  public String getTrigger(int row)
  {
     return (String)getValueAt(row, 3);
  }

  public String getSound(int row)
  {
     return (String)getValueAt(row, 2);
  }

  public Boolean getActive(int row)
  {
     return (Boolean)getValueAt(row, 1);
  }

  public boolean triggerExists(String trigger)
  {
    for(int i=0; i<getRowCount(); i++)
    {
      if(getTrigger(i).equals(trigger)) 
        return true;
    }
    return false;
  }

  public void editLine(String trigger, String sound, int row)
  {
    setValueAt(sound, row, 2);
    setValueAt(trigger, row, 3);
  }

  /**
   * Keeps previousLit on the same logical row. For example, with row 5 lit, removing row 2 shifts
   * it to 4; removing the lit row itself clears it to -1.
   */
  public void removeLine(int row)
  {
    removeRow(row);
    if(previousLit == row)
      previousLit = -1;
    else if(previousLit > row)
      previousLit--;
  }

  /**
   * Answers from the first row with matching text, and returns false when no row matches.
   */
  public boolean isTriggerSelected(String trigger)
  {
    for(int i=0; i<getRowCount(); i++)
    {
      if(((String)getValueAt(i, 3)).equals(trigger))
        return ((Boolean)getValueAt(i,1)).booleanValue();
    }
    return false;
  }

  public void addLine(String trigger, String sound)
  {
    addLine(trigger, sound, new Boolean(true));
  }

 
 
  /**
   * Only one row is green at a time; the previous lit row is turned black first.
   */
  public void lightTrigger(String trigger)
  {
    if(previousLit != -1)
    {
      setValueAt(black, previousLit, 0);
      previousLit = -1;
    }
    // The loop doesn't stop at the first match, so if two rows share the text, the last one ends
    // up green and is recorded in previousLit.
    for(int i=0; i<getRowCount(); i++)
    {
      if(((String)getValueAt(i,3)).equals(trigger))
      {
        previousLit = i;
        setValueAt(green, previousLit, 0);
      } 
    }    
  }


}
