// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.io.grid.array;

import schmitzm.data.WritableGrid;
import schmitzm.data.WritableGridArray;

/**
 * Creates grids held in memory.
 * Plain stand-in of the host platform, written for this project.
 */
public class WritableGridArrayFactory {
	/**
	 * A new grid (every cell NoData).
	 *
	 * @param sampleType
	 *            a {@code java.awt.image.DataBuffer.TYPE_*} constant
	 * @param realX
	 *            real-world x of the west edge
	 * @param realY
	 *            real-world y of the south edge
	 */
	public WritableGrid createWritableGrid(int sampleType, int width, int height, int minX, int minY, double realX, double realY,
			double cellWidth, double cellHeight) {
		return new WritableGridArray(sampleType, width, height, minX, minY, realX, realY, cellWidth, cellHeight);
	}

	/** A new grid with the structure and sample type of the template. */
	public WritableGrid createWritableGrid(WritableGrid template) {
		return createWritableGrid(template.getSampleType(), template.getWidth(), template.getHeight(), template.getMinX(),
				template.getMinY(), template.getRealX(), template.getRealY(), template.getCellWidth(), template.getCellHeight());
	}
}
