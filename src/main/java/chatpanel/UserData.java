/*
 * Per-pattern context that ChatPanel's filtered listener gets back with each matched line.
 */
package chatpanel;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class UserData
{
   public String name;
   public JCheckBox box;
   public JTextField text;
   public Color color;

   public UserData()
   {
      super();
   }
}
