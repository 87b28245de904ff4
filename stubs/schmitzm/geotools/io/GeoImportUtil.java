/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.geotools.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Helpers to import geographic data.
 */
public class GeoImportUtil {

	/** A coordinate reference system known by its WKT text. */
	private static class WKTReferenceSystem implements CoordinateReferenceSystem {
		private String wkt;

		WKTReferenceSystem(String wkt) {
			this.wkt = wkt;
		}

		public String toWKT() {
			return wkt;
		}

		public String toString() {
			return wkt;
		}
	}

	/**
	 * Reads the projection of a data file from the ".prj" file beside it (same name, extension
	 * ".prj").
	 * @return the coordinate reference system holding the file's WKT text, or null if there is no
	 *         such file
	 */
	public static CoordinateReferenceSystem determineProjection(File f) throws IOException {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		File prj = new File(f.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".prj");
		if (!prj.isFile())
			return null;
		return new WKTReferenceSystem(new String(Files.readAllBytes(prj.toPath())).trim());
	}
}
