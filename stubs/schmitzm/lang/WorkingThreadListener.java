// Small working replacement of the library, written for this project.
package schmitzm.lang;

import java.util.EventListener;

/**
 * Told when a {@link WorkingThread} starts and stops.
 * Small working replacement of the library, written for this project.
 */
public interface WorkingThreadListener extends EventListener {
	public void threadStarted(WorkingThread worker);

	/** Called when the work ends, normally, by an error or cancelled. */
	public void threadStopped(WorkingThread worker);
}
