// Small working replacement of the library, written for this project.
package schmitzm.data.property;

/**
 * A property holding a matrix of 1 to 3 dimensions (0 at first for number
 * types, else null); an element is addressed by one index per dimension.
 * Small working replacement of the library, written for this project.
 */
public class MatrixProperty extends AbstractValueProperty {
	protected int[] sizes;
	protected Object[] values;

	/** @param sizes the length of each dimension */
	public MatrixProperty(String name, Class<?> type, int... sizes) {
		super(name, type);
		this.sizes = sizes.clone();
		int count = 1;
		for (int size : sizes)
			count *= size;
		values = new Object[count];
		java.util.Arrays.fill(values, initialValue());
	}

	public int getDimension() {
		return sizes.length;
	}

	public int getSize(int dim) {
		return sizes[dim];
	}

	public int[] getSize() {
		return sizes.clone();
	}

	/** Position of the element in {@link #values}, dimension 0 outermost. */
	protected int position(int[] idx) {
		if (idx.length != sizes.length)
			throw new IllegalArgumentException("Matrix '" + name + "' has " + sizes.length + " dimensions, not " + idx.length);
		int pos = 0;
		for (int d = 0; d < sizes.length; d++) {
			if (idx[d] < 0 || idx[d] >= sizes[d])
				throw new IndexOutOfBoundsException("Index " + idx[d] + " of dimension " + d + " of matrix '" + name + "' (size " + sizes[d] + ")");
			pos = pos * sizes[d] + idx[d];
		}
		return pos;
	}

	protected Object get(int[] idx) {
		return values[position(idx)];
	}

	protected void set(Object value, int[] idx) {
		values[position(idx)] = value;
	}
}
