package edu.soldedor.xulu.plugin.model.sleuth;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.PropertyReadAccess;
import schmitzm.data.property.ScalarProperty;

/**
 * Calibration variant whose coefficients change during a run: each year the growth rate is
 * compared with Critical Low and Critical High, and the slope, spread, breed, dispersion and road
 * gravity coefficients are shifted (boom or bust) before the next year.
 */
public class UrbanGrowthModelCalibrationSelfModification extends UrbanGrowthModelCalibration {
	protected PropertyReadAccess RA_roadGravSens           = null;
	protected PropertyReadAccess RA_slopeSens              = null;
	protected PropertyReadAccess RA_criticalLow            = null;
	protected PropertyReadAccess RA_criticalHigh           = null;
	protected PropertyReadAccess RA_Boom                   = null;
	protected PropertyReadAccess RA_Bust                   = null;
	protected double roadGravSens                          = 0;
	protected double slopeSens                             = 0;
	protected double criticalLow                           = 0;
	protected double criticalHigh                          = 0;
	protected double boom                                  = 0;
	protected double bust                                  = 0;
	protected int slopeMax                                 = 0;
	protected int totalPixels                              = 0;
	protected int excldCount                               = 0;
	
	
	/**
	 * Creates the model with the given content manager.
	 * 
	 * @param contManager The content manager holding the model resources
	 */
	public UrbanGrowthModelCalibrationSelfModification( UrbanGrowthModelCalibrationSelfModificationContentManager contManager ){
		super( contManager );
	}
	
	/**
	 * Creates a new instance of the urban growth model.
	 */
	public UrbanGrowthModelCalibrationSelfModification(){
		this( new UrbanGrowthModelCalibrationSelfModificationContentManager() );
	}		

	/**
	 * Initializes the model
	 */
	@Override
	public void performModelInit() {
		super.performModelInit();
		contManager = (UrbanGrowthModelCalibrationSelfModificationContentManager)super.contManager;
		
		// This initializes the extended resources (indices 27 to 32)
		RA_roadGravSens = null;
		if ( contManager.getResource( 27 ).getData() != null )
			RA_roadGravSens = ((ScalarProperty)contManager.getResource(
					27).getData() ).getReadAccess( this );

		RA_slopeSens = null;
		if ( contManager.getResource( 28 ).getData() != null )
			RA_slopeSens = ((ScalarProperty)contManager.getResource(
					28).getData() ).getReadAccess( this );
		
		RA_criticalLow = null;
		if ( contManager.getResource( 29 ).getData() != null )
			RA_criticalLow = ((ScalarProperty)contManager.getResource(
					29).getData() ).getReadAccess( this );

		RA_criticalHigh = null;
		if ( contManager.getResource( 30 ).getData() != null )
			RA_criticalHigh = ((ScalarProperty)contManager.getResource(
					30).getData() ).getReadAccess( this );
		
		RA_Boom = null;
		if ( contManager.getResource( 31 ).getData() != null )
			RA_Boom = ((ScalarProperty)contManager.getResource(
					31).getData() ).getReadAccess( this );
		
		RA_Bust = null;
		if ( contManager.getResource( 32 ).getData() != null )
			RA_Bust = ((ScalarProperty)contManager.getResource(
					32).getData() ).getReadAccess( this );
						
		// All six self-modification resources must hold data; a missing one leaves its access null
		// and the dereference here throws a NullPointerException.
		this.roadGravSens = RA_roadGravSens.getValueAsDouble();
		this.slopeSens = RA_slopeSens.getValueAsDouble();
		this.criticalLow = RA_criticalLow.getValueAsDouble();
		this.criticalHigh = RA_criticalHigh.getValueAsDouble();
		this.boom = RA_Boom.getValueAsDouble();
		this.bust = RA_Bust.getValueAsDouble();	
		
		/* this is for Slope/Excluded checks */
		totalPixels = excldCount = 0;
		for (int x = 0; x < inputGrid.getWidth(); x++) {
			for (int y = 0; y < inputGrid.getHeight(); y++) {			
				if (x >= (inputGrid.getMinX()) && (y >= inputGrid.getMinY()) && x <= (inputGrid.getMinX())+inputGrid.getWidth()-1 && y <= (inputGrid.getMinY())+inputGrid.getHeight()-1) {
					if(!Float.isNaN(outputGrid.getRasterSampleAsFloat(new int[] {x,y}))){
						// This snippet is for: Percent Urban = (Counted Urbanized Pixels) / (# of Total Pixels - # of Excluded Pixels),
						// all cells with valid (non-NaN) values are counted as Total Pixels in the area of interest
						totalPixels++;
						// A cell counts as excluded only if it is valid in the output grid and its
						// restriction value is nonzero and not NaN.
						if (areaRestr.getRasterSampleAsFloat(new int[] {x,y}) != 0 && !Float.isNaN(areaRestr.getRasterSampleAsFloat(new int[] {x,y}))){
							excldCount++;		
						}	
					}						
				}
			}
		}			
	};

	@Override
	public void performModelDispose(){
		super.performModelDispose();
		
		// This releases the extended resources
		releaseAccess( RA_roadGravSens );
		releaseAccess( RA_slopeSens );
		releaseAccess( RA_criticalLow );
		releaseAccess( RA_criticalHigh );		
		releaseAccess( RA_Boom );		
		releaseAccess( RA_Bust );		
	}
	
	@Override	
	public void performModelStep(int stepNo) {	
		/* variables for all modes + calibration */
		double slope_spread_coefficient_t = 0;
		double spread_coefficient_t = 0;
		double disp_coefficient_t = 0;
		double breed_coefficient_t = 0;
		double road_gravitiy_coefficient_t = 0;
		double percent_urban = 0;
		double growthRate = 0;
		double disp_value, rg_value;
		int thisYear = 0;
		int roadCount = 0;
		boolean[][] tmpGridDisp = null, tmpGridSpread = null, tmpGridRoad = null;
		final long localStartTime = System.currentTimeMillis();
		Float actUrb = null;
		int totalSteps = 0, runs = 0;

		areaMinX = inputGrid.getMinX();
		areaMinY = inputGrid.getMinY();
		areaMaxX = inputGrid.getMinX()+inputGrid.getWidth()-1;
		areaMaxY = inputGrid.getMinY()+inputGrid.getHeight()-1;
		areaWidth = inputGrid.getWidth();
		areaHeight = inputGrid.getHeight();				
		
		// This is to Monte Carlo calibrate					
		for (int slope = (int) (slopeStart); slope <= (int) (slopeEnd); slope += (int) (slopeStep)) {
			for (int spread = (int) (spreadStart); spread <= (int) (spreadEnd); spread += (int) (spreadStep)) {
				for (int disp = (int) (dispStart); disp <= (int) (dispEnd); disp += (int) (dispStep)) {
					for (int breed = (int) (breedStart); breed <= (int) (breedEnd); breed += (int) (breedStep)) {
						for (int roadGravity = (int) (roadGravityStart); roadGravity <= (int) (roadGravityEnd); roadGravity += (int) (roadGravityStep)) {
							runs++;
							// Fresh arrays per combination keep comparison sums from leaking into
							// the next combination; the two extra slots hold FT and WA.
							mrvTempResultArray = new float[(numSteps+2)]; // +2 to include FT and WA
							finalArray = new float[(numSteps+2)]; // +2 to include FT and WA
							for (int MC=1; MC<=MonteCarlo; MC++) { // Perform X number of Monte Carlo runs with the calibration parameters, for each year											
								statusOut.println("Performing " + MonteCarlo + " Monte Carlo Iterations (MC: " + MC + ")");
								totalSteps++;// Total number of Monte Carlo runs (including parameter permutations) up to this point
								// Reset values for proper running of each MC run from the original start value
								slope_spread_coefficient_t = slope;
								spread_coefficient_t = spread;									
								disp_coefficient_t = disp;									
								breed_coefficient_t = breed;									
								road_gravitiy_coefficient_t = roadGravity;
								for (int timeSteps=1; timeSteps <= (years); timeSteps++ ) { 
									statusOut.println("Year "+ (timeSteps));
									// The temporary grids to manage data are instantiated 
									final boolean[][] tmpGrid = new boolean[inputGrid.getWidth()][inputGrid.getHeight()];
									// The lookup is rebuilt every year because the slope
									// coefficient may have been shifted in the previous year.
									slopeMax = getSlopeMax();
									int MaxSlopeResistance = 100;
									double exp = getSlopeExp(slope_spread_coefficient_t,MaxSlopeResistance);
									slopeLUT = getSlopeLookup(slopeMax, exp, criticalSlope);
									// Convert Dispersion Coefficient to the range of possial disp values
									disp_value = disp_coefficient_t * .005 * Math.sqrt( Math.pow(inputGrid.getWidth(),2)
											+ Math.pow(inputGrid.getHeight(),2) );
									// Example: on a 300 x 400 grid the diagonal is 500, so a
									// dispersion coefficient of 20 gives 20 * 0.005 * 500 = 50.
									disp_value = Math.round(disp_value);
									// Convert road gravity coefficient to the value of road gravity param
									max_RG_value = 100;
									// rg_value is decimal percentage of max of possible value of road_gravity_value (x + y)
									rg_value = (road_gravitiy_coefficient_t / max_RG_value) 
										* ( (areaWidth + areaHeight) / 16);
									// Example: coefficient 50 on a grid with width + height = 800
									// gives 0.5 * 50 = 25.
									rg_value = Math.round(rg_value);
									// Max search index is a parameter that tells how many cells to search for road pixels
									max_search_index = Math.round( 4*( (int)rg_value * (1+(int)rg_value ) ) );
									tmpGridDisp = new boolean[inputGrid.getWidth()][inputGrid.getHeight()];
									// Model is computed and the resulting data put into temporary grid
									// 1) Dispersion and Breed Coefficient
									tmpGridDisp = DispersionGrowth(disp_value, breed_coefficient_t);									
									int anzDispBreed = 0;
									for (int x = 0; x < inputGrid.getWidth(); x++) {
										for (int y = 0; y < inputGrid.getHeight(); y++) {
											final int X = (inputGrid.getMinX()+x);
											final int Y = (inputGrid.getMinY()+y);
											if (tmpGridDisp[X][Y]) { 
												anzDispBreed++;
												// The data is put into the temporary grid
												tmpGrid[X][Y] = true; 
											}
										}
									}
									statusOut.println("Number of Spontaneous and New Spreading Center Cells: "
											+ anzDispBreed);
									writeToGrid(tmpGrid);
									// 2) Growth / Spread Coefficient
									tmpGridSpread = new boolean[inputGrid.getWidth()][inputGrid.getHeight()];
									tmpGridSpread = EdgeGrowth(spread_coefficient_t);
									int anzSpread = 0;
									for (int x = 0; x < inputGrid.getWidth(); x++) {
										for (int y = 0; y < inputGrid.getHeight(); y++) {
											final int X = (inputGrid.getMinX()+x);
											final int Y = (inputGrid.getMinY()+y);
											if (tmpGridSpread[X][Y]) { 
												anzSpread++;
												// The data is put into the temporary grid
												tmpGrid[X][Y] = true; 
											}
										}
									}
									statusOut.println("Number of Edge Growth Cells: "
											+ anzSpread);
									writeToGrid(tmpGrid);
									// 3) Road Gravity, Breed and Dispersion Coefficient
									tmpGridRoad = new boolean[inputGrid.getWidth()][inputGrid.getHeight()];
									statusOut.println("Start Road Growth...");
									tmpGridRoad = RoadGrowth( tmpGrid, 
											rg_value, 
											breed_coefficient_t, 
											disp_coefficient_t );
									statusOut.println("Road things returned...");
									int anzRoad = 0;
									for (int x = 0; x < inputGrid.getWidth(); x++) {
										for (int y = 0; y < inputGrid.getHeight(); y++) {
											final int X = (inputGrid.getMinX()+x);
											final int Y = (inputGrid.getMinY()+y);
											if (tmpGridRoad[X][Y]) { 
												anzRoad++;
												// The data is put into the temporary grid
												tmpGrid[X][Y] = true; 
											}
										}
									}
									statusOut.println("Number of Road Growth Cells: "
											+ anzRoad);
									writeToGrid(tmpGrid);
									int anzGesamt = 0;
									thisYear = roadCount = 0;
									// The one-cell border is skipped, so border cells are neither
									// counted nor written to the output grid.
									for (int y = 1; y < inputGrid.getHeight() - 1; y++) {
										for (int x = 1; x < inputGrid.getWidth() - 1; x++) {
											final int X = (inputGrid.getMinX()+x);
											final int Y = (inputGrid.getMinY()+y);
											if (tmpGrid[x][y])
												anzGesamt++;
				
											// Self-modification algorithms
											// Reads the current urban and road state of the cell
											final boolean lebt = (outputGrid.getRasterSampleAsFloat(new int[] {X,Y}) > 0.);
											final boolean road = (roadGrid.getRasterSampleAsFloat(new int[] {X,Y}) > 0.);
											// Growth never removes urban cells: a cell already
											// urban in the output stays urban even if no phase
											// grew it this year.
											if (!tmpGrid[x][y])
												// Cells already urban are kept in the temporary grid, tmpGrid,
												// which is then written to the output grid
												tmpGrid[x][y] = lebt;			
											// Urban count
											if (lebt)
												thisYear++;
											// Road count
											if (road)
												roadCount++;		
											// This writes the grid to the outputGrid
											outputGrid.setRasterSample((tmpGrid[x][y]) ? 1.0f : 0.0f, new int[] {X,Y});			
											actUrb = (Float)outputGrid.getRasterSample(new int[] {x,y});
										}
									}
									statusOut.println("Urban pixels at step " + timeSteps + ": " + anzGesamt);
									// Example: 50 counted cells against 1000 urban cells gives
									// 5.0. With thisYear at 0 the float division gives Infinity,
									// which counts as a boom, or NaN when anzGesamt is also 0,
									// which matches neither threshold.
									growthRate = ((float)anzGesamt/(float)thisYear)*100;
									statusOut.println("Wachstumsrate: " + growthRate + ", Urban: " + anzGesamt);
									// Example: 200 urban and 50 road cells with 2000 total and 150
									// excluded give 100 * 250 / 1800 ≈ 13.9.
									percent_urban = 100.0 * (thisYear+roadCount) / (totalPixels - roadCount - excldCount);
									// If urban growth rate is too high or too low, then
									//	 the growth parameters are shifted (self-modification)
									if (growthRate > criticalHigh) {
										// Boom: the slope coefficient cannot drop below 1
										slope_spread_coefficient_t -=  ((float)percent_urban * (float)slopeSens); // decreases the slope coefficient dependent of the amount of urban pixles.
										// A slope coefficient at or below 0.01 is reset to 1, not
										// to 0.01.
										if (slope_spread_coefficient_t <= .01) slope_spread_coefficient_t = 1;
										road_gravitiy_coefficient_t += ((float)percent_urban * roadGravSens); // increases road gravity
										if (road_gravitiy_coefficient_t > 100) road_gravitiy_coefficient_t = 100;
										//Spread, breed and dispersion show booms
										if (disp_coefficient_t < 100) {
											// The boom factor is applied only while dispersion is
											// below 100; once dispersion reaches 100, spread and
											// breed stop growing too. If criticalLow exceeds
											// criticalHigh, the boom and bust branches both run in
											// the same year.
											spread_coefficient_t *= boom;
											if (spread_coefficient_t > 100) spread_coefficient_t = 100;
											breed_coefficient_t *= boom;
											if (breed_coefficient_t > 100) breed_coefficient_t = 100;
											disp_coefficient_t *= boom;
											if (disp_coefficient_t > 100) disp_coefficient_t = 100;
										}											
									}									
									// Bust: growth rate is below criticalLow
									if (growthRate < criticalLow) {	
										slope_spread_coefficient_t += ((float)percent_urban * (float)slopeSens); // increases slope resistance
										// Slope resistance is capped at the same 100 used to build
										// the slope exponent.
										if (slope_spread_coefficient_t > MaxSlopeResistance) slope_spread_coefficient_t = MaxSlopeResistance;
										road_gravitiy_coefficient_t -= ((float)percent_urban * roadGravSens); // decreases the road gravity coefficient
										if (road_gravitiy_coefficient_t <= .01) road_gravitiy_coefficient_t = 1;
										if (growthRate < criticalLow && disp_coefficient_t > 0) {
											// Dispersion, spread and breed are scaled by the bust rate, down to a minimum of 1
											disp_coefficient_t *= bust;
											if (disp_coefficient_t <= .01) disp_coefficient_t = 1;
											spread_coefficient_t *= bust; 
											if (spread_coefficient_t <= .01) spread_coefficient_t = 1;
											breed_coefficient_t *= bust; 
											if (breed_coefficient_t <= .01) breed_coefficient_t = 1;
										}																				
									}				
									// This stores the simulated growth grid into an array for each Monte Carlo run (which will be 
									//	accumulated for the final run).
									if (timeSteps==years) {
										// Adds a grid for this Monte Carlo run holding the final year's urban state
										outStep.addGrid();
										// Only interior cells are copied. Index MC-1 is the grid
										// just added, because outStep is emptied at the end of
										// each combination.
										for (int y = 1; y < inputGrid.getHeight() - 1; y++) {
											for (int x = 1; x < inputGrid.getWidth() - 1; x++) {
												actUrb = (Float)outputGrid.getRasterSample(new int[] {x,y});
												// Copies the urban value into this Monte Carlo run's grid
												outStep.getGrid(MC-1).setRasterSample(actUrb,new int[]{x,y});
											}
										}
										WritableGrid simulationMap=outStep.getGrid(MC-1);											
										// Results are summed per index; mrv must not be longer
										// than numSteps + 2.
										float mrv[] = MultipleResolutionComparison(simulationMap);											
										for (int i=0;i<mrv.length;i++){																				
											statusOut.println(mrv[i]);
											mrvTempResultArray[i]+=mrv[i];
										}
									// The final grid written by the technique above allows us to compare the 'simulated grids' of this calibration
									//	to an actual grid from which we have the data (reality vs simulation) via MultipleResolutionComparison() method.
									}										
								}// End Year Loop
								// After the last run, one summed grid is added per combination at
								// index runs-1. Output cells are 0 or 1, so each cell ends up as
								// the number of runs in which it was urban (0 to MonteCarlo).
								if(MC==MonteCarlo){																						
									//storing outstep-grids to weightedAverage-Array										
									SumOutStep.addGrid();
									for (int y = 1; y < inputGrid.getHeight()-1; y++) {
										for (int x = 1; x < inputGrid.getWidth()-1; x++) {																						
											float sumUrb = 0;
											for (int gridNo=0;gridNo<MC;gridNo++){	
												float tempUrb= (Float)outStep.getGrid(gridNo).getRasterSample(new int[] {x,y});
												sumUrb += tempUrb;
											}
											SumOutStep.getGrid(runs-1).setRasterSample(sumUrb,new int[]{x,y});
										}
									}
									// average the comparison results over the Monte Carlo runs
									System.out.print("Slope: " + slope + " Spread: " + spread + " Disp: "+ disp + " Breed: "+ breed + " Road: "+ roadGravity + " : ");
									// Divides the summed comparison values by the run count to get
									// per-combination means.
									for (int i=0;i<mrvTempResultArray.length-2;i++){
										finalArray[i] = mrvTempResultArray[i]/MonteCarlo;
										System.out.print(finalArray[i]+",");
									}
									System.out.print("//Weighted Averages (FT, WA): ");
									for (int j=0;j<2;j++){
										finalArray[numSteps+j] = mrvTempResultArray[numSteps+j]/MonteCarlo;
										System.out.print(finalArray[numSteps+j]+",");
									}
									// remove all Monte Carlo grids from the list
									for (int grids=MC-1;grids>=0;grids--){
										outStep.removeGrid(grids);
									}
								}
							countSetIndividuals();
							} // End Monte Carlo loop
							System.out.println("");																					
						}//INSIDE ROADGRAVITY FOR-Loop
					}//INSIDE BREED FOR-Loop	
				}//INSIDE DISPERSION FOR-Loop
			}//INSIDE SPREAD FOR-Loop
		}//INSIDE SLOPE FOR-Loop		
		System.out.println("Finished "+" in " + (System.currentTimeMillis() - localStartTime) + " ms\n");
	} // End perform Step 
} // End Urban Growth Model Self-Calibration Modification
