/*
 * Checks DoubleRotation's ordering of word pairs over a small list and a big list, its end
 * condition, its answer counters and its reset. Each test starts from pairs 1 to 7 with lex
 * "w"+id. An observer records every event argument, so tests can check the order of events. JUnit
 * creates a new instance per test, so the fields start empty each time.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

public class DoubleRotationTest {

	private final DoubleRotation dr = new DoubleRotation();
	private final List<Object> events = new ArrayList<Object>();

	/**
	 * Each pair's text comes from its id, so pairs differ unless a test sets the text by hand.
	 */
	private static QFields q(int id) {
		QFields f = new QFields();
		f.setId(id);
		f.setLex("w" + id);
		f.setLex_trans("t" + id);
		return f;
	}

	private static List<Integer> ids(List<?> fields) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object f : fields) ids.add(((QFields) f).getId());
		return ids;
	}

	@Before
	public void sevenPairs() {
		dr.addObserver(new Observer() {
			public void update(Observable o, Object arg) { events.add(arg); }
		});
		// Seven pairs fill the small list to 5 and put the other 2 in the big list.
		for (int id = 1; id <= 7; id++) dr.addElement(q(id));
	}

	@Test
	public void addFillsTheSmallListFirstAndSkipsEqualPairs() {
		// "W3"/"T3" equals pair 3 ignoring case, so the add is skipped and the size stays 7.
		QFields same = q(99);
		same.setLex("W3");
		same.setLex_trans("T3");
		assertEquals(7, dr.addElement(same));
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(dr.getSmallCurPos()));
		assertEquals(Arrays.asList(6, 7), ids(dr.getBigCurPos()));
		assertEquals(1, ((QFields) dr.getNext()).getId());
	}

	@Test
	public void rotationSwapsWithBigAndEndsAfterAsManySwapsAsPairs() {
		// ToBig moves the small list's head to the big list's tail, and the big list's head to the
		// small list's tail.
		dr.downFromSmall_ToBig();
		assertEquals(Arrays.asList(2, 3, 4, 5, 6), ids(dr.getSmallCurPos()));
		assertEquals(Arrays.asList(7, 1), ids(dr.getBigCurPos()));
		// ToSmall moves the small list's head to its own tail.
		dr.downFromSmall_ToSmall();
		assertEquals(Arrays.asList(3, 4, 5, 6, 2), ids(dr.getSmallCurPos()));
		for (int i = 0; i < 5; i++) dr.downFromSmall_ToBig();
		assertFalse(dr.isEnd());
		dr.setRandomFromBig(true);
		// The 7th ToBig, one per pair, ends the round: the count drops to 0 and event 3 replaces
		// event 2.
		dr.downFromSmall_ToBig();
		assertEquals(0, dr.getCount());
		assertEquals(Arrays.<Object>asList(2, 1, 2, 2, 2, 2, 2, 3), events);
		assertEquals(7, dr.getTotalSize());
		// The round leaves the total at 7 and the small list at 5.
		assertEquals(5, dr.getSmallCurPos().size());
	}

	@Test
	public void answersAreCountedRightAndWrong() {
		dr.downFromSmall_ToBig();
		dr.downFromSmall_ToSmall();
		dr.setPositiveMinimumAns(1);
		dr.replaceQfld(3, q(30));

		TreeMap<Integer, Integer> right = dr.getAnswerTrueControlTree();
		// Pair 1, sent to the big list, counts right. Pair 2, moved back in the small list, counts
		// wrong. Replacing pair 3 gives it 10 in the right tree.
		assertEquals("{1=1, 3=10}", right.toString());
		assertEquals("{2=-1}", dr.getAnswerFalseControlTree().toString());
		assertTrue(ids(dr.getAll()).contains(30));
	}

	@Test
	public void resetSortsByIdAndRefillsTheSmallListFirst() {
		dr.downFromSmall_ToBig();
		dr.downFromSmall_ToBig();
		// Reset sorts the pairs by id and refills the small list first, as right after adding.
		dr.reset();
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(dr.getSmallCurPos()));
		assertEquals(Arrays.asList(6, 7), ids(dr.getBigCurPos()));
		assertEquals(0, dr.getCount());
		assertEquals(DoubleRotation.EVENT_RESET, events.get(events.size() - 1));
		assertEquals(1, ((QFields) dr.getNext()).getId());
	}
}
