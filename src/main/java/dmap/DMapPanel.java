/*
 * Builds a map view from a zone tree, a scrolled drawing area, and two vertical sliders around a
 * column of elevation colour swatches. A listener on the log reader watches for zone-change lines,
 * which queue a map load on the Swing event thread. It also watches for location lines, whose
 * coordinates go to the drawing area. Single presses in the tree load that zone's map through
 * TreeClickListener, and the sliders limit which elevation bands are drawn.
 */
package dmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import logreader.LogFileReader;
import logreader.LogFileReaderListener;

public class DMapPanel extends JPanel
{
LogFileReader         logFileReader;
MyLogFileReader       logFileCallback;
DefaultMutableTreeNode root;
DefaultTreeModel      treeModel;
JTree                 tree;
DefaultListModel      listModel;
JList                 list;
DrawingArea           drawingArea;
JScrollPane           daPane;
JSlider               es1;
JSlider               es2;
JLabel                elevations[];
ZoneMap               zonemap;
DefaultListModel      debugListModel;

/**
 * Creates a new DMapPanel object
 *
 *
 * @param lfr
 */
public DMapPanel(LogFileReader lfr)
{
    logFileCallback = new MyLogFileReader();
    root            = new DefaultMutableTreeNode("Zones");
    treeModel       = new DefaultTreeModel(root);
    tree            = new JTree(treeModel);
    listModel       = new DefaultListModel();
    list            = new JList(listModel);
    drawingArea     = new DrawingArea();
    daPane          = new JScrollPane(drawingArea);
    // es1 tops out at 18 and es2 starts at 1, so each listener below can push the other slider one
    // step away without leaving its range.
    es1             = new JSlider(JSlider.VERTICAL, 0, 18, 0);
    es2             = new JSlider(JSlider.VERTICAL, 1, 20, 20);
    zonemap         = new ZoneMap();
    debugListModel  = new DefaultListModel();
    logFileReader   = lfr;
    // Registered only after drawingArea and the other fields that parse uses have been created.
    logFileReader.addListener(logFileCallback);
    setLayout(new BorderLayout());

    add(new JScrollPane(list), "West");

    JComponent pane = new JScrollPane(tree);

    pane.setPreferredSize(new Dimension(200, 150));

    JPanel mappanel = new JPanel(new BorderLayout());

    mappanel.add(pane, "Center");

    JPanel p2 = new JPanel(new GridLayout(2, 1));

    p2.add(new JLabel("Download maps from:"));

    JTextField urlField = new JTextField("http://maps.eq-toolbox.com/");

    urlField.setEditable(false);
    p2.add(urlField);
    mappanel.add(p2, "North");
    // BorderLayout keeps one component per region, so this second West add takes the region over
    // from the list pane added earlier.
    add(mappanel, "West");
    add(daPane, "Center");

    JPanel elevpanel = new JPanel(new GridLayout(0, 1));

    Color elev[] = drawingArea.getElevationColors();

    elevations = new JLabel[elev.length];

    for (int i = 0; i < elev.length; i++)
    {
        elevations[i] = new JLabel("  ");
        elevations[i].setOpaque(true);
        elevations[i].setBackground(elev[i]);
    }

    // Added in reverse so that the highest elevation index sits at the top of the one-column grid.
    for (int i = elev.length - 1; i >= 0; i--)
    {
        elevpanel.add(elevations[i]);
    }

    JPanel ep3 = new JPanel(new GridLayout(1, 3));

    ep3.add(es1);
    ep3.add(elevpanel);
    ep3.add(es2);
    add(ep3, "East");

    try
    {
        initializeList(logFileReader.getEQDirectory() + File.separator + "maps");
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }

    // keep the lower slider below the upper one
    es1.addChangeListener(new ChangeListener()
    {
        @SuppressWarnings("synthetic-access")
        public void stateChanged(final ChangeEvent ce)
        {
            // Pushing es2 up fires es2's listener, which then finds the sliders in order and calls
            // updateSliders, so returning here avoids a second update. While a slider is being
            // dragged, only its final value redraws the bands.
            if (es1.getValue() >= es2.getValue())
            {
                es2.setValue(es1.getValue() + 1);

                return;
            }

            if (!es1.getValueIsAdjusting())
            {
                updateSliders();
            }
        }
    });
    es2.addChangeListener(new ChangeListener()
    {
        @SuppressWarnings("synthetic-access")
        public void stateChanged(final ChangeEvent ce)
        {
            if (es1.getValue() >= es2.getValue())
            {
                es1.setValue(es2.getValue() - 1);

                return;
            }

            if (!es2.getValueIsAdjusting())
            {
                updateSliders();
            }
        }
    });

    TreeClickListener tcl = new TreeClickListener(this);
    tree.addMouseListener(tcl);

    JDialog debug_d = new JDialog();
    JList   debuglist = new JList(debugListModel);

    debug_d.getContentPane().add(new JScrollPane(debuglist));
    debug_d.pack();

    // end debug
    drawingArea.setDirectory(logFileReader.getEQDirectory() + File.separator + "maps");

    try
    {
        // Loads a default zone when the panel opens; the maps directory is set just before this.
        drawingArea.load("Poknowledge");
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

/**
 * Fills the zone tree; a null zone entry starts a new group named by the
 * following entry.
 *
 *
 * @param dir
 *
 * @throws Exception
 */
void initializeList(String dir) throws Exception
{
    DefaultMutableTreeNode currentelement = root;

    // zmap is read as pairs. A non-null first entry adds a leaf under the current group, and a
    // null first entry starts a new top-level group named by the second entry. For example, the
    // pairs (null, "G") and ("Z", f) give group G holding leaf Z.
    for (int i = 0; i < ((ZoneMap.zmap.length) / 2); i++)
    {
        if (ZoneMap.zmap[i * 2] != null)
        {
            DefaultMutableTreeNode node;

            node = new DefaultMutableTreeNode(ZoneMap.zmap[i * 2]);
            currentelement.add(node);

            continue;
        }
        else
        {
            currentelement = new DefaultMutableTreeNode(ZoneMap.zmap[i * 2 + 1]);
            root.add(currentelement);
        }
    }

    tree.expandRow(0);
}

class ElevationActionListener implements ActionListener
{
int index;

/**
 * Creates a new ElevationActionListener object
 *
 *
 * @param i
 */
public ElevationActionListener(int i)
{
    index = i;
}

public void actionPerformed(ActionEvent e)
{
    JCheckBox jc = (JCheckBox) e.getSource();

    drawingArea.setElevationDraw(index, jc.isSelected());
}
}

/**
 * Draws only the elevations between the two sliders.
 */
public void updateSliders()
{
    // Bands below es1 and from es2 up are hidden: es1 of 3 and es2 of 10 draw bands 3 through 9.
    for (int i = 0; i < es1.getValue(); i++)
    {
        drawingArea.setElevationDraw(i, false);
    }

    for (int i = es1.getValue(); i < es2.getValue(); i++)
    {
        drawingArea.setElevationDraw(i, true);
    }

    for (int i = es2.getValue(); i < elevations.length; i++)
    {
        drawingArea.setElevationDraw(i, false);
    }
}

class MyLogFileReader implements LogFileReaderListener
{

    /**
     * Loads the map on zoning and tracks "Your Location is" lines.
     *
     *
     * @param fileName
     * @param line
     */
    public void parse(String fileName, String line)
    {
        int len = line.length();

        // Lines shorter than 30 characters are skipped, and the message text is taken from offset
        // 27 onward.
        if (len < 30)
        {
            return;
        }

        String substr = line.substring(27, len);

        if (substr.startsWith("You have entered "))
        {
            // 17 is the length of "You have entered ", and the last character is dropped, so "You
            // have entered Foo Bar." yields "Foo Bar".
            String zone = substr.substring(17, substr.length() - 1).trim();

            // LoadMapThread is passed as a Runnable here, so its run executes on the event thread
            // rather than as a new thread.
            SwingUtilities.invokeLater(new LoadMapThread(DMapPanel.this, zone));
        }
        else if (substr.startsWith("Your Location is "))
        {
            StringTokenizer st = new StringTokenizer(substr.substring(17), ",\n");

            // Tokens come in y, x, z order and are truncated toward zero: "Your Location is 100.5,
            // -20.25, 3.0" gives setLoc(20, -100, 3).
            int y = (int) Double.parseDouble(st.nextToken());
            int x = (int) Double.parseDouble(st.nextToken());
            int z = (int) Double.parseDouble(st.nextToken());

            drawingArea.setLoc(-x, -y, z);
        }
    }
}

static class LoadMapThread extends Thread
{
String           currentZone;
private DMapPanel panel;

/**
 * Creates a new LoadMapThread object
 *
 *
 * @param p
 * @param zone
 */
public LoadMapThread(DMapPanel p, String zone)
{
    panel       = p;
    currentZone = zone;
}

@Override
public void run()
{
    try
    {
        // Map loading runs on the Swing thread; a failure is reported as not found.
        System.out.print("You have entered => [" + currentZone + "]");

        String filename = (String) panel.zonemap.get(currentZone);

        System.out.println(" which translates to  [" + filename + "]");

        int polys = panel.drawingArea.load(filename);

        // A count below 1 is logged as not found, but the swatches are still recoloured from
        // whatever the drawing area now reports.
        if (polys < 1)
        {    // notfound
            panel.debugListModel.addElement("Not Found: " + currentZone + " ==> " + filename);
        }

        Color elev[] = panel.drawingArea.getElevationColors();

        for (int i = 0; i < elev.length; i++)
        {
            panel.elevations[i].setBackground(elev[i]);
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
        // Any exception during the load is also logged as not found, along with the looked-up
        // filename.
        panel.debugListModel.addElement("Not Found: " + currentZone + " ==> " + panel.zonemap.get(currentZone));
    }
}
}

}
