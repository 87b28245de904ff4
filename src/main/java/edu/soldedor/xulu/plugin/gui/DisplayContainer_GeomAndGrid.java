/*
 * Shows a grid coverage or a feature collection as a single layer in a map pane. `refresh` clears
 * the map's layers, adds the current object with a style suited to its kind, and zooms the map to
 * the object's bounds. With any other object the map is left without layers and its area is set to
 * null.
 */
package edu.soldedor.xulu.plugin.gui;

import com.vividsolutions.jts.geom.Envelope;

import java.awt.BorderLayout;
import java.awt.Color;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.feature.FeatureCollection;
import org.geotools.styling.ColorMap;
import org.geotools.styling.RasterSymbolizer;
import org.geotools.styling.Style;
import org.geotools.styling.StyleBuilder;

import schmitzm.geotools.feature.FeatureUtil;
import schmitzm.geotools.gui.JMapPane;
import schmitzm.swing.ObjectDisplayContainer;

public class DisplayContainer_GeomAndGrid extends ObjectDisplayContainer {
	
	private JMapPane map=null;

	public DisplayContainer_GeomAndGrid() {
		this(null);
	}
	
	public DisplayContainer_GeomAndGrid(Object data) {
		super();
		setLayout(new BorderLayout());

		map=new JMapPane();
		// An initial nonzero size is given before layout assigns the real size under the border
		// layout.
		map.setSize(100, 100);
		add(map,BorderLayout.CENTER);
		doLayout();
		
		// A null object yields an empty map until another object is set.
		setObject(data);
	}

	public boolean canDisplay(Object data) {
		if( data instanceof GridCoverage2D || data instanceof FeatureCollection)
			return true;
		
		return false;
	}

	public void refresh() {
		
		if(map!=null ) {	
			// Recorded only when a layer is present; the new area below does not depend on it.
			Envelope oldArea = (map.getContext().getLayerCount()>0) ? map.getMapArea() : null;
			Envelope area = null;
			
			map.getContext().clearLayerList();
			
			if( data instanceof GridCoverage2D) {
				
				StyleBuilder builder=new StyleBuilder();
				
				// Add Colormap 
				ColorMap colMap = builder.createColorMap(
					new String[] {"Blue","Green","Yellow","Red"},
					new double[] {0.0,  1.0, 2.0, 3.0},
					new Color[] {
							Color.BLUE,
							Color.GREEN,
							Color.YELLOW,
							Color.RED
							},
					3);
				
				RasterSymbolizer rasterSymb=builder.createRasterSymbolizer();
				rasterSymb.setColorMap(colMap);
				
				// Erzeuge SLD-Style
				Style rasterStyle=builder.createStyle(rasterSymb);

				map.getContext().addLayer(
						(GridCoverage2D)data,
						rasterStyle);
				
				// Umhuellende der Coverage bestimmen
				org.opengis.geometry.Envelope e=((GridCoverage2D)data).getEnvelope();
				
				// A JTS envelope takes two x and two y values and orders each pair itself. Passing
				// the upper corner before the lower one therefore still gives the coverage's
				// bounding box.
				area=new Envelope(
						e.getUpperCorner().getOrdinate(0), // X1
						e.getLowerCorner().getOrdinate(0), // X2
						e.getUpperCorner().getOrdinate(1), // Y1
						e.getLowerCorner().getOrdinate(1)); // Y2
				
			} else if(data instanceof FeatureCollection) {
				
				FeatureCollection fc=(FeatureCollection)data;
				
				// Standardsymbologie erzeugen
				Style fcStyle=FeatureUtil.createDefaultStyle(fc);
				
				// Füge Feature hinzu
				map.getContext().addLayer(
					fc, 
					fcStyle);
				area=fc.getBounds();
			} 
			
			// Zooms to the new object's bounds, so each refresh re-centres on the data shown.
			map.setMapArea(area);
			map.setReset(true);
			map.repaint();	
		}
	}
}
