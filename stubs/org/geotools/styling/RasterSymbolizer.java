/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.styling;

/**
 * How a coverage is drawn: by its colour map.
 */
public interface RasterSymbolizer {

	public void setColorMap(ColorMap colorMap);

	public ColorMap getColorMap();
}
