// Small working replacement of the library, written for this project.
package schmitzm.data;

import java.awt.image.DataBuffer;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.geometry.GeneralEnvelope;
import org.opengis.geometry.Envelope;

/**
 * Base of the grids: keeps the raster structure and derives the typed sample
 * accesses from {@link #getRasterSampleAsDouble(int...)}. Each grid is a
 * coverage of the map view that shows its current cells.
 * Small working replacement of the library, written for this project.
 */
public abstract class AbstractWritableGrid extends GridCoverage2D implements WritableGrid {
	protected int sampleType;
	protected int width;
	protected int height;
	protected int minX;
	protected int minY;
	protected double realX;
	protected double realY;
	protected double cellWidth;
	protected double cellHeight;

	/**
	 * @param realX
	 *            real-world x of the west edge
	 * @param realY
	 *            real-world y of the south edge
	 */
	public AbstractWritableGrid(int sampleType, int width, int height, int minX, int minY, double realX, double realY, double cellWidth,
			double cellHeight) {
		this.sampleType = sampleType;
		this.width = width;
		this.height = height;
		this.minX = minX;
		this.minY = minY;
		this.realX = realX;
		this.realY = realY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	/**
	 * Returns normally if both grids have the same width, height, minX and minY;
	 * else throws an {@link IllegalArgumentException} naming both descriptions.
	 * With {@code realCheck} the real-world position and cell size must match,
	 * too.
	 */
	public static void compareStructure(WritableGrid g1, String desc1, WritableGrid g2, String desc2, boolean realCheck) {
		boolean equal = g1.getWidth() == g2.getWidth() && g1.getHeight() == g2.getHeight() && g1.getMinX() == g2.getMinX()
				&& g1.getMinY() == g2.getMinY();
		if (realCheck)
			equal = equal && g1.getRealX() == g2.getRealX() && g1.getRealY() == g2.getRealY() && g1.getCellWidth() == g2.getCellWidth()
					&& g1.getCellHeight() == g2.getCellHeight();
		if (!equal)
			throw new IllegalArgumentException("Raster structure of '" + desc1 + "' (" + structure(g1) + ") differs from '" + desc2 + "' ("
					+ structure(g2) + ")");
	}

	private static String structure(WritableGrid g) {
		return g.getWidth() + "x" + g.getHeight() + " at " + g.getMinX() + "," + g.getMinY() + ", cell " + g.getCellWidth() + "x"
				+ g.getCellHeight();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getMinX() {
		return minX;
	}

	public int getMinY() {
		return minY;
	}

	public double getRealX() {
		return realX;
	}

	public double getRealY() {
		return realY;
	}

	public double getCellWidth() {
		return cellWidth;
	}

	public double getCellHeight() {
		return cellHeight;
	}

	public int getSampleType() {
		return sampleType;
	}

	public int convertRealToRaster(double coord, int dim) {
		if (dim == 0)
			return minX + (int) Math.floor((coord - realX) / cellWidth);
		return minY + (int) Math.floor((realY + height * cellHeight - coord) / cellHeight);
	}

	/** True if {x, y} lies in the grid. */
	protected boolean isInside(int[] xy) {
		return xy[0] >= minX && xy[0] < minX + width && xy[1] >= minY && xy[1] < minY + height;
	}

	public Object getRasterSample(int... xy) {
		double value = getRasterSampleAsDouble(xy);
		switch (sampleType) {
		case DataBuffer.TYPE_FLOAT:
			return (float) value;
		case DataBuffer.TYPE_DOUBLE:
			return value;
		case DataBuffer.TYPE_BYTE:
			return (byte) value;
		case DataBuffer.TYPE_SHORT:
			return (short) value;
		default:
			return (int) value;
		}
	}

	public float getRasterSampleAsFloat(int... xy) {
		return (float) getRasterSampleAsDouble(xy);
	}

	public int getRasterSampleAsInt(int... xy) {
		return (int) getRasterSampleAsDouble(xy);
	}

	public byte getRasterSampleAsByte(int... xy) {
		return (byte) getRasterSampleAsInt(xy);
	}

	public void unloadData() {
	}

	/** The real-world envelope, from the south-west corner over all cells. */
	public Envelope getEnvelope() {
		return new GeneralEnvelope(new double[] { realX, realY }, new double[] { realX + width * cellWidth, realY + height * cellHeight });
	}

	/** The current cells [row][col]: row 0 is raster row minY, the northern row. */
	public float[][] getData() {
		float[][] cells = new float[height][width];
		for (int row = 0; row < height; row++)
			for (int col = 0; col < width; col++)
				cells[row][col] = getRasterSampleAsFloat(minX + col, minY + row);
		return cells;
	}
}
