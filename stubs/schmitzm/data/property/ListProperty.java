// Small working replacement of the library, written for this project.
package schmitzm.data.property;

import java.util.ArrayList;
import java.util.List;

/**
 * A property holding a list of values (empty at first), indexed by one int.
 * Small working replacement of the library, written for this project.
 */
public class ListProperty extends AbstractValueProperty {
	protected List<Object> values = new ArrayList<Object>();

	public ListProperty(String name, Class<?> type) {
		super(name, type);
	}

	protected Object get(int[] idx) {
		return values.get(idx[0]);
	}

	protected void set(Object value, int[] idx) {
		values.set(idx[0], value);
	}

	public ListPropertyReadAccess getReadAccess(Object owner) {
		return new ListAccess(owner);
	}

	public ListPropertyWriteAccess getWriteAccess(Object owner) {
		return new ListAccess(owner);
	}

	public ListPropertyReadAccess getOneTimeReadAccess() {
		return getReadAccess(null);
	}

	public ListPropertyWriteAccess getOneTimeWriteAccess() {
		return getWriteAccess(null);
	}

	/**
	 * An access to the list.
	 */
	protected class ListAccess extends Access implements ListPropertyWriteAccess {
		protected ListAccess(Object owner) {
			super(owner);
		}

		public int getCount() {
			check();
			return values.size();
		}

		public void addValue(Object value) {
			check();
			values.add(value);
		}

		public void removeValue(int i) {
			check();
			values.remove(i);
		}
	}
}
