// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.gui.ModelContentManagerContainer;
import edu.soldedor.xulu.gui.ModelControlFrame;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.model.XuluModel;

import schmitzm.lang.WorkingThread;
import schmitzm.lang.WorkingThreadAdapter;

/**
 * The model control frame: the run control (row 0), the Reload button
 * (beside it), the mapping of data pool objects to the model's resources
 * (row 1) and, to their right, the model's own GUI if it has one; the whole
 * scrolls when it is higher than the screen.
 * Plain stand-in of the host platform, written for this project.
 */
public class ModelControlFrame_Basic extends ModelControlFrame {
	protected XuluModellingPlatform appl;
	protected Container contentPane;
	protected ModelContentManagerContainer contentContainer;
	protected ModelControlContainer controlContainer;
	/** Replaces this frame by one for a new instance of the model class. */
	protected JButton reloadButton;

	public ModelControlFrame_Basic(XuluModellingPlatform appl, XuluModel model) {
		super(model.getClass().getSimpleName());
		this.appl = appl;
		this.model = model;
		contentPane = new JPanel(new GridBagLayout());
		setContentPane(new JScrollPane(contentPane) {
			// at most the screen's height: a long list of resources scrolls
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				int maxHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 200;
				if (size.height > maxHeight) {
					size.height = maxHeight;
					size.width += getVerticalScrollBar().getPreferredSize().width;
				}
				return size;
			}
		});
		reloadButton = new JButton("Reload");
		reloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reload();
			}
		});
		initControlContainer();
		initContentPane();
		contentPane.add(reloadButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		Component modelGUI = model.getModelSpecificGUI();
		if (modelGUI != null)
			contentPane.add(modelGUI, new GridBagConstraints(2, 0, 1, 2, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
					new Insets(5, 5, 5, 5), 0, 0));
		pack();
	}

	/** Creates the run control; Start applies the resource mapping; the inputs are locked while a run is active. */
	protected void initControlContainer() {
		controlContainer = new ModelControlContainer(model);
		controlContainer.addButtonActionListener(ModelControlContainer.START, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setModelResources();
			}
		});
		controlContainer.addThreadListener(new WorkingThreadAdapter() {
			public void threadStarted(WorkingThread worker) {
				contentContainer.setEnabled(false);
				reloadButton.setEnabled(false);
			}

			public void threadStopped(WorkingThread worker) {
				contentContainer.setEnabled(true);
				reloadButton.setEnabled(true);
			}
		});
		contentPane.add(controlContainer, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
	}

	/** Creates the resource mapping. */
	protected void initContentPane() {
		contentContainer = new ModelContentManagerContainer(model.getContentManager(), appl.getDataPool());
		contentPane.add(contentContainer, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
	}

	/** A frame of this class for {@code newModel}. */
	protected ModelControlFrame_Basic newInstance(XuluModel newModel) {
		return new ModelControlFrame_Basic(appl, newModel);
	}

	/** Applies the resource mapping to the model. */
	protected void setModelResources() {
		contentContainer.setModelResources();
	}

	/** Shows a frame for a new instance of the model class instead of this one. */
	protected void reload() {
		try {
			ModelControlFrame_Basic frame = newInstance(model.getClass().getConstructor().newInstance());
			JDesktopPane desktop = getDesktopPane();
			desktop.add(frame);
			frame.setLocation(getLocation());
			frame.setVisible(true);
			dispose();
		} catch (Exception err) {
			XuluGUIMessages.showError(this, err);
		}
	}

	public void refresh() {
	}

	public void step() {
		controlContainer.step();
		while (controlContainer.isRunning() && !controlContainer.isPaused())
			try {
				Thread.sleep(20);
			} catch (InterruptedException err) {
				return;
			}
	}

	public boolean isRunEnded() {
		return controlContainer.isRunEnded();
	}
}
