package edu.soldedor.xulu.plugin.model.sleuth;

import java.util.Random;
import java.util.Vector;

import edu.soldedor.xulu.model.AbstractStepModel;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.PropertyReadAccess;
import schmitzm.data.property.PropertyWriteAccess;
import schmitzm.data.property.ScalarProperty;

/**
 * Calibration of the urban growth model: reads the grids and the coefficient ranges and offers the
 * growth rules of one year (spontaneous growth with new spreading centres, edge growth,
 * road-influenced growth, each limited by slope and area restrictions) and the comparison of a
 * simulated with the real urban grid at several resolutions. Subclasses run the Monte Carlo loop
 * over the coefficient combinations in {@link #performModelStep(int)}.<p>
 * Grid values: urban grids &gt;0 = urban, 0 = not urban, NaN = outside the area; area
 * restrictions non-zero = excluded; roads &gt;0 = road; slope in the units of the critical slope.
 * Growth only reaches interior cells (the one-cell border is left alone).
 */
public abstract class UrbanGrowthModelCalibration extends AbstractStepModel {
	/** Offsets of the eight neighbours of a cell */
	private static final int[][] NEIGHBOURS = { {-1,-1}, {0,-1}, {1,-1}, {-1,0}, {1,0}, {-1,1}, {0,1}, {1,1} };
	protected PropertyReadAccess RA_inputGrid, RA_areaRestr, RA_roadGrid, RA_slopeGrid, RA_realGrid;
	protected PropertyWriteAccess WA_outputGrid, WA_outStep, WA_SumOutStep;
	protected WritableGrid inputGrid, outputGrid, areaRestr, roadGrid, slopeGrid, realGrid;
	protected MultiGrid outStep, SumOutStep;
	protected double[] slopeLUT;
	protected double criticalSlope;
	protected double slopeStart, slopeEnd, slopeStep;
	protected double spreadStart, spreadEnd, spreadStep;
	protected double dispStart, dispEnd, dispStep;
	protected double breedStart, breedEnd, breedStep;
	protected double roadGravityStart, roadGravityEnd, roadGravityStep;
	/** Monte Carlo runs per coefficient combination, years per run, resolution levels compared */
	protected int MonteCarlo, years, numSteps;
	protected float[] mrvTempResultArray, finalArray;
	protected int max_RG_value, max_search_index;
	protected int areaMinX, areaMinY, areaMaxX, areaMaxY, areaWidth, areaHeight;
	protected Random random = new Random();
	/** Set when a Monte Carlo run has ended; the next growth starts again from the input grid */
	private boolean runEnded;

	/**
	 * Creates the model with the given content manager.
	 * 
	 * @param contManager The content manager holding the model resources
	 */
	public UrbanGrowthModelCalibration( UrbanGrowthModelCalibrationContentManager contManager ){
		super( contManager );
	}

	/**
	 * Takes the accesses, reads the coefficient ranges and starts the output grid from the input
	 * grid. One model step runs the whole calibration.
	 */
	@Override
	public void performModelInit() {
		RA_inputGrid  = ((ScalarProperty)contManager.getResource( 1 ).getData()).getReadAccess( this );
		WA_outputGrid = ((ScalarProperty)contManager.getResource( 2 ).getData()).getWriteAccess( this );
		RA_areaRestr  = ((ScalarProperty)contManager.getResource( 3 ).getData()).getReadAccess( this );
		RA_roadGrid   = ((ScalarProperty)contManager.getResource( 4 ).getData()).getReadAccess( this );
		RA_slopeGrid  = ((ScalarProperty)contManager.getResource( 5 ).getData()).getReadAccess( this );
		RA_realGrid   = ((ScalarProperty)contManager.getResource( 25 ).getData()).getReadAccess( this );
		outStep       = (MultiGrid)contManager.getResource( 12 ).getData();
		SumOutStep    = (MultiGrid)contManager.getResource( 26 ).getData();
		WA_outStep    = ((ListProperty)outStep.getProperty( "Grids" )).getWriteAccess( this );
		WA_SumOutStep = ((ListProperty)SumOutStep.getProperty( "Grids" )).getWriteAccess( this );
		inputGrid  = (WritableGrid)RA_inputGrid.getValue();
		outputGrid = (WritableGrid)WA_outputGrid.getValue();
		areaRestr  = (WritableGrid)RA_areaRestr.getValue();
		roadGrid   = (WritableGrid)RA_roadGrid.getValue();
		slopeGrid  = (WritableGrid)RA_slopeGrid.getValue();
		realGrid   = (WritableGrid)RA_realGrid.getValue();
		years       = (int)value( 0 );
		spreadStart = value( 6 );  spreadEnd = value( 13 );      spreadStep = value( 14 );
		dispStart   = value( 7 );  dispEnd = value( 15 );        dispStep = value( 16 );
		breedStart  = value( 8 );  breedEnd = value( 17 );       breedStep = value( 18 );
		roadGravityStart = value( 9 ); roadGravityEnd = value( 19 ); roadGravityStep = value( 20 );
		slopeStart  = value( 10 ); slopeEnd = value( 21 );       slopeStep = value( 22 );
		criticalSlope = value( 11 );
		MonteCarlo  = (int)value( 23 );
		numSteps    = (int)value( 24 );
		areaMinX   = inputGrid.getMinX();
		areaMinY   = inputGrid.getMinY();
		areaWidth  = inputGrid.getWidth();
		areaHeight = inputGrid.getHeight();
		areaMaxX   = areaMinX + areaWidth - 1;
		areaMaxY   = areaMinY + areaHeight - 1;
		// The step results and summed results are indexed from 0 for every calibration
		while ( outStep.getGridCount() > 0 ) outStep.removeGrid( 0 );
		while ( SumOutStep.getGridCount() > 0 ) SumOutStep.removeGrid( 0 );
		startFromInput();
		stepCount = 1;
	}

	/**
	 * Reads a scalar number resource.
	 */
	private double value( int index ) {
		return ((ScalarProperty)contManager.getResource( index ).getData()).getOneTimeReadAccess().getValueAsDouble();
	}

	/**
	 * Copies the input grid into the output grid, so that a Monte Carlo run starts from the input.
	 */
	private void startFromInput() {
		for (int x = areaMinX; x <= areaMaxX; x++)
			for (int y = areaMinY; y <= areaMaxY; y++)
				outputGrid.setRasterSample( inputGrid.getRasterSampleAsFloat( new int[] {x,y} ), new int[] {x,y} );
		runEnded = false;
	}

	@Override
	public void performModelDispose() {
		releaseAccess( RA_inputGrid );
		releaseAccess( WA_outputGrid );
		releaseAccess( RA_areaRestr );
		releaseAccess( RA_roadGrid );
		releaseAccess( RA_slopeGrid );
		releaseAccess( RA_realGrid );
		releaseAccess( WA_outStep );
		releaseAccess( WA_SumOutStep );
	}

	/**
	 * @return the largest slope of the slope grid (cut to an integer)
	 */
	protected int getSlopeMax() {
		float max = 0;
		for (int x = areaMinX; x <= areaMaxX; x++)
			for (int y = areaMinY; y <= areaMaxY; y++)
				max = Math.max( max, slopeGrid.getRasterSampleAsFloat( new int[] {x,y} ) );
		return (int)max;
	}

	/**
	 * @return the exponent of the slope resistance: the coefficient relative to half the maximum
	 */
	protected double getSlopeExp( double slopeCoefficient, int maxSlopeResistance ) {
		return slopeCoefficient / (maxSlopeResistance / 2.0);
	}

	/**
	 * @return for each slope 0..slopeMax the resistance a random number in [0,1) has to exceed
	 *         for a cell to urbanise; 1 (never) from the critical slope on
	 */
	protected double[] getSlopeLookup( int slopeMax, double exp, double criticalSlope ) {
		double[] lut = new double[ slopeMax + 1 ];
		for (int s = 0; s <= slopeMax; s++)
			lut[s] = (s < criticalSlope) ? 1 - Math.pow( (criticalSlope - s) / criticalSlope, exp ) : 1;
		return lut;
	}

	/**
	 * Spontaneous growth: 1 + dispValue random interior cells try to urbanise; each one that does
	 * becomes a new spreading centre with a probability of breedCoefficient percent and then
	 * urbanises two of its neighbours.
	 * 
	 * @return the cells grown [x - minX][y - minY]; the output grid is not changed
	 */
	protected boolean[][] DispersionGrowth( double dispValue, double breedCoefficient ) {
		checkBreakingCommands();
		if ( runEnded )
			startFromInput();
		final boolean[][] grown = new boolean[areaWidth][areaHeight];
		for (int n = 0; n < 1 + (int)dispValue; n++) {
			final int x = 1 + random.nextInt( areaWidth - 2 ), y = 1 + random.nextInt( areaHeight - 2 );
			if ( urbanise( grown, x, y ) && random.nextDouble() * 100 < breedCoefficient )
				neighbourGrowth( grown, x, y );
		}
		return grown;
	}

	/**
	 * Edge growth: each urban interior cell with 2 to 7 urban neighbours tries, with a probability
	 * of spreadCoefficient percent, to urbanise one random neighbour.
	 * 
	 * @return the cells grown [x - minX][y - minY]; the output grid is not changed
	 */
	protected boolean[][] EdgeGrowth( double spreadCoefficient ) {
		final boolean[][] grown = new boolean[areaWidth][areaHeight];
		for (int x = 1; x < areaWidth - 1; x++)
			for (int y = 1; y < areaHeight - 1; y++) {
				if ( !isUrban( x, y ) || random.nextDouble() * 100 >= spreadCoefficient )
					continue;
				int urbanNeighbours = 0;
				for (int[] d : NEIGHBOURS)
					if ( isUrban( x + d[0], y + d[1] ) ) urbanNeighbours++;
				final int[] d = NEIGHBOURS[ random.nextInt( 8 ) ];
				if ( urbanNeighbours >= 2 && urbanNeighbours <= 7 )
					urbanise( grown, x + d[0], y + d[1] );
			}
		return grown;
	}

	/**
	 * Road-influenced growth: 1 + breedCoefficient times a random cell of this year's growth looks
	 * for the nearest road within max_search_index cells, walks along the road (the farther the
	 * higher dispCoefficient is) and urbanises a cell beside the road's end as a new spreading
	 * centre, which then urbanises two of its neighbours.
	 * 
	 * @return the cells grown [x - minX][y - minY]; the output grid is not changed
	 */
	protected boolean[][] RoadGrowth( boolean[][] newGrowth, double rgValue, double breedCoefficient, double dispCoefficient ) {
		final boolean[][] grown = new boolean[areaWidth][areaHeight];
		final Vector<int[]> grownCells = new Vector<int[]>();
		for (int x = 0; x < areaWidth; x++)
			for (int y = 0; y < areaHeight; y++)
				if ( newGrowth[x][y] ) grownCells.add( new int[] {x,y} );
		// Road steps, converted from the coefficient like the dispersion value
		final long walk = Math.round( dispCoefficient * .005 * Math.sqrt( areaWidth * areaWidth + areaHeight * areaHeight ) );
		for (int n = 0; n < 1 + (int)breedCoefficient && !grownCells.isEmpty(); n++) {
			final int[] start = grownCells.get( random.nextInt( grownCells.size() ) );
			int[] road = null;
			// ring r holds 8r cells, so rings 1..r hold 4r(r+1) cells
			for (int r = 1, searched = 0; road == null && searched < max_search_index; searched += 8 * r++)
				road = randomCellOnRing( start[0], start[1], r, true );
			if ( road == null )
				continue;
			for (int step = 0; step < walk; step++) {
				final int[] next = randomCellOnRing( road[0], road[1], 1, true );
				if ( next == null ) break;
				road = next;
			}
			final int[] centre = randomCellOnRing( road[0], road[1], 1, false );
			if ( centre != null && urbanise( grown, centre[0], centre[1] ) )
				neighbourGrowth( grown, centre[0], centre[1] );
		}
		return grown;
	}

	/**
	 * @return a random cell [x - minX, y - minY] of the grid at distance r from (x,y) (a road
	 *         cell if onRoad), null if there is none
	 */
	private int[] randomCellOnRing( int x, int y, int r, boolean onRoad ) {
		final Vector<int[]> cells = new Vector<int[]>();
		for (int i = x - r; i <= x + r; i++)
			for (int j = y - r; j <= y + r; j++)
				if ( (Math.abs( i - x ) == r || Math.abs( j - y ) == r) && i >= 0 && j >= 0 && i < areaWidth && j < areaHeight
						&& (!onRoad || roadGrid.getRasterSampleAsFloat( new int[] {areaMinX + i, areaMinY + j} ) > 0) )
					cells.add( new int[] {i,j} );
		return cells.isEmpty() ? null : cells.get( random.nextInt( cells.size() ) );
	}

	/**
	 * Urbanises two neighbours of a new spreading centre (at most eight tries).
	 */
	private void neighbourGrowth( boolean[][] grown, int x, int y ) {
		for (int n = 0, done = 0; n < 8 && done < 2; n++) {
			final int[] d = NEIGHBOURS[ random.nextInt( 8 ) ];
			if ( urbanise( grown, x + d[0], y + d[1] ) ) done++;
		}
	}

	/**
	 * Urbanises an interior cell that is not urban yet, not excluded and passes the slope test.
	 * 
	 * @return true if the cell was urbanised
	 */
	private boolean urbanise( boolean[][] grown, int x, int y ) {
		if ( x < 1 || y < 1 || x > areaWidth - 2 || y > areaHeight - 2 || grown[x][y] )
			return false;
		final int[] xy = {areaMinX + x, areaMinY + y};
		final float restr = areaRestr.getRasterSampleAsFloat( xy );
		// NaN (outside the area) and urban cells fail "<= 0"
		if ( !(outputGrid.getRasterSampleAsFloat( xy ) <= 0) || (restr != 0 && !Float.isNaN( restr ))
				|| random.nextDouble() <= slopeLUT[ (int)slopeGrid.getRasterSampleAsFloat( xy ) ] )
			return false;
		return grown[x][y] = true;
	}

	/**
	 * @return true if the cell [x - minX, y - minY] of the output grid is urban
	 */
	private boolean isUrban( int x, int y ) {
		return outputGrid.getRasterSampleAsFloat( new int[] {areaMinX + x, areaMinY + y} ) > 0;
	}

	/**
	 * Sets the output grid to 1 at every cell [x - minX][y - minY] given true.
	 */
	protected void writeToGrid( boolean[][] cells ) {
		for (int x = 0; x < areaWidth; x++)
			for (int y = 0; y < areaHeight; y++)
				if ( cells[x][y] )
					outputGrid.setRasterSample( 1.0f, new int[] {areaMinX + x, areaMinY + y} );
	}

	/**
	 * Compares a simulated urban grid with the real one in square windows of 1, 2, 4, ... cells
	 * side length (numSteps resolutions). The fit of a window is 1 - |urban cells simulated - urban
	 * cells real| / cells compared (cells valid in both grids); the fit of a resolution is the mean
	 * over its windows.
	 * 
	 * @return the fit per resolution, then their mean (FT) and their average weighted by
	 *         e^(-0.1(w-1)) for window size w (WA)
	 */
	protected float[] MultipleResolutionComparison( WritableGrid simulated ) {
		final float[] fit = new float[ numSteps + 2 ];
		float weights = 0;
		for (int level = 0, w = 1; level < numSteps; level++, w *= 2) {
			int windows = 0;
			for (int i = 0; i < areaWidth; i += w)
				for (int j = 0; j < areaHeight; j += w) {
					int cells = 0, diff = 0;
					for (int x = i; x < Math.min( i + w, areaWidth ); x++)
						for (int y = j; y < Math.min( j + w, areaHeight ); y++) {
							final int[] xy = {areaMinX + x, areaMinY + y};
							final float sim = simulated.getRasterSampleAsFloat( xy ), real = realGrid.getRasterSampleAsFloat( xy );
							if ( Float.isNaN( sim ) || Float.isNaN( real ) ) continue;
							cells++;
							diff += (sim > 0 ? 1 : 0) - (real > 0 ? 1 : 0);
						}
					if ( cells > 0 ) {
						fit[level] += 1 - Math.abs( diff ) / (float)cells;
						windows++;
					}
				}
			fit[level] /= windows;
			final float weight = (float)Math.exp( -0.1 * (w - 1) );
			fit[numSteps] += fit[level] / numSteps;
			fit[numSteps + 1] += fit[level] * weight;
			weights += weight;
		}
		fit[numSteps + 1] /= weights;
		return fit;
	}

	/**
	 * Counts the urban cells of the output grid and shows them; this ends a Monte Carlo run, so
	 * the next growth starts again from the input grid.
	 * 
	 * @return the number of urban cells
	 */
	protected int countSetIndividuals() {
		int count = 0;
		for (int x = areaMinX; x <= areaMaxX; x++)
			for (int y = areaMinY; y <= areaMaxY; y++)
				if ( outputGrid.getRasterSampleAsFloat( new int[] {x,y} ) > 0 ) count++;
		statusOut.println( "Urban cells at the end of the run: " + count );
		runEnded = true;
		return count;
	}
}
