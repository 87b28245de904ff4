// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.data.grid;

import edu.soldedor.xulu.io.DefaultFactory;

import schmitzm.data.WritableGrid;

/**
 * Default factory of empty {@link MultiGrid}s whose raster structure is the
 * template grid's or the one the user gives.
 * Plain stand-in of the host platform, written for this project.
 */
public class MultiGridFactory implements DefaultFactory {
	public Object newInstance(boolean askUser, Object... template) {
		WritableGrid structure = SingleGridFactory.createGrid(askUser, template);
		return structure == null ? null : new MultiGrid("New MultiGrid", structure);
	}
}
