// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.io.grid.arcgrid;

import java.awt.image.DataBuffer;
import java.io.File;
import java.io.FileReader;

import edu.soldedor.xulu.appl.XuluRegistry;
import edu.soldedor.xulu.io.ImportFactory;
import edu.soldedor.xulu.plugin.data.grid.SingleGrid;
import edu.soldedor.xulu.plugin.io.grid.array.WritableGridArrayFactory;

import org.geotools.gce.arcgrid.ArcGridRaster;

import schmitzm.data.WritableGrid;

/**
 * Imports an ArcGrid ASCII file (header ncols, nrows, xllcorner/xllcenter,
 * yllcorner/yllcenter, cellsize, optional NODATA_value; then the rows from
 * north to south) as a {@link SingleGrid} of floats, NoData as NaN, named
 * after the file.
 * Plain stand-in of the host platform, written for this project.
 */
public class ArcGridImportFactory implements ImportFactory {
	public String getDescription() {
		return "ArcGrid ASCII file as SingleGrid...";
	}

	public Class<?> getImportSourceType() {
		return File.class;
	}

	public Class<?> getImportObjectType() {
		return SingleGrid.class;
	}

	public Object importObject(Object source, XuluRegistry registry) throws Exception {
		File file = (File) source;
		return new SingleGrid(baseName(file), readGrid(file));
	}

	/** The file name without extension. */
	public static String baseName(File file) {
		return file.getName().replaceFirst("\\.[^.]*$", "");
	}

	/** Reads the file into a new float grid. */
	public static WritableGrid readGrid(File file) throws Exception {
		FileReader reader = new FileReader(file);
		try {
			ArcGridRaster raster = new ArcGridRaster(reader, false);
			float[][] data = raster.readRaster();
			WritableGrid grid = new WritableGridArrayFactory().createWritableGrid(DataBuffer.TYPE_FLOAT, raster.getNCols(),
					raster.getNRows(), 0, 0, raster.getXlCorner(), raster.getYlCorner(), raster.getCellSize(), raster.getCellSize());
			for (int row = 0; row < data.length; row++)
				for (int col = 0; col < data[row].length; col++)
					grid.setRasterSample(data[row][col], col, row);
			return grid;
		} finally {
			reader.close();
		}
	}
}
