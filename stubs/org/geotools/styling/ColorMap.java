/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.styling;

import java.awt.Color;

/**
 * Maps cell values to colours.
 */
public interface ColorMap {

	/** Colour of the value, or null if it has none. */
	public Color getColor(double value);
}
