// Small working replacement of the library, written for this project.
package schmitzm.data.event;

import java.util.EventListener;

/**
 * Receives {@link ObjectEvent}s.
 * Small working replacement of the library, written for this project.
 */
public interface ObjectListener extends EventListener {
	public void performObjectEvent(ObjectEvent e);
}
