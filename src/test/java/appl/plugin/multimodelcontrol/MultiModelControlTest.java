/*
 * Opens two Game of Life models on separate data pool grids, builds a command list in the
 * multi-model control frame, then checks stepping and running against it. Model listeners fill the
 * shared steps array, and the test compares those counts with the "Stepped 1: " and "Stepped 2: "
 * lines printed to the frame's console. The test polls the console text rather than assuming a
 * button click returns after its step has run.
 */
package appl.plugin.multimodelcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.model.AbstractStepModel;
import edu.soldedor.xulu.model.event.ModelEvent;
import edu.soldedor.xulu.model.event.ModelListener;
import edu.soldedor.xulu.model.event.ModelStepFinishedEvent;
import edu.soldedor.xulu.plugin.data.grid.SingleGrid;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.DataBuffer;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;

import jaldatec.gol.GameOfLife;

import org.junit.Test;

import schmitzm.data.WritableGridArray;

/**
 * Two Game of Life models stepped by the multi-model control in the order of its command list.
 */
public class MultiModelControlTest {

	/**
	 * Finished-step counts per model, indexed by the model's position in the control's model list;
	 * the listeners write them and the test thread reads them.
	 */
	private final int[] steps = new int[2];

	@Test(timeout = 60000)
	public void stepsModelsAsListed() throws Exception {
		XuluGUIMessages.showDialogs = false;
		XuluModellingPlatform appl = new XuluModellingPlatform();
		// Two 12x12 float grids, so each model can get a grid of its own.
		for (String name : new String[] { "a", "b" })
			appl.getDataPool().addObject(new SingleGrid(name, new WritableGridArray(DataBuffer.TYPE_FLOAT, 12, 12, 0, 0, 0, 0, 1, 1)));
		// each model gets its own grid as start and run-time grid
		for (int m = 0; m < 2; m++) {
			JInternalFrame f = appl.getMainFrame().openModel(GameOfLife.class);
			// Every combo box in the model's frame, found depth first by all(), gets index m+1, so
			// the first model's resources all point to one pool entry and the second model's to
			// the next.
			for (Component c : all(f))
				if (c instanceof JComboBox)
					((JComboBox) c).setSelectedIndex(m + 1);
		}

		new MultiModelControlPlugin().execute(appl);
		MultiModelControlFrame frame = null;
		for (JInternalFrame f : appl.getMainFrame().getDesktop().getAllFrames())
			if (f instanceof MultiModelControlFrame)
				frame = (MultiModelControlFrame) f;
		// The control is expected to list both open models, and indexes 0 and 1 below rely on that
		// order.
		assertEquals(2, frame.modelList.getModel().getSize());
		for (int m = 0; m < 2; m++) {
			final int model = m;
			((AbstractStepModel) ((ModelListObject) frame.modelList.getModel().getElementAt(m)).getModel()).addModelListener(new ModelListener() {
				public void performModelEvent(ModelEvent e) {
					if (e instanceof ModelStepFinishedEvent)
						steps[model]++;
				}
			});
		}

		// step 1st, step 2nd, step 1st, end of the overall step; nothing selected adds nothing
		for (int m : new int[] { 0, 1, 0 }) {
			// Selecting a row and clicking the add button appends a step command for that model,
			// so the list holds step 0, step 1, step 0.
			frame.modelList.setSelectedIndex(m);
			frame.addStepCommand.doClick();
		}
		// Three step commands plus the overall-step marker make 4; the click with nothing selected
		// must not add a fifth.
		frame.newOverAllStep.doClick();
		frame.modelList.clearSelection();
		frame.addStepCommand.doClick();
		assertEquals(4, frame.syncCommandList.getModel().getSize());

		// Each click runs one command. waitFor counts reported commands, so after two clicks the
		// first two commands (model 0, then model 1) have each stepped their model once.
		frame.stepButton.doClick();
		waitFor(frame, 1);
		frame.stepButton.doClick();
		waitFor(frame, 2);
		assertEquals(1, steps[0]);
		assertEquals(1, steps[1]);

		frame.startButton.doClick();
		// Running continuously past 8 reported commands crosses the end of the first overall step.
		waitFor(frame, 8);
		frame.stopButton.doClick();
		// Waiting for "Stopped." ensures that no further step lands between the counts below.
		while (!frame.console.getText().contains("Stopped."))
			Thread.sleep(50);
		assertEquals(steps[0], count(frame.console.getText(), "Stepped 1: "));
		assertEquals(steps[1], count(frame.console.getText(), "Stepped 2: "));
		// The list repeats 0, 1, 0, so at any point model 0 has stepped at least as often as model
		// 1; for example, after 5 commands the counts are 3 and 2.
		assertTrue(steps[0] >= steps[1]);
		assertTrue(frame.console.getText().contains("Overall step 1 done."));
	}

	/** Waits until the console reports that many step commands. */
	private static void waitFor(MultiModelControlFrame frame, int commands) throws InterruptedException {
		// Skipped commands count too, so a step the control declines still ends the wait.
		while (count(frame.console.getText(), "Stepped ") + count(frame.console.getText(), "Skipped ") < commands)
			Thread.sleep(50);
	}

	private static int count(String text, String s) {
		// The limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a X
		// b X" split on "X" gives 3 pieces, which means 2 matches. The search text is a regex,
		// which the plain texts used here match literally.
		return text.split(s, -1).length - 1;
	}

	/**
	 * Collects every descendant depth first, without the container itself.
	 */
	private static List<Component> all(Container c) {
		List<Component> list = new Vector<Component>();
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container)
				list.addAll(all((Container) child));
		}
		return list;
	}
}
