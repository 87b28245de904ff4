package edu.soldedor.xulu.plugin.model.clue;

import edu.soldedor.xulu.model.AbstractStepModel;
import edu.soldedor.xulu.model.event.ModelIterationStepFinishedEvent;
import edu.soldedor.xulu.model.event.ModelIterationStepStartedEvent;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;

import java.awt.Component;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Objects;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyReadAccess;
import schmitzm.data.property.ListPropertyWriteAccess;
import schmitzm.data.property.PropertyReadAccess;
import schmitzm.data.property.PropertyWriteAccess;
import schmitzm.lang.LangUtil;
import schmitzm.swing.ExpansionBar;
import schmitzm.swing.SpringUtilities;
import schmitzm.swing.SwingUtil;

/**
 * This class implements the functionality of the CLUE-model.
 */
public class ClueModel_Original extends AbstractStepModel {
	
	/**
	 * Constant determining that the demand tolerance type is set in %.
	 */
	public static final int TOLTYPE_PCT = 0;
	/**
	 * Constant determining that the demand tolerance type is set in absolute values.
	 */
	public static final int TOLTYPE_ABS = 1;
	
	// Content-Manager
	protected ClueModelContentManager contManager;
	
	// ModelGUI
	private ClueModelGUI modelGUI = new ClueModelGUI();
	
	// ReadAccesses
	private PropertyReadAccess	 	RA_baseLU 		= null;
	private PropertyReadAccess	 	RA_baseLUHist 	= null;
	private PropertyReadAccess	 	RA_luConv 		= null;
	private PropertyReadAccess	 	RA_luElas 		= null;
	private PropertyReadAccess	 	RA_areaRestr 	= null;
	private PropertyReadAccess	 	RA_luDemand 	= null;
	private PropertyReadAccess	 	RA_sdfGrids 	= null;
	private PropertyReadAccess	 	RA_ddfList 		= null;
	private PropertyReadAccess	 	RA_ddfGrids 	= null;
	private PropertyReadAccess	 	RA_regrRes 		= null;
	private PropertyReadAccess	 	RA_nbhWeights	= null;
	private PropertyReadAccess	 	RA_nbhSettings 	= null;
	private PropertyReadAccess	 	RA_nbhRegrRes 	= null;
	
	// WriteAccesses
	private PropertyWriteAccess	 	WA_outActLU 	= null;
	private PropertyWriteAccess	 	WA_outActLUHist = null;
	private PropertyWriteAccess	 	WA_outLUProb 	= null;
	private PropertyWriteAccess	 	WA_outNbhProb 	= null;
	private PropertyWriteAccess    	WA_outIter 		= null;
	private PropertyWriteAccess    	WA_outStepLU 	= null;
	
	// instance-private Variables for fast access
	private int 				luCount 		= 0;				// Number of different Land-Use types
	private int 				dfCount 		= 0;				// Number of Sdf  
	private int 				ddfCount 		= 0;				//  ...  Ddf's
	private int 				areaWidth 		= 0;				// Width of the processing area in cells
	private int 				areaHeight 		= 0;				// Heightof the processing area in cells
	private int 				areaMinX 		= 0;				// UL-X-Index of the pr. area in cells (always the minimum!)
	private int 				areaMinY 		= 0;				// UL-Y-Index of the pr. area in cells (always the minimum!)
	private int 				areaMaxX 		= 0;				// LR-X-Index of the pr. area in cells (always the maximum!)
	private int 				areaMaxY 		= 0;				// LR-Y-Index of the pr. area in cells (always the maximum!)
	private int 				demandTolType 	= TOLTYPE_PCT;		// determines whether the Type of the demand-tolerances is PCT or ABS
	double 						demandTolSingle = 0;				// Allowed deviation per lu-type
	double 						demandTolAverage= 0;				// Allowed deviation over all (average)
	private double 				demandConv 		= 0;				// Demand-to-Cell-Conversion-Factor
	private double				cellSize 		= 0; 				// Cell-Size of the processing area
	private WritableGrid 		baseLU 			= null;				// Actually used Depiction of Land-Use-Types ([Base-]Scenario)
	private WritableGrid			baseLUHist 		= null;				// Stayed-Time of the typing of baseLU ([Base-]Scenario)
	private PropertyReadAccess 	luConv 			= null;				// LU-Conversion-Matrix 
	private ListPropertyReadAccess luElas 		= null;				// Elasticities of each lu-type for land-use conversion
	private WritableGrid 		areaRestr 		= null;				// Restriction areas (no-change & no-data)
	private PropertyReadAccess 	luDemand 		= null;				// Land-Use-Demand(timeseries)
	private MultiGrid 			sdfGrids	 	= null;				// Static Driving-Forces Grids
	private ListPropertyReadAccess ddfList 		= null;				// (Names of) Dynamic Driving-Forces used
	private MultiGrid	 		ddfGrids	 	= null;				// Dynamic Driving-Forces Grids
	private int[]				ddfStartIdx		= null;				// Starting-Indices for each ddf
	private PropertyReadAccess	regrRes		 	= null;				// Regression-Results
	private ListPropertyReadAccess nbhWeights   = null;				// Weights of the nbh-settings
	private PropertyReadAccess 	nbhSettings		= null;				// Neighboring settings for each lu-type
	private PropertyReadAccess 	nbhRegrRes 		= null;				// Regression-Results for the spatial neighboring
	private int					nbhRadiusX 		= 0; 				// Half-Width of the nbh-settings-grids (excl center)
	private int					nbhRadiusY 		= 0; 				// Half-Height of the nbh-settings-grids (excl center)
	private double [][]			luCover			= null;				// Actual cover of each lu per step 
	private double				totCover		= 0;				// Total cover (= sum of cover over all lu types)
	private Random				rand			= null;				// randomizer (needed for iteration)
	private double[]			iterSpeed		= null;				// iteration speed of each lu
	// writable variables and grids for fast access
	private WritableGrid		outActLU		= null;				// Actual meta-LUType
	private WritableGrid		outActLUHist 	= null;				// Stayed-Time of the Actual meta-lu-type
	private MultiGrid			outLUProb		= null;				// LU-Probabilities for each lu-type
	private MultiGrid			outNbhProb		= null;				// Neighboring-Probabilities for each lu-type
	private ListPropertyWriteAccess	outIter 	= null;				// Iteration-Variables (one per lu-type)
	private MultiGrid			outStepLU		= null;				// Land-Use-Grids of each Step

	/**
	 * Creates the model with a new content manager
	 */
	public ClueModel_Original()
	{
		super(new ClueModelContentManager());
		
		// Keeps the manager typed as ClueModelContentManager for the CLUE-specific getters.
		this.contManager = (ClueModelContentManager) super.contManager;
		
		// Which events will be fired ?
		events.add(ModelIterationStepStartedEvent.class);
		events.add(ModelIterationStepFinishedEvent.class);
		
	}

	/**
	 * Initializes the model
	 */
	@Override
	public void performModelInit() {
		
		// No Contentmanager present -> nothing could be done
		if(contManager==null) return;
		
		// *****************************************************************************
		// Acquiring accesses and get fast references to them
		// *****************************************************************************
		
		// Read accesses
		RA_baseLU 		= contManager.getBaseScenario().getReadAccess(this);
		RA_baseLUHist 	= contManager.getLUHistory().getReadAccess(this);
		RA_luConv 		= contManager.getLUConversionMatrix().getReadAccess(this);
		RA_luElas 		= contManager.getConversionElasticity().getReadAccess(this);
		RA_areaRestr 	= contManager.getAreaRestrictions().getReadAccess(this);
		RA_luDemand 	= contManager.getDemandScenario().getReadAccess(this);
		RA_sdfGrids 	= ((ListProperty)contManager.getStaticDrivingForces().getProperty("Grids")).getReadAccess(this);
		// The dynamic driving forces are used only when their type list exists. The neighbourhood
		// settings below are likewise all enabled by the presence of the weights.
		if(contManager.getDynamicDrivingForceTypes()!=null) {
			RA_ddfList 		= contManager.getDynamicDrivingForceTypes().getReadAccess(this);
			RA_ddfGrids 	= ((ListProperty)contManager.getDynamicDrivingForces().getProperty("Grids")).getReadAccess(this);
		}
		else {
			RA_ddfList 		= null;
			RA_ddfGrids 	= null;
		}
		RA_regrRes 		= contManager.getRegressionResults().getReadAccess(this);
		if(contManager.getNeighborhoodWeights()!=null) {
			RA_nbhWeights 	= contManager.getNeighborhoodWeights().getReadAccess(this);
			RA_nbhSettings 	= contManager.getNeighborhoodSettings().getReadAccess(this);
			RA_nbhRegrRes 	= contManager.getNeighborhoodRegression().getReadAccess(this);
			WA_outNbhProb 	= ((ListProperty)contManager.getNeighborhoodProbabilities().getProperty("Grids")).getWriteAccess(this);
		}
		else {
			RA_nbhWeights 	= null;
			RA_nbhSettings 	= null;
			RA_nbhRegrRes 	= null;
			WA_outNbhProb 	= null;
		}
		
		// Write accesses
		WA_outActLU 	= contManager.getActLUResult().getWriteAccess(this);
		WA_outActLUHist = contManager.getActLUHistory().getWriteAccess(this);
		WA_outLUProb 	= ((ListProperty)contManager.getLUProbabilities().getProperty("Grids")).getWriteAccess(this);
		WA_outIter 		= contManager.getIterationVariables().getWriteAccess(this);
		WA_outStepLU 	= ((ListProperty)contManager.getStepLUResults().getProperty("Grids")).getWriteAccess(this);
		
		// Read some values into (instance-) variables to save time later...

		// Setup
		this.stepCount 		= contManager.getStepCount().getOneTimeReadAccess().getValueAsInt();
		this.dfCount 		= contManager.getStaticDrivingForces().getGridCount();
		this.demandTolType 	= contManager.getDemandToleranceType().getOneTimeReadAccess().getValueAsInt();
		this.demandTolSingle= contManager.getSingleDemandTolerance().getOneTimeReadAccess().getValueAsDouble();
		this.demandTolAverage = contManager.getAverageDemandTolerance().getOneTimeReadAccess().getValueAsDouble();
		this.demandConv 	= contManager.getConversionFactor().getOneTimeReadAccess().getValueAsDouble(); 
		// Data dependent
		this.luCount 	= contManager.getLUConversionMatrix().getSize(0);
		this.baseLU 	= (WritableGrid)RA_baseLU.getValue();
		this.areaWidth  = baseLU.getWidth();
		this.areaHeight = baseLU.getHeight();
		this.areaMinX   = baseLU.getMinX();
		this.areaMinY   = baseLU.getMinY();
		// One past the last column, like areaMaxY below, so every raster loop uses "<". Example:
		// minX 0, width 200 gives 200, and cells 0..199 are visited.
		this.areaMaxX   = baseLU.getMinX()+areaWidth;
		this.areaMaxY   = baseLU.getMinY()+areaHeight;
		// Area of one cell in demand units. Example: 100 x 100 cells with a conversion factor of
		// 10000 give 1.0, so each cell adds 1.0 to the cover of its type. The conversion factor
		// must be non-zero.
		this.cellSize   = (baseLU.getCellWidth()*baseLU.getCellHeight())/demandConv;
		this.baseLUHist = (WritableGrid)RA_baseLUHist.getValue();
		this.luConv     = RA_luConv;
		this.luElas     = (ListPropertyReadAccess)RA_luElas;
		this.areaRestr  = (WritableGrid)RA_areaRestr.getValue();
		this.luDemand   = RA_luDemand;
		this.sdfGrids   = contManager.getStaticDrivingForces();
		this.ddfList 	= (RA_ddfList  !=null? (ListPropertyReadAccess)RA_ddfList : null);
		this.ddfCount	= (ddfList     !=null? ddfList.getCount() : 0);
		this.ddfGrids	= (ddfList != null ? contManager.getDynamicDrivingForces() : null);
		this.regrRes	= RA_regrRes;
		this.nbhWeights = (RA_nbhWeights !=null? (ListPropertyReadAccess)RA_nbhWeights : null);
		this.nbhSettings= (nbhWeights != null ? RA_nbhSettings : null);
		// Radius excludes the centre. Example: a 5 x 5 settings grid gives 2. Integer division
		// makes an even size such as 4 give 1, so its last row or column is never read.
		this.nbhRadiusX = (nbhWeights != null ? (contManager.getNeighborhoodSettings().getSize(0)-1)/2 : 0);
		this.nbhRadiusY = (nbhWeights != null ? (contManager.getNeighborhoodSettings().getSize(1)-1)/2 : 0);
		this.nbhRegrRes	= (nbhWeights != null ? RA_nbhRegrRes : null);
		// Null when there are no neighbourhood weights. Otherwise it is padded below to at least
		// luCount grids; extra grids are kept.
		this.outNbhProb	= (nbhWeights != null ? contManager.getNeighborhoodProbabilities() : null);
		// Add neighbor-probabilities, if not existent
		for(int addedNbhGrids=0; outNbhProb!=null && outNbhProb.getGridCount()<luCount ; addedNbhGrids++) outNbhProb.addGrid();
		
		this.outActLU		= (WritableGrid)WA_outActLU.getValue(); 
		this.outActLUHist	= (WritableGrid)WA_outActLUHist.getValue();
		this.outLUProb		= contManager.getLUProbabilities();
		// Add probabilitygrids if not existent
		for(int addedLUGrids=0;outLUProb.getGridCount()<luCount;addedLUGrids++) outLUProb.addGrid();

		// Padded with zeros up to luCount values.
		this.outIter		= (ListPropertyWriteAccess)WA_outIter; 
		// Add iterationvariables if not existent
		while(outIter.getCount()<luCount) outIter.addValue((float)0.0);
		this.outStepLU		= contManager.getStepLUResults();
		while(outStepLU.getGridCount()>0) outStepLU.removeGrid(0);

		// If the tolerances are in PCT, divide by 100
		if(demandTolType == TOLTYPE_PCT) {
			// Percent settings become fractions: 5 becomes 0.05. The sliders later write fractions
			// directly.
			demandTolSingle 	= demandTolSingle / 100;
			demandTolAverage 	= demandTolAverage / 100;
		}
		
		// Divide the whole Ddf-Range in as much chunks as needed, return the
		// starting-indices for each ddf type
		ddfStartIdx = new int[dfCount];
		// -1 marks a static driving force, read from sdfGrids at its own index.
		for(int idx=0;idx<dfCount;idx++) ddfStartIdx[idx] = -1;
		// The first ddfCount driving forces are dynamic. Their grids lie in ddfGrids in equal
		// consecutive chunks, and the grid for step s is chunk start + s - 1. Example: 3 dynamic
		// forces in 30 grids start at 0, 10 and 20. Each chunk must hold at least stepCount grids,
		// and ddfCount must not exceed dfCount.
		for(int idx=0;idx<ddfCount;idx++) ddfStartIdx[idx] = idx*ddfGrids.getGridCount()/ddfCount;
		
		// init iterationspeed
		iterSpeed = new double[luCount];
		// Calculate the initial land-use coverage
		luCover = new double[luCount][stepCount+1];
		totCover = 0.0;
		statusOut.print("InitCover: ");
		for(int lu=0;lu<luCount;lu++) {
			// Column 0 holds the initial demand. totCover, the sum over all types, is the
			// normaliser used by the shares, deviations and iteration variables.
			luCover[lu][0] = luDemand.getValueAsDouble(new int[] {lu,0});
			totCover += luCover[lu][0];
			statusOut.print(luCover[lu][0]+"   ");
		}
		statusOut.println("   >> TotalCover "+totCover);
		
		// init actLu grid with NaN (used to mark correct cells for display)
		for(int y=outActLU.getMinY();y<outActLU.getMinY()+outActLU.getHeight();y++)
			for(int x=outActLU.getMinX();x<outActLU.getMinX()+outActLU.getWidth();x++)
				outActLU.setRasterSample(new Float(Float.NaN), new int[] {x,y});
		
		// Init gui
		modelGUI.init(this);
	}

	/**
	 * Releases the accesses
	 */
	@Override
	public void performModelDispose() {
		// Read accesses
		releaseAccess(RA_baseLU 		);
		releaseAccess(RA_baseLUHist 	);
		releaseAccess(RA_luConv 		);
		releaseAccess(RA_luElas 		);
		releaseAccess(RA_areaRestr 		);
		releaseAccess(RA_luDemand 		);
		releaseAccess(RA_sdfGrids 		);
		releaseAccess(RA_ddfList 		);
		releaseAccess(RA_ddfGrids 		);
		releaseAccess(RA_regrRes 		);
		releaseAccess(RA_nbhWeights 	);
		releaseAccess(RA_nbhSettings 	);
		releaseAccess(RA_nbhRegrRes 	);
		// Write Accesses
		releaseAccess(WA_outActLU 		);
		releaseAccess(WA_outActLUHist 	);
		releaseAccess(WA_outLUProb 		);
		releaseAccess(WA_outNbhProb 	);
		releaseAccess(WA_outIter 		);
		releaseAccess(WA_outStepLU 		);
		// Close log (if not already closed)
		closeLog();
	}

	
	/**
	 * Carries out this model step
	 * 
	 * The step iterates the following steps until the demand is complied:
	 * 
	 * <ol>
	 * <li> Initialize Iteration (counter, variables, ...)
	 * <li> Calculate Land-Use-Probabilities
	 * <li> {Calculate Neighborhood-Probabilities (if needed)}
	 * <li> Calculate new land-use typing
	 * <li> Calculate Iteration-Variables
	 * <li> Check tolerance/demand
	 * </ol>
	 * 
	 * {} => depends on current step
	 *  
	 */
	@Override
	public void performModelStep(int stepNo) {

		statusOut.println("Started step "+stepNo);
		openLog(stepNo);
		
		// ********************************************************************
		// Initializing
		// ********************************************************************
		
		// Predefine start values for each step
		WritableGrid	lastLUGrid = (stepNo==1 ? baseLU : outStepLU.getGrid(stepNo-2));
		// From step 2 on, the history carried in outActLUHist from the previous step is the
		// starting point.
		WritableGrid 	luHistGrid = (stepNo==1 ? baseLUHist : outActLUHist);
		boolean[] alreadyLUCCFromType = new boolean[luCount];
		boolean[] alreadyLUCCToType = new boolean[luCount];
		
		// ********************************************************************
		// Calculate Probabilities
		// ********************************************************************
		// Calculate the Land-Use-Probabilities (if needed!)
		calculateLUProbabilities(stepNo);

		// Calculate the Neighborhood-Probabilities (if needed!)
		calulateNeighborhoodProbabilities(stepNo,lastLUGrid);
		
		// ********************************************************************
		// Iterating
		// ********************************************************************
		// Initialize Random for the iteration
		rand = new Random(System.currentTimeMillis());
		
		// ... as long as the demand is not complied ...
		for(int iterNo=1;!checkDemandCompliedAndCalculateIterVar(stepNo, iterNo);iterNo++) {
			
			// Inform model listeners that a new model-iteration-step starts
			fireModelEvent(new ModelIterationStepStartedEvent(this,stepNo,iterNo));
			
			// Before this first pass, the loop header already ran the demand check with iterNo 1.
			// It sees this step's cover still at zero and seeds each iteration variable near 0.5.
			// The loop has no iteration limit: it ends only when both tolerances are met. The
			// time-seeded Random makes repeated runs differ.
			if(modelGUI != null) modelGUI.setIterationNumber(stepNo+"/"+iterNo);

			// re-/init values for each iteration 
			for(int lu=0;lu<luCount;lu++) {
				// Per-iteration reset. The cover of this step is rebuilt from zero on every pass
				// over the raster.
				alreadyLUCCFromType[lu] = false;				
				alreadyLUCCToType[lu] = false;
				luCover[lu][stepNo] = 0.0;
				// Share of the type's demand in the initial total cover. Types under 5% get the
				// slower iteration speed, 0.01 instead of 0.05.
				double state = luDemand.getValueAsDouble(new int[] {lu,stepNo})/totCover;
				if(state<0.05) iterSpeed[lu]=0.01;
				else iterSpeed[lu]=0.05;
			}
			
			//
			// Run through the raster...
			//
			for(int y=areaMinY;y<areaMaxY;y++) {
				// Cells with NaN in the restriction grid or in the base grid are skipped and add
				// no cover. In the first iteration only, every other cell gains one step of
				// history from luHistGrid, so repeated passes within a step don't inflate it.
				// Every processed cell adds cellSize to the cover of the type finally chosen,
				// including cells whose change was refused.
				for(int x=areaMinX;x<areaMaxX;x++) {
					
					// if a breaking-command was put out, stop 
					checkBreakingCommands();

					// if a restricted-area or a no-data-area is encountered, just
					// ignore and continue with the next cell
					if(checkNoData(x,y,areaRestr) || checkNoData(x,y,baseLU)) continue;
					
					// Add one stayed-step to the till now stayed time history
					if(iterNo==1) 
						outActLUHist.setRasterSample(new Float(luHistGrid.getRasterSampleAsFloat(new int[] {x,y})+1.0f), new int[] {x,y});
					
					// initalize selection-Algorithm
					// Basically, we just let it stay at the same lu-state... this way,
					// a new one is only chosen if the probability for another one is 
					// higher and all relating aspects (neighborhood, elasticity...)
					// are fitted
					int lastLU 		= lastLUGrid.getRasterSampleAsInt(new int[] {x,y});
					// The cell keeps its type unless some allowed type scores strictly above 0 and
					// above every earlier type. On a tie the lower type index wins.
					int bestLU 		= lastLU;
					double bestLUProb 	= 0;

					// Check whether loop-iteration will be performed
					// ----------------------------------------------
					// Check for an LUCC-Prohibition of the LU-Type of the actual cell
					if(checkLUCCGeneralAllowed(x, y, stepNo, lastLU, alreadyLUCCToType[lastLU])) {;

					// Check for the best posibility
					for(int lu=0;lu<luCount;lu++) {

						// Check the allowance of the Land-Use-Conversion...
						// -------------------------------------------------
						if(!checkLUCCAllowed(x, y, stepNo, lastLU, lu,alreadyLUCCFromType[lu])) continue; // next lu-type 
						// Only types admitted by checkLUCCAllowed get here. An inelastic target
						// other than the current type is admitted only while its demand for this
						// step exceeds its cover of the previous step.
						double baseProb = outLUProb.getGrid(lu).getRasterSampleAsDouble(new int[] {x,y});
						double nbhProb 	= (nbhWeights==null  ? 0.0 : outNbhProb.getGrid(lu).getRasterSampleAsDouble(new int[] {x,y}));
						double nbhWeight= (nbhWeights==null  ? 0.0 : nbhWeights.getValueAsDouble(new int[] {lu}));
						// The bonus applies only to staying in the current type, and only when its
						// elasticity is below 1.0. Elasticity 1.0 is handled by the two allowance
						// checks instead.
						double elas 	= (lu==lastLU && luElas.getValueAsDouble(new int[] {lu})<1.0 ? luElas.getValueAsDouble(new int[] {lu}) : 0.0);
						// Logit-style score: the base probability and the neighbourhood
						// probability mixed by the neighbourhood weight, plus the stay bonus,
						// minus this type's iteration variable. Example: base 0.6, nbh 0.4, weight
						// 0.3, elas 0.2, iter 0.5 gives 0.42 + 0.12 + 0.2 - 0.5 = 0.24. A larger
						// iteration variable makes the type less likely everywhere.
						double totalProb= baseProb *(1-nbhWeight) + nbhProb * nbhWeight + elas  - outIter.getValueAsFloat(new int[] {lu});
						
						//*********************************************************
						// Have we found a better LU-state?
						//*********************************************************
						if(totalProb > bestLUProb) {
							bestLU 		= lu;
							bestLUProb 	= totalProb;
						} // if
					} // for all lu-types
				
						if(bestLU != lastLU) {		// If we change it's type ...
							alreadyLUCCFromType[lastLU] = true;
							alreadyLUCCToType[bestLU]	= true;
						}
					
					} // if conversion is generally allowed
					
					// Let's carry out the decision...
					outActLU.setRasterSample(new Float(bestLU), new int[] {x,y});
					// Adding the lu-coverage of the step
					luCover[bestLU][stepNo] += cellSize;
					
				} // for all cells (x)
			} // for all cells (y)
			
			// Inform model listeners that the iteration-step is finished
			fireModelEvent(new ModelIterationStepFinishedEvent(this,stepNo,iterNo));
			
		} // while demand is not complied
		
		// Adding a new grid to steplus-grid
		outStepLU.addGrid();
		// Runs only after the demand is met. The grid added just above becomes index stepNo-1.
		for(int y=areaMinY;y<areaMaxY;y++) {
			for(int x=areaMinX;x<areaMaxX;x++) {

				// if a breaking-command was put out, stop 
				checkBreakingCommands();

				// reset the historygrid if the lu-state differs from the state
				// of the last step
				Float lastLU = (Float)lastLUGrid.getRasterSample(new int[] {x,y});	// value of the last-step-LU-grid
				Float actLU = (Float)outActLU.getRasterSample(new int[] {x,y});		// value of the actual-step-LU-grid
				// Float.equals treats NaN as equal to NaN, so skipped cells keep their history.
				// The casts assume both grids store Float samples.
				if(!Objects.equals(actLU, lastLU))
					outActLUHist.setRasterSample(new Float(0), new int[] {x,y});
				outStepLU.getGrid(stepNo-1).setRasterSample(actLU, new int[] {x,y});
			}
		}
		
		statusOut.println("Ended step "+stepNo);
		
		// Close log (if not already closed by performModelDispose)
		closeLog();
	}

	
	/**
	 * Returns the GUI of this model
	 */
	@Override
	public Component getModelSpecificGUI() {
		return modelGUI;
	}
	
	/**
	 * Checks a Grid for faulty Data ({@link Double#NaN})
	 * 
	 * @param x
	 * @param y
	 * @param grid -Grid in which is looked for faulty Data
	 * @return true if actual cell contains faulty data
	 */
	protected static boolean checkNoData(int x, int y, WritableGrid grid) {
		return Double.isNaN(grid.getRasterSampleAsDouble(new int[] {x,y}));
	}
	
	/**
	 * Calculates the probabilities for all lu-types 
	 * 
	 */
	protected void calculateLUProbabilities(int stepNo) {
		
		// Without dynamic driving forces the probabilities only have to be
		// calculated in the first step
		if(ddfCount==0 && stepNo>1) return;
		
		// Without dynamic driving forces this point is reached only in step 1. The grids written
		// there are reused by all later steps.
		statusOut.print("Calculate LU-Probabilities for step "+stepNo+"...");
		
		for(int y=areaMinY;y<areaMaxY;y++) {
			for(int x=areaMinX;x<areaMaxX;x++) {
				// if this cell is not allowed to be considered, just do nothing...
				if(checkNoData(x,y,baseLU) || 
						areaRestr.getRasterSampleAsFloat(new int[] {x,y})!=0.0) continue;
				for(int lu=0;lu<luCount;lu++) {
					double betaSum = 0.0;
					for(int df=0;df<dfCount;df++) {
						// if a breaking-command was put out, stop 
						checkBreakingCommands();
						WritableGrid dfGrid = null;
						// A dynamic force reads the grid of its chunk for this step. A static
						// force reads its own grid.
						if(ddfStartIdx[df]>=0)
							dfGrid = ddfGrids.getGrid(ddfStartIdx[df]+stepNo-1);
						else
							dfGrid = sdfGrids.getGrid(df);
						// Row 0 of the regression results is the intercept, and row df+1 the
						// coefficient of driving force df. With no driving forces at all, betaSum
						// stays 0 and the probability becomes 0.5.
						if(df == 0)
							betaSum = regrRes.getValueAsDouble(new int[] {0,lu});
						betaSum += regrRes.getValueAsDouble(new int[] {df+1,lu}) * dfGrid.getRasterSampleAsDouble(new int[] {x,y});
					}
					double expBetaSum = Math.exp(betaSum);
					// Logistic transform: 0 gives 0.5 and 2 gives about 0.88. Above roughly 709,
					// exp overflows to infinity and the quotient becomes NaN.
					double prob = expBetaSum/(1+expBetaSum);
					outLUProb.getGrid(lu).setRasterSample(new Float(prob), new int[] {x,y});
				}
			}
		}
		statusOut.println(" done.");
	}

	/**
	 * Calculates the neighboring-probabilities for all lu-types
	 * 
	 */
	protected void calulateNeighborhoodProbabilities(int stepNo, WritableGrid luGrid) {
	
		if(nbhWeights==null) return;
		
		statusOut.print("Calculate Neighborhood-Probabilities for step "+stepNo+"...");
		
		int totCellCount;					// total cell count in this radius
		double[] luCellCount;				// luCellCount  of cells
		double betaSum, beta, expBetaSum;	// beta's and sum of beta's
		double nbhFact;						// neighborhood factor
		
		for(int y=areaMinY;y<areaMaxY;y++) {
			for(int x=areaMinX;x<areaMaxX;x++) {
				// if this cell is not allowed to be considered, just do nothing...
				if(checkNoData(x,y,baseLU) || areaRestr.getRasterSampleAsFloat(new int[] {x,y})!=0.0) continue;
				// zw is the target type whose neighbourhood probability is computed. The settings
				// grid is indexed by offset and by zw.
				for(int zw=0;zw<luCount;zw++) {
					
					// if a breaking-command was put out, stop 
					checkBreakingCommands();

					// reset for this cell
					totCellCount = 0;
					luCellCount  	= new double[luCount];
					
					// check the neighborhood of this cell
					double nbhCellLU;		// LanduseType for the current neighbor-Cell
					double nbhCellSetting;	// neighborhood-setting for current neighbor cell
					// Includes the centre cell itself. Neighbours outside the processing area are
					// clipped, not wrapped, so edge cells have fewer neighbours.
					for(int dy=-nbhRadiusY;dy<=nbhRadiusY;dy++) {
						if (areaMinY<=y+dy && y+dy<areaMaxY) {
							for(int dx=-nbhRadiusX;dx<=nbhRadiusX;dx++) {
								if (areaMinX<=x+dx && x+dx<areaMaxX) {

									nbhCellLU = luGrid.getRasterSampleAsDouble(new int[] {x+dx,y+dy});
			                        // if this cell is not allowed to be considered, just do nothing...
									if(Double.isNaN(nbhCellLU)) continue;
									nbhCellSetting = nbhSettings.getValueAsDouble(new int[] {dx+nbhRadiusX,dy+nbhRadiusY,zw});
			                        // count the cell, if there is setting for the current lu-type
			                        if(nbhCellSetting != 0) {
			                        	totCellCount++;
										// The neighbour's sample is cast to an index, so it must
										// lie in 0..luCount-1. Only the setting is summed, but
										// each cell with a non-zero setting counts once in
										// totCellCount.
										luCellCount[(int)nbhCellLU] += nbhCellSetting;
			                        }
			                        
								} // if (x,dx)
							} // for(dx)
						} // if(y,dy)
					} // for(dy)
					
					// Calculate Beta-Value (first one is the "constant"-Beta)
					betaSum = nbhRegrRes.getValueAsDouble(new int[] {0,zw});
					// Row 0 was the constant. Row itLU+1 holds the coefficient for neighbours of
					// type itLU.
					for(int itLU=0;itLU<luCount;itLU++) {
						beta = nbhRegrRes.getValueAsDouble(new int[] {itLU+1,zw});
						// Weighted neighbour share relative to the type's share of total cover in
						// the previous step. Example: 6 over 12 counted cells is 0.5; with a cover
						// share of 0.25 the factor is 2. No counted cells yield NaN here; a type
						// without previous cover adds nothing.
						nbhFact = (luCover[itLU][stepNo-1] == 0 ? 0 : (luCellCount[itLU]/totCellCount) / (luCover[itLU][stepNo-1]/totCover));
						betaSum += beta * nbhFact;
					}
					
					// Transform the beta-sum in probabilites of the log-model and 
					// write it into the outputgrid....
					
					expBetaSum = Math.exp(betaSum);
					outNbhProb.getGrid(zw).setRasterSample(new Float(expBetaSum/(1+expBetaSum)), new int[] {x,y});

				}
			}
		}	
		statusOut.println(" done.");
	}

	/**
	 * Checks whether a land-use-conversion is generally allowed for a cell
	 * 
	 * @param x
	 * @param y
	 * @param stepNo
	 * @param lastLU
	 * @return true, if the LUCC is generally allowed...
	 */
	protected boolean checkLUCCGeneralAllowed(int x, int y, int stepNo, int lastLU, boolean alreadyLUCCToActualType){
		
		// Check if a restriction grid marks this cell...
		if(areaRestr.getRasterSampleAsFloat(new int[] {x,y}) != 0.0 ) return false;

		// the actual element is not elastic and the lu-demand for this type
		// does not decrease -> don't allow anything
		if(luElas.getValueAsDouble(new int[] {lastLU}) == 1.0 &&
				luDemand.getValueAsDouble(new int[] {lastLU,stepNo}) >= luDemand.getValueAsDouble(new int[] {lastLU,stepNo-1}))
			return false;
		
		// Allow the LUCC
		return true;
		
	}
	
	/**
	 * Checks whether a land-use-conversion is allowed
	 * 
	 * @param x
	 * @param y
	 * @param stepNo
	 * @param lastLU
	 * @param newLU
	 * @return true, if the LUCC is allowed...
	 */
	protected boolean checkLUCCAllowed(int x, int y, int stepNo, int lastLU, int newLU, boolean alreadyLUCCFromNewType){
		
		// If we go to an other land-use type which is not elastic and whose
		// demand does not exceed its cover of the last step -> prohibit this conversion...
		if(lastLU != newLU && 
				luElas.getValueAsDouble(new int[] {newLU}) == 1.0 &&
				luDemand.getValueAsDouble(new int[] {newLU,stepNo}) <= luCover[newLU][stepNo-1])
			return false;
		
		// Rows are the target type and columns the source type. 1 always allows and 0 never
		// allows. Codes above 100 or below -100 encode stay-time limits. Any other value falls
		// through to allowed.
		int conv = luConv.getValueAsInt(new int[] {newLU,lastLU});
		
		// Always allowed
    if(conv == 1) return true;
    
    // Never allowed
    if(conv == 0) return false;

		// Conditional-stuff..
    
		// >100 -> minimum stayed time (conv-101), compared with lu-hist
		if(conv>100) {
			// Minimum stay time. Example: 105 requires a history of at least 4 steps. The history
			// read here was already incremented for this step in the first iteration.
			int    minLUHist	= conv - 101;
			int    luHist	= outActLUHist.getRasterSampleAsInt(new int[] {x,y});
			if (luHist >= minLUHist) return true;
			else return false;
		} 
		// <-100 -> maximum stayed time (-conv-101), compared with lu-hist
		if(conv<-100) {
			// Maximum stay time. Example: -105 allows the change only while the history is at most
			// 4 steps.
			int    maxLUHist	= -conv - 101;
			int    luHist	= outActLUHist.getRasterSampleAsInt(new int[] {x,y});
			if (luHist <= maxLUHist) return true;
			else return false;
		}

		return true;
		
	}
    
	/**
	 * Checks whether a demand is complied by the current grid
	 * 
	 * In order to do this, the raster is to be prosessed fully before actual surplusses
	 * or shortages for the specified land-use-classes are known. This information is
	 * necessary for the calculation of the iteration-variables...
	 * 
	 * @param stepNo
	 * @return true, if the demand is complied.
	 */
	protected boolean checkDemandCompliedAndCalculateIterVar(int stepNo, int iterNo) {
		// Logging
		appendLog(iterNo);
		boolean demandComplied = true;
		double[] singleDevAbs = new double[luCount];
		double[] singleDevPct = new double[luCount];
		double averageDevAbs = 0.0;
		double averageDevPct = 0.0;
		double totalDevAbs = 0.0;
		double totalDevPct = 0.0;
		// Check every Lu-type where cell-based grid differs more from the
		// demand than allowed
		for(int lu=0;lu<luCount;lu++) {
			// calculate single- and total-deviations (and sum fabs(totalDiv) for later calculation of average-dev 
			singleDevAbs[lu] = luCover[lu][stepNo] - luDemand.getValueAsDouble(new int[] {lu,stepNo});
			// Zero demand counts as 0% deviation if the cover is also zero, and as 100% otherwise.
			if(luDemand.getValueAsDouble(new int[] {lu,stepNo}) == 0)
				singleDevPct[lu] = (luCover[lu][stepNo] == 0.0 ? 0.0 : 1.0);
			else
				singleDevPct[lu] = singleDevAbs[lu]/luDemand.getValueAsDouble(new int[] {lu,stepNo});
			// Example: demand 200 and cover 210 give 10 absolute, or 0.05 as a fraction. Only the
			// magnitude is compared with the tolerance.
			double singleDev = (demandTolType==TOLTYPE_PCT ? singleDevPct[lu] : singleDevAbs[lu]);
			// setting deviation for the actual handled lu-type
			if(modelGUI!=null) modelGUI.setDeviation(lu, singleDev);
			// Check deviation
			if(Math.abs(singleDev) > demandTolSingle) demandComplied=false;
			// logging
			appendLog(singleDevAbs[lu],singleDevPct[lu],luDemand.getValueAsDouble(new int[] {lu,stepNo}),luCover[lu][stepNo]);
			totalDevAbs += Math.abs(singleDevAbs[lu]);
		} // for all lu-types
		// Relative to the initial total cover, not to this step's demand.
		totalDevPct = totalDevAbs / totCover;
		// now check average-deviation (for total-dev)
		if(modelGUI!=null) 
			modelGUI.setDeviation(luCount,(demandTolType == TOLTYPE_PCT ? totalDevPct : totalDevAbs)); // setting totalDev-label
		// Example: deviations 10, -5 and 15 over 3 types give a total of 30 and an average of 10.
		// With a total cover of 1000 that is 0.01.
		averageDevAbs = totalDevAbs / luCount;
		averageDevPct = averageDevAbs / totCover;
		double avgDev = (demandTolType == TOLTYPE_PCT ? averageDevPct : averageDevAbs);
		if(modelGUI!=null) 
			modelGUI.setDeviation(luCount+1,avgDev); // setting total-average-label
		// Check deviation
		if(Math.abs(avgDev) > demandTolAverage) demandComplied=false;
		// logging
		appendLog(totalDevAbs,totalDevPct);
		
		// Calculate Iteration-Variables 
		for(int lu=0;lu<luCount;lu++) {
			// In [-0.005, 0.005). It is drawn for every type but used only in the first iteration.
			float randomValue = ((rand.nextFloat()-0.5f)/100f);
			double iter  = outIter.getValueAsFloat(new int[] {lu});
      // The first iteration seeds around 0.5 whatever the stored value is.
      if(iterNo == 1) iter = 0.5f + randomValue;
			else {
				// iterSpeed is reset at the start of every pass, so this adds once. The speed used
				// is 0.01005 or 0.05005.
				iterSpeed[lu] += 0.00005;
				// A surplus raises the variable and a shortage lowers it, scaled down by a random
				// divisor 1..101. Example: a deviation of 10 with total cover 1000 and speed
				// 0.05005 adds about 0.2 with divisor 1, or about 0.002 with divisor 101.
				iter  += (singleDevAbs[lu]/totCover)/(iterSpeed[lu] * (rand.nextInt(101)+1));
				// Bounds keep the variable in about [-0.5, 2.0]. A value driven above 2.0 restarts
				// at 0.5.
				if(iter>2.0)
					iter  = 0.5;
				// Magnitudes below 0.001 are pushed to 0.01 with the same sign. An exact 0 stays 0
				// because its signum is 0.
				if(Math.abs(iter)<0.001)
					iter  = 0.01f*Math.signum(iter);
				// Applied after the magnitude rule, so a value below -0.5 always ends at -0.4.
				if(iter < -0.5)
					iter  = -0.4f; 
			}
			// Setting the new calculated iteration value
			outIter.setValue(new Float(iter),new int[] {lu});
			// log..
			appendLog(outIter.getValueAsFloat(new int[] {lu}));
		}

	// conclude log record of this iteration
	appendLog(" > Demand "+(demandComplied ? "" : "not ")+"complied");
	appendLog("\n");

	// return result...
	return demandComplied;
	}

	/**
	 * The GUI for the CLUE-model
	 * 
	 * The GUI consists of sliders for the allowed deviations, a deviation-display
	 * and an iteration status-label.
	 */
	public static class ClueModelGUI extends JComponent {

    // ************************************************************************
    // Constants / Variables
    // ************************************************************************
		private double MIN = -1.0;
		private double MAX =  1.0;
    private final double TOL =  0.2;
  	// Slider factor for BOTH Sliders
    double SLIDER_FACT = 1000d;
    
  	// Number-Formats for both Slider (Label)
  	private DecimalFormat sliderPctFormat 		= new DecimalFormat("0.0%");
  	private DecimalFormat sliderDecFormat 		= new DecimalFormat("0.0");
  	// Number-Formats for IterationGUI (Status)
  	private DecimalFormat statusPctFormat 		= new DecimalFormat("0.0000%");
  	private DecimalFormat statusDecFormat 		= new DecimalFormat("0.0");
		// Number-formats for IterationGUI (Info)
  	private DecimalFormat infoPctFormat 		= new DecimalFormat("0.0%");
  	private DecimalFormat infoDecFormat 		= new DecimalFormat("0.0");
    
    // Components
    DeviationContainer	divCont          = null;	// Display for total- and average deviations
    JSlider 						singleDivSlider  = null;	// Adjusting Slider for deviation per lu-type
    JSlider 						averageDivSlider = null;	// Adjusting Slider for the total average deviation 
    ClueModel_Original					model			 = null;
    
    // Additional-Variables ================================
	  DeviationLabel singleDivLabel = new DeviationLabel("Erlaubte Bedarfsabweichung pro LU-Typ:", sliderPctFormat);
	  DeviationLabel averageDivLabel = new DeviationLabel("Erlaubte durchschnittliche Bedarfsabweichung:",sliderPctFormat);
    
    private Font labelFont = singleDivLabel.getFont().deriveFont(Font.BOLD);
    
    private boolean alreadyPacked = false;	// Flag which determines whether this component has already been "pack"ed
    
    // Status-Object
    private JLabel iterationLabel = null;
    
    // ************************************************************************
    // Constructor / Init
    // ************************************************************************
    
    /**
     * Create a GUI-Component for the deviations display
     */
    public ClueModelGUI() {
    
    	setLayout(new SpringLayout());
    	
    	// Status
    	iterationLabel = new JLabel(" ");
    	iterationLabel.setBorder (BorderFactory.createLoweredBevelBorder());
    	
    	// Slider for single deviation
    	singleDivSlider = new JSlider(JSlider.HORIZONTAL,0,(int)(SLIDER_FACT*MAX),(int)(SLIDER_FACT*TOL));
    	singleDivSlider.setPaintTicks(true);
    	singleDivSlider.setPaintLabels(true);
    	singleDivSlider.setPaintTrack(true);
    	singleDivSlider.setEnabled(false);
    	singleDivSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// The model's tolerance changes immediately and applies from the next demand
					// check of a running step.
					double tol = singleDivSlider.getValue()/SLIDER_FACT;
					if(model!=null) model.demandTolSingle = tol;
					if(singleDivLabel!=null) singleDivLabel.setValue(tol);
					// All bars, Total and Average included, show the single tolerance. The average
					// slider does not update them.
					if(divCont!=null) divCont.setTolerance(tol);
				}
    	});

    	singleDivLabel.setFont(labelFont);
    	singleDivLabel.setValue(singleDivSlider.getValue()/SLIDER_FACT);
    	
    	// Slider for average deviation
    	averageDivSlider = new JSlider(JSlider.HORIZONTAL,0,(int)(SLIDER_FACT*MAX),(int)(SLIDER_FACT*TOL));
    	averageDivSlider.setPaintTicks(true);
    	averageDivSlider.setPaintLabels(true);
    	averageDivSlider.setPaintTrack(true);
    	averageDivSlider.setEnabled(false);
    	averageDivSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					double tol = averageDivSlider.getValue()/SLIDER_FACT;
					if(model!=null) model.demandTolAverage = tol;
					if(averageDivLabel!=null) averageDivLabel.setValue(tol);
				}
    	});

    	averageDivLabel.setFont(labelFont);
    	averageDivLabel.setValue(averageDivSlider.getValue()/SLIDER_FACT);
    	
    	add(averageDivLabel);
    	add(averageDivSlider);
    	add(singleDivLabel);
    	add(singleDivSlider);
    	add(iterationLabel);
    	SpringUtilities.makeCompactGrid(this, 5, 1, 0, 0, 0, 5);;
    	
    } // Constructor
    
    public void init(ClueModel_Original model) {
    	
    	// No model until the sliders show its tolerances, so that adapting their range and value
    	// writes nothing back over the configured tolerances.
    	this.model = null;
      
      // Delete old container (if present)
      if(divCont != null)
      	remove(divCont);
      // Create new form label-descriptions
      SLIDER_FACT	= (model.demandTolType == TOLTYPE_PCT ? 1000.0 : 1.0);
      // Absolute range scales with the magnitude of the total cover. Example: 52000 gives log10 of
      // about 4.7, truncated to 4, so 10^4/1000 = 10 and the range is -10..10.
      MIN = (model.demandTolType == TOLTYPE_PCT ? -1  : -Math.pow(10,(int)Math.log10(model.totCover))/1000);
      MAX = (model.demandTolType == TOLTYPE_PCT ? 1  : -MIN);
      averageDivSlider.setMaximum((int)(MAX*SLIDER_FACT));
      averageDivLabel.setNumberFormat((model.demandTolType == TOLTYPE_PCT ? sliderPctFormat : sliderDecFormat));
      singleDivSlider.setMaximum((int)(MAX*SLIDER_FACT));
      singleDivLabel.setNumberFormat((model.demandTolType == TOLTYPE_PCT ? sliderPctFormat : sliderDecFormat));
    	// One bar per type, then Total at index luCount and Average at luCount+1, matching the
    	// indices used by the demand check.
    	String[] divDesc	= new String[model.luCount+2];
    	for(int i=0;i<model.luCount;i++) divDesc[i] = String.valueOf(i);
    	divDesc[model.luCount] 		= "Total";
    	divDesc[model.luCount+1] 	= "Average";
    	divCont 					= new DeviationContainer(divDesc.length, divDesc, MIN, MAX,0.0,model.demandTolSingle,(model.demandTolType == TOLTYPE_PCT ? statusPctFormat:statusDecFormat),(model.demandTolType == TOLTYPE_PCT ? 
				infoPctFormat:infoDecFormat));
    	divCont.setBarDescHeader("LU-Typ");
    	divCont.setBarHeader("Aktuelle Bedarfsabweichung");
    	// Index 4 puts the bars before the iteration label, giving the 6 rows laid out below.
    	add(divCont,4);
			
			// The sliders show the tolerances truncated to slider units. Example: 0.0537 in percent
			// mode shows as 53, which is 0.053. The model keeps them as configured.
			setSingleTolerance(model.demandTolSingle);
			setAverageTolerance(model.demandTolAverage);
			this.model = model;

  		SpringUtilities.makeCompactGrid(this, 6, 1, 0, 0, 0, 5);

    	// The window is packed only on the first init. Later inits just revalidate the existing
    	// layout.
    	if(!alreadyPacked) SwingUtil.packParentWindow(this);
  		else this.validate();
    	alreadyPacked = true;
    	
    	singleDivSlider.setEnabled(true);
    	averageDivSlider.setEnabled(true);
    	
    }
    
    // ************************************************************************
    // Methods
    // ************************************************************************

    /**
     * Sets the iteration-number for the Status-Line
     * 
     * @param iterString
     */
    public void setIterationNumber(String iterString) {
    	iterationLabel.setText("Iteration: "+iterString);
    }
    
    /**
     * Sets the allowed deviation per lu-type on the slider
     * 
     * @param tol
     */
    public void setSingleTolerance(double tol){
    	singleDivSlider.setValue((int)(tol*SLIDER_FACT));
    }

    /**
     * Sets the allowed average deviation on the slider
     * 
     * @param tol
     */
    public void setAverageTolerance(double tol){
    	averageDivSlider.setValue((int)(tol*SLIDER_FACT));
    }

    /**
     * Set the deviations for all types and the total/average values
     * 
     * @param value
     */
    public void setDeviation(double[] value){
    	if(divCont !=null) divCont.setExpansion(value);
    }

    public void setDeviation(int idx, double value){
    	if(divCont !=null) divCont.setExpansion(idx,value);
    }

    /**
     * a label for the deviations of land-use-classes
     *
     */
    static class DeviationLabel extends JLabel {

    	private String baseText = "";
  	private double dev = 0;
    	private NumberFormat numFormat = null; 

  	/**
  		 * Create a new empty Deviation-Label
     */
      public DeviationLabel() {
      	this("");
      }

    	/**
    		 * Create a new Deviation-Label with specified text (pct-Format is used)
    		 * 
    		 * @param text
    		 */
    		public DeviationLabel(String text) {
    			this(text, new DecimalFormat("0.0%"));
    		}
    		
    		/**
    		 * Create a new Deviation-Label
    		 * 
    		 * @param text
    		 * @param numFormat
    		 */
    			public DeviationLabel(String text, NumberFormat numFormat) {
    				this(text, numFormat,0);
    			}
    			
    			/**
    			 * Create a new Deviation-Label
    			 * 
    			 * @param text
    			 * @param numFormat
    			 * @param dev
    			 */
    			public DeviationLabel(String text, NumberFormat numFormat, double dev) {
    				baseText = text;
    				this.dev = dev;
    				setNumberFormat(numFormat);
    				setText(baseText);
		}
		  
		  /**
		   * Set the value of this deviation-label
		   * 
		   * @param dev
		   */
		  public void setValue(double dev) {
		  	this.dev = dev;
		  	setText(baseText);
		  }
		  
		  /**
		   * Set the text of this deviation-label
		   * 
		   */
		  public void setText(String text) {
		  	// Callers pass only the base text; the formatted value is appended on every call.
		  	baseText 	= text;
		  	String displayText = baseText;
		  	// JLabel's constructor calls this override before the fields are initialized, so
		  	// numFormat may still be null here.
		  	if(numFormat!=null) displayText += " " + numFormat.format(dev); 
		  	super.setText(displayText);
		  }
		  
		  /**
		   * Set the number-format of this deviation-label
		   * 
		   * @param format
		   */
		  public void setNumberFormat(NumberFormat format) {
		  	numFormat = format;
		  }
		  
    }
      
    /**
     * GUI-Displaybar for deviations of Land-Use-Classes (or other values *g*)
     * 
     * + CAPTION description -> fixed values for every component
     * 		. Status-Bar-descriptions -> Values for each column
     * 		. Typename-description -> fixed value for ALL the fields in the description
     * 							  the Status-Bars and a fixed Value for the font;
     * 		. next to the Status-Bars for each of these a description of the deviation
     * 		  value of each land-use-type (not sizable, all the same labels)
     * 	    the fonts will be set automatically
     * + the GUI cares about the necessary order of the description und labels
     * 	 for the value-bars
     * 
     */
    static class DeviationContainer extends JComponent {
    	
      // Statics =================================
    	private static final NumberFormat NUM_FORMAT = new DecimalFormat("0.0%");
      public static final int VERTICAL  = SwingConstants.VERTICAL;  
      public static final int HORIZONTAL  = SwingConstants.HORIZONTAL;  

      // Components -> expandingComp ==================================
    	private ExpansionBar[] expansionBar	= null;	// the expansion bars itselves
    	private JLabel[] expansionLabel		= null;	// the adjoining expansion label 
    	private JLabel typeLabel			= null; 	// the Caption (FIXED) for the Type-Descriptions
    	private JLabel divLabel				= null; 	// the Caption (FIXED) for the Status-Bar-Containers
    	private Font sampleFont 	= new JLabel().getFont();

    	
    	  /**
    	   * Create a new Status-Bar-Comtainer for values with ranges between [-1...1]
    	   * 
    	   * @param count the total-number of Status-Bars for that container
    	   * @param tol
    	   */
    	public DeviationContainer(int count,double tol){
    		this(count, -1.0, 1.0,0,tol,NUM_FORMAT);
    	}
    	
    	/**
    	 * Create a new Status-Bar-Comtainer for values with ranges between [min...max]
    	 * 
    	 * @param count
    	 * @param min
    	 * @param max
    	 * @param tol
    	 * @param form
    	 */
    	public DeviationContainer(int count, double min, double max,double tol, NumberFormat form){
    		this(count, min, max, 0.0, tol, form);
    	}
    	
		public DeviationContainer(int count, double min, double max, double mid, 
			double tol, NumberFormat form){
			this(count, null, min, max, mid,tol, form, form);
		}
			
		public DeviationContainer(int count, String[] desc, double min, double max, double mid, 
			double tol, NumberFormat barForm, NumberFormat infoForm){
			this(count,desc,min,max,mid,LangUtil.createArray(count, tol),barForm,infoForm);
		}
		
	    	/**
	    	 * Create a new Status-Bar-Comtainer for values with ranges between [min...max]
	    	 * 
	    	 * @param count
	    	 * @param desc
	    	 * @param min
	    	 * @param max
	    	 * @param mid
	    	 * @param tol
	    	 * @param barForm
	    	 * @param infoForm
	    	 */
	    	public DeviationContainer(int count, String[] desc, double min, double max, double mid, 
	    		double[] tol, NumberFormat barForm, NumberFormat infoForm){

			// Check the number of bars and descriptions
	    	if(count<=0) throw new IllegalArgumentException("At least one divergence bar must specified!");
	    	if(desc!=null && desc.length<count) throw new IllegalArgumentException("Less describtions specified!");
    		
    		
	    	// Init container and components
	    	setLayout(new SpringLayout());
    		
	    	// Determine and init orientation...
	    	final int orient	= HORIZONTAL;
	    	
	    	// Get font ready
	    	sampleFont = sampleFont.deriveFont(Font.BOLD);
	    	if(orient==VERTICAL) sampleFont = sampleFont.deriveFont(AffineTransform.getRotateInstance(Math.PI*0.5));
	    	
	    	// Create labels
	    	typeLabel	= new JLabel("Type");
	    	divLabel	= new JLabel("Divergence");
	    	// set font
	    	typeLabel.setFont(sampleFont);
	    	divLabel.setFont(sampleFont);
	    	
	    	// Creating components
	    	expansionBar		= new ExpansionBar[count];
	    	expansionLabel	= new JLabel[count];

	    	// Init all created components
	    	for(int i=0;i<count;i++) {
	    		expansionBar[i]	= new ExpansionBar(orient, 9, min, max, mid,-tol[i], tol[i], 0.0, barForm, infoForm);
	    		expansionLabel[i] = new JLabel(desc!=null && i<desc.length ? desc[i] : String.valueOf(i));
	    		if(orient==HORIZONTAL) {
	    			expansionLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
	    			expansionLabel[i].setVerticalAlignment(SwingConstants.TOP);
	    		}
	    		else {
	    			expansionLabel[i].setFont(
	    				expansionLabel[i].getFont().deriveFont(AffineTransform.getRotateInstance(Math.PI*0.5)));
	    			expansionLabel[i].setHorizontalAlignment(SwingConstants.LEFT);
	    			expansionLabel[i].setVerticalAlignment(SwingConstants.CENTER);
	    		}
	    	}
	    	
	    	// Paint values in the last element...
	    	expansionBar[count-1].setValueLabelsPainted(true);
	    		
	    	// Add components depending on the orientation
	    	if(orient==HORIZONTAL) {
	    		// Init HORIZONTAL descheader & header 
	    		typeLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    		typeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
	    		divLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    		divLabel.setVerticalAlignment(SwingConstants.BOTTOM);
	    		// add header (first two components)
	    		add(typeLabel);
	    		add(divLabel);
	    		// add body: all header/bar-pairs of status-bar
	    		for(int i=0;i<count;i++) {
	    			add(expansionLabel[i]);
	    			add(expansionBar[i]);
	    		}
	    		// A header pair plus one label/bar pair per bar, laid out in two columns.
	    		SpringUtilities.makeCompactGrid(this, getComponentCount()/2, 2, 0, 0, 10, 0);
	    	}
	    	else {
	    		// Init VERTICAL descheader & header 
	    		typeLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    		typeLabel.setVerticalAlignment(SwingConstants.CENTER);
	    		divLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    		divLabel.setVerticalAlignment(SwingConstants.CENTER);
	    		// add header and bars in the first row, descriptions in the second
	    		add(divLabel);
	    		for(int i=0;i<count;i++) 		add(expansionBar[i]);
	    		add(typeLabel);
	    		for(int i=0;i<count;i++) 		add(expansionLabel[i]);
	    		SpringUtilities.makeCompactGrid(this, 2, getComponentCount()/2, 0, 0, 10, 0);
	    	}
    		
    	}
  	
    	
    	/**
    	 * Set the tolerances for all types
    	 * 
    	 * @param tol
    	 */
    	public void setTolerance(double tol){
    		for(int i=0;i<expansionBar.length;i++){
    			expansionBar[i].setMinimumTolerance(-tol);
    			expansionBar[i].setMaximumTolerance(tol);
    		}
    	}
    
    	/**
      	 * Set the deviations for all types
      	 * 
      	 * @param value
      	 */
      	public void setExpansion(double[] value){
      		for(int i=0;i<value.length;i++)
      			setExpansion(i,value[i]);
      	}
      	

      	/**
      	 * Set the description of a bar
      	 * 
      	 * @param idx
      	 * @param text
      	 */
      	public void setBarDesc(int idx, String text) {
      		expansionLabel[idx].setText(text);
      	}

      	/**
      	 * Set the value of a bar
      	 * 
      	 * @param idx
      	 * @param value
      	 */
      	public void setExpansion(int idx, double value) {
      		expansionBar[idx].setValue(value);
      	}

      	/**
      	 * Set the header of the bar descriptions (caption)
      	 * 
      	 * @param text
      	 */
      	public void setBarDescHeader(String text) {
      		typeLabel.setText(text);
      	}

      	/**
      	 * Set the header of the bars (caption)
      	 * 
      	 * @param text
      	 */
      	public void setBarHeader(String text) {
      		divLabel.setText(text);
      	}

    } // class DeviationContainer

    } // Class ClueModelGUI
    
    // ************************************************************************
    // Logging
    // ************************************************************************
    
    private BufferedWriter logWriter = null; 	// Writer for the log-file
  
    /**
     * Open the log; the log is separated in steps.
     * 
     * @param stepNo -number of the step
     */
    private void openLog(int stepNo) {
      // if a logwriter is already opened, close it
      if(logWriter!=null) closeLog();
      try {
        // One file per step in the working directory. An existing file of that name is
        // overwritten.
        logWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("Clue_"+stepNo+".log")));
      } catch (Exception err) { statusOut.println("Fehler beim Erzeugen des Log-Files!"); }
    }
  
    /**
     * Append values to the logfile
     * 
     * @param text objects to write (converted to string if necessary) 
     */
    private void appendLog(Object... text){
      // if a logwriter is instanciated, log...
      if(logWriter!=null)
        for(int i=0;i<text.length;i++) {
          try{ logWriter.write(text[i].toString());
               // Every item is followed by a tab, except the line-break item.
               if(!text[i].equals("\n")) logWriter.write("\t");
          } catch (Exception err) { statusOut.println("Fehler beim Schreiben in das Log-File!"); }
        }
    }
  
    /**
     * Close the actual Log-file-Writer
     * 
     */
    private void closeLog() { 
      try {
        // close the logwriter if it isn't null
        if(logWriter!=null) {
          logWriter.flush();
          logWriter.close();
          // Reset so that closing again, after the step and on dispose, does nothing.
          logWriter = null;
        }
      } catch (Exception err) { statusOut.println("Fehler beim Schliessen des Log-Files!"); }
    }
    
} // Class ClueModel
