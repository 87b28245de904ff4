/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.geotools.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.feature.FeatureCollection;
import org.geotools.map.MapContext;
import org.geotools.styling.ColorMap;
import org.geotools.styling.Style;

import com.vividsolutions.jts.geom.Envelope;

/**
 * Plain map view of the layers of its map context: a coverage is drawn cell by cell in the
 * colours of its style's colour map (cells without a colour in grey, cells without data not at
 * all), a feature collection as the outline of its bounds. The map area is the part of the world
 * shown; it is kept in proportion.
 */
public class JMapPane extends JPanel {

	private MapContext context = new MapContext();
	private Envelope mapArea = null;
	private boolean reset = false;

	public JMapPane() {
		setBackground(Color.WHITE);
	}

	public MapContext getContext() {
		return context;
	}

	public Envelope getMapArea() {
		return mapArea;
	}

	/** Sets the part of the world to show; null shows nothing. */
	public void setMapArea(Envelope area) {
		mapArea = area;
	}

	/** If true, the next paint fits the map area to all layers. */
	public void setReset(boolean reset) {
		this.reset = reset;
	}

	/** World bounds of a layer. */
	private static Envelope boundsOf(Object layer) {
		if (layer instanceof GridCoverage2D) {
			org.opengis.geometry.Envelope e = ((GridCoverage2D) layer).getEnvelope();
			return new Envelope(e.getLowerCorner().getOrdinate(0), e.getUpperCorner().getOrdinate(0),
					e.getLowerCorner().getOrdinate(1), e.getUpperCorner().getOrdinate(1));
		}
		return ((FeatureCollection) layer).getBounds();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (reset) {
			mapArea = null;
			for (int i = 0; i < context.getLayerCount(); i++) {
				Envelope b = boundsOf(context.getLayer(i));
				if (b == null)
					continue;
				if (mapArea == null)
					mapArea = new Envelope(b);
				else
					mapArea.expandToInclude(b);
			}
			reset = false;
		}
		if (mapArea == null || mapArea.isNull())
			return;
		double scale = Math.min(getWidth() / Math.max(mapArea.getWidth(), 1e-12),
				getHeight() / Math.max(mapArea.getHeight(), 1e-12));

		for (int i = 0; i < context.getLayerCount(); i++) {
			Object layer = context.getLayer(i);
			Style style = context.getStyle(i);
			Envelope b = boundsOf(layer);
			if (b == null)
				continue;
			int x = (int) Math.round((b.getMinX() - mapArea.getMinX()) * scale);
			int y = (int) Math.round((mapArea.getMaxY() - b.getMaxY()) * scale);
			int w = (int) Math.round(b.getWidth() * scale);
			int h = (int) Math.round(b.getHeight() * scale);
			if (layer instanceof GridCoverage2D) {
				float[][] data = ((GridCoverage2D) layer).getData();
				ColorMap colorMap = style != null && style.getRasterSymbolizer() != null
						? style.getRasterSymbolizer().getColorMap()
						: null;
				BufferedImage img = new BufferedImage(data[0].length, data.length, BufferedImage.TYPE_INT_ARGB);
				for (int row = 0; row < data.length; row++)
					for (int col = 0; col < data[row].length; col++) {
						if (Float.isNaN(data[row][col]))
							continue;
						Color c = colorMap != null ? colorMap.getColor(data[row][col]) : null;
						img.setRGB(col, row, (c != null ? c : Color.LIGHT_GRAY).getRGB());
					}
				g.drawImage(img, x, y, w, h, null);
			} else {
				g.setColor(style != null && style.getLineColor() != null ? style.getLineColor() : Color.BLACK);
				g.drawRect(x, y, w, h);
			}
		}
	}
}
