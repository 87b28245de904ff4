package appl.parallel.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface to be extended by listeners which receive communication events.
 *
 */
public interface CommEventSink extends Remote, RemoteEventSink {

	/**
	 * Whether the connected listener wishes to receive {@link TimeEvent}s.
	 * @return
	 * @throws RemoteException
	 */
	public boolean isTimeMonitoringEnabled() throws RemoteException;

	/**
	 * Whether the connected listener wishes to receive {@link TransferEvent}s.
	 * @return
	 * @throws RemoteException
	 */
	public boolean isTransferMonitoringEnabled() throws RemoteException;
}
