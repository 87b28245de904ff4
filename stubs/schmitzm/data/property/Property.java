package schmitzm.data.property;

/**
 * A named, typed property of a data object.
 * Small working replacement of the library, written for this project.
 */
public interface Property {
	public String getName();

	/** The class of the value (of the elements for lists and matrices). */
	public Class<?> getType();
}
