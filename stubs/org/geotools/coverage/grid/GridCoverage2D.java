/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.coverage.grid;

import org.geotools.geometry.GeneralEnvelope;
import org.opengis.geometry.Envelope;

/**
 * A named grid of cell values covering an envelope. Row 0 is the northern row; NaN marks a cell
 * without data.
 */
public class GridCoverage2D {

	private String name;
	private float[][] data;
	private Envelope envelope;

	/**
	 * @param data cell values [row][col], row 0 = north, NaN = no data
	 */
	public GridCoverage2D(String name, float[][] data, double minX, double minY, double maxX, double maxY) {
		this.name = name;
		this.data = data;
		this.envelope = new GeneralEnvelope(new double[] { minX, minY }, new double[] { maxX, maxY });
	}

	public Envelope getEnvelope() {
		return envelope;
	}

	/** The cell values [row][col], row 0 = north. */
	public float[][] getData() {
		return data;
	}

	public String toString() {
		return name;
	}
}
