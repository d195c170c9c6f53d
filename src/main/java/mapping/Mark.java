/*
 * Holds one map marker: a label, an optional location and an icon chosen by index into a shared
 * table of GIF images loaded once when the class initializes. Each mark also carries three flags
 * that say whether its icon, location and label should be drawn. The constructors and setIcon keep
 * the icon index and the icon image in step, so code that draws a mark can use either one.
 */
package mapping;

import java.awt.Point;
import java.io.File;

import javax.swing.ImageIcon;

public class Mark
{
  
  /**
   * Index into allIcons; it must be from 0 up to one less than the number of file names, or the
   * constructor and setIcon throw ArrayIndexOutOfBoundsException.
   */
  int      icon_ref;
  ImageIcon icon;
  Point    loc;
  String   label;
  boolean  drawIcon = true;
  boolean  drawLoc = true;
  boolean  drawLabel = true;


  /**
   * Shared by every mark; the table is filled in the order of fileNames, so an index of 0 picks
   * green.gif and 19 picks red_square.gif.
   */
  static ImageIcon[] allIcons;
  static
  {
    // Relative to the working directory, so the images are only found when the program runs from
    // the folder that holds "images".
    String     baseDir   = "images";
    String[]   fileNames = {"green.gif",
                            "red.gif",
                            "black.gif",
                            "a_up.gif",
                            "a_down.gif",
                            "a_right.gif",
                            "a_left.gif",
                            "castle.gif",
                            "house.gif",
                            "home.gif",
                            "home2.gif",
                            "home3.gif",
                            "home4.gif",
                            "answer_good.gif",
                            "answer_bad.gif",
                            "answer_unknown.gif",
                            "answer_empty.gif",
                            "question.gif",
                            "warning.gif",
                            "red_square.gif"
                            };
    allIcons = new ImageIcon[fileNames.length];
    for(int i=0; i<fileNames.length; i++)
      allIcons[i] = new ImageIcon(baseDir + File.separator + fileNames[i]); 
  }

  /**
   * The no-argument and shorter constructors pass a null location, which the full constructor
   * keeps as null.
   */
  public Mark() { this(null, null, 0);}
  public Mark(String label) { this(label, null, 0);}
  public Mark(String label, Point loc) { this(label, loc, 0);}
  public Mark(String label, Point loc, int icon_ref)
  { 
    this.label = label;
    // Copies the caller's point so later changes to it don't move the mark; setLoc, by contrast,
    // stores the given reference.
    this.loc = (loc == null) ? null : new Point(loc);
    this.icon_ref = icon_ref;
    this.icon = allIcons[this.icon_ref];
  }  

  public static ImageIcon[] getAllIcons() { return allIcons;}
  public void setDrawIcon(boolean yesno) { drawIcon = yesno;}
  public boolean getDrawIcon()  { return drawIcon;}
  public void setDrawLabel(boolean yesno) { drawLabel = yesno;}
  public boolean getDrawLabel() { return drawLabel;}
  public void setDrawLoc(boolean yesno) { drawLoc = yesno;}
  public boolean getDrawLoc() { return drawLoc;}
  public Point   getLoc()   { return loc;}
  public String  getLabel() { return label;}
  public int     getIconRef()      { return icon_ref;}
  public ImageIcon    getIcon()        { return icon;}
  public void    setLabel(String label)         { this.label = label;}
  public void    setIcon(int iconRef)           { icon_ref = iconRef; icon = allIcons[iconRef];}
  public void    setLoc(Point loc)              { this.loc = loc;}
  /**
   * Throws NullPointerException when no location has been set, as after the no-argument or
   * label-only constructor.
   */
  public int     getiX()   { return(int)loc.getX();}
  public int     getiY()   { return(int)loc.getY();}

}
