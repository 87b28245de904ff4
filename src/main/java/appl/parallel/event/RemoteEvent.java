package appl.parallel.event;

import java.io.Serializable;

/**
 * Superclass to be extended by events to be sent across the wire...
 *
 */
public class RemoteEvent implements Serializable {
}
