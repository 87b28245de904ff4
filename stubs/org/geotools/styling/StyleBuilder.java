/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.styling;

import java.awt.Color;

/**
 * Creates styles and their parts.
 */
public class StyleBuilder {

	/**
	 * @param type 3 = exact values (the one type drawn)
	 */
	public ColorMap createColorMap(String[] labels, double[] quantities, Color[] colors, int type) {
		return new ColorMapImpl(labels, quantities, colors, type);
	}

	public RasterSymbolizer createRasterSymbolizer() {
		return new RasterSymbolizerImpl();
	}

	public Style createStyle(RasterSymbolizer symbolizer) {
		return new StyleImpl(symbolizer, null);
	}
}
