package com.midevik.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import com.midevik.wordsearch.generator.GeneratorGrid;
import com.midevik.wordsearch.model.Proposition;
import com.midevik.wordsearch.tool.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the jobs: cell positions, selection steps and word placement. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void positionsCountRowByRowOnGridThatIsNotSquare() {
		// 4 rows of 7 columns: position 17 is row 2, column 3.
		assertEquals(new Point(3, 2), Utils.positionToLC(17, 7));
		assertEquals(17, Utils.lcToPosition(new Point(3, 2), 7));
		assertEquals(new Point(6, 0), Utils.positionToLC(6, 7));
		assertEquals(7, Utils.lcToPosition(new Point(0, 1), 7));
	}

	@Test
	public void deltasAreUnitStepsOnStraightLinesOnly() {
		Proposition p = new Proposition();
		assertEquals(new Point(-1, 0), p.getDeltas(new Point(5, 2), new Point(1, 2)));
		assertEquals(new Point(1, -1), p.getDeltas(new Point(2, 4), new Point(5, 1)));
		assertNull(p.getDeltas(new Point(2, 1), new Point(5, 3)));
	}

	@Test
	public void fitsRefusesLeavingTheGridOrCrossingAnotherLetter() {
		GeneratorGrid grid = new GeneratorGrid(4, 5);
		// Direction 3 is east, 2 is south.
		assertEquals(0, grid.fits(5, "HOUSE", 0, 0, 3, false));
		assertEquals(-1, grid.fits(5, "HOUSE", 0, 1, 3, false));
		assertEquals(-1, grid.fits(5, "HOUSE", 0, 0, 2, false));
		// Direction 0 is west and 1 north: backward words may end on column 0 or row 0.
		assertEquals(0, grid.fits(5, "HOUSE", 3, 4, 0, false));
		assertEquals(-1, grid.fits(5, "HOUSE", 3, 3, 0, false));
		assertEquals(0, grid.fits(4, "OVEN", 3, 4, 1, false));
		// Direction 0 on the diagonal table is up-left.
		assertEquals(0, grid.fits(4, "OVEN", 3, 3, 0, true));
		grid.stuff(5, "HOUSE", 0, 0, 3, false, 10);
		assertEquals(1, grid.fits(4, "OVEN", 0, 1, 2, false));
		assertEquals(-1, grid.fits(4, "AXIS", 0, 1, 2, false));
		// Direction 3 on the diagonal table is down-right.
		assertEquals(1, grid.fits(3, "ORE", 0, 1, 3, true));
	}

	@Test
	public void garbageFillsEveryEmptyCell() {
		GeneratorGrid grid = new GeneratorGrid(3, 4);
		grid.stuff(4, "WORD", 1, 0, 3, false, 10);
		grid.garbage();
		String letters = grid.resultGrid().toString();
		assertFalse(letters.contains("."));
		assertEquals('W', (char) grid.resultGrid().get(4));
	}
}
