/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.styling;

import java.awt.Color;

/**
 * Style holding a raster symbolizer and a line colour (either may be null).
 */
public class StyleImpl implements Style {

	private RasterSymbolizer rasterSymbolizer;
	private Color lineColor;

	public StyleImpl(RasterSymbolizer rasterSymbolizer, Color lineColor) {
		this.rasterSymbolizer = rasterSymbolizer;
		this.lineColor = lineColor;
	}

	public RasterSymbolizer getRasterSymbolizer() {
		return rasterSymbolizer;
	}

	public Color getLineColor() {
		return lineColor;
	}
}
