/*
 * Plain stand-in of the map library, written for this project.
 */
package org.opengis.referencing.crs;

/**
 * A coordinate reference system, known by its WKT text.
 */
public interface CoordinateReferenceSystem {

	/** The well-known-text form of this system. */
	public String toWKT();
}
