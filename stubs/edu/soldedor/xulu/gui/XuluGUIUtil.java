// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.gui;

import java.util.Vector;

import edu.soldedor.xulu.appl.DataPool;
import edu.soldedor.xulu.data.XuluObject;

import schmitzm.data.property.Property;
import schmitzm.data.property.ScalarProperty;

/**
 * Helpers of the platform's windows.
 * Plain stand-in of the host platform, written for this project.
 */
public class XuluGUIUtil {
	/**
	 * The data pool objects, their properties and the values of their scalar
	 * properties that are of that type, and their names ("object" or
	 * "object.property").
	 *
	 * @return {objects, names}; names is a {@code String[]}
	 */
	public static Object[][] determineObjectsFromDataPool(Class<?> type, DataPool pool) {
		Vector<Object> objects = new Vector<Object>();
		Vector<String> names = new Vector<String>();
		determineObjectsFromDataPool(type, pool, objects, names);
		return new Object[][] { objects.toArray(), names.toArray(new String[0]) };
	}

	/** As above, appending to the two vectors. */
	public static void determineObjectsFromDataPool(Class<?> type, DataPool pool, Vector objects, Vector names) {
		for (XuluObject o : pool.getObjects()) {
			if (type.isInstance(o)) {
				objects.add(o);
				names.add(o.getDescription());
			}
			for (Property p : o.getProperties()) {
				Object value = p;
				if (!type.isInstance(p) && p instanceof ScalarProperty && type.isAssignableFrom(p.getType()))
					value = ((ScalarProperty) p).getOneTimeReadAccess().getValue();
				if (type.isInstance(value)) {
					objects.add(value);
					names.add(o.getDescription() + "." + p.getName());
				}
			}
		}
	}
}
