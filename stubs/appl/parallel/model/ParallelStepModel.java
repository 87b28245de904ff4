// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.model;

import appl.parallel.spmd.AdvancedSPMDClientInterface;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * a step model whose steps run as SPMD tasks on computing resources.
 */
public interface ParallelStepModel {

	/**
	 * Sets the controller the model runs its tasks with (set by the
	 * RemoteExecutionController before the model thread starts).
	 */
	public void setAdvancedSPMDController(AdvancedSPMDClientInterface controller);
}
