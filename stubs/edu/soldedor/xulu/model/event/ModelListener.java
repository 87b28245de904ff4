// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.model.event;

import java.util.EventListener;

/**
 * Told of the events of a model (in the thread that runs the model).
 * Plain stand-in of the host platform, written for this project.
 */
public interface ModelListener extends EventListener {
	public void performModelEvent(ModelEvent e);
}
