/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid arrangement for containers with a SpringLayout.
 */
public class SpringUtilities {

	/**
	 * Lays out the first rows*cols components of parent (which has a SpringLayout) as a grid,
	 * row by row. Each column is as wide as its widest cell, each row as high as its highest.
	 * The sizes are taken from the components themselves, so calling it again after adding or
	 * removing components lays them out anew.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
			int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++)
				width = Spring.max(width, Spring.width(parent.getComponent(r * cols + c)));
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(r * cols + c));
				cons.setX(x);
				cons.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++)
				height = Spring.max(height, Spring.height(parent.getComponent(r * cols + c)));
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(r * cols + c));
				cons.setY(y);
				cons.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}
}
