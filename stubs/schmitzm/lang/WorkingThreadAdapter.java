package schmitzm.lang;

/**
 * A {@link WorkingThreadListener} that does nothing; override what is needed.
 * Small working replacement of the library, written for this project.
 */
public class WorkingThreadAdapter implements WorkingThreadListener {
	public void threadStarted(WorkingThread worker) {
	}

	public void threadStopped(WorkingThread worker) {
	}
}
