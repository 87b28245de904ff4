/*
 * Runs the GameOfLife model through a ModelControlContainer on 5 x 5 grids, with a start grid in
 * resource 0 and the run grid in resource 1. The content manager first has to refuse the model
 * while resource 1 is empty. A listener replaces the random init with a horizontal blinker as step
 * 1 starts, so the result of one step is known exactly. After that step the run has to pause, and
 * after stop it has to end.
 */
package jaldatec.gol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.DataBuffer;

import org.junit.Test;

import edu.soldedor.xulu.data.XuluDataException;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.model.event.ModelEvent;
import edu.soldedor.xulu.model.event.ModelListener;
import edu.soldedor.xulu.model.event.ModelStepStartedEvent;
import edu.soldedor.xulu.plugin.data.grid.SingleGrid;
import edu.soldedor.xulu.plugin.gui.ModelControlContainer;

import schmitzm.data.WritableGrid;
import schmitzm.data.WritableGridArray;

public class GameOfLifeTest {

	private static WritableGrid grid() {
		return new WritableGridArray(DataBuffer.TYPE_FLOAT, 5, 5, 0, 0, 0, 0, 1, 1);
	}

	/** A blinker (three in a row) turns upright in one step; the run pauses after that step and ends on stop. */
	@Test
	public void blinkerTurnsInOneStep() throws Exception {
		XuluGUIMessages.showDialogs = false;
		final GameOfLife gol = new GameOfLife();
		final WritableGrid runGrid = grid();
		AbstractModelContentManager cm = gol.getContentManager();
		cm.getResource(0).setData(new SingleGrid("start", grid()).getProperty("Grid"));
		try {
			cm.checkAndError();
			fail("empty resource accepted");
		} catch (XuluDataException err) {
			assertEquals("Resource \"GoL zur Laufzeit\" is not set!", err.getMessage());
		}
		cm.getResource(1).setData(new SingleGrid("run", runGrid).getProperty("Grid"));

		// the init fills the grids at random: step 1 starts from the blinker instead
		gol.addModelListener(new ModelListener() {
			public void performModelEvent(ModelEvent e) {
				if (e instanceof ModelStepStartedEvent && ((ModelStepStartedEvent) e).getStepNo() == 1)
					for (int x = 0; x < 5; x++)
						for (int y = 0; y < 5; y++)
							runGrid.setRasterSample(y == 2 && x >= 1 && x <= 3 ? 1f : 0f, x, y);
			}
		});
		ModelControlContainer control = new ModelControlContainer(gol);
		control.step();
		// Polls every 20 ms, at most 250 times (about 5 s); the assertion after the loop fails if
		// the pause never comes.
		for (int i = 0; i < 250 && !control.isPaused(); i++)
			Thread.sleep(20);
		assertTrue(control.isPaused());
		// The blinker in row 2, columns 1 to 3, must now stand in column 2, rows 1 to 3, with
		// every other cell at 0.
		for (int x = 0; x < 5; x++)
			for (int y = 0; y < 5; y++)
				assertEquals("cell " + x + "," + y, x == 2 && y >= 1 && y <= 3 ? 1f : 0f, runGrid.getRasterSampleAsFloat(x, y), 0f);

		control.stop();
		// Uses the same 5 s polling as for the pause, now waiting for the run to end after stop.
		for (int i = 0; i < 250 && !control.isRunEnded(); i++)
			Thread.sleep(20);
		assertTrue(control.isRunEnded());
	}
}
