/*
 * Reads every loadable .ini file in the macros folder into macroModel when the panel is built. A
 * second list model collects whatever the panel's one Connection writes. New and Edit both build
 * an EditMacroPanel and hand its getMacro result to keep, which writes the file first and then
 * adds or replaces the list entry. Start hands the shared connection to the selected macro just
 * before starting it, so every run reports into the same right-hand list.
 */
package macro;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The Macros tab: the macros saved in data/macros, New/Edit through EditMacroPanel, and Start/Stop
 * with their messages listed through one Connection.
 */
public class MacroPanel extends JPanel
{
	/**
	 * A relative path, so it resolves against the folder the program is started from.
	 */
	static final String dataDir = "data"+File.separator+"macros";

	JFrame frame;
	DefaultListModel macroModel = new DefaultListModel();
	JList macroList = new JList(macroModel);
	DefaultListModel outputModel = new DefaultListModel();
	/**
	 * One instance for the whole panel; each macro is given this same connection when started.
	 */
	Connection connection = new Connection();

	public MacroPanel(JFrame frame)
	{
		super(new BorderLayout());
		this.frame = frame;
		// Wired before any button exists, so everything the connection writes lands in
		// outputModel, the right-hand list.
		connection.setOutput(outputModel);
		loadMacros();
		macroList.setCellRenderer(
			new DefaultListCellRenderer()
			{
				// Shows each Macro by getName rather than its toString.
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
				{
					return super.getListCellRendererComponent(list,((Macro)value).getName(),index,selected,focus);
				}
			}
		);

		JButton newButton = new JButton("New");
		JButton editButton = new JButton("Edit");
		JButton startButton = new JButton("Start");
		JButton stopButton = new JButton("Stop");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(newButton);
		buttons.add(editButton);
		buttons.add(startButton);
		buttons.add(stopButton);

		JPanel lists = new JPanel(new GridLayout(1,2));
		lists.add(new JScrollPane(macroList));
		lists.add(new JScrollPane(new JList(outputModel)));
		add(lists, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		newButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Passing -1 tells keep to append rather than replace an entry.
					keep(new EditMacroPanel(MacroPanel.this.frame).getMacro(), -1);
				}
			}
		);

		editButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// With no selection the index is -1 and no editor is built.
					int index = macroList.getSelectedIndex();
					if(index>-1)
						keep(new EditMacroPanel(MacroPanel.this.frame,(Macro)macroModel.getElementAt(index)).getMacro(), index);
				}
			}
		);

		startButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					Macro m = (Macro)macroList.getSelectedValue();
					if(m!=null)
					{
						m.setConnection(connection);
						m.start();
					}
				}
			}
		);

		stopButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Stop acts on whatever is selected at the click, which need not be the macro
					// that was started.
					Macro m = (Macro)macroList.getSelectedValue();
					if(m!=null)
						m.stop();
				}
			}
		);
	}

	void loadMacros()
	{
		// listFiles gives null when the folder is missing or unreadable, leaving the list empty.
		// Otherwise entries follow listFiles order, which is not sorted.
		File[] files = new File(dataDir).listFiles();
		if(files==null)
			return;
		for(int i=0;i<files.length;i++)
		{
			Macro m = new Macro();
			// The name test comes first, so load is tried only on .ini files; a file whose load
			// returns false is skipped.
			if(files[i].getName().endsWith(".ini") && m.load(files[i]))
				macroModel.addElement(m);
		}
	}

	/**
	 * Saves an accepted macro and lists it, in place of the one at index when index is not -1; a
	 * renamed macro's old file is removed.
	 */
	void keep(Macro m, int index)
	{
		if(m==null)
			return;
		// Creates the folder on the first save and does nothing when it already exists.
		new File(dataDir).mkdirs();
		m.save(dataDir);
		if(index==-1)
			macroModel.addElement(m);
		else
		{
			// The old name must be read before set replaces the entry. Its file is deleted only on
			// a rename, e.g. editing Buff into Buffs removes Buff.ini from the macros folder.
			String oldName = ((Macro)macroModel.getElementAt(index)).getName();
			if(!oldName.equals(m.getName()))
				new File(dataDir+File.separator+oldName+".ini").delete();
			macroModel.set(index,m);
		}
	}
}
