package appl.parallel.gui;

import static edu.soldedor.xulu.SwingFind.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

import org.junit.Test;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.plugin.model.clue.ClueFixture;
import edu.soldedor.xulu.plugin.model.parallel.ClueParallelTuned;
import jaldatec.gol.GameOfLife;

/**
 * Opens models in the platform's model control frame: a parallel model gets
 * the "Parallel Control" tab listing this machine, Game of Life does not; with
 * the controller plug-in stopped a parallel model does not start.
 */
public class ParallelControlTabTest {

	static Vector<String> tabs(JInternalFrame frame) {
		JTabbedPane pane = find(frame, JTabbedPane.class, null);
		Vector<String> titles = new Vector<String>();
		for (int i = 0; i < pane.getTabCount(); i++)
			titles.add(pane.getTitleAt(i));
		return titles;
	}

	@Test
	public void parallelControlTab() throws Exception {
		XuluGUIMessages.showDialogs = false;
		XuluModellingPlatform platform = new XuluModellingPlatform();
		JInternalFrame frame = platform.getMainFrame().openModel(ClueParallelTuned.class);
		assertEquals("[Resource Mapping, Parallel Control]", tabs(frame).toString());

		ParallelControlPanel panel = find(frame, ParallelControlPanel.class, null);
		assertEquals(1, panel.computingResourcesList.getRowCount());
		assertEquals("available", panel.computingResourcesList.getValueAt(0, 1));
		panel.selectAllButton.doClick();
		assertEquals(1, panel.computingResourcesList.getSelectedRowCount());
		// the selected resource's properties: first the host, which names the resource
		assertEquals(panel.computingResourcesList.getValueAt(0, 0), panel.propertyTable.getValueAt(0, 1));
		panel.refreshButton.doClick();
		assertEquals(1, panel.computingResourcesList.getRowCount());
		assertEquals(0, panel.propertyTable.getRowCount());

		assertEquals("[Resource Mapping]", tabs(platform.getMainFrame().openModel(GameOfLife.class)).toString());

		// stop the controller from the Plugins menu: no resources, and a parallel model does not start
		find(platform.getMainFrame().getJMenuBar(), AbstractButton.class, "RemoteExecutionController").doClick();
		panel.refreshButton.doClick();
		assertEquals(0, panel.computingResourcesList.getRowCount());
		ClueParallelTuned model = new ClueParallelTuned();
		new ClueFixture().map(model.getContentManager(), false);
		ModelControlContainer_parallel control = new ModelControlContainer_parallel(model,
				new ParallelControlPanelEngine(platform), platform);
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			find(control, AbstractButton.class, "Start").doClick();
		} finally {
			System.setOut(out);
		}
		assertFalse(control.isRunning());
		assertTrue(console.toString().contains(
				"You must load the RemoteExecutionController-Plugin to execute parallel Models!"));
	}
}
