/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.feature;

import com.vividsolutions.jts.geom.Envelope;

/**
 * A collection of geographic features; only its bounds are used.
 */
public interface FeatureCollection {

	/** The bounds of all features. */
	public Envelope getBounds();
}
