/*
 * Shows status messages in a Swing list, newest first, or prints them when no list is set.
 */
package macro;

import java.net.Socket;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

public class Connection
{
	DefaultListModel listModel;
	Socket socket;

	public void setOutput(DefaultListModel dlm)
	{
		listModel = dlm;
	}

	public void setSocket(Socket s)
	{
		socket = s;
	}

	public void send(byte[] bytes)
	{
	}

	public void message(String s)
	{
		if(listModel==null)
		{
			System.out.println(s);
			return;
		}
		// The model is changed on the event dispatch thread.
		SwingUtilities.invokeLater(new GraphicsUpdateThread(s));
	}

	class GraphicsUpdateThread implements Runnable
	{
		String message;

		public GraphicsUpdateThread(String message)
		{
			this.message = message;
		}
		public void run()
		{
			listModel.insertElementAt(message,0);
			// A 200th entry drops the oldest, leaving 199.
			if(listModel.getSize()==200)
			{
				listModel.remove(199);
			}
		}
	}
}
