/*
 * Shows a two-dimensional matrix property as a table. Column 0 holds row numbers styled like a
 * header, and each further column maps to one index of dimension 0. Table rows map to dimension 1,
 * and the model translates table coordinates to matrix indices for reading, editing and selection.
 * Cells can be selected in several intervals, and `getSelectedElements` collects only the cells
 * really selected, skipping the row-number column.
 */
package edu.soldedor.xulu.plugin.gui;

import edu.soldedor.xulu.gui.XuluGUIMessages;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import schmitzm.data.property.AccessViolationException;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.PropertyWriteAccess;
import schmitzm.temp.BaseTypeUtil;

public class DisplayContainer_MatrixProperty extends DisplayContainer_Table {
	
	public DisplayContainer_MatrixProperty() {
		this(null);
	}

	public DisplayContainer_MatrixProperty(Object matrixProp) {
		super(matrixProp);
				
		// Keine Veränderung in Spaltenfolge
		table.getTableHeader().setReorderingAllowed(false);
		
		// Einzelne Zellen sollen wählbar sein
		table.setCellSelectionEnabled(true);
		
		// Mehrfach-Selektion
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// Default-Renderer
		table.setDefaultRenderer(Object.class,new DefaultTableCellRenderer() {
		
			// Column 0 is drawn with the header renderer and never as selected or focused; data
			// cells are centred.
			public Component getTableCellRendererComponent(JTable _table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				if(column==0)
					return _table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(_table, value, false, false, row, column);
				else {
					JLabel comp=(JLabel)super.getTableCellRendererComponent(_table, value, isSelected, hasFocus, row, column);
					comp.setHorizontalAlignment(JLabel.CENTER);
					return comp;
				}
			}
		});
	}

	protected MatrixPropertyTableModel createTableModel(Object o) {
		return new MatrixPropertyTableModel((MatrixProperty)o);
	}

	public MatrixProperty getObject() {
		return (MatrixProperty)super.getObject();
	}

	public boolean canDisplay(Object data) {
		
		// Only matrices of exactly two dimensions fit this table; others fall through to later
		// containers in the frame.
		if(data instanceof MatrixProperty && ((MatrixProperty)data).getDimension()==2) {
			return true;
		} else {
			return false;
		}
	}

	public Object[] getSelectedElements() {
		
		Vector selElem=new Vector();
		// Selected rows and columns are each the union over all intervals, so their cross product
		// can include unselected cells. The `isCellSelected` check filters those out. Results run
		// column by column.
		int[] selRowIdx=table.getSelectedRows();
		int[] selColIdx=table.getSelectedColumns();
		
		for(int c=0;c<selColIdx.length;c++) {
			
			if(selColIdx[c]>0) {
				for(int r=0;r<selRowIdx.length;r++) {

					if(table.isCellSelected(selRowIdx[r],selColIdx[c])) {

						selElem.add(
								((MatrixPropertyTableModel)tableModel).getMatrixElement(selRowIdx[r],selColIdx[c]));
					}
				}
			}
		}
		
		return selElem.toArray(new Object[0]);
	}

	private class MatrixPropertyTableModel extends DisplayContainerTableModel {
		private MatrixProperty matrixProp=null;
		
		public MatrixPropertyTableModel() {
			this(null);
		}
		
		public MatrixPropertyTableModel(MatrixProperty matrixProp) {
			super();
			setData(matrixProp);
		}
		
		public void setData(Object matrixProp) {
			this.matrixProp=(MatrixProperty)matrixProp;
			fireTableDataChanged();
		}
		
		public Object getMatrixElement(int row, int col) {
			
			if(col==0)
				return null;
			
			// Table column `col` maps to matrix index `col-1` on dimension 0, and the row to
			// dimension 1. For example, table cell (row 1, column 2) reads matrix element (1, 1).
			// Column 0 holds no element.
			return matrixProp.getOneTimeReadAccess().getValue(col-1,row);
		}

		public Object getValueAt(int row, int col) {
			try {
				if(col==0) {
					return row;
				} else {					
					return getMatrixElement(row,col);
				}
			} catch(AccessViolationException err) {
				return "<no access!!>";
			}
		}

		public int getRowCount() {
			// A matrix sized 3 along dimension 0 and 2 along dimension 1 gives 2 rows and 4
			// columns.
			return matrixProp!=null ? matrixProp.getSize(1) : 0;
		}

		public int getColumnCount() {
			return matrixProp!=null ?  matrixProp.getSize(0)+1 : 0;
		}

		public String getColumnName(int col) {
			if(col==0) {
				// The corner column shows the size, e.g. "3x2"; data columns are titled with their
				// matrix index starting at 0.
				return matrixProp.getSize(0)+"x"+matrixProp.getSize(1);
			} else {
				return (col-1)+"";
			}
		}
		
		public boolean isCellEditable(int row, int col) {
			
			// Nur bei Werten, deren Klasse BaseType entspricht
			if(col>0 && BaseTypeUtil.isBaseType(this.getMatrixElement(row,col))) {
				return true;
			} else {
				return false;
			} 				
		}
		
		public void setValueAt(Object obj, int row, int col) {
			
			if(isCellEditable(row, col)) {

				PropertyWriteAccess w=null;
				
				try {
					// The write goes to the same (col-1, row) index used for reading. The access
					// is released in `finally`, whatever the outcome.
					w=matrixProp.getWriteAccess(this);
					w.setValue(BaseTypeUtil.convertFromString((String)obj,matrixProp.getType()),col-1,row);
									
				} catch(AccessViolationException err) {
					
					XuluGUIMessages.showAccessError(GUI_COMPONENT,err);
					
				} catch(NumberFormatException err) {
					
					XuluGUIMessages.showBaseTypeError(GUI_COMPONENT,err);
					
				} catch(Exception err) {
				
					XuluGUIMessages.showError(GUI_COMPONENT,err);
				
				} finally {
					if(w!=null)
						w.release();
				}				
			}		
		}		
	}
}
