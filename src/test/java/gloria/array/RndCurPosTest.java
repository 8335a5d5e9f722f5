/*
 * Checks how RndCurPos draws positions. Within a round of four, each index comes up once while
 * setRandomPosition returns false. The draw after a full round returns true and starts a new
 * round.
 */
package gloria.array;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RndCurPosTest {

	private static RndCurPos fourElements() {
		RndCurPos v = new RndCurPos();
		for (String s : new String[] {"a", "b", "c", "d"}) v.addElement(s);
		return v;
	}

	@Test
	public void drawsEachPositionOnceARoundThenStartsANewRound() {
		RndCurPos v = fourElements();
		Set<Integer> drawn = new HashSet<Integer>();
		for (int i = 0; i < 4; i++) {
			assertFalse(v.isTopVector());
			assertFalse(v.setRandomPosition());
			drawn.add(v.getCurPosition());
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3)), drawn);
		assertTrue(v.isTopVector());
		assertTrue(v.setRandomPosition());
		assertFalse(v.isTopVector());
	}

	@Test(timeout = 5000)
	public void drawsAgainAfterElementsWereRemoved() {
		RndCurPos v = fourElements();
		// After three draws of one round, two elements are removed. The next draw is expected to
		// open a new round over the remaining positions 0 and 1, and the timeout catches a draw
		// that never ends.
		for (int i = 0; i < 3; i++) v.setRandomPosition();
		v.removeElementAt(0);
		v.removeElementAt(0);

		assertTrue(v.setRandomPosition());
		int first = v.getCurPosition();
		assertFalse(v.setRandomPosition());
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1)),
				new HashSet<Integer>(Arrays.asList(first, v.getCurPosition())));
	}
}
