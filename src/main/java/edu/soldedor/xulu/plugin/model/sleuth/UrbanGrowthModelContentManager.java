/*
 * Declares the resources the urban growth model needs: a step count, input, output, area
 * restriction, road and slope grids, five coefficients, a critical slope and a multi-grid of step
 * results, then leaves validation to the base class. Subclasses pass their own extra count to the
 * int constructor and fill the later indices themselves.
 */
package edu.soldedor.xulu.plugin.model.sleuth;

import edu.soldedor.xulu.data.XuluDataException;
import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.model.DefaultModelResource;
import edu.soldedor.xulu.model.ValuePropertyResource;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ScalarProperty;

/**
 * Manages the data content for the urban growth model.<p>
 */
public class UrbanGrowthModelContentManager extends AbstractModelContentManager {
	
	/**
	 * Creates a content manager with an additional number of resources
	 * 
	 * @param additionalRes The number of additionalRes beyond my own resources
	 */
	public UrbanGrowthModelContentManager( int additionalRes ){
		// Requests 13 own resources plus additionalRes, so indices 0 to 12 are fixed here and any
		// extra indices are left for a subclass to set.
		super( 13 + additionalRes );
		this.resource[ 0 ] = new ValuePropertyResource( 1, "Number of steps", ScalarProperty.class, Integer.class, false );
		this.resource[ 1 ] = new ValuePropertyResource( 1, "Input Grid", ScalarProperty.class, WritableGrid.class, false );
		this.resource[ 2 ] = new ValuePropertyResource( 2, "Output Grid", ScalarProperty.class, WritableGrid.class, false );
		this.resource[ 3 ] = new ValuePropertyResource( 1, "Area Restrictions", ScalarProperty.class, WritableGrid.class, false );
		this.resource[ 4 ] = new ValuePropertyResource( 1, "Road Grid", ScalarProperty.class, WritableGrid.class, false );
		this.resource[ 5 ] = new ValuePropertyResource( 1, "Slope Grid", ScalarProperty.class, WritableGrid.class, false );
		this.resource[ 6 ] = new ValuePropertyResource( 1, "Spread Coefficient", ScalarProperty.class, Double.class, false );
		this.resource[ 7 ] = new ValuePropertyResource( 1, "Dispersion Coefficient", ScalarProperty.class, Double.class, false );
		this.resource[ 8 ] = new ValuePropertyResource( 1, "Breed Coefficient", ScalarProperty.class, Double.class, false );
		this.resource[ 9 ] = new ValuePropertyResource( 1, "RoadGravity Coefficient", ScalarProperty.class, Double.class, false );
		this.resource[ 10 ] = new ValuePropertyResource( 1, "Slope Coefficient", ScalarProperty.class, Double.class, false );
		this.resource[ 11 ] = new ValuePropertyResource( 1, "Critical Slope", ScalarProperty.class, Double.class, false );		
		// Index 12 is the only slot that is not a scalar value property; it holds a MultiGrid of
		// results.
		this.resource[ 12 ] = new DefaultModelResource( 2, "Step Results", MultiGrid.class, false);		
		// Called after every slot is set so the captions are reset for all resources filled above.
		resetCaptions( null );		
	}
	
	/**
	 * Creates a new content manager without additional resources.
	 */
	public UrbanGrowthModelContentManager(){
		// With zero extra resources, exactly the 13 resources above are requested.
		this( 0 );
	}

	@Override
	public void checkAndError() throws XuluDataException {
		// Adds no checks of its own, so only the base class validation runs.
		super.checkAndError();
	}
}
