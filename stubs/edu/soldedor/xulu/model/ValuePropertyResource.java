// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.model;

import schmitzm.data.property.Property;

/**
 * A resource whose data is a property (e.g. a {@code ScalarProperty} or
 * {@code ListProperty}) holding values of a class.
 * Plain stand-in of the host platform, written for this project.
 */
public class ValuePropertyResource extends DefaultModelResource {
	protected Class<?> valueType;

	public ValuePropertyResource(int type, String description, Class<?> propertyType, Class<?> valueType, boolean nullable) {
		super(type, description, propertyType, nullable);
		this.valueType = valueType;
	}

	/** A resource of kind {@link #INPUT_OUTPUT}. */
	public ValuePropertyResource(String description, Class<?> propertyType, Class<?> valueType, boolean nullable) {
		this(INPUT_OUTPUT, description, propertyType, valueType, nullable);
	}

	public boolean isValidData(Object data) {
		return super.isValidData(data) && valueType.isAssignableFrom(((Property) data).getType());
	}
}
