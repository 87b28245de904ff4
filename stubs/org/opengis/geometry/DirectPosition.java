/*
 * Plain stand-in of the map library, written for this project.
 */
package org.opengis.geometry;

/**
 * A position given by its ordinates.
 */
public interface DirectPosition {

	/** Ordinate of the dimension (0 = x, 1 = y). */
	public double getOrdinate(int dimension);
}
