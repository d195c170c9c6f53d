/*
 * Loads the map for a zone when its tree node is pressed once. A miss is logged to the panel's
 * debug list, then the elevation swatches are recoloured and the panel is repainted.
 */
package dmap;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeClickListener extends MouseAdapter
{
private DMapPanel panel;

TreeClickListener(DMapPanel p)
{
    panel = p;
}

public void mousePressed(MouseEvent e)
{
    int selRow      = panel.tree.getRowForLocation(e.getX(), e.getY());
    TreePath selPath = panel.tree.getPathForLocation(e.getX(), e.getY());
    String   filename;

    if ((selRow != -1) && (e.getClickCount() == 1))
    {
        // The node's label is the zonemap key; a label with no entry gives null, and the press is
        // then ignored.
        filename = (String) panel.zonemap.get(selPath.getLastPathComponent().toString());

        if (filename != null)
        {
            int polys = panel.drawingArea.load(filename);

            if (polys < 1)
            {    // notfound
                panel.debugListModel.addElement("Not Found: " + selPath.getLastPathComponent().toString() + " ==> " + filename);
            }

            Color elev[] = panel.drawingArea.getElevationColors();

            for (int i = 0; i < elev.length; i++)
            {
                panel.elevations[i].setBackground(elev[i]);
            }

            panel.repaint();
        }
    }
}
}
