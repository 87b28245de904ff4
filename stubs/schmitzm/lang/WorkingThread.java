// Small working replacement of the library, written for this project.
package schmitzm.lang;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread that does a piece of work and tells its listeners when it starts
 * and stops. Subclasses do the work in {@link #performWork()}; it calls {@link #checkPause()}
 * between its steps: it waits there while the thread is paused and learns
 * there whether the thread was stopped.
 * Small working replacement of the library, written for this project.
 */
public abstract class WorkingThread extends Thread {
	protected List<WorkingThreadListener> listeners = new CopyOnWriteArrayList<WorkingThreadListener>();
	protected volatile boolean paused = false;
	protected volatile boolean stopped = false;

	public void addThreadListener(WorkingThreadListener l) {
		listeners.add(l);
	}

	/** Tells the listeners, does the work, tells the listeners again. */
	public final void run() {
		for (WorkingThreadListener l : listeners)
			l.threadStarted(this);
		try {
			performWork();
		} finally {
			for (WorkingThreadListener l : listeners)
				l.threadStopped(this);
		}
	}

	/** The work. */
	protected abstract void performWork();

	/** The work waits at its next {@link #checkPause()} until resumed or stopped. */
	public synchronized void pauseThread() {
		paused = true;
	}

	public synchronized void resumeThread() {
		paused = false;
		notifyAll();
	}

	/** Asks the work to end at its next {@link #checkPause()}. */
	public synchronized void stopThread() {
		stopped = true;
		notifyAll();
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Waits while the thread is paused; returns {@code false} if the thread
	 * was stopped (the work should then end), else {@code true}.
	 */
	public synchronized boolean checkPause() {
		while (paused && !stopped)
			try {
				wait();
			} catch (InterruptedException err) {
				stopped = true;
			}
		return !stopped;
	}
}
