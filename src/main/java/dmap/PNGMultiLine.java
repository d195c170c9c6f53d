/*
 * Stores a chain of joined segments as a vertex list: the first segment's start, then the end of
 * each segment added, with the bounding box grown one vertex at a time.
 */
package dmap;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class PNGMultiLine extends DrawObject {
	Vector points = new Vector(10, 100);
	int maxX=0, minX=0, maxY=0, minY=0, maxZ=0, minZ=0;
	
	class MyPoint {
		int x, y, z;
		int[] map;
		Color c;
	}

	public PNGMultiLine (PNGLine first, PNGLine second) {
		MyPoint p = new MyPoint();
		p.x = first.x0; p.y = first.y0; p.z = first.z0;
		p.c = first.c;
		points.add(p);
		
		minX = first.x0;
		maxX = first.x0;
		minY = first.y0;
		maxY = first.y0;
		minZ = first.z0;
		maxZ = first.z0;
		
		// Adding first appends its end, so two segments give three vertices.
		this.addLine(first);
		this.addLine(second);
	}
	
	public void addLine (PNGLine next) {
		MyPoint p = new MyPoint();
		// Only the end is kept; the start is taken to match the previous end, which load checks
		// with isExtensionOf.
		p.x = next.x1; p.y = next.y1; p.z = next.z1;
		p.c = next.c;
		points.add(p);
		
		if (maxX < next.x1) maxX = next.x1;
		if (minX > next.x1) minX = next.x1;
		if (maxY < next.y1) maxY = next.y1;
		if (minY > next.y1) minY = next.y1;
		if (maxZ < next.z1) maxZ = next.z1;
		if (minZ > next.z1) minZ = next.z1;
	}
	
	public void draw (Graphics g) {
		MyPoint pLast = (MyPoint) points.elementAt(0);
		MyPoint p;
		for (int k=1;k<points.size();k++) {
			p = (MyPoint) points.elementAt(k);
			if (pLast != null && p != null) {
				// Each segment takes the colour of its starting vertex.
				g.setColor(pLast.c);
				g.drawLine(pLast.map[0], pLast.map[1], p.map[0], p.map[1]);
			}
			pLast = p;
		}
	}
	
	public void calculate (int offX, int offY) {
		MyPoint cur;
		for (int k=0;k<points.size();k++) {
			cur = (MyPoint) points.elementAt(k);
			// Colour and screen position are set per vertex; draw reads map, so this must run
			// first.
			cur.c = DrawObject.calculateColor(cur.z);
			cur.map = this.translate(cur.x, cur.y, cur.z);
			cur.map[0] += offX;
			cur.map[1] += offY;
		}
	}
	
	public int getMinX () { return minX; }
	public int getMaxX () { return maxX; }
	public int getMinY () { return minY; }
	public int getMaxY () { return maxY; }
	public int getMinZ () { return minZ; }
	public int getMaxZ () { return maxZ; }
	
}
