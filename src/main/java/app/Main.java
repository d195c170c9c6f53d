/*
 * Builds the application window around one LogFileReader that every tool tab except Macros
 * receives, and adds a File menu whose single item points the reader at a new game folder.
 * createWindow returns the frame sized but not shown, and main only makes it visible. Because the
 * frame is returned unshown, its tabs can be inspected before display.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import buffs.BuffsPanel;
import chatpanel.ChatPanel;
import damage2.Damage;
import dmap.DMapPanel;
import faction.FactionPanel;
import logreader.LogFileReader;
import macro.MacroPanel;
import mapping.MapsPanel;
import raid.RaidPanel;
import triggers.TriggerPanel;

/**
 * Starts the program: one log reader, and a window with a tab per tool. Run it from the folder
 * that holds images/ and data/.
 */
public class Main
{
	public static JFrame createWindow(final LogFileReader reader)
	{
		final JFrame frame = new JFrame("EverQuest Log Tools");
		// Closing the window ends the whole process, not just this frame.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// The order of addTab fixes each tool's index, for example Faction at 4. Buffs, Maps,
		// Triggers and Macros also receive the frame.
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Chat", new ChatPanel(reader));
		tabs.addTab("Buffs", new BuffsPanel(frame, reader));
		tabs.addTab("Damage", new Damage(reader));
		tabs.addTab("DMap", new DMapPanel(reader));
		tabs.addTab("Faction", new FactionPanel(reader));
		tabs.addTab("Maps", new MapsPanel(frame, reader));
		tabs.addTab("Raid", new RaidPanel(reader));
		tabs.addTab("Triggers", new TriggerPanel(frame, reader));
		tabs.addTab("Macros", new MacroPanel(frame));
		frame.getContentPane().add(tabs);

		JMenuItem setDirectory = new JMenuItem("Set EverQuest Directory...");
		setDirectory.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser opens at the reader's current folder and accepts folders only. On
				// cancel nothing changes; otherwise the chosen path goes to a SetEQDirectoryThread
				// started here rather than run on the event thread.
				JFileChooser chooser = new JFileChooser(reader.getEQDirectory());
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if(chooser.showOpenDialog(frame)==JFileChooser.APPROVE_OPTION)
					new LogFileReader.SetEQDirectoryThread(reader, chooser.getSelectedFile().getPath()).start();
			}
		});
		JMenu file = new JMenu("File");
		file.add(setDirectory);
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		frame.setJMenuBar(bar);

		frame.setSize(1000, 700);
		return frame;
	}

	public static void main(String[] args)
	{
		createWindow(new LogFileReader()).setVisible(true);
	}
}
