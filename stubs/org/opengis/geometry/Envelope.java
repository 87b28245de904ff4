/*
 * Plain stand-in of the map library, written for this project.
 */
package org.opengis.geometry;

/**
 * A bounding box given by its lower and upper corner.
 */
public interface Envelope {

	public DirectPosition getLowerCorner();

	public DirectPosition getUpperCorner();
}
