package edu.soldedor.xulu.plugin.model.parallel;

import static org.junit.Assert.assertEquals;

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
}
