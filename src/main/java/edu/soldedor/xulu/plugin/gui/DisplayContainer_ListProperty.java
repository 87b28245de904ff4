/*
 * Shows a list property as a three-column table of index, element type and element value.
 * Base-type values can be edited in place. Each table read takes a fresh one-time read access on
 * the list. Each edit converts the typed text to the list's element type and writes it under a
 * write access that is always released afterwards. `getSelectedElements` turns the selected table
 * rows back into list elements for the data-pool frame.
 */
package edu.soldedor.xulu.plugin.gui;

import edu.soldedor.xulu.gui.XuluGUIMessages;

import schmitzm.data.property.AccessViolationException;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyWriteAccess;
import schmitzm.data.property.Property;
import schmitzm.temp.BaseTypeUtil;

public class DisplayContainer_ListProperty extends DisplayContainer_Table {
	
	public DisplayContainer_ListProperty() {
		this(null);
	}

	public DisplayContainer_ListProperty(Object data) {
		super(data);
	}

	/**
	 * Called with the object to show; it must be a `ListProperty`, or null for an empty table.
	 */
	protected ListPropertyTableModel createTableModel(Object o) {
		return new ListPropertyTableModel((ListProperty)o);
	}

	public ListProperty getObject() {
		return (ListProperty)super.getObject();
	}

	public boolean canDisplay(Object data) {
		return data instanceof ListProperty;
	}
	
	/**
	 * The model has no sorting set here, so selected row numbers are used directly as list
	 * indices.
	 */
	public Object[] getSelectedElements() {
		
		int[] selIdx=table.getSelectedRows();
		
		Object[] selElements=new Object[selIdx.length];
		
		for(int i=0;i<selElements.length;i++) {
			selElements[i]=((ListPropertyTableModel)tableModel).getListElement(selIdx[i]);
		}
		
		return selElements;
	}
	
	private class ListPropertyTableModel extends DisplayContainerTableModel {
						
		protected final String[]
		    COLUMN_NAME = {
		    	"Index",
		    	"Type",
		    	"Value"
		    };
		
		private ListProperty listProp=null;
		
		public ListPropertyTableModel() {
			this(null);
		}
		
		public ListPropertyTableModel(ListProperty listProp) {
			super();
			setData(listProp);
		}

		public void setData(Object listProp) {
			this.listProp=(ListProperty)listProp;
			fireTableDataChanged();
		}
		
		public Object getListElement(int row) {
			// Opens a new one-time read access for each call, so a cell that reads an element
			// several times reads the list several times.
			return listProp.getOneTimeReadAccess().getValue(row);
		}

		public Object getValueAt(int row, int col) {
			
			switch(col) {
			case 0:
				// Laufende Nummer
				return row;
			case 1:
				if(getListElement(row) == null)
					return null;
				// An element that is itself a property gets its value type appended in brackets,
				// e.g. a property of `Double` shows as its class name followed by `[Double]`.
				String typeStr=getListElement(row).getClass().getSimpleName();

				if(getListElement(row) instanceof Property) {
					typeStr+="["+((Property)getListElement(row)).getType().getSimpleName()+"]";
				} 
				return typeStr;
			case 2:
				// Wert
				try {
					return getListElement(row);
				} catch(AccessViolationException err) {
					return "<no access!!>";
				} 
			default:
				return null;
			}		
		}		

		public int getRowCount() {
			// With no list set the table has zero rows.
			return listProp!=null ? listProp.getOneTimeReadAccess().getCount() : 0;
		}

		public int getColumnCount() {
			return this.COLUMN_NAME.length;
		}

		public String getColumnName(int col) {
			return this.COLUMN_NAME[col];
		}
		
		/**
		 * Only the value column is editable, and only when the current element is a base type.
		 * Nulls and nested properties stay read-only.
		 */
		public boolean isCellEditable(int row, int col) {
			
			// Nur bei Werten, deren Klasse BaseType entspricht
			if(col==2 && BaseTypeUtil.isBaseType(this.getListElement(row))) {
				return true;
			} else {
				return false;
			} 				
		}
		
		public void setValueAt(Object obj, int row, int col) {
			
			if(isCellEditable(row, col)) {

				ListPropertyWriteAccess w=null;
				
				try {
					// The model passes itself as owner of the write access. The `finally` block
					// releases it even when conversion or writing fails.
					w=listProp.getWriteAccess(this);
					// The text is converted to the list's declared type. For an integer list, bad
					// input raises `NumberFormatException` and is reported as a base-type error.
					w.setValue(BaseTypeUtil.convertFromString((String)obj,listProp.getType()),row);
									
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
