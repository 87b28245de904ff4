package appl.parallel.event;

/**
 * A TimeEvent transports information about how long a process between two
 * different nodes took.
 *
 *
 */
public class TimeEvent extends CommEvent {

	/** Time the process took in nanoseconds. */
	private final long time;

	/**
	 * Constructor to create a TimeEvent.
	 *
	 * @param time
	 *            The time the process took in nanoseconds.
	 * @param src
	 *            The sending node
	 * @param target
	 *            The receiving node
	 * @param type
	 *            The type of the communication
	 */
	public TimeEvent(long time, String src, String target,
			CommType type) {
		super(src, target, type);
		this.time = time;
	}

	/**
	 * Returns the time the process took in nanoseconds.
	 *
	 * @return the time the process took
	 */
	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		StringBuffer returnString = new StringBuffer();
		returnString.append(type.toString());
		// Nanoseconds divided by 1,000,000 as a float give milliseconds, e.g. 2,500,000 ns prints
		// as 2.5 ms.
		returnString.append(" execution time: ").append(time/1000000f).append(" ms");
		// Empty IDs, which come from null constructor arguments, are omitted.
		if(!src.equals("")) returnString.append(" source: ").append(src);
		if(!target.equals("")) returnString.append(" target: ").append(target);
		return returnString.toString();
	}

}
