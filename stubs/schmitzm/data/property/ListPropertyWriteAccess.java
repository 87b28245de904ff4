package schmitzm.data.property;

/**
 * Reads and writes a list property.
 * Small working replacement of the library, written for this project.
 */
public interface ListPropertyWriteAccess extends ListPropertyReadAccess, PropertyWriteAccess {
	/** Appends a value. */
	public void addValue(Object value);

	/** Removes the value at index {@code i}. */
	public void removeValue(int i);
}
