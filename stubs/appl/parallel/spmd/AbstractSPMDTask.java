// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.spmd;

import java.awt.Rectangle;
import java.io.Serializable;

import schmitzm.data.WritableGrid;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * the base type of the tasks run by
 * {@link AdvancedSPMDClientInterface#runSPMDModelTask(AbstractSPMDTask, Object...)}.
 * A task is run once per partition of the calculation area. It reads the base
 * parameters, split grids and multi data by the names they were registered
 * under; partition grids use global raster coordinates.
 */
public abstract class AbstractSPMDTask implements Serializable {

	/** The controller running the task (set before each run) */
	transient SPMDClientController controller;

	/** The core of the partition the task runs on (set before each run) */
	transient Rectangle partition;

	/**
	 * Does the work of the task on its partition.
	 *
	 * @param args
	 *            the arguments given to runSPMDModelTask
	 * @return the result of this partition
	 */
	public abstract Object performCalculation(Object... args) throws Exception;

	/**
	 * Returns the base parameter registered under the name.
	 */
	protected Object getBaseParameter(String name) {
		return controller.getBaseParameter(name);
	}

	/**
	 * Returns the partition of the grid registered with addToSplitControl
	 * under the name.
	 */
	protected WritableGrid getSplitGrid(String name) {
		return controller.getSplitGrid(name);
	}

	/**
	 * Returns the partitions of the grids registered with
	 * addToMultiDataSplitControl under the name.
	 */
	protected MultiDataObject getMultiData(String name) {
		return controller.getMultiData(name);
	}

	/**
	 * Returns the core of the partition: the cells the task computes and writes.
	 */
	protected Rectangle getPartitionBounds() {
		return partition;
	}

	/**
	 * Returns the core of the partition grown by the neighborhood range and
	 * clipped to the calculation area: the cells the task may read.
	 */
	protected Rectangle getPartitionBoundsWithNeighborhood() {
		int range = controller.getNeighborhoodRange();
		Rectangle bounds = new Rectangle(partition);
		bounds.grow(range, range);
		return bounds.intersection(controller.getCalculationArea());
	}
}
