/*
 * Draws a scrolling bar chart of damage, one bar per point in a fixed-length vector. UpdateThread
 * moves the point being filled onto the end of values about once a second, drops the oldest point
 * and repaints, while addDamage and setEndpoint write into that current point. paintComponent
 * scales the bars to a rounded maximum and, at each endpoint, draws a red DPS line back to where
 * that run of damage began, with a name label. values is the lock they all share.
 */
package damage2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Random;
import java.util.Vector;

import javax.swing.JPanel;

public class Graph extends JPanel
{
	Vector values = new Vector();
	/**
	 * Slot count; the update thread removes one point for each point it adds, so the vector keeps
	 * this length.
	 */
	int numValues = 300;
	DamagePoint currentValue = new DamagePoint();
	
	UpdateThread updateThread = new UpdateThread(this);
	
	public Graph()
	{
		setPreferredSize(new Dimension(200,75));
		setMinimumSize(new Dimension(200,50));
		
		float maxhit=10;
		
		Random rand = new Random();
		
		for (int x=0; x<numValues; x++)
		{
			float damage=0;
			int hits = (int)(25*rand.nextDouble());
			
			for (int i=0; i<hits; i++)
			{
				damage += rand.nextFloat() * maxhit;
			}
			
			values.addElement(new DamagePoint());
		}
		
		updateThread.start();
	}
	
 	protected void paintComponent(Graphics g)
	{
  		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		
		synchronized (values)
		{
			// Find max damage
			
			boolean topFrame = true;
			
			float sum=0;
			// max starts at 20, so the smallest scale used is 25, labelled every 5.
			float max=20;
			for (int x=0; x<values.size(); x++)
			{
				DamagePoint dp = (DamagePoint)values.elementAt(x);
				
				sum += (float)dp.val;
				
				if (dp.val>max) max = (float)dp.val;
			}
			
			// Draw scale lines
			int buffer = 10;
			int lineheight = (getHeight() - buffer)/5;	
			
			int count=0;
			int incr=0;
			
			// Rounds max up to a fixed scale and label step: a peak of 37 gives a 50 scale
			// labelled 0, 10, 20 and so on.
			if (max<10D)
			{
				max = 10;
				incr = 2;
			}
			else if (max<25D)
			{
				max = 25;
				incr = 5;
			}
			else if (max<50D)
			{
				max = 50;
				incr = 10;
			}
			else if (max<100D)
			{
				max = 100;
				incr = 20;
			}
			else if (max<200D)
			{
				max = 200;
				incr = 50;
				lineheight = (getHeight() - buffer) / 4;	
			}
			else
			{
				incr = 100;
				// Above 200 one grid line is drawn per hundred, e.g. max 350 gives four intervals and
				// a scale up to 400.
				lineheight = (getHeight() - buffer) / ((int)(max/100)+1);	
				max = ((int)(max/100)+1)*100;
			}
			// A panel too short for its grid still draws one line a pixel.
			lineheight = Math.max(lineheight, 1);
			
			int countheight = buffer/2;
			
			for (int y=0; y < getHeight(); y+=lineheight)
			{
				g2.setColor(Color.gray);
				g2.drawLine(20,getHeight()-countheight,getWidth(),getHeight()-countheight);
				
				g2.setColor(Color.black);
				g2.drawString(Integer.toString(count),0,getHeight()-countheight);
				
				countheight+=lineheight;
				count += incr;
			}
			
			int len = values.size();
			float x=20;
			// Bars split the width to the right of the 20-pixel margin: 300 points on a 320-pixel
			// panel are 1 pixel each.
			float barwidth = (float)(getWidth()-20)/(float)len;
			
			// Pixels per damage unit: a 75-pixel panel on the 50 scale gives 65/50 = 1.3.
			float scale =(float)(getHeight()-buffer)/max;

			g2.setColor(Color.gray);
			g2.drawLine((int)x, 0, (int)x, getHeight());
			
			int total=0;	
			
			int ctr=0;
			int lastX=20;
			
			boolean firstSkip=true;
			// Draw bars

			for (int q=0; q<values.size(); q++)
			{
				// Draws a gray line every 60 points, which is a minute at the thread's pace.
				if (q%60 == 0)
				{
					g2.setColor(Color.gray);
					g2.drawLine((int)x, 0, (int)x, getHeight());
				}
				
				DamagePoint dp = (DamagePoint)values.elementAt(q);
			
				int height = (int)(scale*(float)dp.val);

				g2.setColor(Color.green);
				g2.fillRect((int)x, getHeight() - height - buffer/2, (int)barwidth, height);
				
				g2.setColor(Color.black);
				g2.drawRect((int)x, getHeight() - height - buffer/2, (int)barwidth, height);
									

				// If It is a number, just add it
				if (ctr==0 && dp.val!=0)
				{
					// A run starts at the first nonzero bar, records its x in lastX, and grows
					// until an endpoint closes it. firstSkip turns false once a run starts after
					// slot 0; until then endpoints get a line but no label, which hides the label
					// of a run cut off at the left edge.
					if (!(q==0)) firstSkip=false;
					ctr=1;
					total=dp.val;
					lastX = (int)x;
				}
				else if (ctr!=0)
				{
					ctr++;
					total+=dp.val;
				}
				
				if (dp.endpoint)
				{					
					// Draw the average line
					float dps = (float)dp.dps;
					float fval = dps*scale;
					int val = getHeight()-(int)fval - buffer/2;
					
					g2.setColor(Color.red);
					g2.drawLine(lastX, val, ((int)x)+(int)barwidth, val);
					
					// Then write the average over it
					if (!firstSkip)
					{
						if (dp.name != null)
						{		
							dps = (int)(dps*10F)/10F;
							
							g2.setColor(Color.black);
							
							String str = "Unknown (";
							
							if (dp.name != null)	
								str = dp.name + " (";
							
							str += Float.toString(dps);
							
							str += ")";
					
							g2.setColor(Color.blue);
							
							// Labels alternate between y 10 and y 20 so neighbours overlap less,
							// each centred by allowing 6 pixels per character.
							if (topFrame)
							{
								topFrame = false;
								g2.drawString(str, (lastX+(int)x+(int)barwidth)/2 - str.length()*3, 10);
							}
							else
							{
								topFrame = true;
								g2.drawString(str, (lastX+(int)x+(int)barwidth)/2 - str.length()*3, 20);
							}
						}
					}
												
					ctr=0;
				}
				
				x+=barwidth;
			}

			g2.setColor(Color.gray);
			g2.drawLine((int)x, 0, (int)x, getHeight());
		}
	}
	
	public void addDamage(int damage)
	{
		// Under the values lock, as the update thread swaps the current point under it.
		synchronized (values)
		{
			currentValue.val += damage;
		}
	}
	
	public void setEndpoint(String name, double dps)
	{
		synchronized (values)
		{
			currentValue.endpoint = true;
			currentValue.name = name;
			currentValue.dps = dps;
		}
	}

	class DamagePoint
	{
		int val=0;
		boolean endpoint=false;
		String name;
		double dps;
		
		public DamagePoint() { }
	}
	
	static class UpdateThread extends Thread
	{
		private final Graph graph;
		
		public UpdateThread(Graph graph)
		{
			this.graph = graph;
		}
		
		public void run()
		{
			while (true)
			{
				try
				{
					Thread.sleep(1000);
					
					synchronized (graph.values)
					{
						graph.values.remove(0);
						graph.values.addElement(graph.currentValue);
						// A new point is made rather than reset, because the old one now sits in
						// values.
						graph.currentValue = graph.new DamagePoint();
					}
					
					graph.repaint();
				}
				catch (Exception e)
				{
					// Errors are printed and the loop, which has no exit, keeps going.
					e.printStackTrace();
				}
			}
		}
	}
}
