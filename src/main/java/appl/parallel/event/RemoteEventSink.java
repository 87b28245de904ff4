package appl.parallel.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for remote objects to receive events from nodes in the xulu
 * network.
 *
 * @see RemoteEvent
 */
public interface RemoteEventSink extends Remote {
	/**
	 * Should be used to fire a single event to the remote object.
	 *
	 * @param event
	 *            the event to transmit
	 * @throws RemoteException
	 */
	public void fireRemoteEvent(RemoteEvent event) throws RemoteException;

	/**
	 * Should be used to fire a multiple events to the remote object.
	 *
	 * @param events
	 *            the events to transmit
	 * @throws RemoteException
	 */
	public void fireRemoteEvents(RemoteEvent[] events) throws RemoteException;

}
