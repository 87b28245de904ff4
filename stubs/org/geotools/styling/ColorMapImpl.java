/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.styling;

import java.awt.Color;

/**
 * Colour map of quantities and their colours (ascending quantities). The labels are not drawn.
 */
public class ColorMapImpl implements ColorMap {

	private double[] quantities;
	private Color[] colors;
	private int type;

	public ColorMapImpl(String[] labels, double[] quantities, Color[] colors, int type) {
		this.quantities = quantities;
		this.colors = colors;
		this.type = type;
	}

	public Color getColor(double value) {
		if (Double.isNaN(value))
			return null;
		int n = quantities.length;
		if (type == TYPE_VALUES) {
			for (int i = 0; i < n; i++)
				if (quantities[i] == value)
					return colors[i];
			return null;
		}
		if (value < quantities[0])
			return type == TYPE_RAMP ? colors[0] : null;
		for (int i = n - 1; i >= 0; i--)
			if (value >= quantities[i]) {
				if (type == TYPE_INTERVALS || i == n - 1)
					return colors[i];
				double f = (value - quantities[i]) / (quantities[i + 1] - quantities[i]);
				Color a = colors[i], b = colors[i + 1];
				return new Color((int) (a.getRed() + f * (b.getRed() - a.getRed())),
						(int) (a.getGreen() + f * (b.getGreen() - a.getGreen())),
						(int) (a.getBlue() + f * (b.getBlue() - a.getBlue())));
			}
		return null;
	}
}
