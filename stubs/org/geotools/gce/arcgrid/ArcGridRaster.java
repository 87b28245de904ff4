/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.gce.arcgrid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reader of an ArcGrid ASCII file: a header of "key value" lines (ncols, nrows,
 * xllcorner/xllcenter, yllcorner/yllcenter, cellsize, optional NODATA_value; keys in any case)
 * followed by nrows rows of ncols cell values, the northern row first.
 */
public class ArcGridRaster {

	private BufferedReader reader;
	private boolean headerParsed = false;
	/** First token after the header, already read while looking for more header lines. */
	private String pending = null;

	private int nCols, nRows;
	private double xlCorner, ylCorner, cellSize;
	private double noData = Double.NaN;

	/**
	 * @param grass true for the GRASS form of the format, which this stand-in does not read
	 */
	public ArcGridRaster(Reader reader, boolean grass) {
		this.reader = new BufferedReader(reader);
	}

	/** Next whitespace-separated token, or null at the end. */
	private String nextToken() throws IOException {
		if (pending != null) {
			String t = pending;
			pending = null;
			return t;
		}
		StringBuilder t = new StringBuilder();
		int c;
		while ((c = reader.read()) != -1) {
			if (Character.isWhitespace(c)) {
				if (t.length() > 0)
					break;
			} else
				t.append((char) c);
		}
		return t.length() > 0 ? t.toString() : null;
	}

	/**
	 * Reads the header.
	 */
	public void parseHeader() throws IOException {
		boolean xCenter = false, yCenter = false;
		String key;
		while ((key = nextToken()) != null) {
			if (!Character.isLetter(key.charAt(0))) {
				pending = key;
				break;
			}
			String value = nextToken();
			if (value == null)
				throw new IOException("ArcGrid header: no value for " + key);
			key = key.toLowerCase();
			if (key.equals("ncols"))
				nCols = Integer.parseInt(value);
			else if (key.equals("nrows"))
				nRows = Integer.parseInt(value);
			else if (key.equals("xllcorner") || key.equals("xllcenter")) {
				xlCorner = Double.parseDouble(value);
				xCenter = key.equals("xllcenter");
			} else if (key.equals("yllcorner") || key.equals("yllcenter")) {
				ylCorner = Double.parseDouble(value);
				yCenter = key.equals("yllcenter");
			} else if (key.equals("cellsize"))
				cellSize = Double.parseDouble(value);
			else if (key.equals("nodata_value"))
				noData = Double.parseDouble(value);
			else
				throw new IOException("ArcGrid header: unknown key " + key);
		}
		// a centre gives the lower left cell's middle; the corner lies half a cell off
		if (xCenter)
			xlCorner -= cellSize / 2;
		if (yCenter)
			ylCorner -= cellSize / 2;
		headerParsed = true;
	}

	/**
	 * Reads the cells (parsing the header first if that has not been done).
	 * @return the values [row][col], row 0 = north; NODATA_value cells are NaN
	 */
	public float[][] readRaster() throws IOException {
		if (!headerParsed)
			parseHeader();
		float[][] data = new float[nRows][nCols];
		for (int row = 0; row < nRows; row++)
			for (int col = 0; col < nCols; col++) {
				String t = nextToken();
				if (t == null)
					throw new IOException("ArcGrid file ends after " + (row * nCols + col) + " of " + nRows * nCols
							+ " cells");
				double v = Double.parseDouble(t);
				data[row][col] = v == noData ? Float.NaN : (float) v;
			}
		return data;
	}

	public int getNCols() {
		return nCols;
	}

	public int getNRows() {
		return nRows;
	}

	/** x of the lower left corner. */
	public double getXlCorner() {
		return xlCorner;
	}

	/** y of the lower left corner. */
	public double getYlCorner() {
		return ylCorner;
	}

	public double getCellSize() {
		return cellSize;
	}
}
