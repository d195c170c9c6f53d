/*
 * Shows a ticked checkbox for each chat channel and each RAID slot, every RAID slot paired with a
 * read-only text field that ChatPanel fills with the channel name assigned to it. The parallel
 * arrays give each name the number used in eqclient.ini keys, and the Hashtables let ChatPanel
 * look up controls by that same name. Each checkbox click is forwarded to the one listener set
 * through setListener.
 */
package chatpanel;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilterPanel extends JPanel implements ActionListener
{
   public static final String channelTypes[]={"SHOUT", "OOC", "SAY", "AUCTION", "TELL", "GROUP", "GUILD", "YOU"};
   /**
    * Index-aligned with channelTypes: SHOUT uses 7, YOU uses 18.
    */
   public static final String channelNumber[] = {"7","5","1","6","2","3","4","18"};
   public static final String raidChannels[] =
   {"RAID 1","RAID 2","RAID 3","RAID 4","RAID 5","RAID 6","RAID 7","RAID 8","RAID 9","RAID 10"};
   public static final String raidNumber[] =
   {"36", "37", "38", "39", "40", "41", "42", "43", "44", "45"};

   /**
    * Keyed by checkbox label, e.g. "RAID 3"; a lookup with an unknown name returns null.
    */
   Hashtable typeToButton = new Hashtable ();
   Hashtable typeToText = new Hashtable ();
   Hashtable typeToColor = new Hashtable ();
   ActionListener al = null;
   public FilterPanel()
   {
      super();

      setLayout(new GridLayout(0, 1));

      JCheckBox cb;
      for (int i = 0; i < channelTypes.length; i++)
      {
         cb = new JCheckBox (channelTypes[i], true);
         cb.addActionListener(this);
         add(cb);
         typeToButton.put (channelTypes[i], cb);
      }

      for (int i = 0; i < raidChannels.length; i++)
      {
         JPanel tempPanel = new JPanel(new GridLayout(1, 2));
         cb = new JCheckBox (raidChannels[i], true);
         cb.addActionListener(this);
         tempPanel.add(cb);
         JTextField jtf = new JTextField();
         jtf.setEditable(false);
         tempPanel.add(jtf);
         typeToButton.put (raidChannels[i], cb);
         typeToText.put (raidChannels[i], jtf);
         add (tempPanel);
      }
   }

   public void setListener (ActionListener in_al)
   {
      al = in_al;
   }

   /**
    * Does nothing until setListener has been called; one listener is held, and a later call
    * replaces it.
    */
   public void actionPerformed (ActionEvent e)
   {
      if (al != null)
         al.actionPerformed (e);
   }

   public JCheckBox getButtonByName(String name)
   {
      return ((JCheckBox) typeToButton.get (name));
   }

   public JTextField getTextByName(String name)
   {
      return ((JTextField) typeToText.get (name));
   }

   public Color getColorByName(String name)
   {
      return ((Color) typeToColor.get (name));
   }

}
