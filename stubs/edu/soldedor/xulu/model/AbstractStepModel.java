// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.model;

import java.awt.Component;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import edu.soldedor.xulu.model.event.ModelEvent;
import edu.soldedor.xulu.model.event.ModelListener;
import edu.soldedor.xulu.model.event.ModelStepFinishedEvent;
import edu.soldedor.xulu.model.event.ModelStepStartedEvent;

import schmitzm.data.property.PropertyReadAccess;
import schmitzm.lang.ResourceProvider;
import schmitzm.lang.WorkingThread;

/**
 * A model run in steps: {@link #performModelInit()}, then
 * {@link #performModelStep(int)} for the steps 1 to {@link #stepCount} (read
 * again after the init and after every step, so a model may lower it to end
 * early), then {@link #performModelDispose()}, also after a stop or an error.
 * Plain stand-in of the host platform, written for this project.
 */
public abstract class AbstractStepModel implements XuluModel {
	/** Thrown by {@link #checkBreakingCommands()} to end a stopped run. */
	private static class ModelStoppedException extends RuntimeException {
	}

	protected AbstractModelContentManager contManager;
	/** Number of steps of a run. */
	protected int stepCount;
	/** Status messages of the model (to the console and the control frame). */
	protected PrintStream statusOut = System.out;
	/** The classes of the events this model fires. */
	protected Collection<Class<?>> events = new Vector<Class<?>>();
	/** Localized texts of the model. */
	protected ResourceProvider modelResourceProvider;

	private Vector<ModelListener> listeners = new Vector<ModelListener>();

	protected AbstractStepModel(AbstractModelContentManager contManager) {
		this.contManager = contManager;
		events.add(ModelStepStartedEvent.class);
		events.add(ModelStepFinishedEvent.class);
	}

	public abstract void performModelInit();

	public abstract void performModelStep(int stepNo);

	public abstract void performModelDispose();

	public AbstractModelContentManager getContentManager() {
		return contManager;
	}

	public Component getModelSpecificGUI() {
		return null;
	}

	public void setStatusOut(PrintStream out) {
		statusOut = out;
	}

	public void addModelListener(ModelListener l) {
		listeners.add(l);
	}

	public void runModel() {
		try {
			try {
				performModelInit();
				for (int stepNo = 1; stepNo <= stepCount; stepNo++) {
					checkBreakingCommands();
					fireModelEvent(new ModelStepStartedEvent(this, stepNo));
					performModelStep(stepNo);
					fireModelEvent(new ModelStepFinishedEvent(this, stepNo));
				}
			} finally {
				performModelDispose();
			}
		} catch (ModelStoppedException err) {
			statusOut.println("Model stopped.");
		}
	}

	/**
	 * Break point of a run: waits while the run's thread is paused and ends
	 * the run if it was stopped.
	 */
	protected void checkBreakingCommands() {
		if (Thread.currentThread() instanceof WorkingThread && !((WorkingThread) Thread.currentThread()).checkPause())
			throw new ModelStoppedException();
	}

	/** Informs the model listeners. */
	protected void fireModelEvent(ModelEvent e) {
		for (ModelListener l : new Vector<ModelListener>(listeners))
			l.performModelEvent(e);
	}

	/** Releases the access; null is ignored. */
	protected void releaseAccess(PropertyReadAccess access) {
		if (access != null)
			access.release();
	}

	/** The caption of {@code key} from the map, if it holds one, else from the resource provider. */
	protected static String determineCaption(Map<String, Object> captionMap, ResourceProvider res, String key) {
		if (captionMap != null && captionMap.get(key) != null)
			return captionMap.get(key).toString();
		return res.getString(key);
	}
}
