/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.styling;

import java.awt.Color;

/**
 * How a layer is drawn: a coverage by its raster symbolizer, features by a line colour.
 */
public interface Style {

	/** The raster symbolizer, or null. */
	public RasterSymbolizer getRasterSymbolizer();

	/** The colour of feature lines, or null. */
	public Color getLineColor();
}
