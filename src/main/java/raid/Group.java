package raid;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A group of at most six raid members, shown as a table of status, level, class and name.
 */
public class Group {
  static final int MAX_MEMBERS = 6;

  String name;
  /**
   * Index in members equals row in model; add and remove change both together, and
   * getSelectedMembers relies on it.
   */
  Vector members = new Vector(); // Just Member objects, in table order
  DefaultTableModel model = new DefaultTableModel(new String[] { "", "Level", "Class", "Name" }, 0) {
    public boolean isCellEditable(int row, int column) {
      return false;
    }

    public Class getColumnClass(int col) {
      if (col == 0)
        return ImageIcon.class;
      return String.class;
    }
  };
  JTable table = new JTable(model);

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public JComponent getUI() {
    table.getColumnModel().getColumn(0).setMaxWidth(20);
    table.getColumnModel().getColumn(1).setMaxWidth(40);
    JScrollPane pane = new JScrollPane(table);
    pane.setPreferredSize(new Dimension(220, 120));
    return pane;
  }

  public Member[] getSelectedMembers() {
    int[] rows = table.getSelectedRows();
    Member[] selected = new Member[rows.length];
    for (int loop=0; loop<rows.length; loop++)
      selected[loop] = (Member)members.elementAt(rows[loop]);
    return selected;
  }

  /**
   * False when the group is full; a member already here stays listed once.
   */
  public boolean addMember(Member m) {
    // Already present counts as success and adds no second row.
    if (members.contains(m))
      return true;
    if (members.size() >= MAX_MEMBERS)
      return false;
    members.addElement(m);
    model.addRow(rowFor(m));
    return true;
  }

  /**
   * Returns the member removed, or null when it was not in this group.
   */
  public Member removeMember(Member m) {
    int row = members.indexOf(m);
    if (m == null || row < 0)
      return null;
    members.removeElementAt(row);
    model.removeRow(row);
    return m;
  }

  public Member getMember(int index) {
    return (Member)members.elementAt(index);
  }

  public int getNumMembers() {
    return members.size();
  }

  public void updateMember(Member m) {
    int row = members.indexOf(m);
    if (row < 0)
      return;
    Vector data = rowFor(m);
    // Updated cell by cell so the row keeps its place and selection.
    for (int col=0; col<data.size(); col++)
      model.setValueAt(data.elementAt(col), row, col);
  }

  Vector rowFor(Member m) {
    Vector rowData = new Vector();
    // Order must match the model's columns: status, level, class, name.
    rowData.add(m.getStatus());
    rowData.add(m.getLevel());
    rowData.add(m.getMemberClass());
    rowData.add(m.getName());
    return rowData;
  }

  /**
   * Sum over members and attributes of each class's resource value.
   */
  public int getTotalResoucesValue() {
    int total = 0;
    String[] attributes = Resource.getAttributes();
    for (int loop=0; loop<attributes.length; loop++)
      total += attributeTotal(attributes[loop]);
    return total;
  }

  int attributeTotal(String attribute) {
    int total = 0;
    for (int loop=0; loop<members.size(); loop++)
      total += Resource.getInstance().getValueOf(getMember(loop).getMemberClass(), attribute);
    return total;
  }

  /**
   * The member of pool whose class gives most to this group's weakest attribute, the first on
   * ties; null when the group is full or the pool is empty.
   */
  public Member selectMember(Vector pool) {
    if (members.size() >= MAX_MEMBERS || pool.size() == 0)
      return null;
    String[] attributes = Resource.getAttributes();
    // Lowest total wins, the earlier attribute on ties (strict <). Totals 3, 1, 1 pick the second.
    String weakest = attributes[0];
    for (int loop=1; loop<attributes.length; loop++) {
      if (attributeTotal(attributes[loop]) < attributeTotal(weakest))
        weakest = attributes[loop];
    }
    Member best = null;
    int bestValue = 0;
    for (int loop=0; loop<pool.size(); loop++) {
      Member m = (Member)pool.elementAt(loop);
      int value = Resource.getInstance().getValueOf(m.getMemberClass(), weakest);
      // best == null takes the first member even at value 0; strict > keeps the earlier one on
      // ties.
      if (best == null || value > bestValue) {
        best = m;
        bestValue = value;
      }
    }
    return best;
  }
}
