// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.gui;

/**
 * The window that shows the data pool; its selection is what drag and drop
 * and the data pool menu act on.
 * Plain stand-in of the host platform, written for this project.
 */
public abstract class DataPoolFrame extends XuluInternalFrame {
	public DataPoolFrame() {
		super("Data pool");
	}

	/** The selected objects, never null. */
	public abstract Object[] getSelectedObjects();

}
