// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import edu.soldedor.xulu.appl.DataPool;
import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.model.ModelResource;

import schmitzm.data.event.ObjectEvent;
import schmitzm.data.event.ObjectListener;

/**
 * One choice per model resource, holding the data pool objects and properties
 * that fit the resource; refilled when the data pool changes.
 * Plain stand-in of the host platform, written for this project.
 */
public class ModelContentManagerContainer extends JPanel {
	/** An entry of a choice. */
	private static class Choice {
		Object data;
		String name;

		Choice(Object data, String name) {
			this.data = data;
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	private static final String[] KIND = { "", "input", "output", "input, changed by the model", "temporary" };

	protected AbstractModelContentManager contManager;
	protected DataPool dataPool;
	protected JComboBox[] choices;

	public ModelContentManagerContainer(AbstractModelContentManager contManager, DataPool dataPool) {
		super(new GridBagLayout());
		this.contManager = contManager;
		this.dataPool = dataPool;
		choices = new JComboBox[contManager.getResourceCount()];
		for (int i = 0; i < choices.length; i++) {
			ModelResource r = contManager.getResource(i);
			JLabel label = new JLabel(r.getCaption());
			label.setToolTipText(KIND[r.getType()]);
			choices[i] = new JComboBox();
			choices[i].setPrototypeDisplayValue(new Choice(null, "a data pool object.Property"));
			add(label, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
			add(choices[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
		}
		// rows at the top, any extra height below them
		add(new JLabel(), new GridBagConstraints(0, choices.length, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		fillChoices();
		dataPool.addObjectListener(new ObjectListener() {
			public void performObjectEvent(ObjectEvent e) {
				if (e instanceof DataPool.DataPoolChangeEvent)
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							fillChoices();
						}
					});
			}
		});
	}

	/** Fills each choice with an empty entry and the fitting pool objects and properties, keeping the selection. */
	protected void fillChoices() {
		for (int i = 0; i < choices.length; i++) {
			ModelResource r = contManager.getResource(i);
			Object selected = choices[i].getSelectedItem() == null ? r.getData() : ((Choice) choices[i].getSelectedItem()).data;
			choices[i].removeAllItems();
			choices[i].addItem(new Choice(null, ""));
			Object[][] found = XuluGUIUtil.determineObjectsFromDataPool(r.getDataType(), dataPool);
			for (int j = 0; j < found[0].length; j++)
				if (r.isValidData(found[0][j])) {
					Choice c = new Choice(found[0][j], (String) found[1][j]);
					choices[i].addItem(c);
					if (c.data == selected)
						choices[i].setSelectedItem(c);
				}
		}
	}

	/** Sets the chosen pool objects and properties as the data of the model's resources. */
	public void setModelResources() {
		for (int i = 0; i < choices.length; i++)
			contManager.getResource(i).setData(((Choice) choices[i].getSelectedItem()).data);
	}

	/** Enables or disables all choices. */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Component c : choices)
			c.setEnabled(enabled);
	}
}
