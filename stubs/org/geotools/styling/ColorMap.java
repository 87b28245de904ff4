/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.styling;

import java.awt.Color;

/**
 * Maps cell values to colours.
 */
public interface ColorMap {

	/** Colours blend linearly between the quantities. */
	public static final int TYPE_RAMP = 1;
	/** A value takes the colour of the highest quantity not above it. */
	public static final int TYPE_INTERVALS = 2;
	/** Only a value equal to a quantity takes its colour. */
	public static final int TYPE_VALUES = 3;

	/** Colour of the value, or null if it has none. */
	public Color getColor(double value);
}
