// Small working replacement of the library, written for this project.
package schmitzm.data;

/**
 * A raster of samples addressed in raster coordinates {x, y}, with x in
 * [minX, minX+width) and y in [minY, minY+height). NoData is NaN.
 * Small working replacement of the library, written for this project.
 */
public interface WritableGrid {
	public int getWidth();

	public int getHeight();

	public int getMinX();

	public int getMinY();

	/** Real-world x of the grid's west (left) edge. */
	public double getRealX();

	/** Real-world y of the grid's south (bottom) edge. */
	public double getRealY();

	public double getCellWidth();

	public double getCellHeight();

	/** A {@code java.awt.image.DataBuffer.TYPE_*} constant. */
	public int getSampleType();

	/**
	 * Raster index on axis {@code dim} (0 = x, 1 = y) of the cell that holds
	 * the real-world coordinate {@code coord}. Rows run from north to south.
	 */
	public int convertRealToRaster(double coord, int dim);

	/** The sample as an object of the sample type (Float for float grids); NaN outside the grid. */
	public Object getRasterSample(int... xy);

	public float getRasterSampleAsFloat(int... xy);

	public double getRasterSampleAsDouble(int... xy);

	public int getRasterSampleAsInt(int... xy);

	public byte getRasterSampleAsByte(int... xy);

	/** Stores a Number converted to the sample type; NaN marks NoData. */
	public void setRasterSample(Object value, int... xy);

	/** Drops cached data; later accesses still work. */
	public void unloadData();
}
