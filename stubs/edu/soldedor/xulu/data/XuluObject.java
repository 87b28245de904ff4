// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.data;

import java.util.Vector;

import schmitzm.data.event.ObjectEvent;
import schmitzm.data.event.ObjectListener;
import schmitzm.data.property.Properties;
import schmitzm.data.property.Property;

/**
 * An object of the data pool: a description (its name in the pool) and its
 * properties. Listeners (the data pool) hear of every change of the name or of
 * the property list.
 * Plain stand-in of the host platform, written for this project.
 */
public abstract class XuluObject implements Properties {
	protected String description;
	protected Vector<Property> properties = new Vector<Property>();
	private Vector<ObjectListener> listeners = new Vector<ObjectListener>();

	public XuluObject(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		fireObjectChanged();
	}

	/** The property of that name, or null. */
	public Property getProperty(String name) {
		for (Property p : properties)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	public Property[] getProperties() {
		return properties.toArray(new Property[0]);
	}

	public Properties getProperties(final Class<?> propertyKind) {
		final Vector<Property> fit = new Vector<Property>();
		for (Property p : properties)
			if (propertyKind.isInstance(p))
				fit.add(p);
		return new Properties() {
			public Properties getProperties(Class<?> kind) {
				return XuluObject.this.getProperties(kind);
			}

			public Property[] getProperties() {
				return fit.toArray(new Property[0]);
			}
		};
	}

	public void addObjectListener(ObjectListener l) {
		listeners.add(l);
	}

	public void removeObjectListener(ObjectListener l) {
		listeners.remove(l);
	}

	/** Tells the listeners that this object changed. */
	protected void fireObjectChanged() {
		for (ObjectListener l : new Vector<ObjectListener>(listeners))
			l.performObjectEvent(new ObjectEvent(this));
	}

	public String toString() {
		return description;
	}
}
