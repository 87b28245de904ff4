package edu.soldedor.xulu;

import java.awt.Component;
import java.awt.Container;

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
}
