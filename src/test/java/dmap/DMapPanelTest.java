/*
 * Checks that DMapPanel's drawing area loads a zone's map files when an entry line is logged, and
 * moves the player marker on a location line. It also checks that map files are parsed line by
 * line. load fills nameToObjects with one vector of drawn objects per file name and returns the
 * total object count.
 */
package dmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;
import util.TestEnv;

public class DMapPanelTest {
  @Test
  public void enteringAZoneLoadsItsMapAndALocationMovesYou() throws Exception {
    TestEnv env = new TestEnv();
    final DMapPanel dmap = new DMapPanel(env.reader);
    // load(null) leaves nameToObjects empty.
    dmap.drawingArea.load(null);
    assertTrue(dmap.drawingArea.nameToObjects.isEmpty());

    env.log("You have entered Plane of Knowledge.");
    TestEnv.waitFor(() -> dmap.drawingArea.nameToObjects.get("poknowledge_1.txt") != null);
    Vector objects = (Vector) dmap.drawingArea.nameToObjects.get("poknowledge_1.txt");
    assertEquals("Library", ((PNGPoint) objects.lastElement()).label);

    env.log("Your Location is 10.5, 20, 0");
    // The location 10.5, 20 gives you.x = -20 and you.y = -10: the second number becomes x and the
    // first becomes y, both negated, with 10.5 ending as -10.
    TestEnv.waitFor(() -> dmap.drawingArea.you.x == -20);
    assertEquals(-10, dmap.drawingArea.you.y);

    // a zone with no map files is listed as not found, under its own map name
    env.log("You have entered Qeynos Hills.");
    // A zone without map files is listed in the debug list under its zone name and the map name
    // after the arrow.
    TestEnv.waitFor(() -> dmap.debugListModel.contains("Not Found: Qeynos Hills ==> Qeytoqrg"));
  }

  @Test
  public void connectedLinesJoinWithinAFileAndBadLinesAreSkipped() throws Exception {
    TestEnv env = new TestEnv();
    DMapPanel dmap = new DMapPanel(env.reader);
    Files.writeString(new File(env.dir, "maps/testzone_1.txt").toPath(), "P 5,5,0,0,0,0,2,Mid\n"
        + "L 0,0,0,10,0,0,0,0,0\nL 10,0,0,10,10,0,0,0,0\n\nX junk\nL 10,10,0,0,10,0,0,0,0\n");
    Files.writeString(new File(env.dir, "maps/testzone_2.txt").toPath(), "L 0,10,0,0,20,0,0,0,0\n");
    // Three objects in all: file 1 gives a point and one multi-line, and file 2 gives one line.
    // The blank line and the X line add nothing.
    assertEquals(3, dmap.drawingArea.load("testzone"));
    Vector first = (Vector) dmap.drawingArea.nameToObjects.get("testzone_1.txt");
    assertEquals(2, first.size());
    // Three L lines whose ends meet join into one multi-line of 4 points: 0,0 to 10,0 to 10,10 to
    // 0,10.
    assertEquals(4, ((PNGMultiLine) first.lastElement()).points.size());
    assertEquals(1, ((Vector) dmap.drawingArea.nameToObjects.get("testzone_2.txt")).size());
  }
}
