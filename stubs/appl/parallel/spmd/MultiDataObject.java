// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.spmd;

import edu.soldedor.xulu.plugin.data.grid.MultiGrid;
import schmitzm.data.WritableGrid;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * a list of grids registered under one name for the split control (see
 * {@link AdvancedSPMDClientInterface#addToMultiDataSplitControl(WritableGrid[], String)}).
 * Each element is split like a single grid. A list backed by a {@link MultiGrid}
 * grows when a task asks for the element after its last one.
 */
public class MultiDataObject {

	private final String name;
	private final WritableGrid[] grids;
	private final MultiGrid multiGrid;

	MultiDataObject(String name, WritableGrid[] grids, MultiGrid multiGrid) {
		this.name = name;
		this.grids = grids;
		this.multiGrid = multiGrid;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the element (of a MultiGrid: created up to idx if missing).
	 */
	public synchronized WritableGrid getGrid(int idx) {
		if (multiGrid == null)
			return grids[idx];
		while (multiGrid.getGridCount() <= idx)
			multiGrid.addGrid();
		return multiGrid.getGrid(idx);
	}
}
