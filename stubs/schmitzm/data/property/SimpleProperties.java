// Small working replacement of the library, written for this project.
package schmitzm.data.property;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed set of properties.
 * Small working replacement of the library, written for this project.
 */
public class SimpleProperties implements Properties {
	protected Property[] properties;

	public SimpleProperties(Property... properties) {
		this.properties = properties;
	}

	public Properties getProperties(Class<?> propertyKind) {
		List<Property> kind = new ArrayList<Property>();
		for (Property p : properties)
			if (propertyKind.isInstance(p))
				kind.add(p);
		return new SimpleProperties(kind.toArray(new Property[kind.size()]));
	}

	public Property[] getProperties() {
		return properties;
	}

	/** The property of that name, or null. */
	public Property getProperty(String name) {
		for (Property p : properties)
			if (p.getName().equals(name))
				return p;
		return null;
	}
}
