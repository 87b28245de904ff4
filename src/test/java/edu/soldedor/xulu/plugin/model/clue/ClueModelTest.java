package edu.soldedor.xulu.plugin.model.clue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import edu.soldedor.xulu.data.XuluDataException;
import edu.soldedor.xulu.model.AbstractStepModel;

import schmitzm.lang.WorkingThread;

/**
 * Runs ClueModel on the small land-use case, with and without the
 * neighbourhood inputs.
 */
public class ClueModelTest {

	/** Runs the model in a working thread, as the model control frame does. */
	public static void run(final AbstractStepModel model) throws InterruptedException {
		model.getContentManager().checkAndError();
		WorkingThread t = new WorkingThread() {
			protected void performWork() {
				model.runModel();
			}
		};
		t.start();
		t.join();
	}

	@Test
	public void eachStepMeetsTheDemand() throws Exception {
		for (boolean withNbh : new boolean[] { false, true }) {
			ClueFixture c = new ClueFixture();
			ClueModel model = new ClueModel();
			c.map(model.getContentManager(), withNbh);
			run(model);

			assertEquals(ClueFixture.STEPS, c.stepLU.getGridCount());
			for (int s = 1; s <= ClueFixture.STEPS; s++)
				assertArrayEquals(new float[] { c.demand[0][s], c.demand[1][s], c.demand[2][s] },
						ClueFixture.cover(c.stepLU.getGrid(s - 1)), 0f);
			assertEquals(3, c.luProb.getGridCount());
			assertEquals(withNbh ? 3 : 0, c.nbhProb.getGridCount());
			// NoData stays NoData
			assertEquals(Float.NaN, c.stepLU.getGrid(2).getRasterSampleAsFloat(9, 0), 0f);
		}
	}

	/** Runs the model on the case on grids whose first cell is (W,W): its land-use codes are all found. */
	public static void checkBaseGridAwayFromTheOrigin(AbstractStepModel model) throws InterruptedException {
		ClueFixture c = new ClueFixture(ClueFixture.W);
		c.map(model.getContentManager(), false);
		run(model);

		assertEquals(ClueFixture.STEPS, c.stepLU.getGridCount());
		assertArrayEquals(new float[] { c.demand[0][3], c.demand[1][3], c.demand[2][3] }, ClueFixture.cover(c.stepLU.getGrid(2)), 0f);
	}

	/** Runs the model on the case with absolute tolerances of 2 cells. */
	public static void runWithAbsoluteTolerances(AbstractStepModel model) throws InterruptedException {
		new ClueFixture().map(model.getContentManager(), false);
		ClueFixture.absoluteTolerances(model.getContentManager(), 2f);
		run(model);
	}

	/**
	 * Runs the model on the case with the neighbourhood, agriculture giving way to urban land in
	 * step 1: a type without cover after step 1 leaves the neighbourhood probabilities numbers.
	 */
	public static void checkTypeWithoutCover(AbstractStepModel model) throws InterruptedException {
		ClueFixture c = new ClueFixture();
		c.dropAgriculture();
		c.map(model.getContentManager(), true);
		run(model);

		assertArrayEquals(new float[] { c.demand[0][3], 0, c.demand[2][3] }, ClueFixture.cover(c.stepLU.getGrid(2)), 0f);
		for (int lu = 0; lu < 3; lu++)
			assertFalse(Float.isNaN(c.nbhProb.getGrid(lu).getRasterSampleAsFloat(0, 0)));
	}

	@Test
	public void baseGridAwayFromTheOrigin() throws Exception {
		checkBaseGridAwayFromTheOrigin(new ClueModel());
	}

	/** Absolute tolerances stay as configured, whatever range the sliders get. */
	@Test
	public void absoluteTolerancesStay() throws Exception {
		ClueModel model = new ClueModel();
		runWithAbsoluteTolerances(model);

		assertEquals(2f, model.demandTolSingle, 0f);
		assertEquals(2f, model.demandTolAverage, 0f);
	}

	@Test
	public void typeWithoutCover() throws Exception {
		checkTypeWithoutCover(new ClueModel());
	}

	/** The neighbourhood weights switch the neighbourhood on: its probability output is then needed. */
	@Test
	public void neighbourhoodNeedsItsOutput() {
		ClueModel model = new ClueModel();
		new ClueFixture().map(model.getContentManager(), true);
		model.getContentManager().getResource(13).setData(null);
		try {
			model.getContentManager().checkAndError();
			fail("neighbourhood without its output accepted");
		} catch (XuluDataException err) {
			assertEquals("Resource \"Neighborhood Probabilities\" is needed with \"Neighborhood Weights\"!", err.getMessage());
		}
	}
}
