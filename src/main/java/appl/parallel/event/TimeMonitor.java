package appl.parallel.event;

/**
 * Monitor for TimeEvents. Classes to be treated as time monitor implement this interface.
 *
 */
public interface TimeMonitor {
	
	/**
	 * This method is invoked when a TimeEvent occurs which has to be monitored
	 * @param event
	 */
	public void receiveTimeEvent(TimeEvent event);

}
