// Small working replacement of the library, written for this project.
package schmitzm.data;

/**
 * A matrix of weights laid around a raster cell; the cell sits at the centre
 * (sizeX/2, sizeY/2).
 * Small working replacement of the library, written for this project.
 */
public class RasterFilter {
	protected double[][] values;

	/** An empty (all 0) filter; both sizes are odd. */
	public RasterFilter(int sizeX, int sizeY) {
		values = new double[sizeX][sizeY];
	}

	public int getFilterSizeX() {
		return values.length;
	}

	public int getFilterSizeY() {
		return values[0].length;
	}

	public void setFilterValue(double value, int x, int y) {
		values[x][y] = value;
	}

	public double getFilterValue(int x, int y) {
		return values[x][y];
	}
}
