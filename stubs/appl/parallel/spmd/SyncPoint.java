package appl.parallel.spmd;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * a point that asynchronous work (e.g. a merge) is registered under and that
 * {@link AdvancedSPMDClientInterface#synchronizeToSyncPoint(SyncPoint)} waits for.
 */
public class SyncPoint {

	/** Priority of the work registered under a sync point */
	public enum Priority {
		/** runs below the priority of the model thread */
		BELOW_NORMAL(Thread.NORM_PRIORITY - 1);

		final int threadPriority;

		Priority(int threadPriority) {
			this.threadPriority = threadPriority;
		}
	}

	private final Priority priority;

	public SyncPoint(int id, Priority priority) {
		this.priority = priority;
	}

	public Priority getPriority() {
		return priority;
	}
}
