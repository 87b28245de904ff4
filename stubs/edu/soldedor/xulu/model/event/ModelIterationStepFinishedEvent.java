// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.model.event;

import edu.soldedor.xulu.model.XuluModel;

/**
 * Iteration iterationNo (from 1) of step stepNo of a model run finished.
 * Plain stand-in of the host platform, written for this project.
 */
public class ModelIterationStepFinishedEvent extends ModelEvent {
	protected int stepNo;
	protected int iterationNo;

	public ModelIterationStepFinishedEvent(XuluModel source, int stepNo, int iterationNo) {
		super(source);
		this.stepNo = stepNo;
		this.iterationNo = iterationNo;
	}
}
