// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.data;

import schmitzm.data.property.Property;

/**
 * A data pool object with any properties (e.g. read from an objects file).
 * Plain stand-in of the host platform, written for this project.
 */
public class DynamicXuluObject extends XuluObject {
	public DynamicXuluObject(String description) {
		super(description);
	}

	public void addProperty(Property p) {
		properties.add(p);
		fireObjectChanged();
	}
}
