// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.client;

import java.util.List;
import java.util.Vector;

import appl.parallel.model.ParallelStepModel;
import appl.parallel.spmd.SPMDClientController;
import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.appl.AbstractXuluPlugin;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * the plug-in that offers the computing resources (here: this machine) and
 * prepares parallel models for their execution on them.
 */
public class RemoteExecutionController extends AbstractXuluPlugin {

	private final RemoteEventHandler eventProxy = new RemoteEventHandler();

	private final Vector<ComputingResourceContainer> resources = new Vector<ComputingResourceContainer>();

	public RemoteExecutionController() {
		super(false);
	}

	@Override
	public void execute(XuluModellingPlatform appl) {
		super.execute(appl);
		resources.add(new ComputingResourceContainer());
		started = true;
	}

	@Override
	public void stop() {
		resources.clear();
		super.stop();
	}

	/**
	 * Returns the running controller plug-in of the platform, null if it is
	 * not running.
	 */
	public static RemoteExecutionController getRemoteExecutionController(
			XuluModellingPlatform platform) {
		for (Object plugin : platform.getPlugins())
			if (plugin instanceof RemoteExecutionController
					&& ((RemoteExecutionController) plugin).started)
				return (RemoteExecutionController) plugin;
		return null;
	}

	/**
	 * Returns the client's event proxy.
	 */
	public RemoteEventHandler getEventProxy() {
		return eventProxy;
	}

	/**
	 * Returns the known computing resources.
	 */
	public List<ComputingResourceContainer> getResourceContainers() {
		return new Vector<ComputingResourceContainer>(resources);
	}

	/**
	 * Gives the model the SPMD controller for the resources.
	 */
	public void prepareModelForSPMDExecution(ParallelStepModel model,
			List<ComputingResourceContainer> selectedResources) {
		if (selectedResources.isEmpty())
			throw new UnsupportedOperationException(
					"Select a computing resource in the \"Parallel Control\" tab to execute parallel Models!");
		model.setAdvancedSPMDController(new SPMDClientController(
				selectedResources.get(0).getName(), eventProxy));
	}
}
