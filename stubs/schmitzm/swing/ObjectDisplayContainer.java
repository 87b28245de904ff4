/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import javax.swing.JPanel;

/**
 * Panel that shows one object. Subclasses say which objects they can show and how.
 */
public abstract class ObjectDisplayContainer extends JPanel {

	/** The object being shown. */
	protected Object data = null;

	public ObjectDisplayContainer() {
		super();
	}

	/** Sets the object to show and refreshes the view. */
	public void setObject(Object obj) {
		data = obj;
		refresh();
	}

	public Object getObject() {
		return data;
	}

	public abstract boolean canDisplay(Object obj);

	/** Rebuilds the view from data. */
	public abstract void refresh();
}
