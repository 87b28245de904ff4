/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.styling;

import java.awt.Color;

/**
 * Colour map of quantities and their colours: a value equal to a quantity takes
 * its colour (the one type, 3 = exact values, that the project asks for). The labels are not drawn.
 */
public class ColorMapImpl implements ColorMap {

	private double[] quantities;
	private Color[] colors;

	public ColorMapImpl(String[] labels, double[] quantities, Color[] colors, int type) {
		this.quantities = quantities;
		this.colors = colors;
	}

	public Color getColor(double value) {
		for (int i = 0; i < quantities.length; i++)
			if (quantities[i] == value)
				return colors[i];
		return null;
	}
}
