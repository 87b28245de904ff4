package edu.soldedor.xulu;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

/**
 * Finds components in the windows the tests open.
 */
public class SwingFind {
	/**
	 * The first component of the class in the container, searched depth first.
	 */
	public static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The first component of the type below c (menus included), or with a text the first button
	 * of the type with that text.
	 */
	public static <T> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			return type.cast(c);
		Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
				: (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, text);
			if (found != null)
				return found;
		}
		return null;
	}
}
