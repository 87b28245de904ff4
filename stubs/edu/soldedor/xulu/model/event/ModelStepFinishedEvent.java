// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.model.event;

import edu.soldedor.xulu.model.XuluModel;

/**
 * Step stepNo of a model run finished.
 * Plain stand-in of the host platform, written for this project.
 */
public class ModelStepFinishedEvent extends ModelEvent {
	protected int stepNo;

	public ModelStepFinishedEvent(XuluModel source, int stepNo) {
		super(source);
		this.stepNo = stepNo;
	}
}
