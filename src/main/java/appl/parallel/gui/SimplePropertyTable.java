package appl.parallel.gui;

import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Read-only table of two columns showing properties with their values.
 */
public class SimplePropertyTable extends JTable {

	static final long serialVersionUID = 1L;

	/**
	 * Creates an empty table.
	 */
	public SimplePropertyTable() {
		super();
		setProperties(null);
	}

	/**
	 * Shows the given properties (property - value); null shows none.
	 */
	public void setProperties(Map<String, String> properties) {
		DefaultTableModel model = new DefaultTableModel(new Object[] {
				"Property", "Value" }, 0) {
			static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		if (properties != null)
			for (Map.Entry<String, String> entry : properties.entrySet())
				model.addRow(new Object[] { entry.getKey(), entry.getValue() });
		setModel(model);
	}
}
