// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.io.grid.arcgrid;

import java.io.File;
import java.io.FileReader;

import edu.soldedor.xulu.appl.XuluRegistry;
import edu.soldedor.xulu.io.ImportFactory;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.gce.arcgrid.ArcGridRaster;

/**
 * Imports an ArcGrid ASCII file as a {@link GridCoverage2D} (for the map
 * view), named after the file.
 * Plain stand-in of the host platform, written for this project.
 */
public class ArcGridCoverageImportFactory implements ImportFactory {
	public String getDescription() {
		return "ArcGrid ASCII file as coverage (map)...";
	}

	public Class<?> getImportSourceType() {
		return File.class;
	}

	public Class<?> getImportObjectType() {
		return GridCoverage2D.class;
	}

	public Object importObject(Object source, XuluRegistry registry) throws Exception {
		File file = (File) source;
		FileReader reader = new FileReader(file);
		try {
			ArcGridRaster raster = new ArcGridRaster(reader, false);
			float[][] data = raster.readRaster();
			return new GridCoverage2D(ArcGridImportFactory.baseName(file), data, raster.getXlCorner(), raster.getYlCorner(),
					raster.getXlCorner() + raster.getNCols() * raster.getCellSize(),
					raster.getYlCorner() + raster.getNRows() * raster.getCellSize());
		} finally {
			reader.close();
		}
	}
}
