package appl.parallel.event;

/**
 * Monitor for TransferEvents. Classes to be treated as transfer monitor implement this interface.
 *
 */
public interface TransferMonitor {

	/**
	 * This method is invoked when a TransferEvent occurs which has to be monitored
	 * @param event
	 */
	public void receiveTransferEvent(TransferEvent event);

}
