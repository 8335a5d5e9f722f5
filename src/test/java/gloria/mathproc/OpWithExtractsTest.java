/*
 * Checks that the digits of a string are read as one number, changed, and written back into the
 * same positions.
 */
package gloria.mathproc;

import static org.junit.Assert.*;

import org.junit.Test;

public class OpWithExtractsTest {

	@Test
	public void addWritesTheSumBackIntoTheDigitPositions() {
		// The digits 1 and 2 read as 12; 12 + 5 = 17 fills both digit positions, giving "a1b7".
		assertEquals("a1b7", OpWithExtracts.ExtrNumberAndAdd("a1b2", 5));
		// 9 + 5 = 14 needs two digits, so the extra digit follows the single position.
		assertEquals("a14", OpWithExtracts.ExtrNumberAndAdd("a9", 5));
		// a shorter result is padded with zeros, the sign goes before the first digit position
		assertEquals("x02y", OpWithExtracts.ExtrNumberAndAdd("x12y", -10));
		assertEquals("a-0b8", OpWithExtracts.ExtrNumberAndAdd("a1b2", -20));
		assertEquals("abc", OpWithExtracts.ExtrNumberAndAdd("abc", -5));
	}

	@Test
	public void multWritesTheProductBackIntoTheDigitPositions() {
		assertEquals("x36y", OpWithExtracts.ExtrNumberAndMult("x12y", 3));
		assertEquals("x00y", OpWithExtracts.ExtrNumberAndMult("x12y", 0));
		assertEquals("x-24y", OpWithExtracts.ExtrNumberAndMult("x12y", -2));
	}
}
