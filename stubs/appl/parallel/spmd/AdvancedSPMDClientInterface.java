// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.spmd;

import java.io.PrintStream;

import edu.soldedor.xulu.plugin.data.grid.MultiGrid;
import schmitzm.data.WritableGrid;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * what a parallel model uses to split its data over the selected computing
 * resources and run SPMD tasks on the partitions.
 */
public interface AdvancedSPMDClientInterface {

	/**
	 * Sets how many cells around its core a partition can read.
	 */
	public void setNeighborhoodRange(int range);

	/**
	 * Splits the grid over the partitions; tasks get it by the name.
	 */
	public void addToSplitControl(WritableGrid grid, String name);

	/**
	 * Splits each of the grids (may be null) over the partitions; tasks get
	 * them by the name.
	 */
	public MultiDataObject addToMultiDataSplitControl(WritableGrid[] grids,
			String name);

	/**
	 * Splits each grid of the MultiGrid over the partitions; tasks get them by
	 * the name and may add grids.
	 */
	public MultiDataObject addToMultiDataSplitControl(MultiGrid grids,
			String name);

	/**
	 * Hands the value to every task under the name.
	 */
	public void addBaseParameter(Object parameter, String name);

	/**
	 * Runs the task on every partition.
	 *
	 * @return the results, one per partition
	 */
	public Object[] runSPMDModelTask(AbstractSPMDTask task, Object... args)
			throws Exception;

	/**
	 * Refreshes the neighborhood (the cells around the core) of every
	 * partition of the element idx from the partitions that own them.
	 */
	public void updateNeighborhood(MultiDataObject multiData, int idx);

	/**
	 * Merges the partitions of the element idx back into the client's grid,
	 * asynchronously; the work is registered under the sync point, and the
	 * message is printed to out when done.
	 */
	public void mergeMultiData(MultiDataObject multiData, int idx,
			SyncPoint syncPoint, PrintStream out, String message);

	/**
	 * Waits until all work registered under the sync point is done.
	 */
	public void synchronizeToSyncPoint(SyncPoint syncPoint);
}
