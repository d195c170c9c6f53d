/*
 * Builds Swing panels laid out with GridBagLayout from a two-dimensional component array, one
 * array row per visual row.
 */
package util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GridBagUtil {

  public static JPanel createGridBagPanel() {
    GridBagLayout layout = new GridBagLayout();
    return new JPanel(layout);
  }

  public static JPanel createGridBagPanel(JComponent[][] components) {
    GridBagLayout layout = new GridBagLayout();
    JPanel result = new JPanel(layout);
    updateGridBagPanel(result, components);
    return result;
  }

  public static void updateGridBagPanel(JPanel panel, JComponent[][] components) {
    // The panel must already use a GridBagLayout, otherwise this cast throws ClassCastException.
    GridBagLayout layout = (GridBagLayout) panel.getLayout();

    for (int row = 0; row < components.length; row++) {
      // Fresh constraints per row keep the REMAINDER width of one row's last cell from leaking
      // into the next row.
      GridBagConstraints constraints = new GridBagConstraints();

      constraints.ipadx = 10;
      constraints.fill = GridBagConstraints.BOTH;

      for (int col = 0; col < components[row].length; col++) {

        // A row of three gets widths 1, 1 and REMAINDER, so the next row starts at the left edge.
        if (col == components[row].length-1) {
          constraints.gridwidth = GridBagConstraints.REMAINDER;
        }

        layout.setConstraints(components[row][col], constraints);
        panel.add(components[row][col]);
      }
    }
  }

}
