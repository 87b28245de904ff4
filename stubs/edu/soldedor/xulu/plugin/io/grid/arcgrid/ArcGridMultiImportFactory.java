// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.io.grid.arcgrid;

import java.io.File;

import edu.soldedor.xulu.appl.XuluRegistry;
import edu.soldedor.xulu.io.ImportFactory;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;

import schmitzm.data.AbstractWritableGrid;
import schmitzm.data.WritableGrid;

/**
 * Imports several ArcGrid ASCII files (in the order given, all of one
 * raster structure) as one {@link MultiGrid}, named after the first file.
 * Plain stand-in of the host platform, written for this project.
 */
public class ArcGridMultiImportFactory implements ImportFactory {
	public String getDescription() {
		return "ArcGrid ASCII files as MultiGrid...";
	}

	public Class<?> getImportSourceType() {
		return File[].class;
	}

	public Class<?> getImportObjectType() {
		return MultiGrid.class;
	}

	public Object importObject(Object source, XuluRegistry registry) throws Exception {
		File[] files = (File[]) source;
		MultiGrid multiGrid = new MultiGrid(ArcGridImportFactory.baseName(files[0]), null);
		for (File file : files) {
			WritableGrid grid = ArcGridImportFactory.readGrid(file);
			if (multiGrid.getGridCount() > 0)
				AbstractWritableGrid.compareStructure(multiGrid.getGrid(0), files[0].getName(), grid, file.getName(), true);
			multiGrid.addGrid(grid);
		}
		return multiGrid;
	}
}
