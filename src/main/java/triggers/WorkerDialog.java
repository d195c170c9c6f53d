/*
 * Builds a modal dialog that collects a trigger text and a sound file path; the path is filled
 * only through a file chooser, because its field is not editable. A caller fills or clears the
 * fields with the setters or reset, then calls show, which blocks until Accept or Cancel hides the
 * dialog. After that the caller reads hitOK and the getters. Accept sets the accepted flag, while
 * Cancel blanks the trigger text and leaves the flag false.
 */
package triggers;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WorkerDialog extends JDialog {

  JTextField trigger;
  JTextField sound;
  /**
   * Set only by Accept and cleared at the start of each show, so it reflects just the latest
   * display.
   */
  boolean accepted;
  JFrame _frame;
  
  public WorkerDialog(JFrame frame) {
    super(frame, "Add Trigger Dialog");
    this.trigger = new JTextField();
    this.sound = new JTextField();
    this.accepted = false;
    this._frame = frame;
    
    // Being modal makes show block the caller until one of the buttons hides the dialog.
    this.setModal(true);
    Container contentPane;

    contentPane = getContentPane();
    
    contentPane.setLayout(new BorderLayout());

    Container triggerContainer = new JPanel(new GridLayout(2,1,10,10));
    Container triggerPanel = new JPanel(new BorderLayout(10,10));
    JLabel triggerLabel = new JLabel("Trigger");
    // The Trigger label's natural size is reused for the Sound label so both text fields start at
    // the same left edge.
    Dimension triggerLabelDimension = triggerLabel.getPreferredSize();
    triggerPanel.add(triggerLabel, BorderLayout.WEST);
    triggerPanel.add(this.trigger, BorderLayout.CENTER);
    triggerContainer.add(triggerPanel);

    this.sound.setEditable(false);
    Container soundPanel = new JPanel(new BorderLayout());
    JLabel soundLabel = new JLabel("Sound");
    soundLabel.setMinimumSize(triggerLabelDimension);
    soundLabel.setPreferredSize(triggerLabelDimension);
    soundLabel.setSize(triggerLabelDimension);
    soundPanel.add(soundLabel,BorderLayout.WEST);
    soundPanel.add(this.sound, BorderLayout.CENTER);
    JButton loadButton = new JButton("Load");
    soundPanel.add(loadButton,BorderLayout.EAST);
    triggerContainer.add(soundPanel);

    contentPane.add(triggerContainer, BorderLayout.NORTH);
    
    Container buttonPanel = new JPanel(new FlowLayout());
    JButton buttonOK = new JButton("Accept");
    JButton buttonCancel = new JButton("Cancel");
    buttonPanel.add(buttonOK);
    buttonPanel.add(buttonCancel);
    
    contentPane.add(buttonPanel, BorderLayout.SOUTH);
    
    this.setSize(500, 150);

    loadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        FileDialog fd = new FileDialog(_frame, "EQRaider: Load sound for trigger", FileDialog.LOAD);
        fd.setModal(true);
        fd.show();
        // getFile is null when the chooser is cancelled, which leaves the current path unchanged.
        if (fd.getFile() != null) {
          sound.setText(fd.getDirectory() + fd.getFile());
        }
      }
    });

    buttonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        accepted = true;
        hide();
      }
    });

    buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Blanking the trigger on Cancel means a caller reading getTrigger sees no trigger even
        // without checking hitOK.
        trigger.setText(null);
        hide();
      }
    });
    
  }

  public boolean hitOK() {
    return this.accepted;
  }
  
  /**
   * Clearing the flag first stops a reused dialog from reporting an Accept from an earlier
   * display.
   */
  public void show() {
    accepted = false;
    super.show();
  }

  public void setTrigger(String trigger) {
    this.trigger.setText(trigger);
  }

  public void setSound(String sound) {
    this.sound.setText(sound);
  }
  
  public String getTrigger() {
    return this.trigger.getText();
  }
  
  public String getSound() {
    return this.sound.getText();
  }
  
  /**
   * Locks the trigger field against edits while a sound can still be chosen; enableTrigger undoes
   * it.
   */
  public void disableTrigger() {
    this.trigger.setEnabled(false);
  }
  
  public void enableTrigger() {
    this.trigger.setEnabled(true);
  }
  
  /**
   * The accepted flag is left as is until the next show clears it.
   */
  public void reset() {
    setTrigger(null);
    setSound(null);
  }
}
