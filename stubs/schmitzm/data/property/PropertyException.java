package schmitzm.data.property;

/**
 * An error concerning a property.
 * Small working replacement of the library, written for this project.
 */
public class PropertyException extends RuntimeException {
	protected Property property;

	public PropertyException(Property property, String message) {
		super(message);
		this.property = property;
	}
}
