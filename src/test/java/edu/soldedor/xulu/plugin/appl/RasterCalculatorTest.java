package edu.soldedor.xulu.plugin.appl;

import static edu.soldedor.xulu.SwingFind.find;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.data.DynamicXuluObject;
import edu.soldedor.xulu.data.XuluObject;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.plugin.data.grid.SingleGrid;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.awt.image.DataBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import schmitzm.data.WritableGridArray;
import schmitzm.data.property.MatrixProperty;
import schmitzm.swing.ManualInputOption;
import schmitzm.swing.tree.ContentNode;

/**
 * The raster calculator opened by its plug-in: grids and a filter dragged from the data pool, a
 * rule into a new grid (named in the dialog), a filter rule into the same grid; the default filter
 * loaded over an object of its name.
 */
public class RasterCalculatorTest {

	@Test(timeout = 60000)
	public void ruleAndFilterIntoNewGrid() throws Exception {
		XuluGUIMessages.showDialogs = false;
		XuluModellingPlatform appl = new XuluModellingPlatform();
		SingleGrid a = grid("a", 3, 2, 1);
		SingleGrid b = grid("b", 3, 2, 10);
		SingleGrid c = grid("c", 4, 4, 0);
		DynamicXuluObject filter = new DynamicXuluObject("filter");
		MatrixProperty ones = new MatrixProperty("ones", Integer.class, 3, 3);
		for (int i = 0; i < 9; i++)
			ones.getOneTimeWriteAccess().setValue(1, i % 3, i / 3);
		filter.addProperty(ones);
		for (XuluObject o : new XuluObject[] { a, b, c, filter })
			appl.getDataPool().addObject(o);

		new RasterCalculatorPlugin().execute(appl);
		RasterCalculatorPanel panel = (RasterCalculatorPanel) find(appl.getMainFrame().getDesktop(), RasterCalculatorPanel.class);
		JTree tree = (JTree) find(appl.getMainFrame().getDataPoolFrame(), JTree.class);

		// the grid of another size is refused
		drop(tree, panel.inputRasterTable, a, b, c);
		assertEquals(2, panel.inputRasterTable.getRowCount());
		drop(tree, panel.inputFilterTable, filter);
		assertEquals(1, panel.inputFilterTable.getRowCount());

		ManualInputOption rule = (ManualInputOption) find(panel, ManualInputOption.class);
		JButton start = null;
		for (Component comp : panel.getComponents())
			if (comp instanceof JButton && "Start".equals(((JButton) comp).getText()))
				start = (JButton) comp;
		rule.setValue("#0 + 2 * #1");
		answerDialog("sum");
		start.doClick();
		SingleGrid sum = (SingleGrid) appl.getDataPool().getObjects("sum")[0];
		assertEquals(6 + 2 * 15, sum.getGrid().getRasterSampleAsFloat(new int[] { 2, 1 }), 0);

		// the second run writes into the same grid: neighbourhood sums of #0 plus X
		rule.setValue("F0(#0) + X");
		start.doClick();
		assertEquals(1, appl.getDataPool().getObjects("sum").length);
		assertEquals(1 + 2 + 4 + 5, sum.getGrid().getRasterSampleAsFloat(new int[] { 0, 0 }), 0);
		assertEquals(21 + 1, sum.getGrid().getRasterSampleAsFloat(new int[] { 1, 1 }), 0);
	}

	@Test(timeout = 60000)
	public void closingTheOverrideDialogKeepsThePool() throws Exception {
		XuluGUIMessages.showDialogs = false;
		XuluModellingPlatform appl = new XuluModellingPlatform();
		DynamicXuluObject present = new DynamicXuluObject("Default filter");
		appl.getDataPool().addObject(present);
		new RasterCalculatorPlugin().execute(appl);
		RasterCalculatorPanel panel = (RasterCalculatorPanel) find(appl.getMainFrame().getDesktop(), RasterCalculatorPanel.class);

		answerDialog(null);
		panel.loadDefaultFilterButton.doClick();
		assertArrayEquals(new XuluObject[] { present }, appl.getDataPool().getObjects("Default filter"));
		assertEquals(0, panel.inputFilterTable.getRowCount());
	}

	/** A grid whose cell (x,y) holds base + x + width*y. */
	private static SingleGrid grid(String name, int width, int height, int base) {
		WritableGridArray grid = new WritableGridArray(DataBuffer.TYPE_FLOAT, width, height, 0, 0, 0, 0, 1, 1);
		for (int i = 0; i < width * height; i++)
			grid.setRasterSample(base + i, i % width, i / width);
		return new SingleGrid(name, grid);
	}

	/** Selects the objects' nodes in the data pool tree and drops them on the table. */
	private static void drop(JTree tree, JComponent table, Object... objects) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		Vector<TreePath> paths = new Vector<TreePath>();
		for (int row = 0; row < tree.getRowCount(); row++)
			for (Object o : objects)
				if (((ContentNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject() == o)
					paths.add(tree.getPathForRow(row));
		tree.setSelectionPaths(paths.toArray(new TreePath[0]));
		DropTarget dt = table.getDropTarget() != null ? table.getDropTarget() : ((JComponent) table.getParent().getParent()).getDropTarget();
		dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
	}

	/**
	 * Answers the next dialog: types the text into its field and presses OK, again until it has closed;
	 * with no text, closes it with the window's close control.
	 */
	private static void answerDialog(final String text) {
		new Thread() {
			public void run() {
				boolean seen = false;
				// a dialog is answered from its second sighting on: its "shown" event resets the value
				Set<Window> sighted = new HashSet<Window>();
				while (true) {
					boolean showing = false;
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							showing = seen = true;
							if (sighted.add(w))
								continue;
							final JDialog d = (JDialog) w;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									if (text == null) {
										d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
										return;
									}
									((JTextField) find(d, JTextField.class)).setText(text);
									((JOptionPane) find(d, JOptionPane.class)).setValue(JOptionPane.OK_OPTION);
								}
							});
						}
					}
					if (seen && !showing)
						return;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
	}
}
