package schmitzm.data.property;

/**
 * Thrown when an access to a property is refused.
 * Small working replacement of the library, written for this project.
 */
public class AccessViolationException extends PropertyException {
	public AccessViolationException(Property property, String message) {
		super(property, message);
	}
}
