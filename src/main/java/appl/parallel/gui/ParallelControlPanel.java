/*
 * Swing panel with two parts side by side: on the left a bevelled panel holding the label
 * "Computing resources:", a scrollable multi-selection table and the Refresh and Select available
 * buttons; on the right a scrollable SimplePropertyTable. Each component is made lazily by its
 * getter on the first call and kept in its field, and initialize, run once from the constructor,
 * pulls the whole tree into being through those getters. No data, models or listeners are attached
 * here; the fields are package-visible so other code in the package can reach the tables and
 * buttons.
 */
package appl.parallel.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.SoftBevelBorder;

public class ParallelControlPanel extends JPanel {

	static final long serialVersionUID = 1L;
	/**
	 * All component fields start null; each getter fills its field on the first call and returns
	 * the same instance afterwards.
	 */
	JPanel executionPanel  = null;

	JLabel Steps = null;

	/**
	 * Created with the no-argument JTable constructor, so it has an empty default model until
	 * other code sets one.
	 */
	JTable computingResourcesList =  null;

	JScrollPane jScrollPane1  = null;
	JPanel jPanel  = null;
	JScrollPane jScrollPane  = null;
	SimplePropertyTable propertyTable = null;

	JButton refreshButton = null;
	JButton selectAllButton = null;
	JPanel buttonPanel = null;

	/**
	 * This is the default constructor
	 */
	public ParallelControlPanel() {
		super();
		initialize();

	}

	/**
	 * This method initializes this
	 *
	 */
	private void initialize() {
		// With X_AXIS the add order below decides placement: the execution panel goes left and the
		// property panel right.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Initial size only; a parent's layout manager may resize the panel.
		setSize(578, 268);
		add(getExecutionPanel(), null);
		add(getJPanel(), null);
	}

	/**
	 * This method initializes executionPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getExecutionPanel() {
		if (executionPanel == null) {
			// Puts the button panel in column 1 of row 2 with no fill, so it keeps its preferred
			// size under the right half of the table.
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 1;
			gridBagConstraints12.gridy = 2;
			// The table's scroll pane spans both columns of row 1 and, with weights of 1.0 and
			// BOTH fill, takes all extra space; 5-pixel insets on every side.
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.weighty = 1.0;
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 1;
			gridBagConstraints11.ipadx = 0;
			gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints11.gridwidth = 2;
			gridBagConstraints11.weightx = 1.0;
			// The label sits alone in row 0, spanning both columns and anchored to the top.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints.gridy = 0;
			gridBagConstraints.anchor = GridBagConstraints.NORTH;
			gridBagConstraints.gridheight = 1;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.gridx = 0;
			Steps = new JLabel();
			Steps.setText("Computing resources:");
			Steps.setName("Steps");
			executionPanel = new JPanel();
			executionPanel.setLayout(new GridBagLayout());
			executionPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
			executionPanel.setVisible(true);
			executionPanel.add(Steps, gridBagConstraints);
			executionPanel.add(getJScrollPane1(), gridBagConstraints11);
			executionPanel.add(getButtonPanel(), gridBagConstraints12);
		}
		return executionPanel;
	}

	/**
	 * This method initializes computingResourcesList
	 *
	 * @return javax.swing.JTable
	 */
	private JTable getComputingResourcesList() {
		if (computingResourcesList == null) {
			computingResourcesList = new JTable();
			computingResourcesList.setShowHorizontalLines(false);
			// Lets the user select several non-adjacent rows, for example rows 1 and 3 by
			// Ctrl-click.
			computingResourcesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		return computingResourcesList;
	}

	/**
	 * This method initializes jScrollPane1
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setName("jScrollPane1");
			jScrollPane1.setViewportView(getComputingResourcesList());
			// Starting size of the table area; the weights in getExecutionPanel let it grow beyond
			// this.
			jScrollPane1.setPreferredSize(new Dimension(200, 250));
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// One cell with BOTH fill and weights of 1.0, so the scroll pane fills the whole
			// right-hand panel.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getJScrollPane(), gridBagConstraints1);
		}
		return jPanel;
	}

	/**
	 * This method initializes jScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getPropertyTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes propertyTable
	 *
	 * @return the propertyTable
	 */
	private JTable getPropertyTable() {
		if (propertyTable == null) {
			propertyTable = new SimplePropertyTable();
		}
		return propertyTable;
	}

	/**
	 * This method initializes refreshButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getRefreshButton() {
		if (refreshButton == null) {
			// No action listener is attached here; pressing the button does nothing until other
			// code adds one.
			refreshButton = new JButton();
			refreshButton.setName("refreshButton");
			refreshButton.setText("Refresh");
		}
		return refreshButton;
	}

	/**
	 * This method initializes selectAllButton
	 *
	 * @return the selectAllButton
	 */
	private JButton getSelectAllButton() {
		if (selectAllButton == null) {
			selectAllButton = new JButton();
			selectAllButton.setText("Select available");
		}
		return selectAllButton;
	}

	/**
	 * This methods initializes the button panel.
	 *
	 * @return the button panel.
	 */
	protected JPanel getButtonPanel() {
		// Unlike the other getters this one is protected, so a subclass can override it and change
		// the buttons.
		if (buttonPanel == null) {
			// RELATIVE for both gridx and gridy places each component just after the previous one,
			// so the two buttons share one row.
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.anchor = GridBagConstraints.SOUTHEAST;
			gridBagConstraints3.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints3.gridx = GridBagConstraints.RELATIVE;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.anchor = java.awt.GridBagConstraints.CENTER;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints2.gridheight = 1;
			gridBagConstraints2.gridwidth = 1;
			gridBagConstraints2.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints2.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.ipady = 0;
			// Only the Refresh button has a horizontal weight, so with HORIZONTAL fill it receives
			// all extra width while Select available keeps its preferred width at the southeast
			// corner of its cell.
			gridBagConstraints2.weightx = 0.5;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getRefreshButton(), gridBagConstraints2);
			buttonPanel.add(getSelectAllButton(), gridBagConstraints3);
		}
		return buttonPanel;
	}

}
