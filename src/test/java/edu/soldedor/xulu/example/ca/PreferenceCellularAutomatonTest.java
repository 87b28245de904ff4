/*
 * Tests PreferenceCellularAutomaton on 10x10 grids with 10-unit cells. Areas start from their
 * start cells and take neighbouring cells whose preference passes the threshold until they reach
 * each step's target area. Taken cells are written to the base grid as the land-use type and to
 * the mapping grid. The status output must warn when an area runs out of suitable border cells.
 * The last two tests check that a cell already claimed by one area is not claimed again by
 * another.
 */
package edu.soldedor.xulu.example.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.soldedor.xulu.appl.XuluRegistry;
import edu.soldedor.xulu.data.DynamicXuluObject;
import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.model.event.ModelEvent;
import edu.soldedor.xulu.model.event.ModelListener;
import edu.soldedor.xulu.model.event.ModelStepFinishedEvent;
import edu.soldedor.xulu.plugin.data.misc.CAArea;
import edu.soldedor.xulu.plugin.model.ca.MultiCellularAutomaton.CAContentManager;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import schmitzm.data.WritableGrid;
import schmitzm.data.WritableGridArray;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ScalarProperty;

/**
 * Two areas read from an objects file grow over 3 steps by the preference grid; the second one
 * runs out of suitable cells.
 */
public class PreferenceCellularAutomatonTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void areasGrowByPreference() throws Exception {
		// area 1 starts in cell (2,5), needs 3, 6, 9 cells (cell area 100) by the end of step 1, 2, 3;
		// area 2 starts in cell (8,8), where only two suitable cells lie together
		File file = folder.newFile("areas.txt");
		FileWriter out = new FileWriter(file);
		// Matching the cells named above, x 25 gives column 2, y 45 row 5 and y 15 row 8. Dividing
		// 300, 600 and 900 by the cell area of 100 gives 3, 6 and 9 cells; the second area asks
		// for 3 cells in every step.
		out.write("object CA settings\nscalar Integer Steps\n3\nscalar Integer LUC type\n1\nscalar Double Threshold\n0.5\n"
				+ "list edu.soldedor.xulu.plugin.data.misc.CAArea Areas\n25 45 300 600 900\n85 15 300 300 300\nend\n");
		out.close();
		XuluRegistry registry = new XuluRegistry();
		// The first import factory for DynamicXuluObject parses the settings file into one object
		// whose properties carry the names used below.
		DynamicXuluObject settings = (DynamicXuluObject) registry.getImportFactories(DynamicXuluObject.class)[0].importObject(file, registry);

		final WritableGrid base = grid();
		WritableGrid preference = grid();
		for (int y = 0; y < 10; y++)
			for (int x = 0; x < 10; x++)
				preference.setRasterSample(x < 5 ? 100 - 10 * x - y : 0, x, y);
		// Only (8,8) and (9,8) qualify on the right, so the second area stops at 2 cells, short of
		// its 3.
		preference.setRasterSample(1, 8, 8);
		preference.setRasterSample(1, 9, 8);

		PreferenceCellularAutomaton model = new PreferenceCellularAutomaton();
		AbstractModelContentManager cm = model.getContentManager();
		cm.getResource(CAContentManager.STEPCOUNT).setData(settings.getProperty("Steps"));
		cm.getResource(CAContentManager.LUCCTYPE).setData(settings.getProperty("LUC type"));
		cm.getResource(CAContentManager.THRESHOLD).setData(settings.getProperty("Threshold"));
		cm.getResource(CAContentManager.AREACONF).setData(settings.getProperty("Areas"));
		cm.getResource(CAContentManager.BASELUC).setData(new ScalarProperty("Base", WritableGrid.class, base));
		cm.getResource(CAContentManager.AREAMAPPING).setData(new ScalarProperty("Mapping", WritableGrid.class, grid()));
		cm.getResource(PreferenceCellularAutomaton.PreferenceContentManager.PREFERENCE).setData(
				new ScalarProperty("Preference", WritableGrid.class, preference));
		// Checks that every resource is set before the run.
		cm.checkAndError();
		ByteArrayOutputStream status = new ByteArrayOutputStream();
		model.setStatusOut(new PrintStream(status, true));
		// After each step, this records the type-1 cells in the left half, which hold only the
		// first area, since the second lies in the right half.
		final Vector<Integer> leftCells = new Vector<Integer>();
		model.addModelListener(new ModelListener() {
			public void performModelEvent(ModelEvent e) {
				if (e instanceof ModelStepFinishedEvent)
					leftCells.add(countLeft(base));
			}
		});
		model.runModel();

		// The first area must reach exactly 3, 6 and 9 cells.
		assertEquals(Arrays.asList(3, 6, 9), leftCells);
		assertEquals(1, base.getRasterSampleAsInt(new int[] { 2, 5 }));
		assertEquals(1, base.getRasterSampleAsInt(new int[] { 8, 8 }));
		assertEquals(1, base.getRasterSampleAsInt(new int[] { 9, 8 }));
		// (9,9) rates 0, so it stays untouched.
		assertEquals(0, base.getRasterSampleAsInt(new int[] { 9, 9 }));
		// Area indexes count from 0, so "area 1" is the second area.
		assertTrue(status.toString().contains("Warning for area 1: No suitable cells found in border!"));
	}

	/**
	 * Two areas rate the cell between their start cells (2,5) and (4,5) differently (area 1 twice
	 * as high): area 0 claims it first and keeps it; area 1, with no other suitable cell, stops.
	 */
	@Test
	public void claimedCellLeavesEveryArea() {
		// An area of 200 in one step is 2 cells for each area. The start cells are (2,5) and
		// (4,5).
		ListProperty areas = new ListProperty("Areas", CAArea.class);
		areas.getOneTimeWriteAccess().addValue(new CAArea("25 45 200"));
		areas.getOneTimeWriteAccess().addValue(new CAArea("45 45 200"));
		WritableGrid mapping = grid(), preference = grid();
		preference.setRasterSample(5, 2, 5);
		preference.setRasterSample(10, 3, 5);
		preference.setRasterSample(5, 4, 5);

		PreferenceCellularAutomaton model = new PreferenceCellularAutomaton() {
			public double getPreferenceValue(Point p, int luccType, CAArea caarea, int areaNo) {
				// Scaling by 1 + areaNo makes area 1 rate the middle cell (3,5) at 20 against area
				// 0's 10.
				return super.getPreferenceValue(p, luccType, caarea, areaNo) * (1 + areaNo);
			}
		};
		String status = run(model, 1, areas, mapping, preference);

		// The mapping keeps 0 at (3,5), so area 1 did not take the cell.
		assertEquals(0, mapping.getRasterSampleAsInt(new int[] { 3, 5 }));
		assertTrue(status.contains("Warning for area 1: No suitable cells found in border!"));
	}

	/**
	 * Area 1's own start cell (3,5) is unsuitable, so area 0's start cell (2,5) is one of its
	 * start cells: area 0 claims it in step 1, and area 1 must not claim it in step 2.
	 */
	@Test
	public void ownedStartCellIsNotClaimedAgain() {
		ListProperty areas = new ListProperty("Areas", CAArea.class);
		// Each area wants 1 cell after step 1 and 2 cells after step 2. Area 1's start cell (3,5)
		// rates 0, below the threshold.
		areas.getOneTimeWriteAccess().addValue(new CAArea("25 45 100 200"));
		areas.getOneTimeWriteAccess().addValue(new CAArea("35 45 100 200"));
		WritableGrid mapping = grid(), preference = grid();
		preference.setRasterSample(5, 2, 5);
		preference.setRasterSample(6, 4, 5);

		run(new PreferenceCellularAutomaton(), 2, areas, mapping, preference);

		// (2,5) must keep mapping value 0 after both steps.
		assertEquals(0, mapping.getRasterSampleAsInt(new int[] { 2, 5 }));
	}

	/** Runs the model on a 10x10 base grid for LUC type 1 at threshold 0.5; returns its status output. */
	private static String run(PreferenceCellularAutomaton model, int steps, ListProperty areas, WritableGrid mapping, WritableGrid preference) {
		// Each run gets a fresh base grid; mapping and preference come from the caller so that the
		// test can inspect them afterwards.
		AbstractModelContentManager cm = model.getContentManager();
		cm.getResource(CAContentManager.STEPCOUNT).setData(new ScalarProperty("Steps", Integer.class, steps));
		cm.getResource(CAContentManager.LUCCTYPE).setData(new ScalarProperty("LUC type", Integer.class, 1));
		cm.getResource(CAContentManager.THRESHOLD).setData(new ScalarProperty("Threshold", Double.class, 0.5));
		cm.getResource(CAContentManager.AREACONF).setData(areas);
		cm.getResource(CAContentManager.BASELUC).setData(new ScalarProperty("Base", WritableGrid.class, grid()));
		cm.getResource(CAContentManager.AREAMAPPING).setData(new ScalarProperty("Mapping", WritableGrid.class, mapping));
		cm.getResource(PreferenceCellularAutomaton.PreferenceContentManager.PREFERENCE).setData(
				new ScalarProperty("Preference", WritableGrid.class, preference));
		ByteArrayOutputStream status = new ByteArrayOutputStream();
		model.setStatusOut(new PrintStream(status, true));
		model.runModel();
		// The status text carries any warnings about areas without suitable cells.
		return status.toString();
	}

	/** Cells of land use 1 in the left half. */
	private static int countLeft(WritableGrid grid) {
		// Counts columns 0 to 4 only.
		int left = 0;
		for (int y = 0; y < 10; y++)
			for (int x = 0; x < 5; x++)
				if (grid.getRasterSampleAsInt(new int[] { x, y }) == 1)
					left++;
		return left;
	}

	/** 10x10 cells of 10 map units, all 0. */
	private static WritableGrid grid() {
		// Cells of 10 by 10 units give the cell area of 100 that turns the area figures into cell
		// counts.
		WritableGrid grid = new WritableGridArray(DataBuffer.TYPE_FLOAT, 10, 10, 0, 0, 0, 0, 10, 10);
		for (int i = 0; i < 100; i++)
			grid.setRasterSample(0, i % 10, i / 10);
		return grid;
	}
}
