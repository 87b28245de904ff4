package schmitzm.data.property;

/**
 * An object made of properties.
 * Small working replacement of the library, written for this project.
 */
public interface Properties {
	/** The properties that are instances of {@code propertyKind}. */
	public Properties getProperties(Class<?> propertyKind);

	/** All properties, never null. */
	public Property[] getProperties();
}
