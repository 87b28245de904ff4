// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.JInternalFrame;

import edu.soldedor.xulu.appl.AbstractXuluPlugin;
import edu.soldedor.xulu.appl.DataPool;
import edu.soldedor.xulu.appl.XuluRegistry;
import edu.soldedor.xulu.gui.ModelControlFrame;
import edu.soldedor.xulu.gui.XuluMainFrame;

import schmitzm.lang.ResourceProvider;

/**
 * The modelling platform: reads the registry, holds the data pool, creates the
 * registered plug-ins and the main window. The constructor builds everything
 * (plug-ins marked "autostart" are started) but shows no window;
 * {@link #show()} shows the main window. Start: {@link #main(String[])}, with
 * the project root as working directory (plug-in data in {@code plugins/}).
 * Plain stand-in of the host platform, written for this project.
 */
public class XuluModellingPlatform {
	private XuluRegistry registry;
	private DataPool dataPool = new DataPool();
	private Vector<AbstractXuluPlugin> plugins = new Vector<AbstractXuluPlugin>();
	private XuluMainFrame mainFrame;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					new XuluModellingPlatform().show();
				} catch (Exception err) {
					err.printStackTrace();
					System.exit(1);
				}
			}
		});
	}

	public XuluModellingPlatform() throws Exception {
		registry = new XuluRegistry();
		for (Class<?> c : registry.getPluginClasses()) {
			Object plugin = XuluRegistry.newInstance(c);
			if (plugin != null)
				plugins.add((AbstractXuluPlugin) plugin);
		}
		mainFrame = new XuluMainFrame(this);
		for (AbstractXuluPlugin plugin : plugins)
			if (registry.isAutostart(plugin.getClass()))
				mainFrame.startPlugin(plugin);
	}

	/** Shows the main window. */
	public void show() {
		mainFrame.setVisible(true);
	}

	/**
	 * Provider of the localised texts of a resource bundle; works without a
	 * platform instance.
	 */
	public static ResourceProvider registerResourceProvider(String bundleBaseName, Locale defaultLocale) {
		return new ResourceProvider(bundleBaseName, defaultLocale);
	}

	public DataPool getDataPool() {
		return dataPool;
	}

	public XuluMainFrame getMainFrame() {
		return mainFrame;
	}

	public XuluRegistry getRegistry() {
		return registry;
	}

	/** Folder of the plug-ins' data: {@code plugins/} of the working directory. */
	public File getPluginDirectory() {
		return new File("plugins");
	}

	/** Every loaded plug-in. */
	public List<AbstractXuluPlugin> getPlugins() {
		return plugins;
	}

	/** The model control frames on the desktop that are still open. */
	public List<ModelControlFrame> getModelControlFrames() {
		Vector<ModelControlFrame> frames = new Vector<ModelControlFrame>();
		for (JInternalFrame f : mainFrame.getDesktop().getAllFrames())
			if (f instanceof ModelControlFrame && f.isVisible())
				frames.add((ModelControlFrame) f);
		return frames;
	}
}
