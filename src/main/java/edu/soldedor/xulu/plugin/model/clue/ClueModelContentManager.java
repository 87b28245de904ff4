/*
 * Declares the 28 data slots of the land-use change models as an indexed resource array. Each slot
 * is typed either as a scalar, list or matrix property of a given element type, or as a MultiGrid
 * held directly. Each getter returns one slot's data cast to the kind declared for it here, and
 * gives null while the slot is empty. checkAndError adds one rule to the superclass check for
 * three groups of optional slots: once the leading slot of a group has data, every slot of that
 * group must have data as well.
 */
package edu.soldedor.xulu.plugin.model.clue;

import edu.soldedor.xulu.data.XuluDataException;
import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.model.DefaultModelResource;
import edu.soldedor.xulu.model.ValuePropertyResource;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.ScalarProperty;

/**
 * Manages the data content for the land-use change models (ClueModel,
 * ClueModel_Original and ClueParallelTuned).<p>
 */
public class ClueModelContentManager extends AbstractModelContentManager {

	/**
	 * Creates the content manager with all resources of the land-use change models.
	 */
	public ClueModelContentManager() {
		// Slots 0 to 23 are the inputs and outputs of the original model; 24 (LSPA
		// probabilities) is fixed, since the models set it nullable by index.
		super( 28 );
		// In these declarations a last argument of true marks a slot that may stay empty; slots 0
		// to 6 are all required.
		this.resource[ 0 ] = new ValuePropertyResource( 1, "Base Scenario", ScalarProperty.class, WritableGrid.class, false );
		this.resource[ 1 ] = new ValuePropertyResource( 1, "LU History", ScalarProperty.class, WritableGrid.class, false );
		// The conversion matrix holds Integer entries, while the demand scenario at slot 5 holds
		// Float entries.
		this.resource[ 2 ] = new ValuePropertyResource( 1, "LU Conversion Matrix", MatrixProperty.class, Integer.class, false );
		this.resource[ 3 ] = new ValuePropertyResource( 1, "Conversion Elasticity", ListProperty.class, Float.class, false );
		this.resource[ 4 ] = new ValuePropertyResource( 1, "Area Restrictions", ScalarProperty.class, WritableGrid.class, false );
		this.resource[ 5 ] = new ValuePropertyResource( 1, "Demand Scenario", MatrixProperty.class, Float.class, false );
		// Driving forces are held as a MultiGrid directly, not wrapped in a property like the
		// ValuePropertyResource slots.
		this.resource[ 6 ] = new DefaultModelResource( 1, "Static Driving Forces", MultiGrid.class, false );
		// Dynamic driving forces and the neighbourhood are optional; the type list and the
		// weights switch them on.
		this.resource[ 7 ] = new ValuePropertyResource( 1, "Dynamic Driving Force Types", ListProperty.class, Integer.class, true );
		// Optional, but checkAndError requires it whenever the type list at slot 7 has data (group
		// 7, 8).
		this.resource[ 8 ] = new DefaultModelResource( 1, "Dynamic Driving Forces", MultiGrid.class, true );
		// Regression results are required in every configuration, unlike the neighbourhood
		// regression at slot 12.
		this.resource[ 9 ] = new ValuePropertyResource( 1, "Regression Results", MatrixProperty.class, Float.class, false );
		this.resource[ 10 ] = new ValuePropertyResource( 1, "Neighborhood Weights", ListProperty.class, Float.class, true );
		// Slots 10 to 13 form one group led by the weights at slot 10. If slot 10 is empty, the
		// group is not checked, even if settings were given.
		this.resource[ 11 ] = new ValuePropertyResource( 1, "Neighborhood Settings", MatrixProperty.class, Float.class, true );
		this.resource[ 12 ] = new ValuePropertyResource( 1, "Neighborhood Regression", MatrixProperty.class, Float.class, true );
		this.resource[ 13 ] = new DefaultModelResource( 2, "Neighborhood Probabilities", MultiGrid.class, true );
		// Slots 14, 15, 16 and 18 are required; slot 17 between them is optional.
		this.resource[ 14 ] = new ValuePropertyResource( 2, "Actual LU Result", ScalarProperty.class, WritableGrid.class, false );
		this.resource[ 15 ] = new ValuePropertyResource( 2, "Actual LU History", ScalarProperty.class, WritableGrid.class, false );
		this.resource[ 16 ] = new DefaultModelResource( 2, "LU Probabilities", MultiGrid.class, false );
		// Only ClueModel_Original writes the iteration variables.
		this.resource[ 17 ] = new ValuePropertyResource( 2, "Iteration Variables", ListProperty.class, Float.class, true );
		this.resource[ 18 ] = new DefaultModelResource( 2, "Step LU Results", MultiGrid.class, false );
		// Step count and the demand tolerance type are Integer scalars.
		this.resource[ 19 ] = new ValuePropertyResource( 1, "Step Count", ScalarProperty.class, Integer.class, false );
		this.resource[ 20 ] = new ValuePropertyResource( 1, "Demand Tolerance Type (0 = percent, 1 = absolute)", ScalarProperty.class, Integer.class, false );
		// Tolerances and the conversion factor accept any Number subtype.
		this.resource[ 21 ] = new ValuePropertyResource( 1, "Single Demand Tolerance", ScalarProperty.class, Number.class, false );
		this.resource[ 22 ] = new ValuePropertyResource( 1, "Average Demand Tolerance", ScalarProperty.class, Number.class, false );
		this.resource[ 23 ] = new ValuePropertyResource( 1, "Conversion Factor", ScalarProperty.class, Number.class, false );
		// Heads the group 24, 25: LSPA factors become required as soon as LSPA probabilities are
		// given.
		this.resource[ 24 ] = new DefaultModelResource( 1, "LSPA Probabilities", MultiGrid.class, true );
		this.resource[ 25 ] = new ValuePropertyResource( 1, "LSPA Factors", ListProperty.class, Float.class, true );
		// Slots 26 and 27 are optional and in no group, so checkAndError never requires them.
		this.resource[ 26 ] = new DefaultModelResource( 2, "Total Probabilities", MultiGrid.class, true );
		this.resource[ 27 ] = new ValuePropertyResource( 1, "LU Conversion Deviation Matrix", MatrixProperty.class, Integer.class, true );
		resetCaptions( null );
	}

	/** Optional resources that switch a part of the models on, then the resources that part reads too. */
	private static final int[][] GROUPS = { { 7, 8 }, { 10, 11, 12, 13 }, { 24, 25 } };

	/**
	 * Checks the resources; a part switched on by an optional resource needs all of its group.
	 */
	@Override
	public void checkAndError() throws XuluDataException {
		// Runs the superclass check first, so its errors come before the group errors. Example:
		// slot 10 set but slot 11 empty throws 'Resource "<caption of 11>" is needed with
		// "<caption of 10>"!'. The inner loop also visits the leading slot itself, which always
		// passes.
		super.checkAndError();
		for ( int[] group : GROUPS )
			if ( resource[ group[ 0 ] ].getData() != null )
				for ( int i : group )
					if ( resource[ i ].getData() == null )
						throw new XuluDataException( "Resource \"" + resource[ i ].getCaption() + "\" is needed with \""
								+ resource[ group[ 0 ] ].getCaption() + "\"!" );
	}

	/**
	 * These getters cast without checking, relying on the kinds declared in the constructor.
	 */
	public ScalarProperty getBaseScenario() {
		return (ScalarProperty) resource[ 0 ].getData();
	}

	public ScalarProperty getLUHistory() {
		return (ScalarProperty) resource[ 1 ].getData();
	}

	public MatrixProperty getLUConversionMatrix() {
		return (MatrixProperty) resource[ 2 ].getData();
	}

	public ListProperty getConversionElasticity() {
		return (ListProperty) resource[ 3 ].getData();
	}

	public ScalarProperty getAreaRestrictions() {
		return (ScalarProperty) resource[ 4 ].getData();
	}

	public MatrixProperty getDemandScenario() {
		return (MatrixProperty) resource[ 5 ].getData();
	}

	public MultiGrid getStaticDrivingForces() {
		return (MultiGrid) resource[ 6 ].getData();
	}

	public ListProperty getDynamicDrivingForceTypes() {
		return (ListProperty) resource[ 7 ].getData();
	}

	public MultiGrid getDynamicDrivingForces() {
		return (MultiGrid) resource[ 8 ].getData();
	}

	public MatrixProperty getRegressionResults() {
		return (MatrixProperty) resource[ 9 ].getData();
	}

	/**
	 * The neighbourhood getters for slots 10 to 13 return null when the neighbourhood part is not
	 * supplied.
	 */
	public ListProperty getNeighborhoodWeights() {
		return (ListProperty) resource[ 10 ].getData();
	}

	public MatrixProperty getNeighborhoodSettings() {
		return (MatrixProperty) resource[ 11 ].getData();
	}

	public MatrixProperty getNeighborhoodRegression() {
		return (MatrixProperty) resource[ 12 ].getData();
	}

	public MultiGrid getNeighborhoodProbabilities() {
		return (MultiGrid) resource[ 13 ].getData();
	}

	public ScalarProperty getActLUResult() {
		return (ScalarProperty) resource[ 14 ].getData();
	}

	public ScalarProperty getActLUHistory() {
		return (ScalarProperty) resource[ 15 ].getData();
	}

	public MultiGrid getLUProbabilities() {
		return (MultiGrid) resource[ 16 ].getData();
	}

	/**
	 * May return null, since slot 17 is optional and belongs to no group.
	 */
	public ListProperty getIterationVariables() {
		return (ListProperty) resource[ 17 ].getData();
	}

	public MultiGrid getStepLUResults() {
		return (MultiGrid) resource[ 18 ].getData();
	}

	public ScalarProperty getStepCount() {
		return (ScalarProperty) resource[ 19 ].getData();
	}

	public ScalarProperty getDemandToleranceType() {
		return (ScalarProperty) resource[ 20 ].getData();
	}

	public ScalarProperty getSingleDemandTolerance() {
		return (ScalarProperty) resource[ 21 ].getData();
	}

	public ScalarProperty getAverageDemandTolerance() {
		return (ScalarProperty) resource[ 22 ].getData();
	}

	public ScalarProperty getConversionFactor() {
		return (ScalarProperty) resource[ 23 ].getData();
	}

	/**
	 * Returns null when the LSPA group is not used; in that case getLSPAFactors may also be null.
	 */
	public MultiGrid getLSPAProbabilities() {
		return (MultiGrid) resource[ 24 ].getData();
	}

	public ListProperty getLSPAFactors() {
		return (ListProperty) resource[ 25 ].getData();
	}

	public MultiGrid getTotalProbabilities() {
		return (MultiGrid) resource[ 26 ].getData();
	}

	/**
	 * May return null, since slot 27 is optional and belongs to no group.
	 */
	public MatrixProperty getLUConversionDeviationMatrix() {
		return (MatrixProperty) resource[ 27 ].getData();
	}
}
