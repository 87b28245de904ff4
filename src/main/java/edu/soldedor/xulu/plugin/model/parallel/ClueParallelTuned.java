package edu.soldedor.xulu.plugin.model.parallel;

import appl.parallel.model.AbstractParallelStepModel;
import appl.parallel.spmd.AdvancedSPMDClientInterface;
import appl.parallel.spmd.MultiDataObject;
import appl.parallel.spmd.SyncPoint;

import edu.soldedor.xulu.model.event.ModelIterationStepFinishedEvent;
import edu.soldedor.xulu.model.event.ModelIterationStepStartedEvent;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;

import java.awt.Component;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyReadAccess;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.PropertyReadAccess;
import schmitzm.data.property.PropertyWriteAccess;
import schmitzm.lang.LangUtil;
import schmitzm.swing.ExpansionBar;
import schmitzm.swing.SpringUtilities;
import schmitzm.swing.SwingUtil;

/**
 * This is a parallel implementation of the CLUE model. The calculations are
 * distributed as SPMD tasks over the partitions of the calculation area.
 */
public class ClueParallelTuned extends AbstractParallelStepModel {

	// ////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Calculation of the demand-tolerances in percent
	 */
	public static final int TOLTYPE_PCT = 0;

	/**
	 * Calculation of the demand-tolerances in absolute values
	 */
	public static final int TOLTYPE_ABS = 1;

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Overridden to get stronger typing
	 */
	protected edu.soldedor.xulu.plugin.model.clue.ClueModelContentManager contManager;

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The GUI of the model for visualisation of the iteration-status.
	 */
	private final ClueModelGUI modelGUI = new ClueModelGUI();

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The modelmet's logging-Interface
	 */
	private final Logger LOG = LogManager.getLogger(getClass().getName());

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * ReadAccess to the base-land-use
	 */
	private PropertyReadAccess RA_baseLU = null;

	/**
	 * ReadAccess to the base-land-use-history
	 */
	private PropertyReadAccess RA_baseLUHist = null;

	/**
	 * ReadAccess to the change-table
	 */
	private PropertyReadAccess RA_luConv = null;

	/**
	 * ReadAccess to the elasticity-rates.
	 */
	private PropertyReadAccess RA_luElas = null;

	/**
	 * ReadAccess to the calculation-mask;
	 */
	private PropertyReadAccess RA_areaRestr = null;

	/**
	 * ReadAccess to the demand-scenario-matrix
	 */
	private PropertyReadAccess RA_luDemand = null;

	/**
	 * ReadAccess to the grid-list of static driving-forces
	 */
	private PropertyReadAccess RA_sdfGrids = null;

	/**
	 * ReadAccess to the ddf-list
	 */
	private PropertyReadAccess RA_ddfList = null;

	/**
	 * ReadAccess to the grid-list of dynamic driving forces
	 */
	private PropertyReadAccess RA_ddfGrids = null;

	/**
	 * ReadAccess to the regression-results matrix
	 */
	private PropertyReadAccess RA_regrRes = null;

	/**
	 * ReadAccess to the weights of the neighborhoods (nbh)
	 */
	private PropertyReadAccess RA_nbhWeights = null;

	/**
	 * ReadAccess to the nbh-settings matrix
	 */
	private PropertyReadAccess RA_nbhSettings = null;

	/**
	 * ReadAccess to the regression-results matrix of the nbh
	 */
	private PropertyReadAccess RA_nbhRegrRes = null;

	// ////////////////////////////////////////////////////////////////////////////////////
	// CAUTION: IF MORE ACCESSES ARE ADDED ABOVE, 'performModelDispose() MUST
	// BE ADAPTED!
	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * WriteAccess to the result-grid of the actual land-use-matrix
	 */
	private PropertyWriteAccess WA_outActLU = null;

	/**
	 * WriteAccess to the result-grid of the actual land-use-history
	 */
	private PropertyWriteAccess WA_outActLUHist = null;

	/**
	 * WriteAccess to the land-use-probability-grids
	 */
	private PropertyWriteAccess WA_outLUProb = null;

	/**
	 * WriteAccess to the neighborhood-probability-grids
	 */
	private PropertyWriteAccess WA_outNbhProb = null;

	/**
	 * WriteAccess to the grids with the step-land-use-results
	 */
	private PropertyWriteAccess WA_outStepLU = null;

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Total amount of land-use-types; defined by the size of the transition
	 * matrix
	 */
	private int luCount = 0;

	/**
	 * Amount of static drivingforces; defined by the size of the df-parameters
	 * list
	 */
	private int dfCount = 0;

	/**
	 * Amount of dynamic driving forces; based on ddf-list
	 */
	private int ddfCount = 0;

	/**
	 * With of the calculation-area
	 */
	private int areaWidth = 0;

	/**
	 * Height of the calculation-area
	 */
	private int areaHeight = 0;

	/**
	 * Minimum x-value of the area
	 */
	private int areaMinX = 0;

	/**
	 * Minimum Y-value of the area
	 */
	private int areaMinY = 0;

	/**
	 * Maximum x-value of the area
	 */
	private int areaMaxX = 0;

	/**
	 * Maximum y-value of the area
	 */
	private int areaMaxY = 0;

	/**
	 * Type of the used tolerance type
	 */
	private int demandTolType = TOLTYPE_PCT;

	/**
	 * The single demand-tolerance-value for each land-use-type as simulation
	 * parameter
	 */
	float demandTolSingle = 0f;

	/**
	 * The average demand-tolerance-value for all land-use-types as simulation
	 * parameter
	 */
	float demandTolAverage = 0f;

	/**
	 * Conversion-factor between cellsize and demand-quantity. e.g.: 81, if each
	 * taken cell represents 81 ha.
	 */
	private float demandConv = 0.0f;

	/**
	 * cell area divided by the demand conversion factor
	 */
	private float cellSize = 0.0f;

	/**
	 * The base-land-use-matrix
	 */
	private WritableGrid baseLU = null;

	/**
	 * The base-land-use-history-matrix
	 */
	private WritableGrid baseLUHist = null;

	/**
	 * The change-matrix.
	 */
	private int[][] luConv = null;

	/**
	 * The list with all elasticity rates.
	 */
	private float[] luElas = null;

	/**
	 * The calculation-mask
	 */
	private WritableGrid areaRestr = null;

	/**
	 * The demand-scenario-matrix
	 */
	private float[][] luDemand = null;

	/**
	 * The list of grids with static driving-forces
	 */
	private WritableGrid[] sdfGrids = null;

	/**
	 * Indicating, whether the dynamic driving-forces are active or null.
	 */
	private boolean CALC_WITH_DDF = false;

	/**
	 * The list of grids with dynamic driving-forces
	 */
	private WritableGrid[] ddfGrids = null;

	/**
	 * The start-indexes of the ddf-grids
	 */
	private int[] ddfStartIdx = null;

	/**
	 * The regression-results matrix
	 */
	private float[][] regrRes = null;

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Indicating, whether the neighborhood-variables are active or null.
	 */
	private boolean CALC_WITH_NBH = false;

	/**
	 * The weights of the neighborhoods (nbh). If this is not null, the
	 * nbh-setting-grids will be used.
	 */
	private float[] nbhWeights = null;

	/**
	 * The nbh-calculation-settings
	 */
	private float[][][] nbhSettings = null;

	/**
	 * The regression-results matrix of the neighborhoods
	 */
	private float[][] nbhRegrRes = null;

	/**
	 * Radius of the neighborhood in x-direction. If this equals 0, no
	 * neighborhood is supported
	 */
	private int nbhRadiusX = 0;

	/**
	 * Radius of the neighborhood in y-direction. If this equals 0, no
	 * neighborhood is supported
	 */
	private int nbhRadiusY = 0;

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The area-coverages per land-use-type for all steps
	 */
	private float[][] luCover = null;

	/**
	 * Total coverage of the valid area.
	 */
	private float totCover = 0.0f;

	/**
	 * The randomizer
	 */
	private Random rand = null;

	/**
	 * Actual speed of the iteration per land-use-type.
	 */
	private float[] iterSpeed = null;

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The actual land-use-matrix
	 */
	private WritableGrid outActLU = null;

	/**
	 * The actual land-use-history-matrix
	 */
	private WritableGrid outActLUHist = null;

	/**
	 * The output-grids of the land-use-probabilities 1 grid per land-use-type
	 */
	private WritableGrid[] outLUProb = null;

	/**
	 * The output-grids of the neighborhood-probabilities 1 grid per land-use-type
	 */
	private WritableGrid[] outNbhProb = null;

	/**
	 * The iteration variables per land-use-type
	 */
	private float[] outIter = null;

	/**
	 * The grids with the step-land-use-results
	 */
	private MultiGrid outStepLU = null;

	private MultiDataObject outStepLUMultiData;

	/**
	 * Maps the land-use codes found in the base scenario (sorted) to
	 * consecutive indices starting at 0.
	 */
	private Map<Float, Float> luMap = new HashMap<Float, Float>();

	/**
	 * Map for the reverse mapping of the LUCCs. See {@link #luMap}
	 */
	private Map<Float, Float> luMapReverse = new HashMap<Float, Float>();

	/** The advanced Parallelized CLUE Interface */
	private AdvancedSPMDClientInterface clientController = null;
	
	/** The SyncPoint for the synchronisation of the BackMerge of the outStepLUGrid */
	private SyncPoint mergePoint;

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 */
	public ClueParallelTuned() {
		super(new edu.soldedor.xulu.plugin.model.clue.ClueModelContentManager());

		// Overridden to get stronger typing
		contManager = (edu.soldedor.xulu.plugin.model.clue.ClueModelContentManager) super.contManager;

		// this resource is optional
		contManager.getResource(24).setNullable(true);

		// Registration of the events to be fired
		events.add(ModelIterationStepStartedEvent.class);
		events.add(ModelIterationStepFinishedEvent.class);

	}

	/**
	 * Method of the abstract model. Is called to initialise the model before
	 * first usage
	 */
	@Override
	public void performModelInit() {
		if (contManager == null) {
			return;
		}

		// Accessing readable properties
		RA_baseLU = contManager.getBaseScenario().getReadAccess(this);
		RA_baseLUHist = contManager.getLUHistory().getReadAccess(this);
		MatrixProperty conversionMatrix = contManager.getLUConversionMatrix();
		RA_luConv = conversionMatrix.getReadAccess(this);
		RA_luElas = contManager.getConversionElasticity().getReadAccess(this);
		RA_areaRestr = contManager.getAreaRestrictions().getReadAccess(this);
		RA_luDemand = contManager.getDemandScenario().getReadAccess(this);
		RA_regrRes = contManager.getRegressionResults().getReadAccess(this);

		RA_sdfGrids = ((ListProperty) contManager.getStaticDrivingForces()
				.getProperty("Grids")).getReadAccess(this);

		// //////////////////////////////////////////////////

		// Additional accessing.
		CALC_WITH_DDF = contManager.getDynamicDrivingForceTypes() != null;

		// Dynamic forces are enabled only by a non-null type list.
		if (CALC_WITH_DDF) {

			RA_ddfList = contManager.getDynamicDrivingForceTypes()
					.getReadAccess(this);
			RA_ddfGrids = ((ListProperty) contManager.getDynamicDrivingForces()
					.getProperty("Grids")).getReadAccess(this);

		} else {

			RA_ddfList = null;
			RA_ddfGrids = null;

		}

		// //////////////////////////////////////////////////

		CALC_WITH_NBH = contManager.getNeighborhoodWeights() != null;

		// Neighborhoods are enabled only by non-null weights. The settings, regression and output
		// properties are then read too.
		if (CALC_WITH_NBH) {

			RA_nbhWeights = contManager.getNeighborhoodWeights()
					.getReadAccess(this);
			RA_nbhSettings = contManager.getNeighborhoodSettings()
					.getReadAccess(this);
			RA_nbhRegrRes = contManager.getNeighborhoodRegression()
					.getReadAccess(this);

			WA_outNbhProb = ((ListProperty) contManager
					.getNeighborhoodProbabilities().getProperty(
							"Grids")).getWriteAccess(this);

		} else {

			RA_nbhWeights = null;
			RA_nbhSettings = null;
			RA_nbhRegrRes = null;

			WA_outNbhProb = null;

		}

		// Accessing writeable properties
		WA_outActLU = contManager.getActLUResult().getWriteAccess(this);
		WA_outActLUHist = contManager.getActLUHistory().getWriteAccess(this);

		WA_outLUProb = ((ListProperty) contManager.getLUProbabilities()
				.getProperty("Grids")).getWriteAccess(this);

		WA_outStepLU = ((ListProperty) contManager.getStepLUResults()
				.getProperty("Grids")).getWriteAccess(this);

		// Preload of commonly needed data
		stepCount = contManager.getStepCount().getOneTimeReadAccess()
				.getValueAsInt();
		dfCount = contManager.getStaticDrivingForces().getGridCount();

		demandTolType = contManager.getDemandToleranceType()
				.getOneTimeReadAccess().getValueAsInt();
		demandTolSingle = contManager.getSingleDemandTolerance()
				.getOneTimeReadAccess().getValueAsFloat();
		demandTolAverage = contManager.getAverageDemandTolerance()
				.getOneTimeReadAccess().getValueAsFloat();

		demandConv = contManager.getConversionFactor().getOneTimeReadAccess()
				.getValueAsFloat();

		// ///////////////////////////////
		// Setting up the model data
		// ///////////////////////////////

		// //////////////////////////////////////////////////

		luCount = conversionMatrix.getSize(0);

		// The base land-use grid defines the area geometry and cell size used for all other grids.
		baseLU = ((WritableGrid) RA_baseLU.getValue());

		areaWidth = baseLU.getWidth();
		areaHeight = baseLU.getHeight();
		areaMinX = baseLU.getMinX();
		areaMinY = baseLU.getMinY();
		// Max values are exclusive, one past the last cell, since they are min plus size.
		areaMaxX = baseLU.getMinX() + areaWidth;
		areaMaxY = baseLU.getMinY() + areaHeight;

		// This gives the demand units per cell. For example, a 100 x 100 cell with factor 10000
		// gives 1.0. A factor of 0 yields an infinite float.
		cellSize = ((float) (baseLU.getCellWidth() * baseLU.getCellHeight()))
				/ demandConv;

		// //////////////////////////////////////////////////

		baseLUHist = ((WritableGrid) RA_baseLUHist.getValue());

		// //////////////////////////////////////////////////

		outActLU = ((WritableGrid) WA_outActLU.getValue());
		outActLUHist = ((WritableGrid) WA_outActLUHist.getValue());
		outStepLU = contManager.getStepLUResults();
		for (int y = areaMinY; y < areaMaxY; y++)
			for (int x = areaMinX; x < areaMaxX; x++)
				outActLU.setRasterSample(Float.NaN, x, y);

		outIter = new float[luCount];

		// //////////////////////////////////////////////////

		// Memory preloading for the iterations

		luConv = new int[conversionMatrix.getSize(0)][conversionMatrix
				.getSize(1)];

		for (int i = 0; i < luConv.length; i++) {
			for (int j = 0; j < luConv[i].length; j++) {
				luConv[i][j] = RA_luConv.getValueAsInt(i, j);
			}
		}

		luDemand = new float[contManager.getDemandScenario().getSize(0)][contManager
				.getDemandScenario().getSize(1)];

		for (int i = 0; i < luDemand.length; i++) {
			for (int j = 0; j < luDemand[i].length; j++) {
				luDemand[i][j] = RA_luDemand.getValueAsFloat(i, j);
			}
		}

		luElas = new float[((ListPropertyReadAccess) RA_luElas).getCount()];

		for (int i = 0; i < luElas.length; i++) {
			luElas[i] = RA_luElas.getValueAsFloat(i);
		}

		areaRestr = ((WritableGrid) RA_areaRestr.getValue());

		sdfGrids = new WritableGrid[contManager.getStaticDrivingForces()
				.getGridCount()];

		for (int i = 0; i < sdfGrids.length; i++) {

			sdfGrids[i] = contManager.getStaticDrivingForces()
					.getGrid(i);

		}

		if (CALC_WITH_DDF) {

			ddfCount = ((ListPropertyReadAccess) RA_ddfList).getCount();
			ddfGrids = new WritableGrid[contManager.getDynamicDrivingForces()
					.getGridCount()];

			for (int i = 0; i < ddfGrids.length; i++) {

				ddfGrids[i] = contManager
						.getDynamicDrivingForces().getGrid(i);

			}

		} else {

			ddfCount = 0;
			ddfGrids = new WritableGrid[0];

		}

		regrRes = new float[contManager.getRegressionResults().getSize(0)][contManager
				.getRegressionResults().getSize(1)];

		for (int i = 0; i < regrRes.length; i++) {
			for (int j = 0; j < regrRes[i].length; j++) {

				regrRes[i][j] = RA_regrRes.getValueAsFloat(i, j);

			}
		}

		// grow the probability grids to one grid per land-use-type
		MultiGrid outLUProbTemp = contManager.getLUProbabilities();
		int addedLU = 0;
		// Only grids are added here; surplus existing grids are kept, and only the first luCount
		// are used.
		while (outLUProbTemp.getGridCount() < luCount) {
			outLUProbTemp.addGrid();
			addedLU++;
		}
		outLUProb = new WritableGrid[luCount];

		for (int lu = 0; lu < luCount; lu++) {
			outLUProb[lu] = outLUProbTemp.getGrid(lu);
		}

		if (CALC_WITH_NBH) {

			// A settings size of 3 gives radius 1. Even sizes round down, so 4 also gives 1.
			nbhRadiusX = (contManager.getNeighborhoodSettings().getSize(0) - 1) / 2;
			nbhRadiusY = (contManager.getNeighborhoodSettings().getSize(1) - 1) / 2;

			nbhWeights = new float[((ListPropertyReadAccess) RA_nbhWeights)
					.getCount()];
			for (int w = 0; w < nbhWeights.length; w++) {

				nbhWeights[w] = RA_nbhWeights.getValueAsFloat(w);

			}

			nbhSettings = new float[contManager.getNeighborhoodSettings()
					.getSize(0)][contManager.getNeighborhoodSettings()
					.getSize(1)][contManager.getNeighborhoodSettings()
					.getSize(2)];

			for (int i = 0; i < nbhSettings.length; i++)
				for (int j = 0; j < nbhSettings[i].length; j++)
					for (int k = 0; k < nbhSettings[i][j].length; k++)
						nbhSettings[i][j][k] = RA_nbhSettings.getValueAsFloat(i, j, k);

			nbhRegrRes = new float[contManager.getNeighborhoodRegression()
					.getSize(0)][contManager.getNeighborhoodRegression()
					.getSize(1)];

			for (int i = 0; i < nbhRegrRes.length; i++)
				for (int j = 0; j < nbhRegrRes[i].length; j++)
					nbhRegrRes[i][j] = RA_nbhRegrRes.getValueAsFloat(i, j);

			MultiGrid outNbhProbTemp = contManager.getNeighborhoodProbabilities();
			int addedNbh = 0;
			while (outNbhProbTemp.getGridCount() < luCount) {
				outNbhProbTemp.addGrid();
				addedNbh++;
			}

			outNbhProb = new WritableGrid[luCount];
			for (int lu = 0; lu < luCount; lu++) {
				outNbhProb[lu] = outNbhProbTemp.getGrid(lu);
			}

		} else {

			nbhRadiusX = 0;
			nbhRadiusY = 0;

			nbhWeights = null;
			nbhSettings = null;
			nbhRegrRes = null;

			outNbhProb = null;

		}

		// //////////////////////////////////////////////////

		if (demandTolType == TOLTYPE_PCT) {
			// Percent tolerances are stored as fractions, for example 5 becomes 0.05, to match
			// singleDevPct. The GUI sliders later write fractions directly into these fields.
			demandTolSingle /= 100.0;
			demandTolAverage /= 100.0;
		}

		// Precalsulate Indices
		ddfStartIdx = new int[dfCount];

		for (int df = 0; df < dfCount; df++) {

			// -1 marks a static force that has no dynamic grid block. The unloading loop in
			// calculateLUProbabilities skips these entries.
			ddfStartIdx[df] = -1;

		}

		for (int ddf = 0; ddf < ddfCount; ddf++) {

			// Splits the dynamic grids into equal consecutive blocks, one block per dynamic force.
			// For example, 2 forces and 10 grids give start indices 0 and 5. Multiplying before
			// dividing keeps the integer result exact. This writes into an array sized dfCount, so
			// ddfCount must not exceed dfCount.
			ddfStartIdx[ddf] = ddf * ddfGrids.length / ddfCount;

		}

		// //////////////////////////////////////////////////

		iterSpeed = new float[luCount];

		// Column 0 holds the initial cover, taken from demand column 0, and columns 1..stepCount
		// hold each step. The demand matrix therefore needs at least stepCount + 1 columns per
		// type.
		luCover = new float[luCount][stepCount + 1];
		totCover = 0.0f;

		statusOut.print("InitCover: ");
		for (int lu = 0; lu < luCount; lu++) {

			luCover[lu][0] = luDemand[lu][0];
			totCover += luCover[lu][0];
			statusOut.print(luCover[lu][0] + "   ");

		}
		statusOut.println("   >> TotalCover " + totCover);

		// //////////////////////////////////////////////////

		if (modelGUI != null) {
			modelGUI.init(this);
		}

		// //////////////////////////////////////////////////
		// Search and add all LUCCs to the Model.luMap/Model.luMapReverse
		LOG.info("Scanning for all LU-Values in the Base-Scenario and mapping to 0...");
		Set<Float> luccs = new HashSet<Float>();
		for(Integer y = 0; y<areaHeight;y++)
		{
			for(Integer x = 0; x<areaWidth;x++)
			{
				float rasterSampleAsFloat = baseLU.getRasterSampleAsFloat(areaMinX + x, areaMinY + y);
				if(!Float.isNaN(rasterSampleAsFloat))
					luccs.add(rasterSampleAsFloat);
			}
		}
		
		// The codes found are sorted so that index order follows code order. For example, codes
		// {2, 5, 7} map to 0, 1, 2. NaN maps to itself, so no-data cells pass through both maps
		// unchanged.
		Object lmo []  = luccs.toArray();
		Arrays.sort(lmo);
		luMap.put(Float.NaN, Float.NaN);
		luMapReverse.put(Float.NaN, Float.NaN);
		for(Integer idx = 0; idx < lmo.length; idx++)
		{
			luMap.put((Float)lmo[idx], new Float(idx));
			luMapReverse.put(new Float(idx),(Float) lmo[idx]);
		}
		// //////////////////////////////////////////////////

		
		LOG.info("========================================");
		LOG.info("MODEL INITIALISED (Log-Level " + LOG.getLevel() + ")");
		LOG.info("==== Parallelization: Add resources to split control ====");
		
		
		long time = System.currentTimeMillis();
		clientController = getAdvancedSPMDController();
		// Partitions must overlap by the larger radius so neighborhood cells across partition
		// borders are visible.
		int neighborhoodrange = Math.max(nbhRadiusX, nbhRadiusY);
		clientController.setNeighborhoodRange(neighborhoodrange);
		statusOut.println("Setting neighborhoodrange to " + neighborhoodrange);
		
		// split control decisions
		clientController.addToSplitControl(baseLU, "baseLU");
		clientController.addToSplitControl(baseLUHist, "baseLUHist");
		clientController.addToSplitControl(areaRestr, "areaRestr");
		clientController.addToSplitControl(outActLUHist, "outActLUHist");
		clientController.addToSplitControl(outActLU, "outActLU");
		clientController.addToMultiDataSplitControl(sdfGrids, "sdfGrids");
		
		// Only registered when dynamic forces are active, since the array is then non-empty.
		if (ddfGrids.length > 0)
			clientController.addToMultiDataSplitControl(ddfGrids, "ddfGrids");
		
		// Calc multidata
		clientController.addToMultiDataSplitControl(outLUProb, "outLUProb");
		clientController.addToMultiDataSplitControl(outNbhProb, "outNbhProb");
		
		// Backmerging Multidata
		while (outStepLU.getGridCount() > 0)
			outStepLU.removeGrid(0);
		outStepLU.addGrid();
		outStepLUMultiData = clientController.addToMultiDataSplitControl(outStepLU, "outStepLU");
		
		
		// some shared parameters
		clientController.addBaseParameter(luCount, "luCount");
		clientController.addBaseParameter(dfCount, "dfCount");
		clientController.addBaseParameter(ddfStartIdx, "ddfStartIdx");
		clientController.addBaseParameter(regrRes, "regrRes");
		clientController.addBaseParameter(nbhRadiusX, "nbhRadiusX");
		clientController.addBaseParameter(nbhRadiusY, "nbhRadiusY");
		clientController.addBaseParameter(nbhSettings, "nbhSettings");
		clientController.addBaseParameter(nbhRegrRes, "nbhRegrRes");
		clientController.addBaseParameter(luDemand, "luDemand");
		clientController.addBaseParameter(luElas, "luElas");
		clientController.addBaseParameter(CALC_WITH_NBH, "CALC_WITH_NBH");
		clientController.addBaseParameter(totCover, "totCover");
		clientController.addBaseParameter(nbhWeights, "nbhWeights");
		clientController.addBaseParameter(luConv, "luConv");
		clientController.addBaseParameter(luMap, "luMap");
		clientController.addBaseParameter(luMapReverse, "luMapReverse");
		clientController.addBaseParameter(cellSize, "cellSize");
		
		LOG.info("==== Parallelization: Add finished after " + (System.currentTimeMillis()-time) + "ms ===");
	}

	/**
	 * Drops the read- and write-accesses of the properties.
	 */
	@Override
	public void performModelDispose() {

		// Every access field must be released here. The ddf and nbh accesses are null when those
		// options are off, so releaseAccess then receives null.
		releaseAccess(RA_baseLU);
		releaseAccess(RA_baseLUHist);

		releaseAccess(RA_luConv);
		releaseAccess(RA_luElas);
		releaseAccess(RA_areaRestr);
		releaseAccess(RA_luDemand);

		releaseAccess(RA_sdfGrids);

		releaseAccess(RA_ddfList);
		releaseAccess(RA_ddfGrids);

		releaseAccess(RA_regrRes);

		releaseAccess(RA_nbhWeights);
		releaseAccess(RA_nbhSettings);
		releaseAccess(RA_nbhRegrRes);

		releaseAccess(WA_outActLU);
		releaseAccess(WA_outActLUHist);
		releaseAccess(WA_outLUProb);
		releaseAccess(WA_outNbhProb);
		releaseAccess(WA_outStepLU);

		LOG.info("MODEL DISPOSED");
		LOG.info("========================================");
	}

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Executes one simulation-step containing the probability-calculation, the
	 * neighborhood update and the iterative adaptation of the area coverages.
	 * Finally the step result gets merged back asynchronously.
	 */
	@Override
	public void performModelStep(int stepNo) {
		
		statusOut.println("Started step ".concat(String.valueOf(stepNo)));
		long time = System.currentTimeMillis();

		// unload the step result which is no longer needed
		if(stepNo>2)
			outStepLU.getGrid(stepNo-3).unloadData();
		


		boolean[] alreadyLUCCFromType = new boolean[luCount];
		boolean[] alreadyLUCCToType = new boolean[luCount];
		
		checkBreakingCommands();
		long calcTime = System.currentTimeMillis(); 
				
		// ///////////////////////////////
		// Calculate the area-probabilities

		calculateLUProbabilities(stepNo);

		System.out.println(stepNo+";LUCalc;"+(System.currentTimeMillis()-calcTime)+";");
		calcTime = System.currentTimeMillis(); 
	
		checkBreakingCommands();
		
		//*****************************************//
		
		// sync to other model instances, etc.
		if(stepNo>1)
		{
			// wait for the outStep of the last step - recent 'backmerged' values needed for updating the Nbh
			clientController.synchronizeToSyncPoint(mergePoint);
			// At step s this reads grid s - 2, which the previous step merged. The sync point
			// above must be reached first, or the neighborhood is built from a partially merged
			// grid.
			clientController.updateNeighborhood(outStepLUMultiData, stepNo-2);
		}
		
		System.out.println(stepNo+";Update;"+(System.currentTimeMillis()-calcTime)+";");
		checkBreakingCommands();
		calcTime = System.currentTimeMillis(); 
		
		//*****************************************//
		
		
		// //////////////////////////////////////////
		// Calculate the area-probabilities of the
		// neighborhood

		calulateNeighborhoodProbabilities(stepNo);
		System.out.println(stepNo+";NbhCalc;"+(System.currentTimeMillis()-calcTime)+";");
		calcTime = System.currentTimeMillis(); 
		checkBreakingCommands();

		// ////////////////////////////////////////////////////////
		// ITERATIONS: Adapt the land-use coverages (step 2)
		// ////////////////////////////////////////////////////////

		// Attention: iterNo starts at 1 to allow calculation of iterVar in
		// #checkDemandCompliedAndCalculateIterVar()!!!

		rand = new Random(51966);
		// The Random created above is reseeded with the same constant every step. This makes the
		// perturbations in checkDemandCompliedAndCalculateIterVar repeat identically across runs.
		int iterNo = 0;
		int lu = 0;
		float[] oldLUCover = new float[luCount];	
	
		// The previous step's summed cover is passed to every iteration task.
		for(lu = 0;lu < oldLUCover.length;lu++)
			oldLUCover[lu] = luCover[lu][stepNo-1];
		
		
		// Each check first scores the cover summed in the previous pass and then sets outIter for
		// the next task run. On the first check luCover[.][stepNo] is still 0, so the loop only
		// ends at once when every demand is 0. There is no cap on the number of iterations.
		for (iterNo = 1; (!checkDemandCompliedAndCalculateIterVar(stepNo, iterNo));iterNo++) {
		
			// fire an event to inform the listeners about the progress
			fireModelEvent(new ModelIterationStepStartedEvent(this, stepNo, iterNo));
			
			// set the stepstatus
			if (modelGUI != null) {
				modelGUI.setIterationNumber(stepNo + "/" + iterNo);
			}

			checkBreakingCommands();
			
			for (lu = 0; lu < luCount; lu++) {

				alreadyLUCCFromType[lu] = false;
				alreadyLUCCToType[lu] = false;
				luCover[lu][stepNo] = 0.00f;

				// TUNING for areas < 5%
				if ((luDemand[lu][stepNo] / totCover) < 0.05f) {

					// A type counts as small when its demand is under 5% of totCover. For example,
					// demand 40 with totCover 1000 gives 0.04, so the speed is 0.01. A smaller
					// speed makes larger iter changes, because the adjustment divides by it. This
					// reset runs in every pass, so the 0.00005 added during the next check never
					// accumulates.
					this.iterSpeed[lu] = 0.01f;

				} else {

					this.iterSpeed[lu] = 0.05f;

				}

			}
		
			try {
				
				// The task returns one float[luCount] of cover per partition. These arrays are
				// summed into luCover for this step, which is why the step's cover is zeroed
				// above.
				Object results[] = clientController.runSPMDModelTask(new ClueTaskTuned(),
						ClueTaskDefinition.Task.CLUE_ITER, stepNo, iterNo, outIter,oldLUCover);

				for(int i = 0 ; i < results.length ; i++)
				{
					float [] newCover = (float[]) results[i];
					
					for(lu=0;lu < luCount;lu++)
							luCover[lu][stepNo]+= newCover[lu];
				}
			} catch (Throwable e) {
				e.printStackTrace();
				// Any failure in an iteration aborts the step, as one in the probability,
				// neighborhood and finalization tasks does.
				throw new UnsupportedOperationException("An Exception occoured " + e.getMessage());
			}
			
			//******************************************
			fireModelEvent(new ModelIterationStepFinishedEvent(this, stepNo, iterNo));

		}

		try {
			// A finalization failure aborts the step before the merge starts.
			clientController.runSPMDModelTask(new ClueTaskTuned(),
					ClueTaskDefinition.Task.STEP_FINALIZATION, stepNo);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new UnsupportedOperationException("An Exception occoured " + e.getMessage());
		}

		
		// merge back asynchronously; the next step synchronises to the merge point
		mergePoint = new SyncPoint(stepNo,SyncPoint.Priority.BELOW_NORMAL);
		// The merge of this step's result into grid stepNo - 1 runs asynchronously. The next step
		// blocks on this merge point before reading that grid. So consecutive steps must start at
		// 1; otherwise mergePoint is still null when stepNo > 1.
		clientController.mergeMultiData(outStepLUMultiData, stepNo - 1,mergePoint,statusOut,"***** Finished Merging of OutStepLU step "+stepNo+"*****");		
		
		
		statusOut.println("Ended step ".concat(String.valueOf(stepNo).concat("  .. partition merging might be still in progress")));
		
		// -----------------------performance
		System.out.println(stepNo+";IterationTime;"+(System.currentTimeMillis()-calcTime)+";"+(iterNo-1));
		System.out.println(stepNo+";StepTime;"+(System.currentTimeMillis()-time)+";");		
	}

	/**
	 * Overridden - returns the GUI of the model.
	 */
	@Override
	public Component getModelSpecificGUI() {
		return modelGUI;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// PROTECTED UTILITY METHODS
	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Checks, whether the given pixel contains a NoData-Value.
	 * 
	 * @param x
	 * @param y
	 * @param grid
	 * @return true, if the pixel is NoData
	 */
	protected static boolean checkNoData(int x, int y, WritableGrid grid) {
		// NaN is the no-data marker in all grids.
		return Float.isNaN(grid.getRasterSampleAsFloat(x, y));
	}

	/**
	 * Calculates the land-use-probabilities.
	 * @param stepNo 
	 */
	protected void calculateLUProbabilities(int stepNo) {
		// Without dynamic forces the inputs never change, so the probabilities from step 1 are
		// reused for all later steps.
		if (ddfCount == 0 && stepNo>1)
			return; // There is no need to recalulate LUC.

		statusOut.print("Calculate LU-Probabilities for step " + stepNo + "...");

		try {
			clientController.runSPMDModelTask(new ClueTaskTuned(),
					ClueTaskDefinition.Task.LU_PROB, stepNo);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new UnsupportedOperationException("An Exception occoured " + e.getMessage());
		}

		// Unloading dynamic input-grids to free memory.

		for (int df = 0; df < dfCount; df++) {

			WritableGrid grid = null;
			if (ddfStartIdx[df] >= 0)
				grid = ddfGrids[ddfStartIdx[df] + stepNo - 1];

			if (grid != null) {
				grid.unloadData();
			}

		}

		statusOut.println(" done.");

	}

	/**
	 * Calculates the neighborhood probabilities for the current step.
	 * 
	 * @param stepNo
	 */
	protected void calulateNeighborhoodProbabilities(int stepNo) {

		if (!CALC_WITH_NBH) {
			return;
		}
		statusOut.print("Calculate Neighborhood-Probabilities for step "
				+ stepNo + "...");

		try {
			// Neighborhood probabilities receive the full cover history, including the previous
			// step.
			clientController.runSPMDModelTask(new ClueTaskTuned(), ClueTaskDefinition.Task.NEIGHBORHOOD_PROB,stepNo, luCover);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new UnsupportedOperationException("An Exception occoured " + e.getMessage());
		}

		statusOut.println(" done.");

	}

	/**
	 * Checks, wether all land-use-types have reached their expected coverage;
	 * taking into account the user-defined demand-tolerances. While doing this,
	 * the deviations of the single land-use-coverages get set in the
	 * modelgraphics.
	 * 
	 * @return true, if the demand is complied
	 */
	protected boolean checkDemandCompliedAndCalculateIterVar(int stepNo,
			int iterNo) {

		// Read once per check, so toggling the checkbox takes effect at the next iteration.
		boolean updateEnabled = (modelGUI != null)
				&& modelGUI.isDeviationUpdateEnabled();

		boolean demandComplied = true; // Default

		float[] singleDevAbs = new float[luCount];
		float[] singleDevPct = new float[luCount];
		float averageDevAbs = 0f;
		float averageDevPct = 0f;
		float totalDevAbs = 0f;
		float totalDevPct = 0f;

		for (int lu = 0; lu < luCount; lu++) {

			float demand = luDemand[lu][stepNo];

			singleDevAbs[lu] = luCover[lu][stepNo] - demand;
			// With zero demand the relative deviation is undefined. It is counted as 0 when the
			// cover is also 0, and as 100% otherwise.
			if (demand == 0) {
				singleDevPct[lu] = luCover[lu][stepNo] == 0 ? 0 : 1;
			} else {
				singleDevPct[lu] = singleDevAbs[lu] / demand;
			}

			float singleDev = demandTolType == TOLTYPE_PCT ? singleDevPct[lu]
					: singleDevAbs[lu];

            if (updateEnabled) {
				modelGUI.setDeviation(lu, singleDev);
			}

			if (Math.abs(singleDev) > demandTolSingle) {
				demandComplied = false;
			}

			totalDevAbs += Math.abs(singleDevAbs[lu]);

		}

		// The total relative deviation is measured against the initial total cover, not against
		// the demand of this step.
		totalDevPct = totalDevAbs / totCover;
		if (updateEnabled) {
			modelGUI.setDeviation(luCount, demandTolType == TOLTYPE_PCT ? totalDevPct
					: totalDevAbs);
		}

		// The average is taken over types, then made relative to totCover. For example, total
		// deviation 30 over 3 types gives 10, and 10 / 1000 gives 0.01.
		averageDevAbs = totalDevAbs / luCount;
		averageDevPct = averageDevAbs / totCover;

		float avgDev = demandTolType == TOLTYPE_PCT ? averageDevPct
				: averageDevAbs;
		if (updateEnabled) {
			modelGUI.setDeviation(luCount + 1, avgDev);
		}
		if (Math.abs(avgDev) > demandTolAverage) {
			demandComplied = false;
		}

		// /////////////////////////////////

		for (int lu = 0; lu < luCount; lu++) {

			float randomValue = ((rand.nextFloat() - 0.5f) / 100f);
			float iter = outIter[lu];

			if (iterNo == 1) {

				// The first pass starts every type at 0.5, perturbed by at most ±0.005.
				iter = 0.5f + randomValue;

			} else {

				this.iterSpeed[lu] += 0.00005;

				// Positive deviation (too much cover) raises iter and negative deviation lowers
				// it. For example, deviation 50, totCover 1000, speed 0.05 and a random factor of
				// 1 add 1.0. The random factor, from 1 to 101, damps the change by up to that many
				// times.
				iter += (singleDevAbs[lu] / totCover)
						/ (iterSpeed[lu] * (1 + rand.nextInt(101)));

				// The clamps below keep iter within [-0.5, 2.0]. Values over 2 restart at 0.5 and
				// values under -0.5 become -0.4.
				if (iter > 2.0f) {
					iter = 0.5f;
				}

				// Magnitudes under 0.001 are pushed to ±0.01. An exact 0 stays 0, because
				// signum(0) is 0.
				if (Math.abs(iter) < 0.001) {
					iter = 0.01f * Math.signum(iter);
				}

				if (iter < -0.5f) {
					iter = -0.4f;
				}

			}

			outIter[lu] = iter;

		}

		return demandComplied;

	}

	// ////////////////////////////////////////////////////////////////////////////////////

	// ////////////////////////////////////////////////////////////////////////////////////
	// LOCAL HELPER CLASS "Model-GUI"
	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * This is a simple GUI representing the status of the modelrun.
	 */
	public static class ClueModelGUI extends JComponent {

		// Slider-Formats
		private float MIN = -1;
		private float MAX = 1;
		private final float TOL = 0.2f;
		/**
		 * The slider stores tol * SLIDER_FACT as an int. The default TOL of 0.2 is 200 of 1000
		 * units.
		 */
		float SLIDER_FACT = 1000; // depends on demandTolisType (Pct/Abs)
		private DecimalFormat sliderPctFormat = new DecimalFormat("0.0%");
		private DecimalFormat sliderDecFormat = new DecimalFormat("0.0");

		// Status-Formats
		private DecimalFormat statusPctFormat = new DecimalFormat("0.0000%");
		private DecimalFormat statusDecFormat = new DecimalFormat("0.0");

		// Info-Formats
		private DecimalFormat infoPctFormat = new DecimalFormat("0.0%");
		private DecimalFormat infoDecFormat = new DecimalFormat("0.0");

		// Panel of the deviation-splitter
		DeviationContainer divCont = null;

		JSlider singleDivSlider = null; // Demand-Tolerance-Slider for the
		// single-values
		JSlider averageDivSlider = null; // Demand-Tolerance-Slider for the
		// average-calculation
		ClueParallelTuned model = null;

		DeviationLabel singleDivLabel = new DeviationLabel(
				"Erlaubte Bedarfsabweichung pro LU-Typ:", sliderPctFormat);
		DeviationLabel averageDivLabel = new DeviationLabel(
				"Erlaubte durchschnittliche Bedarfsabweichung:", sliderPctFormat);
		private Font labelFont = singleDivLabel.getFont().deriveFont(Font.BOLD);
		private boolean alreadyPacked = false;

		private JCheckBox updateCheckBox = null;
		private JLabel iterationLabel = null;

		/**
		 * Constructor
		 */
		public ClueModelGUI() {

			super();

			setLayout(new SpringLayout());

			iterationLabel = new JLabel(" ");
			iterationLabel.setBorder(BorderFactory.createLoweredBevelBorder());

			singleDivSlider = new JSlider(JSlider.HORIZONTAL, 0,
					(int) (SLIDER_FACT * MAX), (int) (SLIDER_FACT * TOL));
			singleDivSlider.setPaintTicks(true);
			singleDivSlider.setPaintLabels(true);
			singleDivSlider.setPaintTrack(true);
			// Sliders stay disabled until init has set the model and scale factor.
			singleDivSlider.setEnabled(false);
			singleDivSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Updates the model's tolerance live. The next demand check uses it even
					// during a running step.
					float tol = singleDivSlider.getValue() / SLIDER_FACT;
					if (model != null) {
						model.demandTolSingle = tol;

					}
					if (singleDivLabel != null) {
						singleDivLabel.setValue(tol);
					}

					if (divCont != null) {
						divCont.setTolerance(tol);
					}

				}
			});
			singleDivLabel.setFont(labelFont);
			singleDivLabel.setValue(singleDivSlider.getValue() / SLIDER_FACT);

			averageDivSlider = new JSlider(JSlider.HORIZONTAL, 0,
					(int) (SLIDER_FACT * MAX), (int) (SLIDER_FACT * TOL));
			averageDivSlider.setPaintTicks(true);
			averageDivSlider.setPaintLabels(true);
			averageDivSlider.setPaintTrack(true);
			averageDivSlider.setEnabled(false);
			averageDivSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					float tol = averageDivSlider.getValue() / SLIDER_FACT;
					if (model != null) {
						model.demandTolAverage = tol;
					}
					if (averageDivLabel != null) {
						averageDivLabel.setValue(tol);
					}
				}
			});
			averageDivLabel.setFont(labelFont);
			averageDivLabel.setValue(averageDivSlider.getValue() / SLIDER_FACT);

			updateCheckBox = new JCheckBox("Abweichungen autom. aktualisieren",
					true);

			add(averageDivLabel);
			add(averageDivSlider);
			add(singleDivLabel);
			add(singleDivSlider);
			add(updateCheckBox);

			add(iterationLabel);

			// Layouting

			SpringUtilities.makeCompactGrid(this, 6, 1, // rows, cols
					0, 0, 0, 5);

		}

		/**
		 * Initialises the model-GUI.
		 * 
		 * @param model
		 */
		public void init(final ClueParallelTuned model) {
			// No model until the sliders show its tolerances, so that adapting their range and
			// value writes nothing back over the configured tolerances.
			this.model = null;

			if (divCont != null) {
				remove(divCont);
			}

			// Percent tolerances use 1000 slider units per 1.0, which gives 0.1% resolution.
			// Absolute tolerances use whole units.
			SLIDER_FACT = (model.demandTolType == TOLTYPE_PCT) ? 1000 : 1;

			// In absolute mode the range is ±10^floor(log10(totCover)) / 1000. For example,
			// totCover 25000 gives ±10.
			MIN = (model.demandTolType == TOLTYPE_PCT) ? -1 : -(float) Math
					.pow(10 , (int) Math.log10(model.totCover)) / 1000;
			MAX = (model.demandTolType == TOLTYPE_PCT) ? 1 : -MIN;

			averageDivSlider.setMaximum((int) (MAX * SLIDER_FACT));
			averageDivLabel
					.setNumberFormat((model.demandTolType == TOLTYPE_PCT) ? sliderPctFormat
							: sliderDecFormat);

			singleDivSlider.setMaximum((int) (MAX * SLIDER_FACT));
			singleDivLabel
					.setNumberFormat((model.demandTolType == TOLTYPE_PCT) ? sliderPctFormat
							: sliderDecFormat);

			// Descriptions for the expansionbars
			String[] divDesc = new String[model.luCount + 2];
			for (int i = 0; i < model.luCount; i++) {
				divDesc[i] = String.valueOf(i); // The LU-Type
			}
			divDesc[model.luCount] = "Total";
			divDesc[model.luCount + 1] = "Average";

			// One bar per type plus "Total" and "Average". The indices luCount and luCount + 1
			// match the setDeviation calls in the demand check.
			divCont = new DeviationContainer(divDesc.length, divDesc, MIN, MAX,
					0,
					model.demandTolSingle,
					(model.demandTolType == TOLTYPE_PCT) ? statusPctFormat
							: statusDecFormat,
					(model.demandTolType == TOLTYPE_PCT) ? infoPctFormat
							: infoDecFormat);

			divCont.setBarDescHeader("LU-Typ");
			divCont.setBarHeader("Aktuelle Bedarfsabweichung");

			// Inserted at index 4, between the single slider and the checkbox. This raises the
			// grid from 6 to 7 rows.
			add(divCont, 4);

			// //////////////////////////////////

			setSingleTolerance(model.demandTolSingle);
			// The sliders show the tolerances truncated to slider resolution. For example, 0.0125
			// in percent mode shows as 12 units, which is 0.012. The model keeps them as configured.
			setAverageTolerance(model.demandTolAverage);
			this.model = model;

			SpringUtilities.makeCompactGrid(this, 7, 1, // rows, cols
					0, 0, 0, 5);

			// Packs the window only on the first init. Later inits only revalidate.
			if (!alreadyPacked) {
				SwingUtil.packParentWindow(this);
			} else {
				validate();
			}
			alreadyPacked = true;

			// //////////////////////////

			singleDivSlider.setEnabled(true);
			averageDivSlider.setEnabled(true);

		}

		/**
		 * Sets the iteration-number-label.
		 */
		public void setIterationNumber(String iterString) {
			iterationLabel.setText("Iteration: " + iterString);
		}

		/**
		 * Sets the tolerance of the single demand-tolerance-slider.
		 * 
		 * @param tol
		 */
		public void setSingleTolerance(float tol) {
			singleDivSlider.setValue((int) (tol * SLIDER_FACT));
		}

		/**
		 * Sets the tolerance of the average demand-tolerance-slider.
		 * 
		 * @param tol
		 */
		public void setAverageTolerance(float tol) {
			averageDivSlider.setValue((int) (tol * SLIDER_FACT));
		}

		/**
		 * Sets the single-deviations-bars of the current land-use-status.
		 * 
		 * @param value
		 *            the deviations, one value per bar.
		 */
		public void setDeviation(float[] value) {
			if ((divCont != null) && isDeviationUpdateEnabled()) {
				divCont.setExpansion(value);
			}
		}

		/**
		 * Sets a single single-deviations-bars.
		 * 
		 * @param idx
		 * @param value
		 */
		public void setDeviation(int idx, float value) {
			if ((divCont != null) && isDeviationUpdateEnabled()) {
				divCont.setExpansion(idx, value);
			}
		}

		/**
		 * Sets whether the deviations should be displayed.
		 * 
		 * @param enabled
		 *            boolean
		 */
		public void setDeviationUpdateEnabled(boolean enabled) {
			updateCheckBox.setSelected(enabled);
		}

		/**
		 * Returns wether the deviations are displayed in the GUI.
		 * 
		 * @return boolean
		 */
		public boolean isDeviationUpdateEnabled() {
			return updateCheckBox.isSelected();
		}

		// ////////////////////////////////////////////////////////////////////////////////////
		// LOCAL HELPER CLASS DeviationLabel
		// ////////////////////////////////////////////////////////////////////////////////////

		/**
		 * Labels used for the deviation-settings-slider in the user interface.
		 */
		static class DeviationLabel extends JLabel {
			private String baseText = "";
			private float dev = 0.0f;
			private NumberFormat numFormat = null;

			public DeviationLabel() {
				this("");
			}

			public DeviationLabel(String text) {
				this(text, new DecimalFormat("0.0%"));
			}

			public DeviationLabel(String text, NumberFormat numFormat) {
				this(text, numFormat, 0);
			}

			public DeviationLabel(String text, NumberFormat numFormat, float dev) {
				baseText = text;
				this.dev = dev;
				this.setNumberFormat(numFormat);
				setText(baseText);
			}

			/**
			 * Re-renders the stored base text with the new value.
			 */
			public void setValue(float dev) {
				this.dev = dev;
				setText(baseText);
			}

			@Override
			public void setText(String text) {
				// Any text passed in becomes the new base, and the formatted value is appended
				// again. Passing getText() back in would therefore append the number twice.
				baseText = text;
				String displayText = baseText;
				if (numFormat != null) {
					displayText += " " + numFormat.format(dev);
				}
				super.setText(displayText);
			}

			public void setNumberFormat(NumberFormat format) {
				numFormat = format;
			}
		}

		// ////////////////////////////////////////////////////////////////////////////////////
		// LOCAL HELPER CLASS DeviationContainer
		// ////////////////////////////////////////////////////////////////////////////////////

		/**
		 * Container for the single expansion-bars.
		 */
		static class DeviationContainer extends JComponent {

			private static final NumberFormat NUM_FORMAT = new DecimalFormat(
					"0.0%");

			/**
			 * Constant value for the arrangement of the single deviation-bars.
			 */
			public static final int VERTICAL = SwingConstants.VERTICAL;

			/**
			 * Constant value for the arrangement of the single deviation-bars.
			 */
			public static final int HORIZONTAL = SwingConstants.HORIZONTAL;

			private ExpansionBar[] expansionBar = null;
			private JLabel[] expansionLabel = null;

			private JLabel typeLabel = null;
			private JLabel divLabel = null;

			private Font sampleFont = new JLabel().getFont();

			/**
			 * @see #DeviationContainer(int, float, float, float, NumberFormat)
			 */
			public DeviationContainer(int count, float tol) {
				// Resolves to the six-argument constructor with range -1..1 and center 0.
				this(count, -1, 1, 0, tol, NUM_FORMAT);
			}

			/**
			 * @see #DeviationContainer(int, float, float, float, float, NumberFormat)
			 */
			public DeviationContainer(int count, float min, float max, float tol,
					NumberFormat form) {
				this(count, min, max, 0, tol, form);
			}

			/**
			 * Constructor without bar descriptions; uses the same format for
			 * the bars and the info-label.
			 */
			public DeviationContainer(int count, float min, float max, float mid,
					float tol, NumberFormat form) {
				this(count, null, min, max, mid, tol, form, form);
			}

			/**
			 * Constructor.
			 * 
			 * @param count
			 *            number of deviation-bars to be included.
			 * @param desc
			 *            Descriptions for the single bars.
			 * @param min
			 *            minimum of the deviation-bars. Represents 100%
			 *            underproduction.
			 * @param max
			 *            maximum of the deviation-bars. Represents 100%
			 *            overproduction.
			 * @param mid
			 *            center of the deviation-bars. Represents 0%
			 *            overproduction.
			 * @param tol
			 *            relative tolerances of the expansion.
			 * @param barForm
			 *            Number-Format for the relative display
			 *            (Bar-Expander-Bar)
			 * @param infoForm
			 *            Number-Format for the relative display (Info-Label)
			 */
			public DeviationContainer(int count, String[] desc, float min,
					float max, float mid, float tol, NumberFormat barForm,
					NumberFormat infoForm) {
				// Gives every bar the same tolerance.
				this(count, desc, min, max, mid, LangUtil.createArray(count, tol),
						barForm, infoForm);
			}

			/**
			 * Constructor.
			 * 
			 * @param count
			 *            number of deviation-bars to be included.
			 * @param desc
			 *            Descriptions for the single bars.
			 * @param min
			 *            minimum of the deviation-bars. Represents 100%
			 *            underproduction.
			 * @param max
			 *            maximum of the deviation-bars. Represents 100%
			 *            overproduction.
			 * @param mid
			 *            center of the deviation-bars. Represents 0%
			 *            overproduction.
			 * @param tol
			 *            relative tolerances of the expansion.
			 * @param barForm
			 *            Number-Format for the relative display
			 *            (Bar-Expander-Bar)
			 * @param infoForm
			 *            Number-Format for the relative display (Info-Label)
			 */
			public DeviationContainer(int count, String[] desc, float min,
					float max, float mid, float[] tol, NumberFormat barForm,
					NumberFormat infoForm) {

				// At least one bar is required, since the last bar gets the value labels.
				if (count <= 0) {
					throw new IllegalArgumentException(
							"At least one divergence bar must specified!");
				}

				// Descriptions may be null but must not be shorter than count.
				if ((desc != null) && (desc.length < count)) {
					throw new IllegalArgumentException(
							"Less describtions specified!");
				}

				setLayout(new SpringLayout());
				int orient = HORIZONTAL;
				double subOrientation = Math.PI / 2;

				sampleFont = sampleFont.deriveFont(Font.BOLD);

				if (orient == VERTICAL) {
					sampleFont = sampleFont
							.deriveFont(AffineTransform
									.getRotateInstance(subOrientation));
				}

				typeLabel = new JLabel("Type");
				divLabel = new JLabel("Divergence");

				typeLabel.setFont(sampleFont);
				divLabel.setFont(sampleFont);

				expansionBar = new ExpansionBar[count];
				expansionLabel = new JLabel[count];

				for (int i = 0; i < count; i++) {

					expansionBar[i] = new ExpansionBar(orient,
							9, min, max,
							mid, -tol[i], tol[i], 0, barForm, infoForm);

					expansionLabel[i] = new JLabel(
							((desc != null) && (i < desc.length)) ? desc[i]
									: String.valueOf(i));

					if (orient == HORIZONTAL) {
						expansionLabel[i].setHorizontalAlignment(JLabel.CENTER);
						expansionLabel[i].setVerticalAlignment(JLabel.TOP);
					} else {
						expansionLabel[i]
								.setFont(expansionLabel[i]
										.getFont()
										.deriveFont(
												AffineTransform
														.getRotateInstance(subOrientation)));

						expansionLabel[i].setHorizontalAlignment(JLabel.LEFT);
						expansionLabel[i].setVerticalAlignment(JLabel.CENTER);
					}

				}

				// Only the last bar paints value labels.
				expansionBar[count - 1].setValueLabelsPainted(true);

				// Add all components to the layout
				if (orient == HORIZONTAL) {
					typeLabel.setHorizontalAlignment(JLabel.CENTER);
					typeLabel.setVerticalAlignment(JLabel.BOTTOM);

					divLabel.setHorizontalAlignment(JLabel.CENTER);
					divLabel.setVerticalAlignment(JLabel.BOTTOM);

					add(typeLabel);
					add(divLabel);

					for (int i = 0; i < count; i++) {
						add(expansionLabel[i]);
						add(expansionBar[i]);
					}

					// The two header labels plus one label and bar per entry give count + 1 rows
					// of 2. For example, 5 bars give 12 components and 6 rows.
					SpringUtilities.makeCompactGrid(this, getComponentCount() / 2, 2, // rows, cols
							0,
							0, // int initX, int initY,
							10, 0); // int xPad, int yPad);
				} else {
					typeLabel.setHorizontalAlignment(JLabel.CENTER);
					typeLabel.setVerticalAlignment(JLabel.CENTER);

					divLabel.setHorizontalAlignment(JLabel.CENTER);
					divLabel.setVerticalAlignment(JLabel.CENTER);

					add(divLabel);

					for (int i = 0; i < count; i++) {
						add(expansionBar[i]);
					}

					add(typeLabel);

					for (int i = 0; i < count; i++) {
						add(expansionLabel[i]);
					}

					SpringUtilities.makeCompactGrid(this, 2, getComponentCount() / 2, // rows,
																						// cols
							0,
							0, // int initX, int initY,
							10, 0); // int xPad, int yPad);

				}

			}

			/**
			 * Applies one symmetric tolerance to all bars, including Total and Average.
			 */
			public void setTolerance(float tol) {
				for (int i = 0; i < expansionBar.length; i++) {
					expansionBar[i].setMinimumTolerance(-tol);
					expansionBar[i].setMaximumTolerance(tol);
				}
			}

			/**
			 * Sets all expansion-values one after the other.
			 * 
			 * @param value
			 */
			public void setExpansion(float[] value) {
				for (int i = 0; i < value.length; i++) {
					setExpansion(i, value[i]);
				}
			}

			public void setBarDesc(int idx, String text) {
				expansionLabel[idx].setText(text);
			}

			/**
			 * Sets the expansion of a single bar.
			 * 
			 * @param idx
			 * @param value
			 */
			public void setExpansion(int idx, float value) {
				// idx must be below the bar count given at construction.
				expansionBar[idx].setValue(value);
			}

			/**
			 * Sets the Header String of the bar-description container.
			 * 
			 * @param text
			 */
			public void setBarDescHeader(String text) {
				typeLabel.setText(text);
			}

			/**
			 * Sets the Header-String of the bar-expander-container.
			 * 
			 * @param text
			 */
			public void setBarHeader(String text) {
				divLabel.setText(text);
			}

		}

	} // End Model-GUI-Class

	// ////////////////////////////////////////////////////////////////////////////////////

	// ////////////////////////////////////////////////////////////////////////////////////

}
