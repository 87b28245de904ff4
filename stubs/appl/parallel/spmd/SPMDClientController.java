// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.spmd;

import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import appl.parallel.client.RemoteEventHandler;
import appl.parallel.event.CommEvent.CommType;
import appl.parallel.event.TimeEvent;
import appl.parallel.event.TransferEvent;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;
import schmitzm.data.WritableGrid;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * the {@link AdvancedSPMDClientInterface} of the stand-in. It runs every task
 * in this JVM on one partition, the whole calculation area (the area of the
 * first grid put under split control); the partitions are the client's grids
 * themselves. Measured times and the sizes of what a task is given go to the
 * event proxy as {@link TimeEvent}s and {@link TransferEvent}s.
 */
public class SPMDClientController implements AdvancedSPMDClientInterface {

	/** ID of the client in the events */
	public static final String CLIENT_ID = "client";

	private final String resourceId;
	private final RemoteEventHandler eventProxy;

	private final Map<String, Object> baseParameters = new LinkedHashMap<String, Object>();
	private final Map<String, WritableGrid> splitGrids = new HashMap<String, WritableGrid>();
	private final Map<String, MultiDataObject> multiData = new HashMap<String, MultiDataObject>();
	private final Map<SyncPoint, Vector<Thread>> syncWork = new HashMap<SyncPoint, Vector<Thread>>();

	private int neighborhoodRange = 0;
	private Rectangle area = null;
	private boolean baseParametersTransferred = false;

	/**
	 * @param resourceId
	 *            ID of the computing resource the partition runs on
	 * @param eventProxy
	 *            receives the time and transfer events
	 */
	public SPMDClientController(String resourceId, RemoteEventHandler eventProxy) {
		this.resourceId = resourceId;
		this.eventProxy = eventProxy;
	}

	public void setNeighborhoodRange(int range) {
		neighborhoodRange = range;
	}

	int getNeighborhoodRange() {
		return neighborhoodRange;
	}

	Rectangle getCalculationArea() {
		return area;
	}

	private void setAreaFrom(WritableGrid grid) {
		if (area == null && grid != null)
			area = new Rectangle(grid.getMinX(), grid.getMinY(),
					grid.getWidth(), grid.getHeight());
	}

	public void addToSplitControl(WritableGrid grid, String name) {
		setAreaFrom(grid);
		splitGrids.put(name, grid);
	}

	public MultiDataObject addToMultiDataSplitControl(WritableGrid[] grids,
			String name) {
		if (grids != null && grids.length > 0)
			setAreaFrom(grids[0]);
		MultiDataObject data = new MultiDataObject(name, grids, null);
		multiData.put(name, data);
		return data;
	}

	public MultiDataObject addToMultiDataSplitControl(MultiGrid grids,
			String name) {
		if (grids.getGridCount() > 0)
			setAreaFrom(grids.getGrid(0));
		MultiDataObject data = new MultiDataObject(name, null, grids);
		multiData.put(name, data);
		return data;
	}

	public void addBaseParameter(Object parameter, String name) {
		baseParameters.put(name, parameter);
		baseParametersTransferred = false;
	}

	Object getBaseParameter(String name) {
		return baseParameters.get(name);
	}

	WritableGrid getSplitGrid(String name) {
		return splitGrids.get(name);
	}

	MultiDataObject getMultiData(String name) {
		return multiData.get(name);
	}

	public Object[] runSPMDModelTask(AbstractSPMDTask task, Object... args)
			throws Exception {
		if (eventProxy.isTransferMonitoringEnabled()) {
			if (!baseParametersTransferred)
				eventProxy.fireRemoteEvent(new TransferEvent(CLIENT_ID,
						resourceId, CommType.TRANSFER_PARAMETERS,
						baseParameters.values().toArray()));
			eventProxy.fireRemoteEvent(new TransferEvent(CLIENT_ID,
					resourceId, CommType.TRANSFER_PARAMETERS, args));
		}
		baseParametersTransferred = true;

		task.controller = this;
		task.partition = new Rectangle(area);
		long start = System.nanoTime();
		Object result = task.performCalculation(args);
		fireTimeEvent(start, CommType.CLIENT_EXECUTION);
		return new Object[] { result };
	}

	public void updateNeighborhood(MultiDataObject multiData, int idx) {
		// One partition covers the whole area: it has no neighbours that own
		// cells of its neighborhood, so there is nothing to copy.
		long start = System.nanoTime();
		fireTimeEvent(start, CommType.CLIENT_UPDATE);
	}

	public void mergeMultiData(final MultiDataObject multiData, final int idx,
			SyncPoint syncPoint, final PrintStream out, final String message) {
		Thread merge = new Thread("Merge " + multiData.getName() + "[" + idx + "]") {
			public void run() {
				// The partition is the client's grid itself: the merged
				// element is in place once it exists.
				long start = System.nanoTime();
				multiData.getGrid(idx);
				fireTimeEvent(start, CommType.CLIENT_MERGE);
				out.println(message);
			}
		};
		merge.setPriority(syncPoint.getPriority().threadPriority);
		Vector<Thread> work = syncWork.get(syncPoint);
		if (work == null) {
			work = new Vector<Thread>();
			syncWork.put(syncPoint, work);
		}
		work.add(merge);
		merge.start();
	}

	public void synchronizeToSyncPoint(SyncPoint syncPoint) {
		Vector<Thread> work = syncWork.remove(syncPoint);
		if (work == null)
			return;
		try {
			for (Thread thread : work)
				thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Sends the time since start (System.nanoTime()) as a TimeEvent of the type.
	 */
	private void fireTimeEvent(long start, CommType type) {
		long time = System.nanoTime() - start;
		if (eventProxy.isTimeMonitoringEnabled())
			eventProxy.fireRemoteEvent(new TimeEvent(time, CLIENT_ID,
					resourceId, type));
	}
}
