// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.model.event;

import java.util.EventObject;

import edu.soldedor.xulu.model.XuluModel;

/**
 * An event of a model, passed to its {@link ModelListener}s.
 * Plain stand-in of the host platform, written for this project.
 */
public class ModelEvent extends EventObject {
	public ModelEvent(XuluModel source) {
		super(source);
	}
}
