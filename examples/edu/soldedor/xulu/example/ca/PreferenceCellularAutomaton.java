package edu.soldedor.xulu.example.ca;

import edu.soldedor.xulu.model.ValuePropertyResource;
import edu.soldedor.xulu.plugin.data.misc.CAArea;
import edu.soldedor.xulu.plugin.model.ca.MultiCellularAutomaton;

import java.awt.Point;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.PropertyReadAccess;
import schmitzm.data.property.ScalarProperty;

/**
 * Example of a MultiCellularAutomaton: every area prefers the cells with the highest value in
 * one preference grid (of the structure of the base scenario). Cells below the threshold are
 * never converted.
 */
public class PreferenceCellularAutomaton extends MultiCellularAutomaton {

	private PropertyReadAccess preference_RA = null;
	private WritableGrid preference = null;

	public PreferenceCellularAutomaton() {
		super(new PreferenceContentManager());
	}

	@Override
	public void performModelInit() {
		super.performModelInit();
		preference_RA = ((ScalarProperty) contManager.getResource(PreferenceContentManager.PREFERENCE).getData()).getReadAccess(this);
		preference = (WritableGrid) preference_RA.getValue();
	}

	@Override
	public void performModelDispose() {
		super.performModelDispose();
		releaseAccess(preference_RA);
	}

	/**
	 * The preference grid's value of the cell; NoData (NaN) never reaches the threshold.
	 */
	@Override
	public double getPreferenceValue(Point p, int luccType, CAArea caarea, int areaNo) {
		return preference.getRasterSampleAsDouble(new int[] { p.x, p.y });
	}

	/**
	 * The resources of the automaton plus the preference grid.
	 */
	public static class PreferenceContentManager extends CAContentManager {
		public static final int PREFERENCE = BASE_RESCOUNT;
		public static final String PREFERENCE_DESC = "Preference (Raster)";

		public PreferenceContentManager() {
			super(1);
			resource[PREFERENCE] = new ValuePropertyResource(1, PREFERENCE_DESC, ScalarProperty.class, WritableGrid.class, false);
		}
	}
}
