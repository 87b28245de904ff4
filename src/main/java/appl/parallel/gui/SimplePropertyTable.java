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
		DefaultTableModel model = readOnlyModel("Property", "Value");
		if (properties != null)
			for (Map.Entry<String, String> entry : properties.entrySet())
				model.addRow(new Object[] { entry.getKey(), entry.getValue() });
		setModel(model);
	}

	/**
	 * An empty table model with the given columns whose cells are not editable.
	 */
	static DefaultTableModel readOnlyModel(Object... columns) {
		return new DefaultTableModel(columns, 0) {
			static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}
}
