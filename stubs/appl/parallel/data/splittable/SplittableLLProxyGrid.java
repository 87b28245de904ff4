// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.data.splittable;

import appl.data.LoadingException;
import appl.util.RasterMetaData;
import edu.soldedor.xulu.plugin.io.grid.array.WritableGridArrayFactory;
import schmitzm.data.AbstractWritableGrid;
import schmitzm.data.WritableGrid;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * a grid of the structure given by its {@link RasterMetaData} whose data is
 * made by its factory only when {@link #loadData()} is called.
 */
public class SplittableLLProxyGrid extends AbstractWritableGrid {

	private final WritableGridArrayFactory factory;
	private WritableGrid grid = null;

	public SplittableLLProxyGrid(WritableGridArrayFactory factory,
			RasterMetaData metaData) {
		super(metaData.getDataType(), metaData.getWidth(), metaData
				.getHeight(), metaData.getMinX(), metaData.getMinY(), metaData
				.getX(), metaData.getY(), metaData.getCellSize(), metaData
				.getCellSize());
		this.factory = factory;
	}

	/**
	 * Creates the data of the grid through the factory.
	 */
	public void loadData() throws LoadingException {
		try {
			grid = factory.createWritableGrid(sampleType, width, height, minX,
					minY, realX, realY, cellWidth, cellHeight);
		} catch (RuntimeException | OutOfMemoryError e) {
			throw new LoadingException("Could not create the grid data", e);
		}
	}

	public double getRasterSampleAsDouble(int... xy) {
		return grid.getRasterSampleAsDouble(xy);
	}

	public void setRasterSample(Object value, int... xy) {
		grid.setRasterSample(value, xy);
	}

	public void setGridSample(double value, int x, int y) {
		grid.setRasterSample(value, x, y);
	}
}
