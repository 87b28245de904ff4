package schmitzm.temp;

/**
 * Helpers for the plain value types (numbers, String, Boolean, Character).
 * Small working replacement of the library, written for this project.
 */
public class BaseTypeUtil {
	/** True for numbers, strings, booleans and characters. */
	public static boolean isBaseType(Object value) {
		return value instanceof Number || value instanceof String || value instanceof Boolean || value instanceof Character;
	}

	/**
	 * {@code text} as an instance of {@code type}; a bad number throws a
	 * {@link NumberFormatException}, an other type an
	 * {@link IllegalArgumentException}.
	 */
	public static Object convertFromString(String text, Class<?> type) {
		if (type == String.class)
			return text;
		text = text.trim();
		if (type == Integer.class)
			return Integer.valueOf(text);
		if (type == Double.class)
			return Double.valueOf(text);
		if (type == Float.class)
			return Float.valueOf(text);
		if (type == Long.class)
			return Long.valueOf(text);
		if (type == Short.class)
			return Short.valueOf(text);
		if (type == Byte.class)
			return Byte.valueOf(text);
		if (type == Boolean.class)
			return Boolean.valueOf(text);
		if (type == Character.class && text.length() == 1)
			return text.charAt(0);
		throw new IllegalArgumentException("'" + text + "' cannot be converted to " + type.getSimpleName());
	}
}
