// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.data.grid;

import edu.soldedor.xulu.data.XuluObject;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ScalarProperty;

/**
 * A data pool object holding one grid in its property "Grid".
 * Plain stand-in of the host platform, written for this project.
 */
public class SingleGrid extends XuluObject {
	public SingleGrid(String description, WritableGrid grid) {
		super(description);
		properties.add(new ScalarProperty("Grid", WritableGrid.class, grid));
	}

	public WritableGrid getGrid() {
		return (WritableGrid) ((ScalarProperty) getProperty("Grid")).getOneTimeReadAccess().getValue();
	}
}
