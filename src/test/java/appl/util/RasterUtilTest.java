/*
 * Tests RasterUtil. Metadata is read from ArcGrid ASCII files, and a .prj file with the same base
 * name supplies the coordinate system. Grids at the origin and away from it are copied and
 * compared, a copy with a size mismatch is rejected, and a grid is printed to standard output.
 */
package appl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import schmitzm.data.WritableGrid;
import schmitzm.data.WritableGridArray;

/**
 * Metadata of ArcGrid files with and without projection, comparing, copying and printing grids.
 */
public class RasterUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void metaDataOfArcGridFiles() throws Exception {
		// 3 columns by 2 rows with a NODATA cell; the lower-left corner and cell size are checked
		// below.
		File projected = write("projected.asc", "ncols 3\nnrows 2\nxllcorner 100.0\nyllcorner 200.0\ncellsize 25.0\nNODATA_value -9999\n1 2 3\n4 5 -9999\n");
		write("projected.prj", "PROJCS[\"UTM 32N\"]");
		// This file has no .prj beside it, so its coordinate system must come back null.
		File plain = write("plain.asc", "ncols 4\nnrows 5\nxllcorner 0\nyllcorner 0\ncellsize 1\n" + "0 0 0 0\n".repeat(5));

		RasterMetaData meta = RasterUtil.getRasterMetaData_from_ArcGridASCII_File(projected);
		assertEquals(3, meta.getWidth());
		assertEquals(2, meta.getHeight());
		assertEquals(100.0, meta.getX(), 0);
		assertEquals(200.0, meta.getY(), 0);
		assertEquals(25.0, meta.getCellSize(), 0);
		// The projection text is expected back unchanged as WKT.
		assertEquals("PROJCS[\"UTM 32N\"]", meta.getCrs().toWKT());

		meta = RasterUtil.getRasterMetaData_from_ArcGridASCII_File(plain);
		assertEquals(4, meta.getWidth());
		assertEquals(5, meta.getHeight());
		assertNull(meta.getCrs());
	}

	@Test
	public void compareAndCopyGrids() {
		WritableGrid a = grid(3, 2);
		WritableGrid b = grid(3, 2);
		// Fills the cells row by row with their index: i=4 goes to x 1, y 1.
		for (int i = 0; i < 6; i++)
			a.setRasterSample(i, i % 3, i / 3);
		RasterUtil.copyInto(a, b);
		assertTrue(RasterUtil.checkEqual(a, b, true));
		// Cell (2,1) held 5, so the grids now differ in one cell.
		b.setRasterSample(9, 2, 1);
		assertFalse(RasterUtil.checkEqual(a, b, true));
		try {
			// A 2x2 target does not match the 3x2 source; the exception message is checked word
			// for word.
			RasterUtil.copyInto(a, grid(2, 2));
			fail();
		} catch (UnsupportedOperationException err) {
			assertEquals("The bounds of the two rasters don't not match! Copy failed!", err.getMessage());
		}
	}

	@Test
	public void compareCopyAndPrintGridsOffOrigin() {
		WritableGrid a = new WritableGridArray(DataBuffer.TYPE_FLOAT, 3, 2, 1, 2, 0, 0, 1, 1);
		WritableGrid b = new WritableGridArray(DataBuffer.TYPE_FLOAT, 3, 2, 1, 2, 0, 0, 1, 1);
		// This grid is addressed from x 1 and y 2, so the same values go to x 1..3, y 2..3.
		for (int i = 0; i < 6; i++)
			a.setRasterSample(i, 1 + i % 3, 2 + i / 3);
		RasterUtil.copyInto(a, b);
		assertTrue(RasterUtil.checkEqual(a, b, true));
		// The last cell (3,3) held 5 and now holds 9.
		b.setRasterSample(9, 3, 3);
		assertFalse(RasterUtil.checkEqual(a, b, true));

		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try {
			RasterUtil.printGrid(b, 1, 0, "b");
		} finally {
			System.setOut(out);
		}
		// (?s) lets . cross line ends; the output must contain the row "0 1 2 " followed by
		// whitespace and then the row "3 4 9 ".
		assertTrue(text.toString(), text.toString().matches("(?s).*0 1 2 \\s+3 4 9 .*"));
	}

	private static WritableGrid grid(int width, int height) {
		return new WritableGridArray(DataBuffer.TYPE_FLOAT, width, height, 0, 0, 0, 0, 1, 1);
	}

	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}
}
