// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.data.grid;

import java.awt.GridLayout;
import java.awt.image.DataBuffer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.io.DefaultFactory;
import edu.soldedor.xulu.plugin.io.grid.array.WritableGridArrayFactory;

import schmitzm.data.WritableGrid;

/**
 * Default factory of {@link SingleGrid}s: a float grid like the template grid,
 * or of the size and cell size the user gives.
 * Plain stand-in of the host platform, written for this project.
 */
public class SingleGridFactory implements DefaultFactory {
	public Object newInstance(boolean askUser, Object... template) {
		WritableGrid grid = createGrid(askUser, template);
		return grid == null ? null : new SingleGrid("New SingleGrid", grid);
	}

	/**
	 * A new float grid (every cell NoData) like the template grid; without one the
	 * structure is asked (null if cancelled) or, with dialogs off or
	 * {@code askUser} false, the dialog's defaults are taken.
	 */
	public static WritableGrid createGrid(boolean askUser, Object... template) {
		WritableGridArrayFactory factory = new WritableGridArrayFactory();
		if (template.length > 0) {
			WritableGrid t = (WritableGrid) template[0];
			return factory.createWritableGrid(DataBuffer.TYPE_FLOAT, t.getWidth(), t.getHeight(), t.getMinX(), t.getMinY(),
					t.getRealX(), t.getRealY(), t.getCellWidth(), t.getCellHeight());
		}
		String[] labels = { "Columns:", "Rows:", "Cell size:", "Lower-left corner x:", "Lower-left corner y:" };
		JTextField[] fields = { new JTextField("100"), new JTextField("100"), new JTextField("1.0"), new JTextField("0.0"),
				new JTextField("0.0") };
		if (askUser && XuluGUIMessages.showDialogs) {
			JPanel panel = new JPanel(new GridLayout(labels.length, 2));
			for (int i = 0; i < labels.length; i++) {
				panel.add(new JLabel(labels[i]));
				panel.add(fields[i]);
			}
			if (JOptionPane.showConfirmDialog(null, panel, "New grid", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return null;
		}
		double cellSize = Double.parseDouble(fields[2].getText().trim());
		return factory.createWritableGrid(DataBuffer.TYPE_FLOAT, Integer.parseInt(fields[0].getText().trim()),
				Integer.parseInt(fields[1].getText().trim()), 0, 0, Double.parseDouble(fields[3].getText().trim()),
				Double.parseDouble(fields[4].getText().trim()), cellSize, cellSize);
	}
}
