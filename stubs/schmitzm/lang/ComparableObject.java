// Small working replacement of the library, written for this project.
package schmitzm.lang;

/**
 * An object paired with a sort value. Ordered ascending by value; entries of
 * equal value and different objects are ordered by the objects' hash codes
 * and then by creation, so they never compare equal. Two entries compare
 * equal only if they hold the same value and equal objects.
 * Small working replacement of the library, written for this project.
 */
public class ComparableObject implements Comparable<Object> {
	private static long counter = 0;

	protected double value;
	protected Object object;
	private final long serial;

	public ComparableObject(double value, Object object) {
		this.value = value;
		this.object = object;
		synchronized (ComparableObject.class) {
			serial = counter++;
		}
	}

	public Object getObject() {
		return object;
	}

	public int compareTo(Object o) {
		ComparableObject other = (ComparableObject) o;
		int c = Double.compare(value, other.value);
		if (c != 0)
			return c;
		if (object == null ? other.object == null : object.equals(other.object))
			return 0;
		c = Integer.compare(object == null ? 0 : object.hashCode(), other.object == null ? 0 : other.object.hashCode());
		return c != 0 ? c : Long.compare(serial, other.serial);
	}
}
