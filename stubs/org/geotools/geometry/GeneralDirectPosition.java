/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.geometry;

import org.opengis.geometry.DirectPosition;

/**
 * A position holding its ordinates.
 */
public class GeneralDirectPosition implements DirectPosition {

	private double[] ordinates;

	public GeneralDirectPosition(double... ordinates) {
		this.ordinates = ordinates;
	}

	public double getOrdinate(int dimension) {
		return ordinates[dimension];
	}
}
