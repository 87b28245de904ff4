// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.model;

import java.awt.Component;
import java.io.PrintStream;

import edu.soldedor.xulu.model.event.ModelListener;

/**
 * A model of the platform: its data come through the content manager, a run
 * ({@link #runModel()}) is started by the model control frame in a
 * {@link schmitzm.lang.WorkingThread}.
 * Plain stand-in of the host platform, written for this project.
 */
public interface XuluModel {
	public AbstractModelContentManager getContentManager();

	/** A component shown in the model's control frame, or null. */
	public Component getModelSpecificGUI();

	/** Where the model writes its status messages. */
	public void setStatusOut(PrintStream out);

	public void addModelListener(ModelListener l);

	/** One whole run of the model, in the calling thread. */
	public void runModel();
}
