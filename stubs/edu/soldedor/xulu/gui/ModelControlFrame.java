// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.gui;

import edu.soldedor.xulu.model.XuluModel;

/**
 * The window that controls one model.
 * Plain stand-in of the host platform, written for this project.
 */
public abstract class ModelControlFrame extends XuluInternalFrame {
	protected XuluModel model;

	public ModelControlFrame(String title) {
		super(title);
	}

	public XuluModel getModel() {
		return model;
	}

	/**
	 * Does what the Step button does (starts a run if none is active, else
	 * resumes it for one step) and returns when that step has finished and the
	 * run paused, or when the run has ended or did not start.
	 */
	public abstract void step();

	/** Whether the last run has ended (false before the first run and while a run is active). */
	public abstract boolean isRunEnded();
}
