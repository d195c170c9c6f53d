package dmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import util.TestEnv;

public class DMapPanelTest {
  @Test
  public void enteringAZoneLoadsItsMapAndALocationMovesYou() throws Exception {
    TestEnv env = new TestEnv();
    final DMapPanel dmap = new DMapPanel(env.reader);
    dmap.drawingArea.load(null);
    assertTrue(dmap.drawingArea.nameToObjects.isEmpty());

    env.log("You have entered Plane of Knowledge.");
    TestEnv.waitFor(() -> dmap.drawingArea.nameToObjects.get("poknowledge_1.txt") != null);
    Vector objects = (Vector) dmap.drawingArea.nameToObjects.get("poknowledge_1.txt");
    assertEquals("Library", ((PNGPoint) objects.lastElement()).label);

    env.log("Your Location is 10.5, 20, 0");
    TestEnv.waitFor(() -> dmap.drawingArea.you.x == -20);
    assertEquals(-10, dmap.drawingArea.you.y);
  }
}
