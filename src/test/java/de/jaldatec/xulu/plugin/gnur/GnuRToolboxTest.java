/*
 * Drives the GNU-R toolbox against a live R engine. Commands are typed into the console's input
 * field and sent by calling its key listener directly, and answers are read from its output area.
 * The engine taken from the console checks the R side through eval. Properties selected in the
 * data pool are dropped on the variable table, imported into R, changed there and exported back.
 * RVarAdapter conversions and their refusals are then tested directly.
 */
package de.jaldatec.xulu.plugin.gnur;

import static edu.soldedor.xulu.SwingFind.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.data.DynamicXuluObject;
import edu.soldedor.xulu.gui.XuluGUIMessages;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;
import org.rosuda.JRI.Rengine;

import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.ScalarProperty;

/**
 * The GNU-R toolbox on real R: console commands, history and output, pool variables dropped on the
 * table go to R (Import) and come back (Export).
 */
public class GnuRToolboxTest {

	@Test
	public void consoleAndVariableExchange() throws Exception {
		XuluGUIMessages.showDialogs = false;
		XuluModellingPlatform appl = new XuluModellingPlatform();
		DynamicXuluObject obj = new DynamicXuluObject("values");
		// x is 5; m is 2x3 with cell (i,j) = 10*i + j, so cell (1,2) is 12.
		ScalarProperty x = new ScalarProperty("x", Integer.class, 5);
		MatrixProperty m = new MatrixProperty("my m", Float.class, 2, 3);
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 3; j++)
				m.getOneTimeWriteAccess().setValue(10f * i + j, i, j);
		obj.addProperty(x);
		obj.addProperty(m);
		appl.getDataPool().addObject(obj);

		GnuRGUI gui = new GnuRGUI(appl);
		RConsolePanel console = (RConsolePanel) find(gui, RConsolePanel.class);
		Rengine re = console.getREngine();

		// a command with Ctrl+Enter, then the history
		send(console, "y <- 6*7");
		send(console, "y");
		// Polls for at most 100 times 100 ms.
		for (int i = 0; i < 100 && !console.rOut.getText().contains("[1] 42"); i++)
			Thread.sleep(100);
		assertTrue(console.rOut.getText(), console.rOut.getText().contains("[1] 42"));
		// The up arrow recalls the newest command first, then older ones.
		key(console, KeyEvent.VK_UP, 0);
		assertEquals("y", console.rCmdIn.getText());
		key(console, KeyEvent.VK_UP, 0);
		assertEquals("y <- 6*7", console.rCmdIn.getText());

		// after "clear", ten answers and an error message show in full and in order
		console.rCmdIn.setText("clear");
		key(console, KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK);
		String expected = "";
		for (int i = 1; i <= 10; i++) {
			send(console, "print(" + i + ")");
			expected += "[1] " + i + "\n";
		}
		// Because "Error" must follow the ten answers at once, the output is checked for order and
		// completeness in one go.
		send(console, "mean(undefinedvar)");
		for (int i = 0; i < 100 && !console.rOut.getText().contains("'undefinedvar'"); i++)
			Thread.sleep(100);
		// An empty task run on the event thread lets output updates queued before it reach rOut
		// before it is read.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(console.rOut.getText(), console.rOut.getText().contains(expected + "Error"));
		assertTrue(console.rOut.getText(), console.rOut.getText().contains("'undefinedvar'"));

		// drop both properties selected in the data pool on the table
		JTree tree = (JTree) find(appl.getMainFrame().getDataPoolFrame(), JTree.class);
		// Expanding the root makes rows 1 and 2 the two properties of the pool object.
		tree.expandRow(0);
		tree.setSelectionPaths(new TreePath[] { tree.getPathForRow(1), tree.getPathForRow(2) });
		// The drop target sits either on the table itself or on the component two levels up that
		// holds it.
		DropTarget dt = gui.rVarsTable.getDropTarget() != null ? gui.rVarsTable.getDropTarget()
				: ((JComponent) gui.rVarsTable.getParent().getParent()).getDropTarget();
		dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
		assertEquals(2, gui.rVarsTable.getRowCount());
		// Column 1 holds the property name and column 2 the R name, with the space turned into an
		// underscore.
		assertEquals("my m", gui.rVarsTable.getModel().getValueAt(1, 1));
		assertEquals("my_m", gui.rVarsTable.getModel().getValueAt(1, 2));

		gui.importButton.doClick();
		assertEquals(5.0, re.eval("x").asDouble(), 0);
		assertEquals("2 3", re.eval("paste(dim(my_m), collapse=' ')").asString());
		assertEquals(12.0, re.eval("my_m[2,3]").asDouble(), 1e-6);
		// R stores matrices by column, so m's values come out as (0,0), (1,0), (0,1), and so on: 0
		// 10 1 11 2 12.
		assertEquals("0 10 1 11 2 12", re.eval("paste(my_m, collapse=' ')").asString());

		// length() gives an R integer, 5 + 37 = 42, which must come back as an Integer.
		re.eval("x <- length(1:(x + 37))"); // an R integer
		re.eval("my_m <- my_m * 2");
		gui.exportButton.doClick();
		assertEquals(42, x.getOneTimeReadAccess().getValue());
		// Doubling in R turns cell (1,2) from 12 into 24.
		assertEquals(24f, m.getOneTimeReadAccess().getValue(1, 2));

		// a String matrix goes to R, a Double matrix comes back, a variable missing in R is refused
		MatrixProperty s = new MatrixProperty("s", String.class, 1, 1);
		s.getOneTimeWriteAccess().setValue("b", 0, 0);
		RVarAdapter.createFrom(s, false).toR(re);
		assertEquals("b", re.eval("s[1,1]").asString());
		MatrixProperty d = new MatrixProperty("d", Double.class, 1, 1);
		re.eval("d <- matrix(0.5)");
		RVarAdapter.createFrom(d, false).fromR(re);
		assertEquals(0.5, d.getOneTimeReadAccess().getValue(0, 0));
		try {
			// R has no variable of this name, so reading it must be refused.
			RVarAdapter.createFrom(new ScalarProperty("not in R", Integer.class, 0), false).fromR(re);
			fail();
		} catch (PropertytypeNotConvertableToRVar err) {
		}

		// three dimensions are refused
		MatrixProperty m3 = new MatrixProperty("m3", Float.class, 2, 2, 2);
		((RVarsTableModel) gui.rVarsTable.getModel()).addRVariable(RVarAdapter.createFrom(m3, false));
		try {
			gui.importButton.doClick();
			fail();
		} catch (PropertytypeNotConvertableToRVar err) {
			assertTrue(err.getMessage().contains("two-dimensional"));
		}
	}

	private static void key(RConsolePanel console, int code, int modifiers) {
		// Calls the console's key listener directly, without focus or event dispatch.
		console.keyL.keyPressed(new KeyEvent(console.rCmdIn, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	/**
	 * Types the command, presses Ctrl+Enter and waits until R has taken it from the input field.
	 */
	private static void send(RConsolePanel console, String cmd) throws InterruptedException {
		console.rCmdIn.setText(cmd);
		key(console, KeyEvent.VK_ENTER, KeyEvent.CTRL_MASK);
		// Waits at most 10 s for the field to clear, which is the sign that the command was taken.
		for (int i = 0; i < 100 && !console.rCmdIn.getText().isEmpty(); i++)
			Thread.sleep(100);
	}
}
