/*
 * Provides helpers for raster grids: building RasterMetaData from the header of an ArcGrid ASCII
 * file, comparing two grids cell by cell with a small tolerance, copying one grid into another of
 * equal size, and printing a grid as a formatted table. Grid cells are addressed by absolute
 * coordinates, so loops add the grid's minimum X and Y to zero-based offsets.
 */
package appl.util;

import java.awt.image.DataBuffer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.geotools.gce.arcgrid.ArcGridRaster;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import schmitzm.data.WritableGrid;
import schmitzm.geotools.io.GeoImportUtil;

public class RasterUtil
	{
		/**
		 * Takes an ArcGrid file and converts it into a RasterMetaData object
		 */

		public static RasterMetaData getRasterMetaData_from_ArcGridASCII_File(
			File src)
		{
			// try-with-resources closes the reader on both normal return and exception.
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(src)))
			{
				ArcGridRaster raster = new ArcGridRaster(in, false);
				// Only the header is parsed; cell values are not read here.
				raster.parseHeader();
				CoordinateReferenceSystem crs=GeoImportUtil.determineProjection(src);

				// The data type is always float and the origin is always (0,0), whatever the file
				// contains.
				return new RasterMetaData(DataBuffer.TYPE_FLOAT, raster.getNCols(),
					raster.getNRows(), 0, 0, raster.getXlCorner(), raster.getYlCorner(),
					raster.getCellSize(), crs);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// On any I/O failure the caller gets empty metadata: undefined type, zero size and a
			// null CRS.
			return new RasterMetaData(DataBuffer.TYPE_UNDEFINED, 0, 0, 0, 0, 0.0, 0.0, 0.0, null);
		}

		/**
		 * Checks whether two WritableGrids have equal values
		 */

		public static boolean checkEqual(WritableGrid a, WritableGrid b,
			boolean outputToConsole)
		{
			// Two null grids count as equal; if only one is null, the method falls through and
			// returns false.
			if (a == null && b == null) return true;
			if (a != null && b != null)
			{
				// The tolerance is absolute. For example, 1.0 against 1.000005 differs by
				// 0.000005, which counts only as a slight difference, while 1.0 against 1.0001
				// fails the comparison.
				float diffTolerance=0.00001f;
				
				float maxdiff=0f;
				int maxdiffX=0, maxdiffY=0;
				RasterMetaData metaData;
				metaData = new RasterMetaData(a);
				int width=metaData.getWidth();
				int height=metaData.getHeight();
				
				// A metadata mismatch only prints a warning and does not end the check; iteration
				// uses a's bounds, so b must accept those coordinates.
				if (!metaData.equals(new RasterMetaData(b)) && outputToConsole)
					System.out
						.println("Warning! Metadata of the two Grids is not equal!");
				int counter=0;
				for (int y=metaData.getMinY(); y<height+metaData.getMinY(); y++)
				{
					for (int x=metaData.getMinX(); x<width+metaData.getMinX(); x++)
					{
						counter++;
						float aValue = a.getRasterSampleAsFloat(new int[]{x, y});
						float bValue = b.getRasterSampleAsFloat(new int[]{x, y});
						// Two NaN cells count as equal. NaN on one side only gives a NaN
						// difference.
						if (aValue != bValue &&!(Float.isNaN(aValue) && Float.isNaN(bValue))) 
						{
							float currentdiff=Math.abs(aValue-bValue);
							// The negated comparison also treats a NaN difference as a mismatch,
							// because NaN < tolerance is false.
							if (!(currentdiff < diffTolerance))
							{
								if (outputToConsole)
									System.out.println("Warning: Two Grids were not equal at pos (" + x
									+ "," + y + ") --- first value "
									+ a.getRasterSampleAsFloat(new int[]{x, y}) + " and second value "
									+ b.getRasterSampleAsFloat(new int[]{x, y}));
								return false;
							} else if (currentdiff > maxdiff) {
								// The largest in-tolerance difference and its position are
								// remembered only for the closing report.
								maxdiff=currentdiff;
								maxdiffX=x; maxdiffY=y;
							}
						}
					}
				}
				if (outputToConsole)
					if (maxdiff != 0)
					{
						System.out.println("The Gridvalues differ slightly. The maximum Difference is: " +  
								maxdiff + " at (" + maxdiffX + "," + maxdiffY + ")" 
								+"." + " Finished grid compare after "+counter+ " checks");
					} else {
						System.out.println("Grids found equal after "+counter+ " checks");
					}
				// Reached only when every cell matched or stayed within tolerance.
				return true;
			}
			return false;
		}

		/**
		 * Copies the given Grid src into the Grid target. Both Grids must have
		 * the same bounds.
		 */

		public static void copyInto(WritableGrid src, WritableGrid target)
		{

			if (src == null || target == null)
				throw new UnsupportedOperationException("Error: One of the grids was null");
			// Only width and height are compared, not the origins, so grids with different minimum
			// X and Y can still be copied offset by offset.
			if (src.getHeight()!=target.getHeight() || src.getWidth()!=target.getWidth())
				throw new UnsupportedOperationException(
					"The bounds of the two rasters don't not match! Copy failed!");

			for (int y=0; y < src.getHeight(); y++)
				for (int x=0; x < src.getWidth(); x++)
					target.setRasterSample(src.getRasterSample(new  int[]{src.getMinX()+x, src.getMinY()+y}),
						new  int[]{target.getMinX()+x, target.getMinY()+y});
		}

		public static void printGrid(WritableGrid grid, int spacing, int precision,
			String name)
		{
			System.out.println("****************************** " + name
							+ " ******************************");
			int width=grid.getWidth();

			int noOfCells=grid.getWidth()*grid.getHeight();
			Object[] cellarray=new Object[noOfCells];
			StringBuffer buffer=new StringBuffer(noOfCells*9);
			// With spacing 5 and precision 2 this gives "%5.2f ", one format slot per cell.
			String singleCellFormatString="%"+spacing+"."+precision+"f ";
			// "%n " is left in the format string so that printf turns it into a line separator.
			buffer.append("%n ");
			for (int y=0; y < grid.getHeight(); y++)
			{
				for (int x=0; x < grid.getWidth(); x++)
				{
					buffer.append(singleCellFormatString);
					// The row-major index y*width+x matches the order in which the format slots
					// were appended, so each value lands in its own slot.
					cellarray[y*width+x]=grid.getRasterSampleAsFloat(new int[]{grid.getMinX()+x, grid.getMinY()+y});
				}
				buffer.append("%n ");
			}
			// The buffer capacity of 9 characters per cell is only an initial size estimate; the
			// buffer grows if needed.
			System.out.printf(buffer.toString(),cellarray);
		}

		public static void printGrid(WritableGrid grid, String name)
		{
			printGrid(grid, 5, 2, name);
		}

		public static void printGrid(WritableGrid grid)
		{
			// A single space is used as the default title.
			printGrid(grid, " ");
		}
	}
