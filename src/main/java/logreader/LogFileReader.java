/*
 * Tails every eqlog_*.txt file in one directory, with one StreamReaderThread per file, and hands
 * each new line to plain LogFileReaderListeners and to filter listeners. setEQDirectory stops the
 * old threads, starts new ones, records each file's user name and saves the directory to
 * ConfigProps. Filters are word sequences stored in FilterNode tries; sendToFilteredListeners
 * walks each trie in fnList with the line after its first 27 characters and calls the listeners
 * where the walk stops.
 */
package logreader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import util.ConfigProps;

public class LogFileReader
{
	ArrayList listeners;
	ArrayList readerThreads;
	ArrayList logChangeListeners;

	String directory;
	FilterNode root;
	Vector fnList;
	Vector users;

	public LogFileReader()
	{
		listeners = new ArrayList();
		readerThreads = new ArrayList();
		logChangeListeners = new ArrayList();
		fnList = new Vector();
		users = new Vector();

		System.out.println("Setting up Log File Readers...");

		String oldEQDirectory = ConfigProps.getProperty("EverQuest Directory");
		if(oldEQDirectory!=null)
		{
			setEQDirectory(oldEQDirectory);
			// Set even when setEQDirectory returned false.
			directory = oldEQDirectory;
		}

		System.out.println("Finished Setting up Log File Readers\n");

		// Created after the reader threads start; until then fnList is empty and their lines reach
		// only the plain listeners.
		root = getNewFilterNode();
	}

	public String getEQDirectory()
	{
		return directory;
	}

	public boolean setEQDirectory(String dirName)
	{
		System.out.println("  Setting EQ Directory to: "+dirName);
		// Old threads are only flagged; each exits at its next loop check, after its current line
		// or 200 ms sleep, and stoprun first waits for any dispatch holding the listeners lock.
		while(readerThreads.size()>0)
		{
			StreamReaderThread srt = (StreamReaderThread)readerThreads.remove(0);
			srt.stoprun();
		}

		try
		{
			File logDir = new File(dirName);
			// listFiles gives null when dirName is not a readable directory; the loop then throws
			// and the catch returns false, with the old threads already stopped and users cleared.
			File logFiles[] = logDir.listFiles(new FileFilter()
			{
				public boolean accept(File f)
				{
					if(f.isFile())
					{
						if((f.getName().endsWith(".txt"))&&(f.getName().startsWith("eqlog_")))
							return true;
					}
					return false;
				}
			});

			StringTokenizer st;
			Thread t;
			users.removeAllElements();
			for(int i=0;i<logFiles.length;i++)
			{
				// For "eqlog_Alpha_srv.txt" the tokens are eqlog, Alpha, srv and txt, so the
				// second one is the user name.
				st = new StringTokenizer(logFiles[i].getName(),"_.");
				st.nextToken();
				// The users are those of the directory set last.
				users.addElement(st.nextToken());
				t = new StreamReaderThread(this,logFiles[i]);
				readerThreads.add(t);
				t.start();
			}
			directory = dirName;
			ConfigProps.setProperty("EverQuest Directory",dirName);
			ConfigProps.store();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public Vector getUsers()
	{
		return users;
	}

	public void addListener(LogFileReaderListener lfrl)
	{
		synchronized(listeners)
		{
			if(!listeners.contains(lfrl))
			{
				listeners.add(lfrl);
			}
		}
	}

	public void removeListener(LogFileReaderListener lfrl)
	{
		synchronized(listeners)
		{
			if(listeners.contains(lfrl))
			{
				int i = listeners.indexOf(lfrl);
				listeners.remove(i);
			}
		}
	}

	//FILTER STUFF

	public FilterNode getNewFilterNode()
	{
		// Each root is listed in fnList and every line is matched against every root, so separate
		// tries deliver independently.
		FilterNode retVal = new FilterNode("$");
		fnList.addElement(retVal);
		return retVal;
	}

	public FilteredListenerContainer addFilteredListener(String filter, FilteredListener l,Object o)
	{
		return addFilteredListener(root,filter,l,o);
	}

	public FilteredListenerContainer addFilteredListener(FilterNode current, String filter, FilteredListener fl,Object o)
	{
		StringTokenizer st = new StringTokenizer(filter);
		String val = null;
		while(st.hasMoreTokens())
		{
			val = st.nextToken();
			FilterNode tempNode = current.getChild(val);

			// A new node is made when there is no child, when a wildcard node returned itself, or
			// when a literal word found only the wildcard child; so literal words always get an
			// exact node while "$" words reuse the wildcard one.
			if((tempNode==null)||
				(tempNode==current)||
				((tempNode.getValue().startsWith("$"))&&
					(!val.startsWith("$"))))
			{
				tempNode = new FilterNode(val);
				current.addChild(tempNode);
			}
			current = tempNode;
		}
		// An empty filter registers the listener at the starting node itself.
		FilteredListenerContainer flc = new FilteredListenerContainer();
		flc.fl = fl;
		flc.data = o;
		current.addListener(flc);
		return flc;
	}

	public boolean removeFilteredListener(String filter, FilteredListenerContainer flc)
	{
		return removeFilteredListener(root,filter,flc);
	}

	public boolean removeFilteredListener(FilterNode current, String filter,FilteredListenerContainer flc)
	{
		return current.removeListener(flc);
	}

	public void sendToFilteredListeners(String nextLine)
	{
		if(nextLine.length()<30)
		{
			System.out.println("ERR LINE:'"+nextLine+"'");
			return;
		}
		for(int i=0;i<fnList.size();i++)
		{
			FilterNode current = (FilterNode)fnList.elementAt(i);
			FilterNode tempNode;
			// skip the timestamp prefix of the log line
			StringTokenizer st = new StringTokenizer(nextLine.substring(27,nextLine.length()));
			Vector out = new Vector();
			String val = "";
			String type = null;
			// Example: with the trie You, hit, $ and the text "You hit a rat hard", You and hit
			// form the static group "You hit", a enters the wildcard node and opens a new group,
			// rat and hard loop there, giving ["You hit", "a rat hard"]. As the root is "$",
			// leading words matching no root child form a first wildcard group.
			while(st.hasMoreTokens())
			{
				String token = st.nextToken();
				tempNode = current.getChild(token);
				// The walk stops at the first token with no node, and the listeners of the node
				// reached so far still fire.
				if(tempNode==null)
					break;
				if(type==null)
				{
					if(tempNode.getValue().equals("$"))
						type = "WILD";
					else
						type = "STATIC";
					val = token;
				}
				else
				{
					if(current==tempNode)
					{
						val = val+" "+token;
					}
					else
					{
						if(type.equals("WILD"))
						{
							out.addElement(val);
							if(tempNode.getValue().equals("$"))
								type = "WILD";
							else
								type = "STATIC";
							val = token;
						}
						else if(tempNode.getValue().startsWith("$"))
						{
							out.addElement(val);
							type = "WILD";
							val = token;
						}
						else
						{
							val = val+" "+token;
						}
					}
				}
				current = tempNode;
			}
			out.addElement(val);
			Vector listenerVect = current.getListeners();
			for(int j=0;j<listenerVect.size();j++)
			{
				FilteredListenerContainer flc = (FilteredListenerContainer)listenerVect.elementAt(j);
				try
				{
					flc.fl.receive(nextLine,out,flc.data);
				}
				catch(Exception e)
				{
					System.out.println("ERROR in callback : "+e.toString()+"\n  Continuing processing...");
					e.printStackTrace();
				}
			}
		}
	}

	public static class StreamReaderThread extends Thread
	{

		BufferedReader isReader;
		String source;
		volatile boolean continueRunning;
		File f;
		private final LogFileReader owner;

		StreamReaderThread(LogFileReader owner, File f)
		{
			this.owner = owner;
			continueRunning=true;
			this.f = f;
		}

		public void stoprun()
		{
			synchronized(owner.listeners)
			{
				continueRunning = false;
			}
		}

		public void run()
		{
			System.out.print("  Setting up Reader Thread for "+f.getName()+"...");

			try
			{
				source = f.getName();
				Reader is = new FileReader(f);
				isReader = new BufferedReader(is);
				is.skip(f.length());
				long step = 255;
				long totalSkipped = 0;
				long skipAmount;
				// Skipping the file's length and then 255-character steps until one comes up short
				// moves the reader to the end, so only lines written later are read.
				do
				{
					System.out.print(".");
					skipAmount = isReader.skip(step);
					totalSkipped += skipAmount;
				} while(skipAmount==step);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				continueRunning = false;
				System.out.println("failed");
			}

			System.out.println("done");
			while(continueRunning)
			{
				String s = null;
				try
				{
					s=isReader.readLine();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// No new line yet; poll again after 200 ms.
				if(s==null)
				{
					try
					{
						sleep(200);
					}
					catch(Exception e)
					{
					}
				}
				else
				{
					// Filtered listeners run before the plain ones, under the listeners lock, so
					// dispatch from different reader threads is serialized.
					synchronized(owner.listeners)
					{
						owner.sendToFilteredListeners(s);
						for(int i=0;i<owner.listeners.size();i++)
						{
							LogFileReaderListener lfrl = (LogFileReaderListener)owner.listeners.get(i);
							try
							{
								lfrl.parse(source,s);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			}
			try
			{
				isReader.close();
			}
			catch(Exception e)
			{
			}
		}
	}

	public static class SetEQDirectoryThread extends Thread
	{
		String dirName;

		private final LogFileReader owner;

		public SetEQDirectoryThread(LogFileReader owner, String dirName)
		{
			this.owner = owner;
			this.dirName = dirName;
		}

		public void run()
		{
			// Runs the directory change off the caller's thread; its result is dropped.
			owner.setEQDirectory(dirName);
		}
	}
}
