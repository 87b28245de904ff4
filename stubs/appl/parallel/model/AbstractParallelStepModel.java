// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.model;

import appl.parallel.spmd.AdvancedSPMDClientInterface;
import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.model.AbstractStepModel;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * base of the parallel step models.
 */
public abstract class AbstractParallelStepModel extends AbstractStepModel
		implements ParallelStepModel {

	private AdvancedSPMDClientInterface spmdController = null;

	protected AbstractParallelStepModel(AbstractModelContentManager contManager) {
		super(contManager);
	}

	public void setAdvancedSPMDController(AdvancedSPMDClientInterface controller) {
		spmdController = controller;
	}

	/**
	 * Returns the controller set for the selected resources.
	 */
	protected AdvancedSPMDClientInterface getAdvancedSPMDController() {
		return spmdController;
	}
}
