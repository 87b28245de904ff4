/*
 * Grows several areas over a land-use raster by claiming cells, one cell per area per round, and
 * writes the chosen land-use type into an output grid. performModelInit takes write access to the
 * base grid, the optional output grid, the area-mapping grid and the area list, and reads the step
 * count, type and threshold. performModelStep seeds start cells on the first step. Each iteration
 * then ranks border cells per area and lets the areas claim their best cells in turn until every
 * area has met its demand or is in deadlock. Subclasses supply getPreferenceValue and may react to
 * each claim through cellChanged.
 */
package edu.soldedor.xulu.plugin.model.ca;

import edu.soldedor.xulu.data.XuluDataException;
import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.model.AbstractStepModel;
import edu.soldedor.xulu.model.ValuePropertyResource;
import edu.soldedor.xulu.model.event.ModelIterationStepFinishedEvent;
import edu.soldedor.xulu.model.event.ModelIterationStepStartedEvent;
import edu.soldedor.xulu.plugin.data.misc.CAArea;

import java.awt.Point;
import java.util.TreeSet;
import java.util.Vector;

import schmitzm.data.AbstractWritableGrid;
import schmitzm.data.WritableGrid;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyWriteAccess;
import schmitzm.data.property.PropertyWriteAccess;
import schmitzm.data.property.ScalarProperty;
import schmitzm.lang.ComparableObject;

/**
 * The area-mapping grid is the shared ownership record: -1 marks a free cell, any other value is
 * the index of the owning area in the area list.
 */
public abstract class MultiCellularAutomaton extends AbstractStepModel {
	public final static int BASE_RESCOUNT = 7;

	/**
	 * Write accesses are held from performModelInit until performModelDispose releases them.
	 */
	private PropertyWriteAccess baseLUC_WA = null;
	private PropertyWriteAccess outLUC_WA = null;
	private PropertyWriteAccess areaMapping_WA = null;
	private PropertyWriteAccess areaConf_WA = null;

	protected WritableGrid baseLUC = null;
	protected WritableGrid outLUC = null;
	/**
	 * Set from the size of the area list; it sizes both bestCells and startCells.
	 */
	protected int areaCount = 0;
	protected ListPropertyWriteAccess areas = null;
	protected WritableGrid areaMapping = null;
	protected int luccType = 0;
	protected double luccThreshold = 0;

	/**
	 * Cover added to an area for each claimed cell, passed to incCurrentCover.
	 */
	protected double cellSize = 0;

	/**
	 * Offsets of the eight cells around a cell, the four edge cells first and then the four
	 * corners; protected, so a subclass may replace the table.
	 */
	protected int[][] NEIGHBORHOOD_AREA;


	public MultiCellularAutomaton(CAContentManager contMan) {
		super(contMan);

		NEIGHBORHOOD_AREA = new int[][] { { 0, 1 }, { -1, 0 }, { 1, 0 }, { 0, -1 }, { -1, 1 }, { 1, 1 }, { -1, -1 }, { 1, -1 } };

		bestCells = null;
		startCells = null;

		// Registers the two event types that performModelStep fires around each iteration.
		events.add(ModelIterationStepStartedEvent.class);
		events.add(ModelIterationStepFinishedEvent.class);
	}

	@Override
	public void performModelInit() {
		baseLUC_WA = ((ScalarProperty) contManager.getResource(CAContentManager.BASELUC).getData()).getWriteAccess(this);
		// The output resource is optional; without it outLUC becomes the base grid itself and
		// changes are written there.
		if (contManager.getResource(CAContentManager.OUTLUC).getData() == null)
			outLUC_WA = null;
		else
			outLUC_WA = ((ScalarProperty) contManager.getResource(CAContentManager.OUTLUC).getData()).getWriteAccess(this);
		areaMapping_WA = ((ScalarProperty) contManager.getResource(CAContentManager.AREAMAPPING).getData()).getWriteAccess(this);
		areaConf_WA = ((ListProperty) contManager.getResource(CAContentManager.AREACONF).getData()).getWriteAccess(this);

		stepCount = ((ScalarProperty) contManager.getResource(CAContentManager.STEPCOUNT).getData()).getOneTimeReadAccess().getValueAsInt();
		areas = (ListPropertyWriteAccess) areaConf_WA;
		areaCount = areas.getCount();
		luccType = ((ScalarProperty) contManager.getResource(CAContentManager.LUCCTYPE).getData()).getOneTimeReadAccess().getValueAsInt();
		luccThreshold = ((ScalarProperty) contManager.getResource(CAContentManager.THRESHOLD).getData()).getOneTimeReadAccess().getValueAsDouble();

		baseLUC = (WritableGrid) baseLUC_WA.getValue();

		outLUC = (outLUC_WA == null) ? baseLUC : (WritableGrid) outLUC_WA.getValue();
		areaMapping = (WritableGrid) areaMapping_WA.getValue();

		// Uses the cell width for both sides of the cell.
		cellSize = baseLUC.getCellWidth() * baseLUC.getCellWidth();

		// One candidate set per area, indexed like the area list.
		bestCells = new TreeSet[areaCount];
		for (int a = 0; a < areaCount; a++) {
			CAArea area = (CAArea) areas.getValue(new int[] { a });
			area.init();

			// The start location is converted from real coordinates to raster indices (dimension 0
			// for x, 1 for y) and becomes the only border cell; checkStartPoints reads it back as
			// the first element.
			area.getBorder().add(
					new Point(baseLUC.convertRealToRaster(area.getStartLocation().getX(), 0), baseLUC.convertRealToRaster(area.getStartLocation().getY(), 1)));
			bestCells[a] = new TreeSet();
		}

		int xStart = areaMapping.getMinX();
		int yStart = areaMapping.getMinY();
		// Clears ownership of every cell, and when a separate output grid exists, copies the base
		// grid into it so unclaimed cells keep their base type.
		for (int y = 0; y < areaMapping.getHeight(); y++) {
			for (int x = 0; x < areaMapping.getWidth(); x++) {
				areaMapping.setRasterSample(-1, new int[] { x + xStart, y + yStart });

				if (outLUC != baseLUC) {
					outLUC.setRasterSample(baseLUC.getRasterSample(new int[] { x + xStart, y + yStart }), new int[] { x + xStart, y + yStart });
				}
			}
		}
	}

	@Override
	public void performModelDispose() {
		releaseAccess(baseLUC_WA);
		releaseAccess(outLUC_WA);
		releaseAccess(areaMapping_WA);
		releaseAccess(areaConf_WA);
	}

	@Override
	public void performModelStep(int timestep) {
		// Start points are checked only on the first step, and this also creates startCells, which
		// the claiming loop below reads.
		if (timestep == 1)
			checkStartPoints();

		boolean allAreasSatisfied = false;
		int iterationNumber = 1;
		// Repeats until no area is still growing; each pass rebuilds the candidates, so cells
		// added to a border in one pass are only rated in the next.
		while (!allAreasSatisfied) {
			allAreasSatisfied = true;

			fireModelEvent(new ModelIterationStepStartedEvent(this, timestep, iterationNumber));

			for (int areaNo = 0; areaNo < areaCount; areaNo++) {
				bestCells[areaNo].clear();

				CAArea area = (CAArea) areas.getValue(new int[] { areaNo });

				// Demand is checked against the previous step, which is why timestep - 1 is
				// passed.
				if (area.isDemandSatisfied(timestep - 1) || area.isDeadlock()) {
					continue;
				}

				allAreasSatisfied = false;


				for (int i = 0; i < area.getBorder().size(); i++) {
					checkBreakingCommands();

					Point p = (Point) area.getBorder().elementAt(i);

					// Cells any area already owns are skipped (start cells stay in borders after
					// they are claimed); only -1 marks a cell as owned by no area.
					if (areaMapping.getRasterSampleAsByte(new int[] { p.x, p.y }) != -1)
						continue;

					double value = getPreferenceValue(p, luccType, area, areaNo);
					// Only cells rated at or above the threshold become candidates, kept in a
					// TreeSet ordered by the rating.
					if (value >= luccThreshold)
						bestCells[areaNo].add(new ComparableObject(value, p));
				}

				// With no candidate the area is marked in deadlock and is skipped from then on, so
				// this iteration loop cannot keep revisiting it.
				if (bestCells[areaNo].isEmpty()) {
					area.setDeadlock(true);
					statusOut.println("Warning for area " + areaNo + ": No suitable cells found in border! Automaton reached deadlock!");
				}
			}

			boolean allAreasExpanded = false;
			int round = 1;
			// Round-robin claiming: in each round every area still growing takes its single best
			// candidate. Demand is rechecked before every claim, so an area stops as soon as it is
			// satisfied. The loop ends when no area claimed a cell in a round.
			while (!allAreasExpanded) {
				allAreasExpanded = true;

				for (int areaNo = 0; areaNo < areaCount; areaNo++) {
					checkBreakingCommands();

					CAArea area = (CAArea) areas.getValue(new int[] { areaNo });
					TreeSet best = bestCells[areaNo];

					if (area.isDemandSatisfied(timestep - 1) || area.isDeadlock()) {
						continue;
					}

					if (best.isEmpty())
						continue;

					allAreasExpanded = false;

					// last() is the highest-rated candidate because the set is sorted in ascending
					// order.
					ComparableObject o = (ComparableObject) best.last();

					Point p = (Point) o.getObject();

					// The old type is read before it is overwritten so that cellChanged can be
					// told both values.
					int prevLUC = outLUC.getRasterSampleAsInt(new int[] { p.x, p.y });
					outLUC.setRasterSample(luccType, new int[] { p.x, p.y });

					areaMapping.setRasterSample(areaNo, new int[] { p.x, p.y });
					area.incCurrentCover(cellSize);
					// A claimed cell leaves every area's candidates and borders so no other area
					// takes it later; start cells always stay in their borders, where the owner
					// check above skips them.
					for (int i = 0; i < areaCount; i++) {
						bestCells[i].removeIf(c -> ((ComparableObject) c).getObject().equals(p));
						if (!startCells[i].contains(p))
							((CAArea) areas.getValue(new int[] { i })).getBorder().remove(p);
					}

					// New free neighbours join the border now but become candidates only in the
					// next iteration.
					addNeighborhoodToBorder(area, p);

					cellChanged(p, area, luccType, prevLUC);
				}

				round++;
			}

			fireModelEvent(new ModelIterationStepFinishedEvent(this, timestep, iterationNumber));
			iterationNumber++;
		}
	}

	/**
	 * Hook called after each claimed cell with its old and new type; it does nothing by default.
	 */
	protected void cellChanged(Point p, CAArea area, int newLUC, int prevLUC) {
	}

	private TreeSet bestCells[] = null;

	private Vector startCells[] = null;

	/**
	 * For each area the start cell is kept if it rates at or above the threshold. Otherwise the
	 * border is replaced by every qualifying cell in the smallest square ring range around it that
	 * has any. Range 1 scans 3x3 = 9 cells, range 2 scans 5x5 = 25, up to range 10 (21x21 = 441).
	 * Cells outside the grid are skipped.
	 */
	private void checkStartPoints() {
		for (int a = 0; a < areaCount; a++) {
			CAArea area = (CAArea) areas.getValue(new int[] { a });

			Point p = (Point) area.getBorder().firstElement();
			double val = getPreferenceValue(p, luccType, area, a);
			if (val >= luccThreshold)
				continue;

			area.getBorder().clear();

			// search growing squares around the start point for suitable cells
			int range = 1;
			while ((area.getBorder().isEmpty()) && (range <= 10)) {
				for (int y = p.y - range; y <= p.y + range; y++) {
					for (int x = p.x - range; x <= p.x + range; x++) {
						if ((x < baseLUC.getMinX()) || (x >= baseLUC.getMinX() + baseLUC.getWidth()) || (y < baseLUC.getMinY()) || (y >= baseLUC.getMinY() + baseLUC
								.getHeight()))
							continue;
						Point testPoint = new Point(x, y);
						val = getPreferenceValue(testPoint, luccType, area, a);
						if (val >= luccThreshold) {
							area.getBorder().add(testPoint);
						}
					}
				}
				range++;
			}

			// No qualifying cell within ten cells of the start means the area never grows, so it
			// is put in deadlock at once.
			if (area.getBorder().isEmpty()) {
				area.setDeadlock(true);
				statusOut.println("Warning for area " + a + ": No suitable starting cell(s) found!");
			}
		}
		// Borders at this point are kept as start cells, which performModelStep never removes from a
		// border.
		startCells = new Vector[areaCount];
		for (int i = 0; i < startCells.length; i++) {
			startCells[i] = (Vector) ((CAArea) areas.getValue(new int[] { i })).getBorder().clone();
		}
	}

	/**
	 * Adds each neighbour that no area owns and that is not already in the border, so the border
	 * holds no duplicates.
	 */
	private void addNeighborhoodToBorder(CAArea area, Point p) {
		for (int b = 0; b < NEIGHBORHOOD_AREA.length; b++) {
			Point bp = new Point(p.x + NEIGHBORHOOD_AREA[b][0], p.y + NEIGHBORHOOD_AREA[b][1]);
			// Guards against a zero offset if a subclass changes the neighbourhood table.
			if (bp.equals(p))
				continue;

			if (areaMapping.getRasterSampleAsByte(new int[] { bp.x, bp.y }) == -1 && !area.getBorder().contains(bp)) {
				area.getBorder().add(bp);
			}
		}
	}

	/**
	 * Rates cell p for turning into luccType in the given area; performModelStep compares the
	 * result with the threshold, and a higher value is claimed first.
	 */
	public abstract double getPreferenceValue(Point p, int luccType, CAArea caarea, int areaNo);

	/**
	 * Declares the seven base resources at fixed indices; a subclass adds its own resources after
	 * them by passing addResCount.
	 */
	public static abstract class CAContentManager extends AbstractModelContentManager {
		public static final int BASE_RESCOUNT = 7;

		public static final int STEPCOUNT = 0;
		public static final String STEPCOUNT_DESC = "Time steps (int)";
		public static final int LUCCTYPE = 1;
		public static final String LUCCTYPE_DESC = "Modelled LUC-Type (int)";
		public static final int THRESHOLD = 2;
		public static final String THRESHOLD_DESC = "Preference threshold for LUCC (double)";

		public static final int BASELUC = 3;
		public static final String BASELUC_DESC = "Base Scenario (Raster)";
		public static final int AREACONF = 4;
		public static final String AREACONF_DESC = "Area configurations (CAArea-List)";
		public static final int OUTLUC = 5;
		public static final String OUTLUC_DESC = "Output Raster (optional)";
		public static final int AREAMAPPING = 6;
		public static final String AREAMAPPING_DESC = "Temp-Raster for area mapping";

		public CAContentManager(int addResCount) {
			super(BASE_RESCOUNT + addResCount);

			// The count is checked only after the superclass has been sized with it.
			if (addResCount < 0)
				throw new IllegalArgumentException("Count of additional resources must be greater zero!");
			resource[STEPCOUNT] = new ValuePropertyResource(1, STEPCOUNT_DESC, ScalarProperty.class, Integer.class, false);
			resource[LUCCTYPE] = new ValuePropertyResource(1, LUCCTYPE_DESC, ScalarProperty.class, Integer.class, false);
			resource[THRESHOLD] = new ValuePropertyResource(1, THRESHOLD_DESC, ScalarProperty.class, Double.class, false);

			resource[BASELUC] = new ValuePropertyResource(3, BASELUC_DESC, ScalarProperty.class, WritableGrid.class, false);
			resource[AREACONF] = new ValuePropertyResource(3, AREACONF_DESC, ListProperty.class, CAArea.class, false);
			// The true flag here, where every other resource passes false, goes with the optional
			// output grid that performModelInit accepts as null.
			resource[OUTLUC] = new ValuePropertyResource(2, OUTLUC_DESC, ScalarProperty.class, WritableGrid.class, true);
			resource[AREAMAPPING] = new ValuePropertyResource(4, AREAMAPPING_DESC, ScalarProperty.class, WritableGrid.class, false);
		}

		@Override
		public void checkAndError() {
			// Besides the superclass checks, requires a positive step count, and requires the
			// mapping grid (and the output grid, if given) to match the structure of the base
			// grid, because cells are addressed with the same indices in all of them.
			super.checkAndError();

			int steps = ((ScalarProperty) resource[STEPCOUNT].getData()).getOneTimeReadAccess().getValueAsInt();
			if (!(steps > 0))
				throw new XuluDataException("Step count must be greater zero!");
			if (resource[OUTLUC].getData() != null)
				AbstractWritableGrid.compareStructure((WritableGrid) ((ScalarProperty) resource[OUTLUC].getData()).getOneTimeReadAccess().getValue(),
						OUTLUC_DESC, (WritableGrid) ((ScalarProperty) resource[BASELUC].getData()).getOneTimeReadAccess().getValue(), BASELUC_DESC,
						false);
			AbstractWritableGrid.compareStructure((WritableGrid) ((ScalarProperty) resource[AREAMAPPING].getData()).getOneTimeReadAccess().getValue(),
					AREAMAPPING_DESC, (WritableGrid) ((ScalarProperty) resource[BASELUC].getData()).getOneTimeReadAccess().getValue(), BASELUC_DESC, false);
		}
	}

}
