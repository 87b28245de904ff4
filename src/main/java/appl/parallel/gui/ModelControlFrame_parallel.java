package appl.parallel.gui;

import appl.parallel.model.AbstractParallelStepModel;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.model.XuluModel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import schmitzm.lang.WorkingThread;
import schmitzm.lang.WorkingThreadAdapter;

/**
 * Enhanced {@link ModelControlFrame_Tabbed} for setting the resources before
 * running an ScmdStepModel.
 *
 *
 */

@SuppressWarnings("serial")
public class ModelControlFrame_parallel extends ModelControlFrame_Tabbed {

	protected ParallelControlPanelEngine spcEngine;

	/**
	 * False until the "Parallel Control" tab has been added.
	 */
	private boolean parallelPaneInitalized;

	public ModelControlFrame_parallel(XuluModellingPlatform appl,
			XuluModel model) {
		super(appl, model);
		// resize to pref size
		this.pack();
	}

	/**
	 * Initializes the control container and sets the parallel control panel.
	 */
	@Override
	protected void initControlContainer() {
		// initializeParallelPane reads spcEngine, so it must be set before the parallel tab is
		// added.
		this.spcEngine = new ParallelControlPanelEngine(appl);

		// The same engine is shared, so the container reads the resources selected in the
		// "Parallel Control" tab when it creates the model thread.
		this.controlContainer = new ModelControlContainer_parallel(model,
				spcEngine, appl);
		
		// Set the model resources when the control button with index 1 is pressed
		controlContainer.addButtonActionListener(1, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setModelResources();
			}
		});
		
		// Disables the content container and the reload button while the model thread runs
	    this.controlContainer.addThreadListener(new WorkingThreadAdapter()
	    {

	      public void threadStarted(WorkingThread worker)
	      {
	    	  // Input is locked while the model thread runs and unlocked when it stops, so content
	    	  // and model are not reloaded mid-run.
	    	  contentContainer.setEnabled(false);
	    	  reloadButton.setEnabled(false);
	      }

	      public void threadStopped(WorkingThread worker)
	      {
	    	  contentContainer.setEnabled(true);
	    	  reloadButton.setEnabled(true);
	      }

	    });

		//Add controlContainer
		this.contentPane.add(this.controlContainer, new GridBagConstraints(0, 0,
				1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	}

	/**
	 * initializes the content pane.
	 */
	@Override
	protected void initContentPane() {
		super.initContentPane();

		// Only AbstractParallelStepModel instances get the "Parallel Control" tab. Other models
		// see only "Resource Mapping".
		if (model instanceof AbstractParallelStepModel)
			this.initializeParallelPane();
		else
			this.parallelPaneInitalized = false;
	}

	private boolean isParallelPaneInitalized() {
		return parallelPaneInitalized;
	}

	@Override
	protected ModelControlFrame_parallel newInstance(XuluModel newModel) {
		// The constructor already adds the tab for parallel models. The check below compares class
		// names, so a subclass of the current model class does not qualify.
		ModelControlFrame_parallel frame_parallel = new ModelControlFrame_parallel(
				appl, newModel);

		/*
		 * Carry the parallel pane over to the new frame if this frame has one,
		 * the new frame does not, and both models are of the same class.
		 */
		if (isParallelPaneInitalized()
				&& !frame_parallel.isParallelPaneInitalized()
				&& newModel.getClass().getName().equals(model.getClass().getName()))
			frame_parallel.initializeParallelPane();

		return frame_parallel;
	}

	/**
	 * Adds the resource panel to the tabbed pane.
	 */
	private void initializeParallelPane() {
		// Add parallel control panel to the tabbed pane
		this.tabbedPane.addTab("Parallel Control", spcEngine.getPanel());
		// newInstance reads this flag, which keeps it from adding a second "Parallel Control" tab.
		this.parallelPaneInitalized = true;
	}
}
