/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing.table;

import javax.swing.table.TableModel;

/**
 * Table model whose rows the user can add and remove (through MutableTable's context menu).
 */
public interface MutableTableModel extends TableModel {

	/** Adds a row (typically asking the user what to add). */
	public void performAddRow();

	/** Removes the row. */
	public void performRemoveRow(int row);

	/** Changes the cell's data. */
	public void performChangeData(int row, int col);
}
