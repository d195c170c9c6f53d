/*
 * Holds one segment parsed from an 'L' line, reports its bounding box, and projects its ends
 * through translate, colouring it by mean elevation.
 */
package dmap;

import java.awt.Color;
import java.awt.Graphics;
import java.util.StringTokenizer;

public class PNGLine extends DrawObject {
	int x0, y0, z0;
	int x1, y1, z1;
	
	Color c;
	int[] m0, m1;
	
	public PNGLine (String s) {
		// substring(2) skips the type letter and its separator; each field is parsed as a double
		// and truncated toward zero, so 3.9 becomes 3.
		StringTokenizer st = new StringTokenizer(s.substring(2), ",");
		x0 = (int) Double.parseDouble(st.nextToken().trim());
		y0 = (int) Double.parseDouble(st.nextToken().trim());
		z0 = (int) Double.parseDouble(st.nextToken().trim());
		x1 = (int) Double.parseDouble(st.nextToken().trim());
		y1 = (int) Double.parseDouble(st.nextToken().trim());
		z1 = (int) Double.parseDouble(st.nextToken().trim());
		int r = (int) Double.parseDouble(st.nextToken().trim());
		int g = (int) Double.parseDouble(st.nextToken().trim());
		int b = (int) Double.parseDouble(st.nextToken().trim());
		c = Color.black;
	}

	public void draw (Graphics g) {
		g.setColor(c);
		g.drawLine(m0[0], m0[1], m1[0], m1[1]);
	}
	
	public void calculate (int offX, int offY) {
		// Integer mean: ends at 10 and 15 give the colour for 12; draw reads m0 and m1, so this
		// must run first.
		c = DrawObject.calculateColor(((z0 + z1)/2));
		m0 = this.translate(x0, y0, z0);
		m0[0] += offX;
		m0[1] += offY;
		m1 = this.translate(x1, y1, z1);
		m1[0] += offX;
		m1[1] += offY;
	}

	public int getMinX () { return Math.min(x0, x1); }
	public int getMaxX () { return Math.max(x0, x1); }
	public int getMinY () { return Math.min(y0, y1); }
	public int getMaxY () { return Math.max(y0, y1); }
	public int getMinZ () { return Math.min(z0, z1); }
	public int getMaxZ () { return Math.max(z0, z1); }
	
	public boolean isExtensionOf (DrawObject other) {
		if (other instanceof PNGLine) {
			PNGLine pl = (PNGLine) other;
			
			// True when this segment starts exactly where other ends in x and y; elevation is not
			// compared.
			if ((x0 == pl.x1) && (y0 == pl.y1)) return true;
		};
		
		return false;
	}
}
