package schmitzm.data.property;

/**
 * A property holding one value (0 at first for number types, else null).
 * Small working replacement of the library, written for this project.
 */
public class ScalarProperty extends AbstractValueProperty {
	protected Object value;

	public ScalarProperty(String name, Class<?> type, Object value) {
		super(name, type);
		this.value = value;
	}

	protected Object get(int[] idx) {
		return value;
	}

	protected void set(Object value, int[] idx) {
		this.value = value;
	}
}
