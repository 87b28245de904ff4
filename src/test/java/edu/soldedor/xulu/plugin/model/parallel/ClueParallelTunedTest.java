package edu.soldedor.xulu.plugin.model.parallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import appl.parallel.client.RemoteExecutionController;
import edu.soldedor.xulu.plugin.model.clue.ClueModel;
import edu.soldedor.xulu.plugin.model.clue.ClueModelTest;
import edu.soldedor.xulu.plugin.model.clue.ClueFixture;

/**
 * Runs ClueParallelTuned on this machine and ClueModel on the small land-use
 * case: the merged step results are the same, with and without the
 * neighbourhood inputs, also into an output grid that holds values.
 */
public class ClueParallelTunedTest {

	@Test
	public void stepResultsEqualClueModel() throws Exception {
		RemoteExecutionController controller = new RemoteExecutionController();
		controller.execute(null);
		for (boolean withNbh : new boolean[] { false, true }) {
			ClueFixture seq = new ClueFixture();
			ClueModel clue = new ClueModel();
			seq.map(clue.getContentManager(), withNbh);
			ClueModelTest.run(clue);

			ClueFixture par = new ClueFixture();
			ClueParallelTuned model = new ClueParallelTuned();
			par.map(model.getContentManager(), withNbh);
			// the output grid holds an earlier run's values, NoData cells included
			for (int i = 0; i < ClueFixture.W * ClueFixture.H; i++)
				par.actLU.setRasterSample(0f, i % ClueFixture.W, i / ClueFixture.W);
			controller.prepareModelForSPMDExecution(model, controller.getResourceContainers());
			ClueModelTest.run(model);

			assertEquals(ClueFixture.STEPS, par.stepLU.getGridCount());
			for (int s = 0; s < ClueFixture.STEPS; s++)
				for (int y = 0; y < ClueFixture.H; y++)
					for (int x = 0; x < ClueFixture.W; x++)
						assertEquals(seq.stepLU.getGrid(s).getRasterSampleAsFloat(x, y),
								par.stepLU.getGrid(s).getRasterSampleAsFloat(x, y), 0f);
		}
	}

	/** The model, prepared for this machine. */
	private static ClueParallelTuned prepared(ClueParallelTuned model) {
		RemoteExecutionController controller = new RemoteExecutionController();
		controller.execute(null);
		controller.prepareModelForSPMDExecution(model, controller.getResourceContainers());
		return model;
	}

	@Test
	public void baseGridAwayFromTheOrigin() throws Exception {
		ClueModelTest.checkBaseGridAwayFromTheOrigin(prepared(new ClueParallelTuned()));
	}

	/** Absolute tolerances stay as configured, whatever range the sliders get. */
	@Test
	public void absoluteTolerancesStay() throws Exception {
		ClueParallelTuned model = prepared(new ClueParallelTuned());
		ClueModelTest.runWithAbsoluteTolerances(model);

		assertEquals(2f, model.demandTolSingle, 0f);
		assertEquals(2f, model.demandTolAverage, 0f);
	}

	@Test
	public void typeWithoutCover() throws Exception {
		ClueModelTest.checkTypeWithoutCover(prepared(new ClueParallelTuned()));
	}

	/**
	 * A probability task that fails (a third driving force without its regression row; a
	 * neighbourhood regression without the rows of the types) ends the run with an error. The
	 * demands stay as they are, so a run that went on would end normally.
	 */
	@Test
	public void failingTaskEndsTheRun() throws Exception {
		for (boolean withNbh : new boolean[] { false, true }) {
			ClueFixture c = new ClueFixture();
			for (int s = 1; s <= ClueFixture.STEPS; s++)
				for (int lu = 0; lu < 3; lu++)
					c.demand[lu][s] = c.demand[lu][0];
			ClueParallelTuned model = prepared(new ClueParallelTuned());
			c.map(model.getContentManager(), withNbh);
			if (withNbh)
				model.getContentManager().getResource(12).setData(ClueFixture.matrix(Float.class, new float[][] { { 0, 0, 0 } }));
			else
				c.sdf.addGrid();
			try {
				model.runModel();
				fail("failed task ignored");
			} catch (UnsupportedOperationException expected) {
			}
		}
	}
}
