package edu.soldedor.xulu.plugin.model.parallel;

/**
 * Defines the tasks of the parallel land-use change model. The task is the
 * first argument given to {@link ClueTaskTuned}.
 */
public interface ClueTaskDefinition {

	/** The tasks of {@link ClueTaskTuned} */
	public static enum Task {
		/** Land-use probabilities from the driving forces (args: step) */
		LU_PROB,
		/** Neighborhood probabilities (args: step, cover per type and step) */
		NEIGHBORHOOD_PROB,
		/** One allocation pass (args: step, iteration, iteration variables, cover of the last step) */
		CLUE_ITER,
		/** Writes the step result and resets the history of changed cells (args: step) */
		STEP_FINALIZATION
	}
}
