// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.data.grid;

import edu.soldedor.xulu.data.XuluObject;
import edu.soldedor.xulu.plugin.io.grid.array.WritableGridArrayFactory;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ListProperty;

/**
 * A data pool object holding a list of grids of one raster structure in its
 * property "Grids". The structure is the template's, given to the constructor
 * or taken from the first grid added.
 * Plain stand-in of the host platform, written for this project.
 */
public class MultiGrid extends XuluObject {
	/** Grid with the raster structure of the list's grids, or null. */
	protected WritableGrid structure;

	public MultiGrid(String description, WritableGrid structure) {
		super(description);
		this.structure = structure;
		properties.add(new ListProperty("Grids", WritableGrid.class));
	}

	protected ListProperty getGrids() {
		return (ListProperty) getProperty("Grids");
	}

	public int getGridCount() {
		return getGrids().getOneTimeReadAccess().getCount();
	}

	public WritableGrid getGrid(int index) {
		return (WritableGrid) getGrids().getOneTimeReadAccess().getValue(index);
	}

	/** Appends a new grid (every cell NoData) with the list's raster structure. */
	public void addGrid() {
		if (structure == null)
			throw new IllegalStateException("MultiGrid '" + description + "' has no raster structure yet");
		addGrid(new WritableGridArrayFactory().createWritableGrid(structure));
	}

	public void addGrid(WritableGrid grid) {
		if (structure == null)
			structure = grid;
		getGrids().getOneTimeWriteAccess().addValue(grid);
		fireObjectChanged();
	}

	public void removeGrid(int index) {
		getGrids().getOneTimeWriteAccess().removeValue(index);
		fireObjectChanged();
	}
}
