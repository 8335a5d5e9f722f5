/*
 * Tests that ElementLinejki.getClon keeps the constructor path, selection and the same resObj_10
 * object, then that equalsBase compares two elements only by the criteria set true in the TreeMap.
 */
package zaldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.TreeMap;

import org.junit.Test;

/** zaldarex.ElementLinejki: a clone, and equalsBase comparing the fields that kritsTree switches on. */
public class ElementLinejkiTest {

  @Test
  public void cloneEqualsItsBaseOnTheChosenFields() {
    ElementLinejki elem = new ElementLinejki("first.wav", 100);
    elem.wavePath = "moved.wav";
    elem.volumeKoef = 0.5f;
    elem.noteNbr = 60;
    elem.bankName = "bank";
    elem.setGroupName("group");
    elem.setSelected(true);
    elem.resObj_1 = 40;
    elem.resObj_2 = new byte[3];
    elem.resObj_10 = new Object();

    // The clone is taken after wavePath changed, yet its original path is still the constructor's
    // "first.wav".
    ElementLinejki clone = elem.getClon();
    assertEquals("first.wav", clone.getOriginalPath());
    assertTrue(clone.isSelected());
    // The clone shares the same resObj_10 reference.
    assertSame(elem.resObj_10, clone.resObj_10);

    TreeMap<String, Boolean> krits = new TreeMap<>();
    for (String key : new String[] {"isPthsEq", "stTimeEq", "volKoefEq", "noteNbrEq", "isBnkNameEq", "isObj2", "isGroupsEq", "isYCoordEq"}) {
      krits.put(key, true);
    }
    assertTrue(elem.equalsBase(clone, krits));
    // The contents now differ, but the length stays 3.
    clone.resObj_2 = new byte[] {1, 2, 3};
    elem.setGroupName(null);
    clone.setGroupName(" ");
    assertTrue("same length of resObj_2 and no group on either", elem.equalsBase(clone, krits));
    clone.startTimeMS = 200;
    clone.resObj_1 = 41;
    assertFalse(elem.equalsBase(clone, krits));
    // With these criteria off, the differing start time and resObj_1 no longer count.
    krits.put("stTimeEq", false);
    krits.put("isYCoordEq", false);
    assertTrue(elem.equalsBase(clone, krits));
    krits.remove("isObj2");
    // An absent isObj2 key makes even a self-comparison fail.
    assertFalse(elem.equalsBase(elem, krits));
  }
}
