/*
 * Runs the model on the shared ClueFixture case through the ClueModelTest helpers, which check the
 * resources and then run it in a working thread until it finishes. Each step's cover must equal
 * the fixture's demand. Absolute tolerances must stay as set. A type that loses all cover must
 * leave numeric neighbourhood probabilities.
 */
package edu.soldedor.xulu.plugin.model.clue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Runs ClueModel_Original on the small land-use case, with and without the
 * neighbourhood inputs.
 */
public class ClueModel_OriginalTest {

	@Test
	public void eachStepMeetsTheDemand() throws Exception {
		for (boolean withNbh : new boolean[] { false, true }) {
			ClueFixture c = new ClueFixture();
			ClueModel_Original model = new ClueModel_Original();
			c.map(model.getContentManager(), withNbh);
			ClueModelTest.run(model);

			assertEquals(ClueFixture.STEPS, c.stepLU.getGridCount());
			for (int s = 1; s <= ClueFixture.STEPS; s++)
				assertArrayEquals(new float[] { c.demand[0][s], c.demand[1][s], c.demand[2][s] },
						ClueFixture.cover(c.stepLU.getGrid(s - 1)), 0f);
			// Resource 13 is mapped only with the neighbourhood inputs, so zero grids are expected
			// without them and three with them, one per land-use type.
			assertEquals(withNbh ? 3 : 0, c.nbhProb.getGridCount());
		}
	}

	/** Absolute tolerances stay as configured, whatever range the sliders get. */
	@Test
	public void absoluteTolerancesStay() throws Exception {
		ClueModel_Original model = new ClueModel_Original();
		ClueModelTest.runWithAbsoluteTolerances(model);

		// ClueFixture.absoluteTolerances sets 2 cells for both tolerances, and the delta of 0
		// requires exactly 2.
		assertEquals(2, model.demandTolSingle, 0);
		assertEquals(2, model.demandTolAverage, 0);
	}

	@Test
	public void typeWithoutCover() throws Exception {
		ClueModelTest.checkTypeWithoutCover(new ClueModel_Original());
	}
}
