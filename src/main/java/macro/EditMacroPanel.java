/*
 * A modal dialog for building or editing a Macro as an ordered list of action strings: "T,text",
 * "K,key,milliseconds" and "P,milliseconds". Both constructors build the same layout through
 * createUI, optionally fill it from an existing Macro, then pack and show; because the dialog is
 * modal, the constructor returns only once the dialog is closed. The caller then reads the result
 * from getMacro, which yields a new Macro built from the name, repeat box and list entries.
 */
package macro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class EditMacroPanel extends JDialog
{
	JTextField nameText;
	DefaultListModel listModel;
	JList list;
	JCheckBox repeat;
	boolean accepted;

	public EditMacroPanel(JFrame f)
	{
		super(f,"Add Macro",true);
		// createUI places these fields, so they must exist before it runs.
		nameText = new JTextField("New Macro",20);
		listModel = new DefaultListModel();
		list = new JList(listModel);
		repeat = new JCheckBox("Auto Repeat",true);
		accepted = false;
		createUI();
		pack();
		// The dialog is modal, so show blocks until the dialog closes.
		show();
	}

	public EditMacroPanel(JFrame f, Macro m)
	{
		super(f,"Edit Macro",true);
		nameText = new JTextField("New Macro",20);
		listModel = new DefaultListModel();
		list = new JList(listModel);
		repeat = new JCheckBox("Auto Repeat",true);
		accepted = false;
		createUI();

		// A null macro leaves the same defaults as the add dialog.
		if(m!=null)
		{
			nameText.setText(m.getName());
			repeat.setSelected(m.getRepeats());
			Vector actionVector = m.getActionVector();
			for(int i=0;i<actionVector.size();i++)
			{
				listModel.addElement(actionVector.elementAt(i));
			}
		}

		pack();
		show();
	}

	void createUI()
	{
		//NRTH
		JPanel nrth = new JPanel(new FlowLayout(FlowLayout.LEFT));
		nrth.add(new JLabel("Macro Name"));
		nrth.add(nameText);
		getContentPane().add(nrth,BorderLayout.NORTH);

		//SOUTH
		JButton accept = new JButton("Accept");
		JButton cancel = new JButton("Cancel");
		JPanel south = new JPanel(new FlowLayout());
		south.add(accept);
		south.add(cancel);
		getContentPane().add(south, BorderLayout.SOUTH);

		//WEST
		JPanel west = new JPanel(new BorderLayout());
		// One column with any number of rows; the empty labels act as spacers.
		JPanel z = new JPanel(new GridLayout(0,1));
		z.setBorder(BorderFactory.createTitledBorder("Edit Blocks"));
		JButton textButton = new JButton("Add Text Block");
		JButton keystrokeButton = new JButton("Add Keystroke Block");
		JButton pauseButton		= new JButton("Add Pause Block");
		JButton removeButton = new JButton("Remove Block");
		JButton upButton	= new JButton("Move Block Up");
		JButton downButton  = new JButton("Move Block Down");

		z.add(repeat);
		z.add(new JLabel(""));
		z.add(textButton);
		z.add(keystrokeButton);
		z.add(pauseButton);
		z.add(removeButton);
		z.add(new JLabel(""));
		z.add(upButton);
		z.add(downButton);

		west.add(z,BorderLayout.NORTH);
		getContentPane().add(west, BorderLayout.WEST);

		//CENTER
		JScrollPane jsp = new JScrollPane(list);
		getContentPane().add(jsp,BorderLayout.CENTER);

		//ListENERS
		textButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String s = JOptionPane.showInputDialog((Component)e.getSource(),"Enter Text","Enter Text",JOptionPane.QUESTION_MESSAGE);
					// Cancel returns null and adds nothing; an empty entry still adds "T,".
					if(s!=null)
						listModel.addElement("T,"+s);
				}
			}
		);

		keystrokeButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The key is picked from Keys.keys, starting at its first entry.
					String key = (String)JOptionPane.showInputDialog((Component)e.getSource(),"Enter Keystroke","Enter Keystroke",JOptionPane.QUESTION_MESSAGE,null,Keys.keys,Keys.keys[0]);
					if(key!=null)
					{
						String length = JOptionPane.showInputDialog((Component)e.getSource(),"Enter Keystroke Length","Enter How Long to Hold Keystroke (in mili-seconds)",JOptionPane.QUESTION_MESSAGE);
						// The length is stored as typed; Macro reads it with Integer.parseInt when
						// the step runs.
						if(length!=null)
							listModel.addElement("K,"+key+","+length);
					}
				}
			}
		);

		pauseButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String s = JOptionPane.showInputDialog((Component)e.getSource(),"Enter Pause","Enter Pause Length (in mili-seconds)",JOptionPane.QUESTION_MESSAGE);
					if(s!=null)
						listModel.addElement("P,"+s);
				}
			}
		);

		removeButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int index = list.getSelectedIndex();
					// An index of -1 means nothing is selected.
					if(index>-1)
						listModel.remove(index);
				}
			}
		);

		upButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int index = list.getSelectedIndex();
					if(index>0)
					{
						// remove returns the moved entry, which is reinserted one place higher,
						// and the selection follows it.
						listModel.add(index-1,listModel.remove(index));
						list.setSelectedIndex(index-1);
					}
				}
			}
		);

		downButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int index = list.getSelectedIndex();
					// The last entry cannot move down.
					if(index>-1 && index<listModel.getSize()-1)
					{
						// For [a, b, c] at index 0: removing a gives [b, c], and inserting at 1
						// gives [b, a, c].
						listModel.add(index+1,listModel.remove(index));
						list.setSelectedIndex(index+1);
					}
				}
			}
		);

		accept.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// dispose ends the modal show, letting the constructor return.
					accepted = true;
					dispose();
				}
			}
		);

		cancel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					accepted = false;
					dispose();
				}
			}
		);
	}

	public Macro getMacro()
	{
		// Null unless Accept was pressed; closing the window any other way leaves accepted false.
		if(!accepted)
			return null;

		Macro returnable = new Macro();
		returnable.setName(nameText.getText());
		returnable.setRepeats(repeat.isSelected());
		for(int i = 0;i<listModel.getSize();i++)
		{
			// Every entry was added as a String, so the cast holds.
			returnable.addAction((String)listModel.getElementAt(i));
		}
		return returnable;
	}
}
