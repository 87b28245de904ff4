/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing.table;

import javax.swing.table.AbstractTableModel;

/**
 * Mutable table model whose columns are given by createColumnNames().
 */
public abstract class AbstractMutableTableModel extends AbstractTableModel implements MutableTableModel {

	/** The column names; may be called at any time, also from subclass constructors. */
	public abstract String[] createColumnNames();

	public int getColumnCount() {
		return createColumnNames().length;
	}

	public String getColumnName(int col) {
		return createColumnNames()[col];
	}
}
