package appl.parallel.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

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

	static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
			return (AbstractButton) c;
		Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
				: (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children)
			if (button(child, text) != null)
				return button(child, text);
		return null;
	}

	/** Runs the parallel model on the small land-use case with this machine selected; returns the console. */
	static String run(XuluModellingPlatform platform) throws Exception {
		ClueFixture fixture = new ClueFixture();
		ClueParallelTuned model = new ClueParallelTuned();
		fixture.map(model.getContentManager(), false);
		ParallelControlPanelEngine engine = new ParallelControlPanelEngine(platform);
		button(engine.getPanel(), "Select available").doClick();
		ModelControlContainer_parallel control = new ModelControlContainer_parallel(model, engine, platform);
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			button(control, "Start").doClick();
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
		AbstractButton monitorItem = button(platform.getMainFrame().getJMenuBar(), "SimpleConsoleMonitor");
		monitorItem.doClick();
		String console = run(platform);
		assertTrue(console.contains("CLIENT_EXECUTION execution time: "));
		assertTrue(console.contains("TRANSFER_PARAMETERS Transfer size: "));

		monitorItem.doClick();
		console = run(platform);
		assertFalse(console.contains("execution time: "));
		assertFalse(console.contains("Transfer size: "));
	}
}
