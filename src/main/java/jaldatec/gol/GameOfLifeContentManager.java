/*
 * Declares the two grid resources the Game of Life model uses: index 0 holds the start state, read
 * once at init, and index 1 holds the grid updated during the run. checkAndError adds no checks
 * beyond the superclass.
 */
package jaldatec.gol;

import edu.soldedor.xulu.data.XuluDataException;
import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.model.ValuePropertyResource;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ScalarProperty;

public class GameOfLifeContentManager extends AbstractModelContentManager {

	@SuppressWarnings("unchecked")
	public GameOfLifeContentManager() {
		super(2);
		resource[0] = new ValuePropertyResource ("Startzustand f\u00fcr GoL", ScalarProperty.class, WritableGrid.class, false);
			
		resource[1] = new ValuePropertyResource ("GoL zur Laufzeit", ScalarProperty.class, WritableGrid.class, false);
	}

	@Override
	public void checkAndError() throws XuluDataException {
		super.checkAndError();
	}

}
