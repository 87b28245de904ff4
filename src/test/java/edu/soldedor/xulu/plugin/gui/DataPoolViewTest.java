package edu.soldedor.xulu.plugin.gui;

import static edu.soldedor.xulu.SwingFind.find;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.data.DynamicXuluObject;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.plugin.data.grid.SingleGrid;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.DataBuffer;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import schmitzm.data.WritableGrid;
import schmitzm.data.WritableGridArray;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.ScalarProperty;
import schmitzm.geotools.gui.JMapPane;
import schmitzm.swing.tree.ContentNode;

/**
 * The data pool frame of the platform shows the fitting container for a clicked node; edits in
 * the tables reach the properties and table selections reach getSelectedObjects; a grid shows on
 * the map.
 */
public class DataPoolViewTest {

	private DataPoolFrame_Tree frame;
	private JTree tree;

	@Test
	public void containersShowAndStoreEdits() throws Exception {
		XuluGUIMessages.showDialogs = false;
		XuluModellingPlatform appl = new XuluModellingPlatform();
		frame = (DataPoolFrame_Tree) appl.getMainFrame().getDataPoolFrame();
		tree = (JTree) find(frame, JTree.class);

		DynamicXuluObject obj = new DynamicXuluObject("values");
		ListProperty list = new ListProperty("L", Integer.class);
		list.getOneTimeWriteAccess().addValue(1);
		list.getOneTimeWriteAccess().addValue(2);
		MatrixProperty matrix = new MatrixProperty("M", Float.class, 2, 3);
		matrix.getOneTimeWriteAccess().setValue(1.5f, 1, 2);
		ScalarProperty scalar = new ScalarProperty("S", Integer.class, 5);
		obj.addProperty(list);
		obj.addProperty(matrix);
		obj.addProperty(scalar);
		appl.getDataPool().addObject(obj);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });

		// list: index/type/value, an edited value is stored, a wrong number is refused
		JTable table = click(list);
		assertEquals(2, table.getRowCount());
		assertEquals("Integer", table.getValueAt(1, 1));
		table.setValueAt("7", 1, 2);
		table.setValueAt("x", 0, 2);
		assertEquals(7, list.getOneTimeReadAccess().getValue(1));
		assertEquals(1, list.getOneTimeReadAccess().getValue(0));

		// matrix: table column c+1, row r show cell (c, r)
		table = click(matrix);
		assertEquals(3, table.getRowCount());
		assertEquals(3, table.getColumnCount());
		assertEquals(1.5f, table.getValueAt(2, 2));
		table.setValueAt("2.5", 0, 1);
		assertEquals(2.5f, matrix.getOneTimeReadAccess().getValue(0, 0));

		// the pool object: its properties, the scalar value editable
		table = click(obj);
		assertEquals(3, table.getRowCount());
		assertEquals("S", table.getValueAt(2, 0));
		table.setValueAt("9", 2, 2);
		assertEquals(9, scalar.getOneTimeReadAccess().getValue());

		// the selected node plus the selected property rows
		table.setRowSelectionInterval(0, 1);
		assertArrayEquals(new Object[] { obj, list, matrix }, frame.getSelectedObjects());

		// a grid's "Grid" property: the map with that grid
		WritableGrid grid = new WritableGridArray(DataBuffer.TYPE_FLOAT, 4, 3, 0, 0, 0, 0, 1, 1);
		SingleGrid single = new SingleGrid("landuse", grid);
		appl.getDataPool().addObject(single);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		click(single.getProperty("Grid"));
		assertEquals(grid, ((JMapPane) find(frame, JMapPane.class)).getContext().getLayer(0));
	}

	/**
	 * Selects and clicks the node of the object, returns the table now shown (null if none).
	 */
	private JTable click(Object userObject) {
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			if (((ContentNode) path.getLastPathComponent()).getUserObject() == userObject) {
				tree.setSelectionPath(path);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
				return (JTable) find(frame, JTable.class);
			}
		}
		throw new AssertionError("no node for " + userObject);
	}
}
