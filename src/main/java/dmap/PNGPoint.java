/*
 * Holds a labelled point parsed from a 'P' line and draws it as a small square with its label
 * above.
 */
package dmap;

import java.awt.Color;
import java.awt.Graphics;
import java.util.StringTokenizer;

public class PNGPoint extends DrawObject {
	int x, y, z;
	Color color;
	String label;
	int[] point;
	
	public PNGPoint (String s) {
		// After the type letter come x, y, z, three colour components, a value e, and the label;
		// since a comma ends a token, a label is cut at its first comma.
		StringTokenizer st = new StringTokenizer(s.substring(2), ",");
		x = (int) Double.parseDouble(st.nextToken().trim());
		y = (int) Double.parseDouble(st.nextToken().trim());
		z = (int) Double.parseDouble(st.nextToken().trim());
		color = DrawObject.getColor((int) Double.parseDouble(st.nextToken().trim()), (int) Double.parseDouble(st.nextToken().trim()),(int) Double.parseDouble(st.nextToken().trim()));
		int e = (int) Double.parseDouble(st.nextToken().trim());
		label = st.nextToken().trim();
	}
	
	public void draw (Graphics g) {
		int boxRadius = 2;
		int fontWidth = 3;
		int len = label.length();
		
		g.setColor(color);
		// A 4 by 4 square centred on the projected point; the label moves left 3 pixels per
		// character and up 3.
		g.fillRect(point[0]-boxRadius, point[1]-boxRadius, boxRadius*2, boxRadius*2);
		g.drawString(label, point[0] - fontWidth * len, point[1] - fontWidth);
	}
	
	public void calculate (int offX, int offY) {
		point = this.translate(x, y, z);
		point[0] += offX;
		point[1] += offY;
	}

	public int getMinX () { return x; }
	public int getMaxX () { return x; }
	public int getMinY () { return y; }
	public int getMaxY () { return y; }
	public int getMinZ () { return z; }
	public int getMaxZ () { return z; }
}
