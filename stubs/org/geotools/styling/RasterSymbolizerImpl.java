/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.styling;

/**
 * Raster symbolizer holding its colour map.
 */
public class RasterSymbolizerImpl implements RasterSymbolizer {

	private ColorMap colorMap = null;

	public void setColorMap(ColorMap colorMap) {
		this.colorMap = colorMap;
	}

	public ColorMap getColorMap() {
		return colorMap;
	}
}
