package edu.soldedor.xulu.plugin.model.sleuth;

import edu.soldedor.xulu.model.DefaultModelResource;
import edu.soldedor.xulu.model.ValuePropertyResource;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ScalarProperty;

/**
 * Manages the data content for the calibration of the urban growth model.<p>
 * The coefficients of the urban growth model (indices 6 to 10) are the start values of the
 * calibration ranges; the end and step values, the Monte Carlo count, the comparison with the
 * real urban grid and the summed results follow here. "Number of steps" (index 0) is the number
 * of years of each Monte Carlo run.
 */
public class UrbanGrowthModelCalibrationContentManager extends UrbanGrowthModelContentManager {
	
	/**
	 * Creates a content manager with an additional number of resources
	 * 
	 * @param additionalRes The number of additionalRes beyond my own resources
	 */
	public UrbanGrowthModelCalibrationContentManager( int additionalRes ){
		// Fourteen own resources occupy indices 13 to 26; subclasses fill the slots from 27 upward.
		super( 14 + additionalRes );
		this.resource[ 13 ] = new ValuePropertyResource( 1, "Spread Coefficient End", ScalarProperty.class, Double.class, false );
		this.resource[ 14 ] = new ValuePropertyResource( 1, "Spread Coefficient Step", ScalarProperty.class, Double.class, false );
		this.resource[ 15 ] = new ValuePropertyResource( 1, "Dispersion Coefficient End", ScalarProperty.class, Double.class, false );
		this.resource[ 16 ] = new ValuePropertyResource( 1, "Dispersion Coefficient Step", ScalarProperty.class, Double.class, false );
		this.resource[ 17 ] = new ValuePropertyResource( 1, "Breed Coefficient End", ScalarProperty.class, Double.class, false );
		this.resource[ 18 ] = new ValuePropertyResource( 1, "Breed Coefficient Step", ScalarProperty.class, Double.class, false );
		this.resource[ 19 ] = new ValuePropertyResource( 1, "RoadGravity Coefficient End", ScalarProperty.class, Double.class, false );
		this.resource[ 20 ] = new ValuePropertyResource( 1, "RoadGravity Coefficient Step", ScalarProperty.class, Double.class, false );
		this.resource[ 21 ] = new ValuePropertyResource( 1, "Slope Coefficient End", ScalarProperty.class, Double.class, false );
		this.resource[ 22 ] = new ValuePropertyResource( 1, "Slope Coefficient Step", ScalarProperty.class, Double.class, false );
		this.resource[ 23 ] = new ValuePropertyResource( 1, "Monte Carlo Iterations", ScalarProperty.class, Integer.class, false );
		this.resource[ 24 ] = new ValuePropertyResource( 1, "Comparison Resolution Steps", ScalarProperty.class, Integer.class, false );
		this.resource[ 25 ] = new ValuePropertyResource( 1, "Real Urban Grid", ScalarProperty.class, WritableGrid.class, false );
		// One grid per coefficient combination: the number of Monte Carlo runs each cell was urban in
		this.resource[ 26 ] = new DefaultModelResource( 2, "Summed Monte Carlo Results", MultiGrid.class, false);
		resetCaptions( null );		
	}
}
