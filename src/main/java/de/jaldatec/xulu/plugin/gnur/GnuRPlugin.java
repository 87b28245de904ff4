/*
 * Adds a menu plugin whose application is a GnuRGUI frame built for the platform instance the
 * plugin holds.
 */
package de.jaldatec.xulu.plugin.gnur;

import edu.soldedor.xulu.gui.XuluInternalFrame;
import edu.soldedor.xulu.plugin.appl.AbstractMenuPlugin;

public class GnuRPlugin extends AbstractMenuPlugin {
	
	private static final int MODEL_MENU=1;
	
	/**
	 * Default Constructor
	 */
	public GnuRPlugin() {
		super(MODEL_MENU,"Use GNU-R on your datapool");
	}
	
	@Override
	protected XuluInternalFrame createPluginApplication() throws Exception {
		return new GnuRGUI(appl);
	}
}
