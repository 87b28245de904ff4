// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.gui;

import javax.swing.JInternalFrame;

/**
 * A window on the platform's desktop.
 * Plain stand-in of the host platform, written for this project.
 */
public abstract class XuluInternalFrame extends JInternalFrame {
	public XuluInternalFrame(String title) {
		super(title, true, false, true, true);
	}

	/** Re-reads the frame's data. */
	public abstract void refresh();
}
