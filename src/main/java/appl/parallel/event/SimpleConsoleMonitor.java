/*
 * Console monitor that prints each time event and transfer event it receives to standard output,
 * using the events' own toString text. execute looks up the remote execution controller for the
 * platform and registers this object with the controller's event proxy for both event kinds; stop
 * deregisters it from the same proxy before the superclass stop runs.
 */
package appl.parallel.event;

import appl.parallel.client.RemoteEventHandler;
import appl.parallel.client.RemoteExecutionController;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.appl.AbstractXuluPlugin;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A simple communication event monitor to trace time, transfer or both to the console.
 *
 *
 */
public class SimpleConsoleMonitor extends AbstractXuluPlugin
		implements TimeMonitor, TransferMonitor {

	/** Logger instance */
	protected final Logger LOG = LogManager.getLogger(getClass().getName());

	/** Reference to the Remote to register this monitor */
	RemoteEventHandler eventProxy;

	public SimpleConsoleMonitor() {
		super(false);
	}

	@Override
	public void receiveTimeEvent(TimeEvent event) {
		System.out.println(event);
	}

	@Override
	public void receiveTransferEvent(TransferEvent event) {
		System.out.println(event);
	}

	@Override
	public void execute(XuluModellingPlatform appl) {
		super.execute(appl);
		RemoteExecutionController controller = RemoteExecutionController.getRemoteExecutionController(appl);
		// Without a controller this method returns before registering and before setting started,
		// so no events reach this monitor.
		if(controller == null) {
			LOG.error("Could not find RemoteExecutionController! -> Could not start SimpleConsoleMonitor");
			return;
		}
		eventProxy = controller.getEventProxy();
		eventProxy.addTimeEventListener(this);
		eventProxy.addTransferEventListener(this);
		started = true;
	}

	@Override
	public void stop() {
		// eventProxy stays null if execute never ran or found no controller, and then there is
		// nothing to deregister.
		if (eventProxy != null) {
			eventProxy.removeTimeMonitor(this);
			eventProxy.removeTransferMonitor(this);
		}
		super.stop();
	}
}
