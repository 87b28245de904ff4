/*
 * Plain stand-in of the map library, written for this project.
 */
package org.geotools.map;

import java.util.ArrayList;
import java.util.List;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.feature.FeatureCollection;
import org.geotools.styling.Style;

/**
 * The layers of a map: each a coverage or a feature collection with its style.
 */
public class MapContext {

	private List<Object> layers = new ArrayList<Object>();
	private List<Style> styles = new ArrayList<Style>();

	public int getLayerCount() {
		return layers.size();
	}

	public void clearLayerList() {
		layers.clear();
		styles.clear();
	}

	public void addLayer(GridCoverage2D coverage, Style style) {
		layers.add(coverage);
		styles.add(style);
	}

	public void addLayer(FeatureCollection features, Style style) {
		layers.add(features);
		styles.add(style);
	}

	/** The data of layer i: a GridCoverage2D or a FeatureCollection. */
	public Object getLayer(int i) {
		return layers.get(i);
	}

	public Style getStyle(int i) {
		return styles.get(i);
	}
}
