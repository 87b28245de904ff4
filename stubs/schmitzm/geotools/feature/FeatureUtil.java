/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.geotools.feature;

import java.awt.Color;

import org.geotools.feature.FeatureCollection;
import org.geotools.styling.Style;
import org.geotools.styling.StyleImpl;

/**
 * Helpers for feature collections.
 */
public class FeatureUtil {

	/** A style drawing the features in dark blue lines. */
	public static Style createDefaultStyle(FeatureCollection fc) {
		return new StyleImpl(null, Color.BLUE.darker());
	}
}
