package edu.soldedor.xulu.plugin.appl;

import appl.util.XuluFrameAdapter;

import edu.soldedor.xulu.gui.XuluInternalFrame;

/**
 * Menu plug-in that opens the raster calculator in a frame of the platform.
 */
public class RasterCalculatorPlugin extends AbstractMenuPlugin {

	private static final int MODEL_MENU=1;

	public RasterCalculatorPlugin() {
		super(MODEL_MENU,"Raster calculator");
	}

	@Override
	protected XuluInternalFrame createPluginApplication() throws Exception {
		RasterCalculatorPanel panel=new RasterCalculatorPanel(appl);
		// XuluFrameAdapter takes its size from the panel
		panel.setSize(600,500);
		return new XuluFrameAdapter("Raster calculator",panel);
	}
}
