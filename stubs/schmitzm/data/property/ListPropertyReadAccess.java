package schmitzm.data.property;

/**
 * Reads a list property.
 * Small working replacement of the library, written for this project.
 */
public interface ListPropertyReadAccess extends PropertyReadAccess {
	public int getCount();
}
