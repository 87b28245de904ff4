// Small working replacement of the library, written for this project.
package schmitzm.lang;

import java.util.Arrays;

/**
 * Small language helpers.
 * Small working replacement of the library, written for this project.
 */
public class LangUtil {
	/** A new array of {@code count} elements, all {@code value}. */
	public static float[] createArray(int count, float value) {
		float[] array = new float[count];
		Arrays.fill(array, value);
		return array;
	}

	/** A new array of {@code count} elements, all {@code value}. */
	public static double[] createArray(int count, double value) {
		double[] array = new double[count];
		Arrays.fill(array, value);
		return array;
	}
}
