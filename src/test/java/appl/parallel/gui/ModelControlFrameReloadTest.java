package appl.parallel.gui;

import static appl.parallel.gui.ParallelControlTabTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static edu.soldedor.xulu.SwingFind.find;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;

import org.junit.Test;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.gui.ModelControlFrame;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.plugin.model.parallel.ClueParallelTuned;

/**
 * Reload replaces a model control frame by a fresh one for a new instance of
 * the model, with the same tabs (one "Parallel Control" tab, not two).
 */
public class ModelControlFrameReloadTest {

	@Test
	public void reloadGivesFreshFrame() throws Exception {
		XuluGUIMessages.showDialogs = false;
		XuluModellingPlatform platform = new XuluModellingPlatform();
		ModelControlFrame frame = (ModelControlFrame) platform.getMainFrame().openModel(ClueParallelTuned.class);
		find(frame, AbstractButton.class, "Reload").doClick();

		assertEquals(1, platform.getModelControlFrames().size());
		ModelControlFrame reloaded = platform.getModelControlFrames().get(0);
		assertNotSame(frame, reloaded);
		assertNotSame(frame.getModel(), reloaded.getModel());
		assertEquals(ClueParallelTuned.class, reloaded.getModel().getClass());
		assertEquals("[Resource Mapping, Parallel Control]", tabs((JInternalFrame) reloaded).toString());
	}
}
