package edu.soldedor.xulu.plugin.model.sleuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import edu.soldedor.xulu.data.XuluDataException;
import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;
import edu.soldedor.xulu.plugin.data.grid.SingleGrid;

import schmitzm.data.WritableGrid;
import schmitzm.data.WritableGridArray;
import schmitzm.data.property.ScalarProperty;

public class UrbanGrowthModelCalibrationSelfModificationTest {
	private static final int SIZE = 20, YEARS = 4, MC = 3, LEVELS = 3;

	private static WritableGrid grid() {
		return new WritableGridArray(DataBuffer.TYPE_FLOAT, SIZE, SIZE, 0, 0, 0, 0, 1, 1);
	}

	/**
	 * A 3x3 town beside a road, the west third excluded, spread 20..40 and breed 10..10 step 1 (two
	 * combinations, the breed range ending exactly on its end), three Monte Carlo runs of four years:
	 * the town grows only where allowed, one summed grid per combination counts the runs, the
	 * comparison ends with its mean, and a second run counts the same pixels.
	 */
	@Test
	public void calibrationGrowsAndCompares() {
		final WritableGrid in = grid(), out = grid(), restr = grid(), road = grid(), slope = grid(), real = grid();
		for (int x = 0; x < SIZE; x++)
			for (int y = 0; y < SIZE; y++) {
				in.setRasterSample(x >= 9 && x <= 11 && y >= 9 && y <= 11 ? 1f : 0f, x, y);
				restr.setRasterSample(x < 7 ? 1f : 0f, x, y);
				road.setRasterSample(y == 5 ? 1f : 0f, x, y);
				slope.setRasterSample((float) ((x * 7 + y * 3) % 12), x, y);
				real.setRasterSample(x >= 8 && x <= 13 && y >= 6 && y <= 13 ? 1f : 0f, x, y);
			}
		final UrbanGrowthModelCalibrationSelfModification model = new UrbanGrowthModelCalibrationSelfModification();
		final AbstractModelContentManager cm = model.getContentManager();
		final MultiGrid sum = new MultiGrid("Summed", in);
		final Object[] data = { new ScalarProperty("Years", Integer.class, YEARS), new SingleGrid("Input", in).getProperty("Grid"),
				new SingleGrid("Output", out).getProperty("Grid"), new SingleGrid("Restr", restr).getProperty("Grid"),
				new SingleGrid("Roads", road).getProperty("Grid"), new SingleGrid("Slope", slope).getProperty("Grid"),
				// start values of spread, dispersion, breed, road gravity, slope; critical slope
				20.0, 20.0, 10.0, 50.0, 10.0, 15.0, new MultiGrid("Steps", in),
				// end and step values of spread, dispersion, breed, road gravity, slope
				40.0, 20.0, 20.0, 1.0, 10.0, 1.0, 50.0, 1.0, 10.0, 1.0,
				new ScalarProperty("MC", Integer.class, MC), new ScalarProperty("Levels", Integer.class, LEVELS),
				new SingleGrid("Real", real).getProperty("Grid"), sum,
				// road gravity and slope sensitivity, critical low and high, boom, bust
				0.1, 0.1, 1.0, 10.0, 1.1, null };
		for (int i = 0; i < data.length; i++)
			cm.getResource(i).setData(data[i] instanceof Double ? new ScalarProperty("p" + i, Double.class, data[i]) : data[i]);
		try {
			cm.checkAndError();
			fail("empty Bust accepted");
		} catch (XuluDataException err) {
			assertEquals("Resource \"Bust\" is not set!", err.getMessage());
		}
		cm.getResource(32).setData(new ScalarProperty("Bust", Double.class, 0.9));
		cm.checkAndError();
		final ByteArrayOutputStream status = new ByteArrayOutputStream();
		model.setStatusOut(new PrintStream(status, true));

		model.runModel();

		assertTrue(status.toString().contains("Urban pixels at step " + YEARS + ": "));
		int grown = 0;
		for (int x = 0; x < SIZE; x++)
			for (int y = 0; y < SIZE; y++) {
				final boolean urban = out.getRasterSampleAsFloat(x, y) > 0, seed = in.getRasterSampleAsFloat(x, y) > 0;
				assertTrue("seed lost at " + x + "," + y, urban || !seed);
				assertTrue("excluded cell grew at " + x + "," + y, !urban || seed || x >= 7);
				if (urban && !seed)
					grown++;
			}
		assertTrue(grown > 0);
		assertEquals(2, sum.getGridCount());
		for (int g = 0; g < 2; g++)
			for (int x = 1; x < SIZE - 1; x++)
				for (int y = 1; y < SIZE - 1; y++) {
					final float runs = sum.getGrid(g).getRasterSampleAsFloat(x, y);
					assertTrue(runs >= 0 && runs <= MC && (runs == MC || in.getRasterSampleAsFloat(x, y) == 0));
				}
		float mean = 0;
		for (int i = 0; i < LEVELS; i++)
			mean += model.finalArray[i] / LEVELS;
		assertEquals(mean, model.finalArray[LEVELS], 1e-5);

		model.runModel();
		assertEquals(SIZE * SIZE, model.totalPixels);
		assertEquals(7 * SIZE, model.excldCount);
	}
}
