// Small working replacement of the library, written for this project.
package schmitzm.data.property;

/**
 * Base of the value properties: name, type and the accesses. Accesses are
 * never refused (any number of readers and writers may hold one at the same
 * time); a released access refuses further use.
 * Small working replacement of the library, written for this project.
 */
public abstract class AbstractValueProperty implements ValueProperty {
	protected String name;
	protected Class<?> type;

	public AbstractValueProperty(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public String toString() {
		return name;
	}

	/** The stored value at the index. */
	protected abstract Object get(int[] idx);

	/** Stores the value at the index. */
	protected abstract void set(Object value, int[] idx);

	public PropertyReadAccess getReadAccess(Object owner) {
		return new Access(owner);
	}

	public PropertyWriteAccess getWriteAccess(Object owner) {
		return new Access(owner);
	}

	public PropertyReadAccess getOneTimeReadAccess() {
		return getReadAccess(null);
	}

	public PropertyWriteAccess getOneTimeWriteAccess() {
		return getWriteAccess(null);
	}

	/** 0 of a number type, else null: the start value of a new element. */
	protected Object initialValue() {
		return Number.class.isAssignableFrom(type) ? schmitzm.temp.BaseTypeUtil.convertFromString("0", type) : null;
	}

	/**
	 * An access held by an owner (null for a one-time access).
	 */
	protected class Access implements PropertyWriteAccess {
		protected Object owner;
		protected boolean released = false;

		protected Access(Object owner) {
			this.owner = owner;
		}

		/** Throws if the access was released. */
		protected void check() {
			if (released)
				throw new AccessViolationException(AbstractValueProperty.this, "Access to '" + name + "' used after its release");
		}

		public Object getValue(int... idx) {
			check();
			return get(idx);
		}

		public int getValueAsInt(int... idx) {
			return ((Number) getValue(idx)).intValue();
		}

		public float getValueAsFloat(int... idx) {
			return ((Number) getValue(idx)).floatValue();
		}

		public double getValueAsDouble(int... idx) {
			return ((Number) getValue(idx)).doubleValue();
		}

		public void setValue(Object value, int... idx) {
			check();
			set(value, idx);
		}

		public void release() {
			released = true;
		}
	}
}
