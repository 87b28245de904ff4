/*
 * Shows either a single Property or every property of a Properties object as rows of a
 * three-column table (name, type, value). The container's refresh hands the shown object to
 * PropertiesTableModel.setData, which rebuilds the row array. The value column shows a scalar as
 * it is and a list or matrix as bracketed text, each read through a one-time read access. A value
 * that cannot be read shows a placeholder rather than breaking the table. Only a scalar holding a
 * base-type value can be edited: the entered string is converted to the property's type and
 * written through a write access that is then released.
 */
package edu.soldedor.xulu.plugin.gui;

import edu.soldedor.xulu.gui.XuluGUIMessages;

import schmitzm.data.property.AccessViolationException;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyReadAccess;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.Properties;
import schmitzm.data.property.Property;
import schmitzm.data.property.PropertyReadAccess;
import schmitzm.data.property.PropertyWriteAccess;
import schmitzm.data.property.ScalarProperty;
import schmitzm.temp.BaseTypeUtil;

/**
 * Table view of the properties of an object (or of a single property) with the columns name,
 * type and value.
 */
public class DisplayContainer_Properties extends DisplayContainer_Table {

	public DisplayContainer_Properties() {
		this(null);
	}

	public DisplayContainer_Properties(Object data) {
		super(data);
	}

	/**
	 * The argument is not used; the model starts with no rows until setData gives it an object.
	 */
	protected PropertiesTableModel createTableModel(Object o) {
		return new PropertiesTableModel();
	}

	/**
	 * These are exactly the two kinds that setData turns into rows; anything else would give an
	 * empty table.
	 */
	public boolean canDisplay(Object data) {
		return data instanceof Property || data instanceof Properties;
	}

	/**
	 * The properties of the selected rows.
	 */
	public Object[] getSelectedElements() {

		// Selected row indices are used directly as indexes into props, which assumes view rows
		// match model rows.
		int[] selIdx=table.getSelectedRows();

		Object[] selElements=new Object[selIdx.length];

		for(int i=0;i<selElements.length;i++) {
			// The cast holds because createTableModel always returns a PropertiesTableModel.
			selElements[i]=((PropertiesTableModel)tableModel).props[selIdx[i]];
		}

		return selElements;
	}

	private class PropertiesTableModel extends DisplayContainerTableModel {

		protected final String[]
		    COLUMN_NAME = {
		    	"Name",
		    	"Type",
		    	"Value"
		    };

		/**
		 * Starts empty so getRowCount answers 0 before the first setData.
		 */
		private Property[] props=new Property[0];

		public void setData(Object data) {
			// A single Property becomes one row and a Properties object supplies its own array.
			// Any other value, null included, clears the table.
			if(data instanceof Property)
				props=new Property[] {(Property)data};
			else if(data instanceof Properties)
				props=((Properties)data).getProperties();
			else
				props=new Property[0];
			fireTableDataChanged();
		}

		public Object getValueAt(int row, int col) {

			switch(col) {
			case 0:
				return props[row].getName();
			case 1:
				// e.g. "MatrixProperty[Float]"
				return props[row].getClass().getSimpleName()+"["+props[row].getType().getSimpleName()+"]";
			case 2:
				try {
					return valueText(props[row]);
				} catch(AccessViolationException err) {
					// Shows a placeholder when the value cannot be read, so one locked property
					// does not stop the rest of the table from rendering.
					return "<no access!!>";
				}
			default:
				return null;
			}
		}

		/**
		 * The value of a scalar; the values of a list or matrix in brackets.
		 */
		private Object valueText(Property p) {
			if(p instanceof ScalarProperty)
				return ((ScalarProperty)p).getOneTimeReadAccess().getValue();
			if(p instanceof ListProperty) {
				ListPropertyReadAccess r=((ListProperty)p).getOneTimeReadAccess();
				// Values are joined with ", " in index order; an empty list yields "[]".
				String s="";
				for(int i=0;i<r.getCount();i++)
					s+=(i>0 ? ", " : "")+r.getValue(i);
				return "["+s+"]";
			}
			if(p instanceof MatrixProperty) {
				MatrixProperty m=(MatrixProperty)p;
				// The recursion starts at dimension 0 with one index slot per dimension and fills
				// that array in place.
				return matrixText(m,m.getOneTimeReadAccess(),new int[m.getDimension()],0);
			}
			// A property of any other kind shows empty text.
			return "";
		}

		/**
		 * Nested brackets over the dimensions, dimension 0 outermost.
		 */
		private String matrixText(MatrixProperty m, PropertyReadAccess r, int[] idx, int dim) {
			// Once every dimension has an index, the array addresses one element. Example: sizes 2
			// and 3 give "[[v00, v01, v02], [v10, v11, v12]]", with dimension 1 inside the inner
			// brackets.
			if(dim==idx.length)
				return String.valueOf(r.getValue(idx));
			String s="";
			for(idx[dim]=0;idx[dim]<m.getSize(dim);idx[dim]++)
				s+=(idx[dim]>0 ? ", " : "")+matrixText(m,r,idx,dim+1);
			return "["+s+"]";
		}

		public int getRowCount() {
			return props.length;
		}

		public int getColumnCount() {
			return this.COLUMN_NAME.length;
		}

		public String getColumnName(int col) {
			return this.COLUMN_NAME[col];
		}

		/**
		 * Only the value of a scalar of a base type.
		 */
		public boolean isCellEditable(int row, int col) {
			// setValueAt also calls this check as its guard. So a non-scalar, or a scalar whose
			// current value is not a base type, can never be written from the table.
			return col==2 && props[row] instanceof ScalarProperty
				&& BaseTypeUtil.isBaseType(((ScalarProperty)props[row]).getOneTimeReadAccess().getValue());
		}

		public void setValueAt(Object obj, int row, int col) {

			// Calls for cells that are not editable are ignored silently.
			if(isCellEditable(row, col)) {

				PropertyWriteAccess w=null;

				try {
					w=((ScalarProperty)props[row]).getWriteAccess(this);
					// The cell editor delivers a String, which is converted to the property's
					// declared type. Malformed numeric text raises NumberFormatException, which is
					// reported below.
					w.setValue(BaseTypeUtil.convertFromString((String)obj,props[row].getType()));

				} catch(AccessViolationException err) {

					XuluGUIMessages.showAccessError(GUI_COMPONENT,err);

				} catch(NumberFormatException err) {

					XuluGUIMessages.showBaseTypeError(GUI_COMPONENT,err);

				} catch(Exception err) {

					XuluGUIMessages.showError(GUI_COMPONENT,err);

				} finally {
					// w stays null if getWriteAccess itself failed. Otherwise the access is
					// released whether or not setValue succeeded.
					if(w!=null)
						w.release();
				}
			}
		}
	}
}
