/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JInternalFrame;

/**
 * Helpers for the window around a component.
 */
public class SwingUtil {

	/**
	 * Returns the enclosing Window or JInternalFrame of c (c itself if it is one), or null.
	 */
	public static Component getParentWindowComponent(Component c) {
		while (c != null && !(c instanceof Window) && !(c instanceof JInternalFrame))
			c = c.getParent();
		return c;
	}

	/**
	 * Packs the enclosing Window or JInternalFrame of c; does nothing if there is none.
	 */
	public static void packParentWindow(Component c) {
		Component w = getParentWindowComponent(c);
		if (w instanceof Window)
			((Window) w).pack();
		if (w instanceof JInternalFrame)
			((JInternalFrame) w).pack();
	}
}
