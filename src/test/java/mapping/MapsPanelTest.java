/*
 * Tests the mapping package: MapsPanel following zone and location lines, and Map converting image
 * points to game locations and storing its references and marks. The first test builds a Qeynos
 * folder with a map image, a zone.properties listing it and a stored map.properties with
 * references. It then logs a zone entry and a location and checks the PC mark the panel places.
 * The other two use Map alone, with known reference points, so the results can be worked out by
 * hand.
 */
package mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.Test;
import util.TestEnv;

public class MapsPanelTest {
  static final String IMAGE = "data" + File.separator + "mapping" + File.separator + "Qeynos" + File.separator + "map.gif";

  @Test
  public void aLocationLinePlacesThePcMarkAndItIsKeptWithTheZone() throws Exception {
    TestEnv env = new TestEnv("mapping");
    new File(IMAGE).getParentFile().mkdirs();
    Files.copy(new File("images/green.gif").toPath(), new File(IMAGE).toPath());
    FileWriter zone = new FileWriter("data/mapping/Qeynos/zone.properties");
    // Backslashes in a Windows path are doubled, because a properties file reads a single
    // backslash as an escape.
    zone.write("MapNames=" + IMAGE.replace("\\", "\\\\") + "\n");
    zone.close();
    Map sized = new Map(IMAGE);
    // Image (0,0) is loc (0,0) and image (10,10) is loc (1000,1000), so each image pixel covers
    // 100 units of location.
    sized.setRefrence(new Point(0, 0), new Point(0, 0), new Point(10, 10), new Point(1000, 1000));
    sized.store(new FileOutputStream("data/mapping/Qeynos/map.properties"));

    final MapsPanel maps = new MapsPanel(new JFrame(), env.reader);
    env.log("You have entered Qeynos.");
    TestEnv.waitFor(() -> "Qeynos".equals(maps.currentZone) && "1".equals(maps.currentMap));
    env.log("Your Location is 100, 200, 5");
    TestEnv.waitFor(() -> maps.markModel.getRowCount() == 1);
    // Column 3 holds the mark's name, which is the log file's name between "eqlog_" and ".txt".
    assertEquals("Tester_stub", maps.markModel.getValueAt(0, 3));

    // Saving and then loading the zone must bring back the mark at the same location. Once loaded,
    // the mark no longer draws its location.
    maps.saveZone();
    maps.loadZone();
    assertEquals(1, maps.markModel.getRowCount());
    assertEquals("100", maps.markModel.getValueAt(0, 1));
    assertEquals("200", maps.markModel.getValueAt(0, 2));
    assertFalse(((Mark) maps.nameToMark.get("Tester_stub")).getDrawLoc());

    // A zone with no map: no marks of the zone before, a location line and a click change nothing.
    env.log("You have entered East Commonlands.");
    env.log("Your Location is 100, 200, 5");
    // The spaces in the zone name become underscores in currentZone.
    TestEnv.waitFor(() -> "East_Commonlands".equals(maps.currentZone));
    TestEnv.settle();
    assertEquals(0, maps.markModel.getRowCount());
    // With no map for the zone, a click must not create a mark.
    maps.processClick(5, 5);
    assertEquals(0, maps.nameToMark.size());
  }

  @Test
  public void refToLocMapsEachAxisThroughTheTwoReferencePoints() {
    Map map = new Map(IMAGE);
    // Before any references are set, there is nothing to convert from, and the result is null.
    assertNull(map.refToLoc(new Point(5, 5)));
    // x runs the other way in the game: image 0..100 is loc 100..-100.
    map.setRefrence(new Point(0, 0), new Point(100, -100), new Point(100, 100), new Point(-100, 100));
    // For x, 100 - 2*50 = 0. For y, -100 + 2*25 = -50.
    assertEquals(new Point(0, -50), map.refToLoc(new Point(50, 25)));
    // Points past the second reference extrapolate on the same lines. For x, 100 - 2*200 = -300.
    // For y, -100 + 2*200 = 300.
    assertEquals(new Point(-300, 300), map.refToLoc(new Point(200, 200)));
  }

  @Test
  public void storeAndLoadKeepTheReferencesAndMarks() throws Exception {
    Map map = new Map(IMAGE);
    map.setRefrence(new Point(0, 0), new Point(100, -100), new Point(100, 100), new Point(-100, 100));
    Mark bank = new Mark("Bank", new Point(-20, 30));
    bank.setIcon(7);
    bank.setDrawLabel(false);
    map.addMark(bank);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    map.store(out);

    Map loaded = new Map(IMAGE);
    loaded.load(new ByteArrayInputStream(out.toByteArray()));
    assertEquals(new Point(0, -50), loaded.refToLoc(new Point(50, 25)));
    assertEquals(1, loaded.getMarks().size());
    Mark back = (Mark) loaded.getMarks().elementAt(0);
    assertEquals("Bank", back.getLabel());
    assertEquals(new Point(-20, 30), back.getLoc());
    assertEquals(7, back.getIconRef());
    // After a store and load, the mark still draws its icon and its location, but not its label.
    assertEquals("[true, false, true]", "[" + back.getDrawIcon() + ", " + back.getDrawLabel() + ", " + back.getDrawLoc() + "]");
    assertNull(new Mark("Unplaced").getLoc());
  }
}
