package appl.parallel.event;

/**
 * Basic event class for communication events.
 *
 */
public class CommEvent extends RemoteEvent {


	public enum CommType {
		UNDEFINED,
		REMOTE_UPDATE,
		REMOTE_EXECUTION,
		CLIENT_EXECUTION,
		CLIENT_UPDATE,
		CLIENT_MERGE,
		TRANSFER_PARAMETERS,
		TRANSFER_METADATA,
		TRANSFER_DATA,
		CONNECT,
		DISCONNECT
	}

	/** ID of the node which receives the event. */
	protected final String target;
	/** ID of the node which triggered the event. */
	protected final String src;
	/** Type of event */
	protected final CommType type;

	/**
	 * Constructor to initialize a new comm event.
	 *
	 * @param src ID of the node which triggered the event.
	 * @param target ID of the node which receives the event.
	 * @param type Type of event
	 */
	CommEvent(String src, String target, CommType type) {
		// Null IDs become empty strings, so subclasses can call equals on src and target without a
		// null check. An empty ID is left out of their toString text.
		this.target = (target != null ? target : "");
		this.src = (src != null ? src : "");
		// A null type becomes UNDEFINED, so type is never null and typeName never throws.
		this.type = type != null ? type: CommType.UNDEFINED;
	}

	/**
	 * Returns the ID of the node which received the event.
	 *
	 * @return the ID of the node which received this event.
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * Returns the ID of the node which triggered the event.
	 *
	 * @return the ID of the node which triggered this event.
	 */
	public String getSrc() {
		return src;
	}

	/**
	 * Returns the type of this communication event.
	 *
	 * @return {@link CommType#UNDEFINED} if the purpose of the event can't be retraced!
	 */
	public CommType getType() {
		return type;
	}

	public String typeName() {
		return type.toString();
	}

}
