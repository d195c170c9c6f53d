/*
 * Loads map data from each file in a directory whose name begins with a given prefix. Each 'P' or
 * 'L' line becomes a drawable point or line, and lines that continue one another end to start are
 * joined into multi-lines. load fills two tables keyed by file name, one of object lists and one
 * of checkboxes, and then calculateBounds sets the x, y and elevation ranges. paint scales those
 * ranges to the panel and projects the objects only after a load or a resize. It draws objects
 * from checked files whose elevations fall in an enabled band, then the movable "You" marker.
 */
package dmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DrawingArea extends JPanel 
{
	/**
	 * Maps a file name to a Vector of DrawObject; paint draws a list only when that name's
	 * checkbox in nameToBox is selected.
	 */
	Hashtable nameToObjects = new Hashtable();
	Hashtable nameToBox = new Hashtable();
	
	/**
	 * Current-position marker, parsed like any point line; paint draws it last, with no checkbox,
	 * label or elevation filter.
	 */
	PNGPoint you = new PNGPoint("P 0,0,0,255,0,0,2,You");
	
	/**
	 * Set by load and by a change of size; while it is true, paint reprojects every object, and
	 * otherwise objects draw from the screen coordinates cached last time.
	 */
	boolean needsCalculation = true;
	int currentWidth = -1;
	int currentHeight = -1;
	int inset = 10;
	int minX = 100000, minY = 100000;
	int maxX = -100000, maxY = -100000;
	int minZ = 100000, maxZ = -100000;

	Color bgColor;
	/**
	 * One flag per elevation band, all on by default; paint splits minZ..maxZ into
	 * elevations.length equal bands.
	 */
	boolean[] elevations = new boolean[20];
	
	boolean drawLabels = true;
	
	String currentFileName = null;
	File dir;
	JPanel checkPanel;
	
	DrawObject currentObj = null;
	
	public DrawingArea () {
		super();
		this.setLayout(new BorderLayout());
		checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(checkPanel, BorderLayout.NORTH);
		checkPanel.add(new JCheckBox("Test", true));
		
		bgColor = this.getBackground();
		
		for (int k=0;k<elevations.length;k++) {
			elevations[k] = true;
		}
	}
	
	public void setLoc (int x, int y, int z) {
		you.x = x;
		you.y = y;
		you.z = z;
		
		this.repaint();
	}

	public void setDirectory (String name) {
		try {
			dir = new File(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the object count summed over all matching files, or -1 when fileName is null or a
	 * file can't be opened; all state is cleared before either check.
	 */
	public int load (String fileName) {
		nameToObjects.clear();
		nameToBox.clear();
		checkPanel.removeAll();
		
		DrawObject.resetColormap();
		currentObj = null;
		
		System.out.print("Loading " + fileName);
		minX = 100000;
		minY = 100000;
		maxX = -100000;
		maxY = -100000;
		minZ = 100000;
		maxZ = -100000;
		needsCalculation = true;
		currentWidth = -1;
		currentHeight = -1;
		
		currentFileName = fileName;
		
		if (fileName == null) return -1;
		// Accepts names that start with the prefix, ignoring case, and are strictly longer: with
		// prefix map, mapA.txt and MAP_2 match but map itself does not.
		File[] files = dir.listFiles(new FilenameFilter () {
				public boolean accept (File directory, String name) {
					int length = currentFileName.length();
					if (length < name.length()) {
						if (name.substring(0, length).equalsIgnoreCase(currentFileName)) {
							System.out.println("===> " + name);
							return true;
						}
					}
					return false;
				}
			});
		
		JCheckBox m_labels = new JCheckBox("Labels", drawLabels);
		checkPanel.add(m_labels);
		m_labels.addActionListener(new ActionListener () {
				public void actionPerformed (ActionEvent theEvent) {
					Object source = theEvent.getSource();
					JCheckBox cb = (JCheckBox) source;
					drawLabels = cb.isSelected();
					
					repaint();
				}
			});
		
		BufferedReader br;
		DrawObject jpo;
		Vector v;
		int count = 0;
		PNGMultiLine pml = null;
		for (int f=0;f<files.length;f++) {

			boolean chk = false;
			// Only the first file in listFiles order starts checked.
			if (f == 0) chk = true;
			JCheckBox cb = new JCheckBox(files[f].getName(), chk);
			checkPanel.add(cb);
			cb.addActionListener(new ActionListener () {
					public void actionPerformed (ActionEvent theEvent) {
						repaint();
					}
				});
			nameToBox.put(files[f].getName(), cb);
			v = new Vector();
			nameToObjects.put(files[f].getName(), v);
			// No line joins one from the file before.
			currentObj = null;
			pml = null;
			
			try {
				br = new BufferedReader(new FileReader(files[f]));
			} catch (Exception e) {
				System.out.println("Failed");
				e.printStackTrace();
				return -1;
			}
			
			// Reading stops at the end of the file; a line that makes no object is skipped.
			while (true) {
				String line = null;
				try {
					line = br.readLine();
					jpo = createObjFromLine(line.trim());
					
					if (currentObj != null) {
						// A line starting where the previous line ended is merged into one
						// multi-line. The first merge takes the previous line back out of the list
						// and replaces it; later merges only grow the existing multi-line and add
						// nothing. Each next line is compared with the line read last.
						if (jpo.isExtensionOf(currentObj)) {
							if (pml == null) {
								v.remove(currentObj);
								count--;
								
								pml = new PNGMultiLine((PNGLine) currentObj, (PNGLine) jpo);
								currentObj = jpo;
								jpo = pml;
							} else {
								pml.addLine((PNGLine) jpo);
								currentObj = jpo;
								jpo = null;
							}
						} else {
							pml = null;
							currentObj = jpo;
						}
					} else {
						currentObj = jpo;
					}
					
					if (jpo != null) {
						v.addElement(jpo);
						count++;

						if (count % 20 == 0) {
							System.out.print(".");
						}
					}
				} catch (Exception e) {
					// readLine returns null at the end, so line.trim() throws with line still
					// null; an empty line or a bad number throws with line set, and only that line
					// is skipped.
					if (line != null) continue;
					System.out.println(count + " Objects");
					break;
				}
			}
			try {
				br.close();
			} catch (Exception e) {
			}
		}
		
		boolean manyObjects = false;
		// count spans every loaded file, so this threshold switches calculateBounds from the
		// percentile sort to the trimmed plain range for the whole set.
		if (count > 15000) manyObjects = true;
		
		//Cheesey way to calculate bounds
		calculateBounds(manyObjects);
		// Padding is added after calculateBounds has passed its range to DrawObject; paint sets
		// the padded range again.
		minX -= inset;
		maxX += inset;
		minY -= inset;
		maxY += inset;
		
		this.invalidate();
		this.validate();
		
		this.repaint();
		
		return count;
	}
	
	public boolean getElevationDraw (int idx) {
		return elevations[idx];
	}
	
	public void setElevationDraw (int idx, boolean val) {
		elevations[idx] = val;
		this.repaint();
	}
	
	public void setNumElevations (int size) {
		elevations = new boolean[size];
		
		for (int k=0;k<elevations.length;k++) {
			elevations[k] = true;
		}
		this.repaint();
	}
	
	public Color[] getElevationColors () {
		// Integer band width: with minZ 0, maxZ 100 and 20 bands, diff is 5 and the colours are
		// for 0, 5, ..., 95; a range smaller than the band count gives diff 0 and one repeated
		// colour.
		int diff = (maxZ - minZ) / elevations.length;
		
		Color[] ret = new Color[elevations.length];
		int cur = minZ;
		for (int k=0;k<elevations.length;k++) {
			ret[k] = DrawObject.calculateColor(cur);
			
			cur += diff;
		}
		
		return ret;
	}
	
	public void paint (Graphics g) {
		super.paint(g);			// Draw background, etc

		try {
			if (this.getWidth() >= 2 && this.getHeight() >= 2) {
				if ((currentWidth != this.getWidth()) || (currentHeight != this.getHeight())) {
					needsCalculation = true;
				}
				
				int TopPad = 20;
				
				//Determine the scale that fits both width and height
				double widthRatio = (double)getWidth() / (double)(maxX - minX);
				// Example: on a 400 by 340 panel with a 200 by 200 range, widthRatio is 2 and
				// heightRatio is 300 / 200 = 1.5, so ratio is 1.5; offX is (400 - 300) / 2 = 50
				// and offY is 20 + (340 - 300) / 2 = 40.
				double heightRatio = (double)(getHeight() - 2*TopPad) / (double)(maxY - minY);
				double ratio = widthRatio;
				if (heightRatio < widthRatio) ratio = heightRatio;
	
				DrawObject.setRange(-minX, -minY, ratio, minZ, maxZ);

				int offX = (this.getWidth() - (int)((maxX-minX) * ratio)) / 2;
				
				int offY = TopPad + (this.getHeight() - (int)((maxY-minY) * ratio)) / 2;
				
				g.setColor(bgColor);					// Set the background color
				
				String s;
				Vector v;
				boolean draw;
				JCheckBox cb;
				
				int diff = (maxZ - minZ) / elevations.length;
				DrawObject jpo;
				
				Enumeration e = nameToObjects.keys();
				while (e.hasMoreElements()) {
					s = (String) e.nextElement();
					draw = false;
					v = (Vector) nameToObjects.get(s);
					if (s != null) {
						cb = (JCheckBox) nameToBox.get(s);
						if (cb != null) {
							draw = cb.isSelected();
						}
					}
					
					for (int k=0;k<v.size();k++) {
						jpo = (DrawObject) v.elementAt(k);
						if (needsCalculation) {
							// Projection runs even for unchecked files, so a file ticked later
							// already has current coordinates without a resize.
							jpo.calculate(offX, offY);
						}
						
						if (draw) {
							// Points are drawn only while Labels is ticked; lines and multi-lines
							// are drawn either way.
							if ((jpo instanceof PNGPoint && drawLabels) || !(jpo instanceof PNGPoint)) {
								boolean drawThis = false;
								// The end bands are tested first: an object reaching down to minZ
								// shows while band 0 is on, and one reaching up to maxZ - diff
								// shows while the last band is on.
								if (elevations[0] && jpo.getMinZ() <= minZ) 
									drawThis = true;
								else if (elevations[elevations.length-1] && jpo.getMaxZ() >= maxZ - diff) 
									drawThis = true;
								else {
									for (int i=0;i<elevations.length;i++) {
										if (elevations[i]) {
											int nMin = minZ + (i * diff);
											int nMax = minZ + ((i+1)*diff);
											// The last band takes the division remainder: with
											// minZ 0, maxZ 105 and 20 bands, diff is 5 and band 19
											// covers 95 to 105.
											if (i == elevations.length-1) nMax = maxZ;
					
											// An object matches when its lowest or highest
											// elevation lies in the band.
											if ((jpo.getMinZ() >= nMin 
													&& jpo.getMinZ() <= nMax)
													|| (jpo.getMaxZ() >= nMin
													&& jpo.getMaxZ() <= nMax)) {
												drawThis = true;
												break;
											}
										}
									}
								}
								
								if (drawThis)
									jpo.draw(g);
							}
						}
					}
				}
				
				you.calculate(offX, offY);
				you.draw(g);
			
				currentWidth = getWidth();
				currentHeight = getHeight();
				needsCalculation = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DrawObject createObjFromLine (String s) {
		DrawObject jpo;
		// The first character picks the type; an empty string throws here, and load then skips the
		// line.
		switch (s.charAt(0)) {
			case 'P':
				jpo = new PNGPoint(s); break;
			case 'L':
				jpo = new PNGLine(s); break;
			default:
				System.out.println("Unknown object type: " + s);
				return null;
		}
		
		return jpo;
	}
	
	/**
	 * When manyObjects is false, minZ and maxZ become the 5th and 95th percentile of all object
	 * min/max elevations, found by insertion sort; when true, the plain range is trimmed by 10% at
	 * each end.
	 */
	public void calculateBounds (boolean manyObjects) {
		Vector v = new Vector(1000, 1000);
		DrawObject jpo;
		Vector a;
		Enumeration e = nameToObjects.elements();
		while (e.hasMoreElements()) {
			a = (Vector) e.nextElement();
			for (int k=0;k<a.size();k++) {
				jpo = (DrawObject) a.elementAt(k);
				
				maxX = Math.max(maxX, jpo.getMaxX());
				minX = Math.min(minX, jpo.getMinX());
				maxY = Math.max(maxY, jpo.getMaxY());
				minY = Math.min(minY, jpo.getMinY());
		
				//Need a nicer way to determine elevation stuff, for now just top/bottom 5% of elevations
				if (!manyObjects) {
					// Both elevation ends of each object go into one list, so n objects give 2n
					// values; each is inserted before the first strictly larger value, which keeps
					// the list ascending.
					Integer[] temps = {new Integer(jpo.getMaxZ()), new Integer(jpo.getMinZ())};
					for (int j=0;j<temps.length;j++) {
						boolean x = false;
						for (int i=0;i<v.size();i++) {
							if (((Integer)v.elementAt(i)).intValue() > temps[j].intValue()) {
								v.insertElementAt(temps[j], i);
								x = true;
								break;
							}
						}
						if (!x) {
							v.addElement(temps[j]);
						}
					}
				} else {
					maxZ = Math.max(maxZ, jpo.getMaxZ());
					minZ = Math.min(minZ, jpo.getMinZ());
				}
			}
		}
		
		if (manyObjects) {
			//Kind of a hack to reduce how many elevation bands are generated
			//(arbitrarily just take 10% of the range off the max and min)
			int num = (int) ((maxZ - minZ) * .10);
			maxZ -= num;
			minZ += num;
		} else {
			// Example: 100 objects give 200 values and num is 10, so minZ is the value at index 10
			// and maxZ is the value at index 189.
			int num = (int) (v.size() * .05);
			minZ = ((Integer)v.elementAt(num)).intValue();
			maxZ = ((Integer)v.elementAt(v.size()-num-1)).intValue();
		}
			
		double widthRatio = (double)getWidth() / (double)(maxX-minX);
		double heightRatio = (double)getHeight() / (double)(maxY-minY);
		double ratio = widthRatio;
		if (heightRatio < widthRatio) ratio = heightRatio;

		DrawObject.setRange(-minX, -minY, ratio, minZ, maxZ);
	}
}
