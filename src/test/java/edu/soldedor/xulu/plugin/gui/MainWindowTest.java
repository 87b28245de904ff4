package edu.soldedor.xulu.plugin.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JMenuBar;

import org.junit.Test;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.gui.XuluGUIMessages;

/**
 * The main window: the project's data pool frame, one Models entry per
 * registered model and one Plugins entry per registered plug-in, none of the
 * registry's entries skipped.
 */
public class MainWindowTest {

	@Test
	public void menusListEveryRegisteredModelAndPlugin() throws Exception {
		XuluGUIMessages.showDialogs = false;
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		XuluModellingPlatform platform;
		try {
			platform = new XuluModellingPlatform();
		} finally {
			System.setOut(out);
		}
		assertEquals("", console.toString().replaceAll("(?m)^(?!Registry).*\\R?", ""));
		assertTrue(platform.getMainFrame().getDataPoolFrame() instanceof DataPoolFrame_Tree);
		JMenuBar bar = platform.getMainFrame().getJMenuBar();
		assertEquals("Models", bar.getMenu(0).getText());
		assertEquals(6, bar.getMenu(0).getItemCount());
		assertEquals("Plugins", bar.getMenu(1).getText());
		assertEquals(5, bar.getMenu(1).getItemCount());
	}
}
