// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.appl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import edu.soldedor.xulu.io.DefaultFactory;
import edu.soldedor.xulu.io.ImportFactory;

/**
 * The registry: reads {@code xulu-registry.txt} from the class path (one
 * entry a line, "kind class [option ...]", see the file's header). An entry
 * whose class does not load is skipped with a console line.
 * Plain stand-in of the host platform, written for this project.
 */
public class XuluRegistry {
	public static final String REGISTRY_FILE = "/xulu-registry.txt";

	private Class<?> dataPoolFrameClass = null;
	private Class<?> modelControlFrameClass = null;
	private Vector<Class<?>> modelClasses = new Vector<Class<?>>();
	private Vector<Class<?>> pluginClasses = new Vector<Class<?>>();
	private Set<Class<?>> autostartPlugins = new HashSet<Class<?>>();
	private Map<Class<?>, DefaultFactory> defaultFactories = new LinkedHashMap<Class<?>, DefaultFactory>();
	private Vector<ImportFactory> importFactories = new Vector<ImportFactory>();

	public XuluRegistry() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(XuluRegistry.class.getResourceAsStream(REGISTRY_FILE), "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] entry = line.trim().split("\\s+");
			if (entry[0].isEmpty() || entry[0].startsWith("#"))
				continue;
			Class<?> c = loadClass(entry[1]);
			if (c == null)
				continue;
			if (entry[0].equals("datapoolframe"))
				dataPoolFrameClass = c;
			else if (entry[0].equals("modelcontrolframe"))
				modelControlFrameClass = c;
			else if (entry[0].equals("model"))
				modelClasses.add(c);
			else if (entry[0].equals("plugin")) {
				pluginClasses.add(c);
				if (entry.length > 2 && entry[2].equals("autostart"))
					autostartPlugins.add(c);
			} else if (entry[0].equals("defaultfactory")) {
				Object factory = newInstance(loadClass(entry[2]));
				if (factory != null)
					defaultFactories.put(c, (DefaultFactory) factory);
			} else if (entry[0].equals("importfactory")) {
				Object factory = newInstance(c);
				if (factory != null)
					importFactories.add((ImportFactory) factory);
			} else
				System.out.println("Registry: unknown entry skipped: " + line);
		}
		in.close();
	}

	/** The class, or null (with a console line) if it does not load. */
	private static Class<?> loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (Throwable err) {
			System.out.println("Registry: class " + name + " does not load, entry skipped (" + err + ")");
			return null;
		}
	}

	/** A new instance by the no-arg constructor, or null (with a console line). */
	public static Object newInstance(Class<?> c) {
		try {
			return c == null ? null : c.getDeclaredConstructor().newInstance();
		} catch (Throwable err) {
			System.out.println("Registry: " + c.getName() + " cannot be created, entry skipped (" + err + ")");
			return null;
		}
	}

	public Class<?> getDataPoolFrameClass() {
		return dataPoolFrameClass;
	}

	public Class<?> getModelControlFrameClass() {
		return modelControlFrameClass;
	}

	public Vector<Class<?>> getModelClasses() {
		return modelClasses;
	}

	public Vector<Class<?>> getPluginClasses() {
		return pluginClasses;
	}

	public boolean isAutostart(Class<?> pluginClass) {
		return autostartPlugins.contains(pluginClass);
	}

	/** The default factory for new objects of that type, or null. */
	public DefaultFactory getDefaultFactory(Class<?> objectType) {
		return defaultFactories.get(objectType);
	}

	/** The types that have a default factory. */
	public Set<Class<?>> getDefaultFactoryTypes() {
		return defaultFactories.keySet();
	}

	/** All import factories. */
	public ImportFactory[] getImportFactories() {
		return importFactories.toArray(new ImportFactory[0]);
	}

	/** The import factories whose objects are of that type; empty if none. */
	public ImportFactory[] getImportFactories(Class<?> objectType) {
		Vector<ImportFactory> fit = new Vector<ImportFactory>();
		for (ImportFactory f : importFactories)
			if (objectType.isAssignableFrom(f.getImportObjectType()))
				fit.add(f);
		return fit.toArray(new ImportFactory[0]);
	}
}
