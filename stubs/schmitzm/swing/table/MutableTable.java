/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing.table;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import schmitzm.swing.event.PopupMenuListener;

/**
 * Table with a context menu "Add" / "Remove" that calls the model's performAddRow() /
 * performRemoveRow(int) and then refreshes the table.
 */
public class MutableTable extends JTable {

	protected MutableTableModel model;
	protected JPopupMenu popupMenu = new JPopupMenu();
	protected JMenuItem addItem = new JMenuItem("Add");
	protected JMenuItem removeItem = new JMenuItem("Remove");
	protected PopupMenuListener popupListener;

	public MutableTable(MutableTableModel model) {
		super(model);
		this.model = model;
		addItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MutableTable.this.model.performAddRow();
				refresh();
			}
		});
		removeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int[] rows = getSelectedRows();
				// highest index first, so the lower indices stay valid
				for (int i = rows.length - 1; i >= 0; i--)
					MutableTable.this.model.performRemoveRow(rows[i]);
				refresh();
			}
		});
		popupMenu.add(addItem);
		popupMenu.add(removeItem);
		popupListener = new PopupMenuListener(popupMenu) {
			public void mouseReleased(MouseEvent e) {
				removeItem.setEnabled(getSelectedRowCount() > 0);
				super.mouseReleased(e);
			}
		};
		addMouseListener(popupListener);
	}

	/**
	 * Like MutableTable(model), with a viewport visibleRows rows high.
	 */
	public MutableTable(MutableTableModel model, int visibleRows) {
		this(model);
		setPreferredScrollableViewportSize(new Dimension(getPreferredScrollableViewportSize().width,
				visibleRows * getRowHeight()));
	}

	/** Shows the model's current rows. */
	protected void refresh() {
		tableChanged(new TableModelEvent(model));
	}

	/**
	 * Wraps the table in a new scroll pane whose empty area also offers the context menu.
	 */
	public JScrollPane createScrollPane() {
		JScrollPane scrollPane = new JScrollPane(this);
		scrollPane.getViewport().addMouseListener(popupListener);
		return scrollPane;
	}
}
