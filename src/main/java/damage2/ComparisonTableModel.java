/*
 * Keeps a four-column table that compares the melee damage of named people with the damage in row
 * 0. Names are loaded from a properties file when the model is built and written back whenever a
 * row is added or deleted, so the list of people outlasts a session while the figures do not.
 * Damage is stored as text and parsed on use, and anything unparseable counts as zero.
 */
package damage2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ComparisonTableModel extends DefaultTableModel
{
	String [] colnames = {"Name", "Melee Damage", "Relative Damage", "DPS"};
	
	String dataDir = "data"  + File.separator + "damage";
    String propFileName="damage.properties";		

	Properties props;
	
	public ComparisonTableModel()
	{
		for(int x=0; x<colnames.length; x++)
		{
	 		addColumn(colnames[x]);
		}
		
		// Must run before the people list is read, as props is null until loadProps sets it.
		loadProps();
		
		String defaultNames = "You";
		
		// A missing key gives the single row You; StringTokenizer skips empty entries, so You,,Bob
		// gives two rows.
		String nameList = props.getProperty("people", defaultNames);
		
		// Read the list of people from the properties
		StringTokenizer st = new StringTokenizer(nameList, ",");
		
		Vector toAdd;
		
		while (st.hasMoreElements())
		{
			toAdd = new Vector();
			
			toAdd.addElement(st.nextElement());
			toAdd.addElement(new String());
			toAdd.addElement(new String());
			
			addRow(toAdd);
		} 
	}
	
	void loadProps()
	{
		props = new Properties();

		try
		{
			FileInputStream is;
			try
			{
				is = new FileInputStream(dataDir + File.separator + propFileName);
			}
			catch(FileNotFoundException e)
			{
				// On first run the directory and an empty file are created and then opened, so
				// load finds no keys and the defaults apply.
				File fp = new File(dataDir);
				
				File f = new File(dataDir + File.separator +
								  propFileName);
								  
				try
				{
					fp.mkdirs();
					boolean newfile = f.createNewFile();
					
					is = new FileInputStream(f);
				}
				catch(IOException ex)
				{
					System.err.println("Cannont Create/Open Config File for Damage Window... Check file permisions on installed directory.");
					// props was already replaced, so returning here leaves it empty and the
					// constructor falls back to the default name.
					return;
				}
			}
			props.load(is);
			is.close();
		}
		catch(Exception e) { e.printStackTrace();}
 	}
 	
 	/**
 	 * Writes the names of the rows other than "You" after a fixed "You", so "You" always reloads
 	 * as row 0 and a name moved into row 0 is kept.
 	 */
 	private void savePropsFile()
 	{
		try
		{
			// Dump names to props
			String nameList = new String();
			nameList = "You"; // Always a default
			for (int x=0; x<getRowCount(); x++)
			{
				if (!"You".equals(getValueAt(x,0)))
					nameList = nameList + ","  + getValueAt(x,0);
			}
			
			props.setProperty("people", nameList);
		
			FileOutputStream os = new
				FileOutputStream(dataDir + File.separator + propFileName);
			Date date = new Date();
			String now = date.toString();
			props.store(os, now);
			os.close();
		}
		catch(Exception e) {e.printStackTrace();}
 	}

	/**
	 * Sets each other row's relative damage to row 0's melee damage over its own, as a percentage
	 * truncated to one decimal: 450 against 600 gives (int)(450000/600)/10 = 75.0%. Rows whose
	 * damage is zero, negative or not a number are left as they are.
	 */
	public void calculate()
	{
		String dmg;
		
		dmg = (String)getValueAt(0,1);
		
		int baseDmg = 0;
		
		try{ baseDmg = Integer.parseInt(dmg); } catch (Exception e) {}
		
		for (int x=1; x<getRowCount(); x++)
		{
			dmg = (String)getValueAt(x,1);
			
			int damage =0;
			try{ damage = Integer.parseInt(dmg); } catch (Exception e) {}
			
			if (damage>0)
			{
		 		String rdmg = Double.toString((int)((1000D*baseDmg)/damage)/10D) + "%";
		 		
		 		new SetTableThread(this, rdmg, x, 2);
			}
		}
	}
	
	/**
	 * Adds damage to the first row named exactly msg, counting a blank total as 0, so 120 then 30
	 * gives 150. An unknown name gets a new row, and only that case saves the name list.
	 */
	public void add(String msg, int damage)
	{
		for (int y=0; y<getRowCount(); y++)
	 	{
		 	if (((String)getValueAt(y,0)).equals(msg))
	 		{
	 			// Add to value at 1
	 			int val = 0;
	 			try{ val = Integer.parseInt((String)getValueAt(y,1)); } catch (Exception e) {}
	 			
	 			String newval = Integer.toString(val + damage);
	 			new SetTableThread(this, newval, y, 1);

				return;
			}
		}
		
		///////////////////////////////////////////////////
		// If not found, we should add it
		Vector toAdd;
		
		toAdd = new Vector();
		
		toAdd.addElement(msg);
		toAdd.addElement(Integer.toString(damage));
		toAdd.addElement(new String());
		
		addRow(toAdd);
		
		savePropsFile();
 	}
 	
 	public void deleteRow(int row)
 	{
		removeRow(row);
		
		savePropsFile();
 	}
 	
 	/**
 	 * Blanks every column except Name in each row; the rows and the saved list stay.
 	 */
 	public void reset()
 	{
		for (int x=0; x<getRowCount(); x++)
		{
			for (int y=1; y<getColumnCount(); y++)
		 	{
				new SetTableThread(this, new String(), x, y);
		 	}
	 	}
 	}
	
 	public boolean isCellEditable(int row, int col)
    {
        return false;
    }
    
    /**
     * Rounds the DPS to one decimal, e.g. 12.34 gives (int)(123.4+.5)/10 = 12.3.
     */
    public void setYourDPS(double dps)
    {
		setValueAt(new Double(((int)(dps*10+.5))/10D), 0, 3);
		
		
		String dmg = (String)getValueAt(0,1);
		
		double baseDmg = 1e-10;
		
		// If row 0 holds no number, only your DPS is set. A base of 0 makes the division infinite
		// for positive damage, and the int cast turns that into Integer.MAX_VALUE.
		try{ baseDmg = Integer.parseInt(dmg); } catch (Exception e) { return; }
		
		for (int x=1; x<getRowCount(); x++)
		{
			System.out.println("line " + x);
			dmg = (String)getValueAt(x,1);
			
			double damage = 0;
			try{ damage = Integer.parseInt(dmg); } catch (Exception e) {}
			
			// Scales each row's damage by your DPS relative to the base damage, e.g. dps 10,
			// damage 300, base 600 give (int)(50+.5)/10 = 5.0.
			double rdmg = ((int)((10d*dps*damage)/baseDmg+.5))/10D;
		 		
		 	setValueAt(new Double(rdmg), x, 3);
		 }
    }
}
