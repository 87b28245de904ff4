/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.coverage.grid;

import org.opengis.geometry.Envelope;

/**
 * A grid of cell values covering a real-world envelope. The grids of the library replacement
 * (schmitzm.data.AbstractWritableGrid) are coverages.
 */
public abstract class GridCoverage2D {

	public abstract Envelope getEnvelope();

	/** The cell values [row][col], row 0 = north, NaN = no data. */
	public abstract float[][] getData();
}
