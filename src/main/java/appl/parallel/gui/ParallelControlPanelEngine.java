package appl.parallel.gui;

import appl.parallel.client.ComputingResourceContainer;
import appl.parallel.client.RemoteExecutionController;

import edu.soldedor.xulu.XuluModellingPlatform;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Drives a {@link ParallelControlPanel}: lists the computing resources of the
 * running RemoteExecutionController (none if it is not running), shows the
 * properties of the selected resource and returns the selected resources.
 *
 */
public class ParallelControlPanelEngine {

	private final XuluModellingPlatform platform;

	private final ParallelControlPanel panel = new ParallelControlPanel();

	/** The resources of the table rows (in model order) */
	private List<ComputingResourceContainer> resources = new Vector<ComputingResourceContainer>();

	public ParallelControlPanelEngine(XuluModellingPlatform platform) {
		this.platform = platform;
		panel.refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		panel.selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAvailable();
			}
		});
		panel.computingResourcesList.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						showSelectedProperties();
					}
				});
		refresh();
	}

	/**
	 * Returns the panel driven by this engine.
	 */
	public Component getPanel() {
		return panel;
	}

	/**
	 * Fills the resource table with the resources the controller knows now.
	 */
	private void refresh() {
		RemoteExecutionController controller = RemoteExecutionController
				.getRemoteExecutionController(platform);
		resources = (controller == null) ? new Vector<ComputingResourceContainer>()
				: controller.getResourceContainers();
		DefaultTableModel model = SimplePropertyTable.readOnlyModel("Resource", "Status");
		for (ComputingResourceContainer resource : resources)
			model.addRow(new Object[] { resource.getName(),
					resource.isAvailable() ? "available" : "not available" });
		panel.computingResourcesList.setModel(model);
		showSelectedProperties();
	}

	/**
	 * Selects the rows of the resources which are available.
	 */
	private void selectAvailable() {
		JTable table = panel.computingResourcesList;
		table.clearSelection();
		for (int row = 0; row < table.getRowCount(); row++)
			if (resources.get(table.convertRowIndexToModel(row)).isAvailable())
				table.addRowSelectionInterval(row, row);
	}

	/**
	 * Shows the properties of the (first) selected resource.
	 */
	private void showSelectedProperties() {
		JTable table = panel.computingResourcesList;
		int row = table.getSelectedRow();
		panel.propertyTable.setProperties((row < 0) ? null : resources.get(
				table.convertRowIndexToModel(row)).getProperties());
	}

	/**
	 * Returns the resources of the selected rows.
	 */
	public List<ComputingResourceContainer> getSelectedResourceContainers() {
		JTable table = panel.computingResourcesList;
		List<ComputingResourceContainer> selected = new Vector<ComputingResourceContainer>();
		for (int row : table.getSelectedRows())
			selected.add(resources.get(table.convertRowIndexToModel(row)));
		return selected;
	}
}
