/*
 * Control container that, just before the model thread is created, hands a ParallelStepModel and
 * the resource containers currently selected in the parallel control panel engine to the remote
 * execution controller for SPMD preparation. Any other model starts exactly as in the superclass.
 */
package appl.parallel.gui;

import appl.parallel.client.RemoteExecutionController;
import appl.parallel.model.ParallelStepModel;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.model.XuluModel;
import edu.soldedor.xulu.plugin.gui.ModelControlContainer;

/**
 * A special {@link ModelControlContainer} which triggers the prepration for the creation
 * of a SPMD step execution.
 *
 *
 */
public class ModelControlContainer_parallel extends ModelControlContainer {

	private final XuluModellingPlatform platform;
	private final ParallelControlPanelEngine pcpEngine;

	public ModelControlContainer_parallel(XuluModel model,
			ParallelControlPanelEngine pcpEngine, XuluModellingPlatform platform) {
		super(model);
		this.pcpEngine = pcpEngine;
		this.platform = platform;
	}

	@Override
	protected void createNewThread() {
		if (model instanceof ParallelStepModel) {
			RemoteExecutionController remoteController = RemoteExecutionController
					.getRemoteExecutionController(platform);
			// Throwing here means super.createNewThread is never reached, so a parallel model
			// cannot start without the controller plugin.
			if (remoteController == null) {
				throw new UnsupportedOperationException(
						"You must load the RemoteExecutionController-Plugin to execute parallel Models!");
			}

			// The selection is read at this moment, when the run starts, not when the panel was
			// built.
			remoteController.prepareModelForSPMDExecution(
					(ParallelStepModel) model,
					pcpEngine.getSelectedResourceContainers());
		}
		super.createNewThread();
	}
}
