package schmitzm.data.property;

/**
 * Reads and writes a property's values.
 * Small working replacement of the library, written for this project.
 */
public interface PropertyWriteAccess extends PropertyReadAccess {
	public void setValue(Object value, int... idx);
}
