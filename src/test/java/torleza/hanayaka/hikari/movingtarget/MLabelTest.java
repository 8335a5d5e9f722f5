/*
 * Checks which border lines MLabel draws, by passing a Canvas that records each drawLine call
 * instead of painting. A label laid out as 100x40 has known edges, so each line can be compared as
 * text with its colour and width. The tests cover the default borders, a custom set and null.
 */
package torleza.hanayaka.hikari.movingtarget;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MLabelTest {

	/** The lines that the label draws: "x0,y0-x1,y1 colour width". */
	private static List<String> lines(MLabel label) {
		// Each line is recorded as "x0,y0-x1,y1 colour width", with coordinates and width cut to
		// ints and the colour in hex.
		final List<String> lines = new ArrayList<String>();
		label.draw(new Canvas() {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				lines.add((int) x0 + "," + (int) y0 + "-" + (int) x1 + "," + (int) y1 + " "
						+ Integer.toHexString(paint.getColor()) + " " + (int) paint.getStrokeWidth());
			}
		});
		return lines;
	}

	private static Border border(int side, int color, int width) {
		Border border = new Border(side);
		border.setColor(color);
		border.setWidth(width);
		return border;
	}

	@Test
	public void drawsEachBorderOnItsSideInItsColourAndWidth() {
		MLabel label = new MLabel(RuntimeEnvironment.getApplication());
		// Fixing the bounds at 100x40 makes every edge's coordinates predictable.
		label.layout(0, 0, 100, 40);
		// By default there are four grey borders of width 4, drawn top, right, bottom, left.
		assertEquals(Arrays.asList("0,0-100,0 ff888888 4", "100,0-100,40 ff888888 4",
				"0,40-100,40 ff888888 4", "0,0-0,40 ff888888 4"), lines(label));

		label.setBorders(new Border[] {border(MLabel.BORDER_BOTTOM, Color.RED, 6), border(MLabel.BORDER_LEFT, Color.BLUE, 1)});
		// Only the given borders are drawn, in array order, each in its own colour and width.
		assertEquals(Arrays.asList("0,40-100,40 ffff0000 6", "0,0-0,40 ff0000ff 1"), lines(label));

		label.setBorders(null);
		// Null borders draw nothing.
		assertEquals(0, lines(label).size());
	}
}
