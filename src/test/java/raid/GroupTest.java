/*
 * Covers Group, which holds at most six Member objects: adding, removing, and choosing the next
 * member from a pool. selectMember picks from a pool by class, and getTotalResoucesValue scores
 * the members the group already has.
 */
package raid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class GroupTest {
  static Member member(String name, String memberClass) {
    // Every test member is level 60, and the fourth argument is null.
    return new Member(name, memberClass, "60", null);
  }

  @Test
  public void aGroupHoldsSixMembersOnceEach() {
    Group g = new Group();
    for (int i = 0; i < 6; i++)
      assertTrue(g.addMember(member("M" + i, "Bard")));
    // Adding a member that is already in the group still returns true, and the count stays at six.
    assertTrue(g.addMember(g.getMember(0)));
    assertFalse(g.addMember(member("Seventh", "Bard")));
    assertEquals(6, g.getNumMembers());
    // A full group picks no one, even from a pool that is not empty.
    assertNull(g.selectMember(new Vector(java.util.Arrays.asList(member("Eighth", "Bard")))));
  }

  @Test
  public void removingAnAbsentMemberReturnsNull() {
    Group g = new Group();
    Member in = member("In", "Cleric");
    g.addMember(in);
    // A member that was never added, or a null, gives null, and the group is left unchanged.
    assertNull(g.removeMember(member("Out", "Cleric")));
    assertNull(g.removeMember(null));
    assertSame(in, g.removeMember(in));
    assertEquals(0, g.getNumMembers());
    assertEquals(0, g.getSelectedMembers().length);
  }

  @Test
  public void selectMemberTakesTheClassThatFillsTheWeakestAttribute() {
    Group g = new Group();
    g.addMember(member("Tank", "Warrior"));
    // A lone Warrior scores 9.
    assertEquals(9, g.getTotalResoucesValue());
    Vector pool = new Vector();
    pool.addElement(member("Stabby", "Rogue"));
    pool.addElement(member("Healer", "Cleric"));
    pool.addElement(member("Other", "Druid"));
    // Of a Rogue, a Cleric and a Druid, the Warrior's group picks the Cleric.
    assertEquals("Healer", g.selectMember(pool).getName());
  }
}
