/*
 * Runs a named list of action strings step by step, reporting each to a Connection that must be
 * set before start: "K,key,ms" reports a press and a release ms later, "P,ms" pauses, and "T,text"
 * reports text and goes on at once. Timed steps run on a ReleaseThread or PauseThread that sleeps,
 * then calls doNextAction under the Macro's lock; only the thread stored in waiting may go on.
 * save and load write and read the name, the repeat flag and one action per line.
 */
package macro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class Macro
{
	private String name;
	private boolean repeats;
	private Vector actions;
	private int step;
	private boolean continueRun;
	private Connection connection;
	// The thread whose wait ends the current step; only it goes on with this run.
	private Thread waiting;

	public Macro()
	{
		actions = new Vector();
		step=0;
		continueRun = false;
	}

	public Macro(String name)
	{
		this();
		this.name = name;
	}

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	public void setName(String n)
	{
		name = n;
	}

	public String getName()
	{
		return name;
	}

	public void setRepeats(boolean rept)
	{
		repeats = rept;
	}

	public boolean getRepeats()
	{
		return repeats;
	}

	public void addAction(String action)
	{
		actions.addElement(action);
	}

	public Vector getActionVector()
	{
		return (Vector)actions.clone();
	}

	public void stop()
	{
		// Only clears the flag; the next doNextAction reports Stopped instead of running a step.
		continueRun = false;
	}

	public synchronized void start()
	{
		continueRun = true;
		step = 0;
		waiting = null;
		doNextAction();
	}

	/**
	 * At the end, a repeating macro with actions wraps to step 0 and goes on on a new thread, so
	 * text steps alone do not deepen the stack; the stop flag is checked after that wrap, so stop()
	 * takes effect between steps.
	 */
	public synchronized void doNextAction()
	{
		if(step>=actions.size())
		{
			// An empty macro completes even with repeat on, since a wrap would find no step again.
			if(repeats && actions.size()>0)
			{
				step = 0;
				(waiting = new PauseThread(this,0)).start();
				return;
			}
			else
			{
				connection.message(name+ ": Execution Completed");
				return;
			}
		}

		if(!continueRun)
		{
			connection.message(name+": Execution Stopped");
			return;
		}

		String s = (String)actions.elementAt(step);
		// The step advances before the action runs, so a timer's later call continues at the next
		// entry.
		step++;
		StringTokenizer tokenizer = new StringTokenizer(s,",");
		// For "K,F1,500" the type is K, the key F1 and the time 500.
		String type = tokenizer.nextToken();

		// A step of any other type starts nothing, so the run ends there with no message.
		if("K".equals(type))
		{
			//Keystroke Request
			String key = tokenizer.nextToken();
			int time = Integer.parseInt(tokenizer.nextToken());
			connection.message(name+": Send K-> Push "+key);
			(waiting = new ReleaseThread(this,key,time)).start();
		}
		else if("P".equals(type))
		{
			int time = Integer.parseInt(tokenizer.nextToken());
			connection.message(name+": Pausing for "+time);
			(waiting = new PauseThread(this,time)).start();
		}
		else if("T".equals(type))
		{
			// Drops "T," and keeps later commas: "T,a,b" sends "a,b".
			String text = s.substring(2);
			connection.message(name+": Send T ->"+text);
			// Continues at once on this thread; the lock is reentrant.
			doNextAction();
		}
	}

	static class ReleaseThread extends Thread
	{
		String key;
		int time;
		private final Macro owner;

		public ReleaseThread(Macro owner,String key, int time)
		{
			super("Release Thread for "+key+" : "+time);
			this.owner = owner;
			this.key = key;
			this.time = time;
		}

		public void run()
		{
			try
			{
				// Sleeps outside the lock, so start and doNextAction are not blocked while
				// waiting.
				sleep(time);
				synchronized(owner)
				{
					// A restart clears or replaces waiting, so an older timer ends without acting.
					if(owner.waiting!=this)
						return;
					owner.connection.message(owner.name+": Send K-> Release "+key);
					owner.doNextAction();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	static class PauseThread extends Thread
	{
		int time;
		private final Macro owner;

		public PauseThread(Macro owner, int time)
		{
			super("Pause Thread for "+time);
			this.owner = owner;
			this.time = time;
		}

		public void run()
		{
			try
			{
				sleep(time);
				synchronized(owner)
				{
					if(owner.waiting!=this)
						return;
					// A repeating macro's wrap waits 0 and has no pause to report.
					if(time>0)
						owner.connection.message(owner.name+": Pause Complete");
					owner.doNextAction();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public boolean save(String path)
	{
		try
		{
			// The file is the macro name plus ".ini" inside path.
			FileOutputStream fos = new FileOutputStream(path+File.separator+name+".ini");
			PrintWriter pw = new PrintWriter(fos);
			pw.println(name);
			pw.println(repeats);

			for(int i=0;i<actions.size();i++)
			{
				pw.println((String)actions.elementAt(i));
			}

			pw.flush();
			fos.close();

			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public boolean load(File f)
	{
		try (BufferedReader br = new BufferedReader(new FileReader(f)))
		{
			// An empty file makes readLine return null, so trim throws and load returns false.
			name = br.readLine().trim();
			repeats = Boolean.valueOf(br.readLine()).booleanValue();
			String s;
			try
			{
				while(true)
				{
					//After we stop reading data it should throw NullPointerException
					s = br.readLine();
					// Lines add to any actions already held; a blank line becomes an empty action.
					actions.addElement(s.trim());
				}
			}
			catch(Exception e)
			{
			}

			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
