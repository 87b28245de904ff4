// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.client;

import java.util.concurrent.CopyOnWriteArrayList;

import appl.parallel.event.CommEventSink;
import appl.parallel.event.RemoteEvent;
import appl.parallel.event.TimeEvent;
import appl.parallel.event.TimeMonitor;
import appl.parallel.event.TransferEvent;
import appl.parallel.event.TransferMonitor;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * the client's event proxy. It passes {@link TimeEvent}s to the registered
 * {@link TimeMonitor}s and {@link TransferEvent}s to the registered
 * {@link TransferMonitor}s; other events are ignored.
 */
public class RemoteEventHandler implements CommEventSink {

	private final CopyOnWriteArrayList<TimeMonitor> timeMonitors = new CopyOnWriteArrayList<TimeMonitor>();
	private final CopyOnWriteArrayList<TransferMonitor> transferMonitors = new CopyOnWriteArrayList<TransferMonitor>();

	public void addTimeEventListener(TimeMonitor monitor) {
		timeMonitors.addIfAbsent(monitor);
	}

	public void addTransferEventListener(TransferMonitor monitor) {
		transferMonitors.addIfAbsent(monitor);
	}

	public void removeTimeMonitor(TimeMonitor monitor) {
		timeMonitors.remove(monitor);
	}

	public void removeTransferMonitor(TransferMonitor monitor) {
		transferMonitors.remove(monitor);
	}

	public boolean isTimeMonitoringEnabled() {
		return !timeMonitors.isEmpty();
	}

	public boolean isTransferMonitoringEnabled() {
		return !transferMonitors.isEmpty();
	}

	public void fireRemoteEvent(RemoteEvent event) {
		if (event instanceof TimeEvent)
			for (TimeMonitor monitor : timeMonitors)
				monitor.receiveTimeEvent((TimeEvent) event);
		if (event instanceof TransferEvent)
			for (TransferMonitor monitor : transferMonitors)
				monitor.receiveTransferEvent((TransferEvent) event);
	}

	public void fireRemoteEvents(RemoteEvent[] events) {
		for (RemoteEvent event : events)
			fireRemoteEvent(event);
	}
}
