// Small working replacement of the library, written for this project.
package schmitzm.data;

import java.awt.image.DataBuffer;
import java.util.Arrays;

/**
 * A grid held in memory as an array of doubles; values are stored converted
 * to the sample type (integer types truncated), NaN marks NoData, a new grid
 * is all NoData.
 * Small working replacement of the library, written for this project.
 */
public class WritableGridArray extends AbstractWritableGrid {
	protected double[] data;

	/**
	 * @param sampleType
	 *            a {@code java.awt.image.DataBuffer.TYPE_*} constant
	 * @param realX
	 *            real-world x of the west edge
	 * @param realY
	 *            real-world y of the south edge
	 */
	public WritableGridArray(int sampleType, int width, int height, int minX, int minY, double realX, double realY, double cellWidth,
			double cellHeight) {
		super(sampleType, width, height, minX, minY, realX, realY, cellWidth, cellHeight);
		data = new double[width * height];
		Arrays.fill(data, Double.NaN);
	}

	public double getRasterSampleAsDouble(int... xy) {
		if (!isInside(xy))
			return Double.NaN;
		return data[(xy[1] - minY) * width + xy[0] - minX];
	}

	public void setRasterSample(Object value, int... xy) {
		double v = ((Number) value).doubleValue();
		if (sampleType == DataBuffer.TYPE_FLOAT)
			v = (float) v;
		else if (sampleType == DataBuffer.TYPE_BYTE)
			v = Double.isNaN(v) ? v : (byte) v;
		else if (sampleType == DataBuffer.TYPE_SHORT)
			v = Double.isNaN(v) ? v : (short) v;
		else if (sampleType == DataBuffer.TYPE_USHORT || sampleType == DataBuffer.TYPE_INT)
			v = Double.isNaN(v) ? v : (int) v;
		data[(xy[1] - minY) * width + xy[0] - minX] = v;
	}
}
