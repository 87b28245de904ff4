// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.model.event;

import edu.soldedor.xulu.model.XuluModel;

/**
 * Step stepNo of a model run starts.
 * Plain stand-in of the host platform, written for this project.
 */
public class ModelStepStartedEvent extends ModelEvent {
	protected int stepNo;

	public ModelStepStartedEvent(XuluModel source, int stepNo) {
		super(source);
		this.stepNo = stepNo;
	}

	public int getStepNo() {
		return stepNo;
	}
}
