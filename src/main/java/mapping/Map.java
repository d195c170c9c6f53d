/*
 * Draws a map picture and, once reference points exist, paints each Mark at the image position
 * worked out from its in-game loc. refToLoc and locToRef run the same per-axis interpolation in
 * opposite directions through the stored pairs. store and load write and read the reference points
 * and every mark as flat Properties keys, and both close the stream they are given.
 */
package mapping;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * A map image with its marks painted over it. Two reference points pair image points with
 * in-game locs; each axis maps on its own, straight-line through the two pairs.
 */
public class Map extends ImageIcon
{
  /**
   * Mark objects in paint order; load swaps in a fresh vector.
   */
  Vector marks = new Vector();
  /**
   * setRefrence sets all four points together. refToLoc, paintIcon and store check only ref0 to
   * tell whether a reference exists.
   */
  Point ref0;
  Point loc0;
  Point ref1;
  Point loc1;

  public Map( String imagePath ) {
    super( imagePath );
  }

  public void addMark( Mark m ) { marks.addElement( m );}
  public void removeMark( Mark m ) { marks.removeElement( m );}
  public Vector getMarks() { return marks;}

  public void setRefrence( Point ref0, Point loc0, Point ref1, Point loc1 ) {
    this.ref0 = ref0;
    this.loc0 = loc0;
    this.ref1 = ref1;
    this.loc1 = loc1;
  }

  /**
   * Maps v from the range a0..a1 onto b0..b1.
   */
  static int scale( int v, int a0, int a1, int b0, int b1 ) {
    // The double cast makes the division exact, so rounding happens once at the end: scale(50, 0,
    // 100, 200, 400) = 200 + 50 * 200 / 100 = 300, and scale(1, 0, 3, 0, 10) rounds 3.33 to 3. A
    // b1 below b0 gives a falling map.
    return ( int ) Math.round( b0 + ( double ) ( v - a0 ) * ( b1 - b0 ) / ( a1 - a0 ) );
  }

  /**
   * The in-game loc of an image point; null until the map has been sized.
   */
  public Point refToLoc( Point ref ) {
    if( ref0 == null )
      return null;
    return new Point( scale( ref.x, ref0.x, ref1.x, loc0.x, loc1.x ),
                      scale( ref.y, ref0.y, ref1.y, loc0.y, loc1.y ) );
  }

  /**
   * Has no null check, so the reference must already be set; paintIcon checks ref0 before calling
   * it.
   */
  Point locToRef( Point loc ) {
    return new Point( scale( loc.x, loc0.x, loc1.x, ref0.x, ref1.x ),
                      scale( loc.y, loc0.y, loc1.y, ref0.y, ref1.y ) );
  }

  public synchronized void paintIcon( Component c, Graphics g, int x, int y ) {
    super.paintIcon( c, g, x, y );
    if( ref0 == null )
      return;
    for( int i = 0; i < marks.size(); i++ ) {
      Mark m = ( Mark ) marks.elementAt( i );
      Point p = locToRef( m.getLoc() );
      // p is relative to the image, so the icon's drawn origin is added: a mark at image point
      // 40,30 painted at 10,10 lands at 50,40.
      int px = x + p.x;
      int py = y + p.y;
      ImageIcon icon = m.getIcon();
      // Subtracting half the width and height centres the icon on the point.
      if( m.getDrawIcon() )
        icon.paintIcon( c, g, px - icon.getIconWidth() / 2, py - icon.getIconHeight() / 2 );
      if( m.getDrawLabel() )
        g.drawString( m.getLabel(), px + 8, py );
      if( m.getDrawLoc() )
        g.drawString( m.getiY() + ", " + m.getiX(), px + 8, py + 12 );
    }
  }

  public void store( OutputStream out ) throws IOException {
    Properties p = new Properties();
    if( ref0 != null ) {
      putPoint( p, "ref0", ref0 );
      putPoint( p, "loc0", loc0 );
      putPoint( p, "ref1", ref1 );
      putPoint( p, "loc1", loc1 );
    }
    // MarkCount tells load how many Mark<i>. key groups to read, such as Mark0.label, Mark0.loc.x
    // and Mark0.loc.y.
    p.setProperty( "MarkCount", Integer.toString( marks.size() ) );
    for( int i = 0; i < marks.size(); i++ ) {
      Mark m = ( Mark ) marks.elementAt( i );
      String key = "Mark" + i + ".";
      p.setProperty( key + "label", m.getLabel() );
      putPoint( p, key + "loc", m.getLoc() );
      p.setProperty( key + "icon", Integer.toString( m.getIconRef() ) );
      p.setProperty( key + "drawIcon", Boolean.toString( m.getDrawIcon() ) );
      p.setProperty( key + "drawLabel", Boolean.toString( m.getDrawLabel() ) );
      p.setProperty( key + "drawLoc", Boolean.toString( m.getDrawLoc() ) );
    }
    // The header comment is the current date. The stream is closed here, so the caller cannot
    // write to it afterwards.
    p.store( out, new Date().toString() );
    out.close();
  }

  public void load( InputStream in ) throws IOException {
    Properties p = new Properties();
    p.load( in );
    in.close();
    // Reference points are read only when ref0.x is present; otherwise those already on this map
    // stay as they are.
    if( p.getProperty( "ref0.x" ) != null )
      setRefrence( getPoint( p, "ref0" ), getPoint( p, "loc0" ), getPoint( p, "ref1" ), getPoint( p, "loc1" ) );
    marks = new Vector();
    // A missing MarkCount means zero marks. A non-numeric count, or a missing icon or loc field,
    // makes parseInt throw NumberFormatException.
    int count = Integer.parseInt( p.getProperty( "MarkCount", "0" ) );
    for( int i = 0; i < count; i++ ) {
      String key = "Mark" + i + ".";
      Mark m = new Mark( p.getProperty( key + "label" ), getPoint( p, key + "loc" ),
                         Integer.parseInt( p.getProperty( key + "icon" ) ) );
      // Boolean.valueOf yields false for a missing key or any text other than true, ignoring case.
      m.setDrawIcon( Boolean.valueOf( p.getProperty( key + "drawIcon" ) ).booleanValue() );
      m.setDrawLabel( Boolean.valueOf( p.getProperty( key + "drawLabel" ) ).booleanValue() );
      m.setDrawLoc( Boolean.valueOf( p.getProperty( key + "drawLoc" ) ).booleanValue() );
      marks.addElement( m );
    }
  }

  static void putPoint( Properties p, String key, Point pt ) {
    p.setProperty( key + ".x", Integer.toString( pt.x ) );
    p.setProperty( key + ".y", Integer.toString( pt.y ) );
  }

  static Point getPoint( Properties p, String key ) {
    return new Point( Integer.parseInt( p.getProperty( key + ".x" ) ),
                      Integer.parseInt( p.getProperty( key + ".y" ) ) );
  }
}
