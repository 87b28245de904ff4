package edu.soldedor.xulu.plugin.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import schmitzm.swing.ObjectDisplayContainer;

/**
 * Display container that shows an object in a table. The table model is made by the subclass
 * through createTableModel and gets the shown object again on every refresh.
 */
public abstract class DisplayContainer_Table extends ObjectDisplayContainer {

	/**
	 * Parent component of the error dialogs.
	 */
	protected final Component GUI_COMPONENT=this;

	protected JTable table=null;
	protected DisplayContainerTableModel tableModel=null;

	public DisplayContainer_Table(Object data) {
		super();
		setLayout(new BorderLayout());

		tableModel=createTableModel(data);
		table=new JTable(tableModel);
		add(new JScrollPane(table),BorderLayout.CENTER);

		setObject(data);
	}

	/**
	 * Called in the constructor, before the fields of the subclass are set.
	 */
	protected abstract DisplayContainerTableModel createTableModel(Object o);

	/**
	 * Elements selected in the table.
	 */
	public abstract Object[] getSelectedElements();

	/**
	 * Gives the model the current object; the structure event also renews column count and
	 * headers.
	 */
	public void refresh() {
		if(tableModel!=null) {
			tableModel.setData(data);
			tableModel.fireTableStructureChanged();
		}
	}

	protected abstract class DisplayContainerTableModel extends AbstractTableModel {

		public DisplayContainerTableModel() {
			super();
		}

		public abstract void setData(Object data);
	}
}
