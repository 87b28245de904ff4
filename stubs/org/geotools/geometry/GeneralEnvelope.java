/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.geometry;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.Envelope;

/**
 * An envelope holding its two corners.
 */
public class GeneralEnvelope implements Envelope {

	private DirectPosition lower, upper;

	public GeneralEnvelope(double[] lower, double[] upper) {
		this.lower = new GeneralDirectPosition(lower);
		this.upper = new GeneralDirectPosition(upper);
	}

	public DirectPosition getLowerCorner() {
		return lower;
	}

	public DirectPosition getUpperCorner() {
		return upper;
	}
}
