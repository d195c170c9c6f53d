package dmap;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;

public abstract class DrawObject
{
private static int    xOffset = 0;
private static int    yOffset = 0;
/**
 * State is static, so one setRange call applies to every DrawObject at once.
 */
private static double scale;
private static int    minZ    = 0;
private static int    maxZ    = 0;
private int           calculatedWidth  = -1;
private int           calculatedHeight = -1;
private int           calculatedInsetX = -1;
private int           calculatedInsetY = -1;
private static Hashtable colorMap = new Hashtable();

public abstract void draw(Graphics g);

public abstract void calculate(int width, int height);

public abstract int getMinX();

public abstract int getMaxX();

public abstract int getMinY();

public abstract int getMaxY();

public abstract int getMinZ();

public abstract int getMaxZ();

/**
 * Sets the offsets, scale and elevation range shared by all objects.
 *
 *
 * @param x
 * @param y
 * @param s
 * @param min
 * @param max
 */
public static void setRange(int x, int y, double s, int min, int max)
{
    xOffset = x;
    yOffset = y;
    scale   = s;
    minZ    = min;
    maxZ    = max;
}

/**
 * Maps an elevation to a colour from blue (low) to red (high).
 *
 *
 * @param i
 *
 * @return
 */
public static Color calculateColor(int i)
{
    if (i < minZ)
    {
        return Color.blue;
    }

    if (i > maxZ)
    {
        return Color.red;
    }

    // Linear between minZ and maxZ, e.g. min 0, max 100, i 25 gives co 63 and colour (63,0,192);
    // if minZ equals maxZ this divides by zero.
    int co = (int) (255.0 * ((double) (i - minZ) / (maxZ - minZ)));

    return getColor(co, 0, 255 - co);
}

public static void resetColormap()
{
    colorMap.clear();
}

/**
 * Returns a cached colour for the given components.
 *
 *
 * @param r
 * @param g
 * @param b
 *
 * @return
 */
public static java.awt.Color getColor(int r, int g, int b)
{
    java.awt.Color c;
    // The key is "r-g-b", so each colour is built only once until resetColormap is called.
    String i = r + "-" + g + "-" + b;

    if ((c = (java.awt.Color) colorMap.get(i)) == null)
    {
        c = new java.awt.Color(r, g, b);
        colorMap.put(i, c);
    }

    return c;
}

/**
 * Translates map coordinates into screen coordinates.
 *
 *
 * @param x
 * @param y
 * @param z
 *
 * @return
 */
public int[] translate(int x, int y, int z)
{
    int[] res = new int[2];

    // The offset is added before scaling, e.g. x 10, offset 40, scale 0.5 gives 25; the fraction
    // is truncated.
    res[0] = (int) (scale * (x + xOffset));
    res[1] = (int) (scale * (y + yOffset));

    return res;
}

public boolean isExtensionOf(DrawObject d)
{
    return false;
}
}
