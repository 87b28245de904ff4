// Small working replacement of the library, written for this project.
package schmitzm.data.property;

/**
 * Reads a property's values: no index for a scalar, one for a list, one per
 * dimension for a matrix. Values are the stored (live) objects.
 * Small working replacement of the library, written for this project.
 */
public interface PropertyReadAccess {
	public Object getValue(int... idx);

	public int getValueAsInt(int... idx);

	public float getValueAsFloat(int... idx);

	public double getValueAsDouble(int... idx);

	/** Ends the access. */
	public void release();
}
