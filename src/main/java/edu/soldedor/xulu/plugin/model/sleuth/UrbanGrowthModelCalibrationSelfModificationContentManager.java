package edu.soldedor.xulu.plugin.model.sleuth;

import edu.soldedor.xulu.data.XuluDataException;
import edu.soldedor.xulu.model.ValuePropertyResource;

import schmitzm.data.property.ScalarProperty;

/**
 * Adds six scalar Double resources (sensitivities, critical thresholds, boom and bust factors)
 * after the calibration resources.
 */
public class UrbanGrowthModelCalibrationSelfModificationContentManager extends UrbanGrowthModelCalibrationContentManager {
	
	/**
	 * Creates a content manager with an additional number of resources
	 * 
	 * @param additionalRes The number of additionalRes beyond my own resources
	 */
	public UrbanGrowthModelCalibrationSelfModificationContentManager( int additionalRes ){
		// Six slots are reserved for indices 27 to 32; these indices must match the ones read in
		// performModelInit.
		super( 6 + additionalRes );
		// The self-modification resources follow the calibration resources
		this.resource[ 27 ] = new ValuePropertyResource( 1, "Road Gravity Sensitivity", ScalarProperty.class, Double.class, false );
		this.resource[ 28 ] = new ValuePropertyResource( 1, "Slope Sensitivity", ScalarProperty.class, Double.class, false );
		this.resource[ 29 ] = new ValuePropertyResource( 1, "Critical Low", ScalarProperty.class, Double.class, false );
		this.resource[ 30 ] = new ValuePropertyResource( 1, "Critical High", ScalarProperty.class, Double.class, false );
		this.resource[ 31 ] = new ValuePropertyResource( 1, "Boom", ScalarProperty.class, Double.class, false );
		this.resource[ 32 ] = new ValuePropertyResource( 1, "Bust", ScalarProperty.class, Double.class, false );
		resetCaptions( null );		
	}
	
	/**
	 * Creates a new content manager without additional resources.
	 */
	public UrbanGrowthModelCalibrationSelfModificationContentManager(){
		this( 0 );
	}

	@Override
	public void checkAndError() throws XuluDataException {
		super.checkAndError();
	}
}
