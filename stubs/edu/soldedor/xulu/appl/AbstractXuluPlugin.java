// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.appl;

import edu.soldedor.xulu.XuluModellingPlatform;

/**
 * A plug-in of the platform, listed in the registry and created by its no-arg
 * constructor. The platform starts it with {@link #execute(XuluModellingPlatform)}
 * and stops a started one with {@link #stop()}; a subclass sets
 * {@link #started} once it really runs.
 * Plain stand-in of the host platform, written for this project.
 */
public abstract class AbstractXuluPlugin {
	/** True while the plug-in runs. */
	protected boolean started = false;

	/** The platform, set by {@link #execute(XuluModellingPlatform)}. */
	protected XuluModellingPlatform appl = null;

	/**
	 * @param window
	 *            whether the plug-in has a window of its own (the platform
	 *            tells it by the plug-in's type)
	 */
	public AbstractXuluPlugin(boolean window) {
	}

	public void execute(XuluModellingPlatform appl) {
		this.appl = appl;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
