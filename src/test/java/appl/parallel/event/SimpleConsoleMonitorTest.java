package appl.parallel.event;

import static edu.soldedor.xulu.SwingFind.find;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractButton;

import org.junit.Test;

import appl.parallel.gui.ModelControlContainer_parallel;
import appl.parallel.gui.ParallelControlPanelEngine;
import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.plugin.model.clue.ClueFixture;
import edu.soldedor.xulu.plugin.model.parallel.ClueParallelTuned;

/**
 * With the SimpleConsoleMonitor started from the Plugins menu, a parallel run
 * prints time and transfer lines; after stopping the monitor it prints none.
 */
public class SimpleConsoleMonitorTest {

	/** Runs the parallel model on the small land-use case with this machine selected; returns the console. */
	static String run(XuluModellingPlatform platform) throws Exception {
		ClueFixture fixture = new ClueFixture();
		ClueParallelTuned model = new ClueParallelTuned();
		fixture.map(model.getContentManager(), false);
		ParallelControlPanelEngine engine = new ParallelControlPanelEngine(platform);
		find(engine.getPanel(), AbstractButton.class, "Select available").doClick();
		ModelControlContainer_parallel control = new ModelControlContainer_parallel(model, engine, platform);
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			find(control, AbstractButton.class, "Start").doClick();
			for (int i = 0; i < 500 && !control.isRunEnded(); i++)
				Thread.sleep(20);
		} finally {
			System.setOut(out);
		}
		assertTrue(control.isRunEnded());
		return console.toString();
	}

	@Test
	public void monitorPrintsTimeAndTransferLines() throws Exception {
		XuluGUIMessages.showDialogs = false;
		XuluModellingPlatform platform = new XuluModellingPlatform();
		AbstractButton monitorItem = find(platform.getMainFrame().getJMenuBar(), AbstractButton.class, "SimpleConsoleMonitor");
		monitorItem.doClick();
		String console = run(platform);
		assertTrue(console.contains("CLIENT_EXECUTION execution time: "));
		assertTrue(console.contains("TRANSFER_PARAMETERS Transfer size: "));

		monitorItem.doClick();
		console = run(platform);
		assertFalse(console.contains("execution time: "));
		assertFalse(console.contains("Transfer size: "));

		// a monitor that never started stops as well
		new SimpleConsoleMonitor().stop();
	}
}
