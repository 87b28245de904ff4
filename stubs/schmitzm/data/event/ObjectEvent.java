// Small working replacement of the library, written for this project.
package schmitzm.data.event;

import java.util.EventObject;

/**
 * An event of an object (e.g. the data pool), passed to {@link ObjectListener}s.
 * Small working replacement of the library, written for this project.
 */
public class ObjectEvent extends EventObject {
	public ObjectEvent(Object source) {
		super(source);
	}
}
