package edu.soldedor.xulu.plugin.model.parallel;

import java.awt.Rectangle;
import java.util.Map;

import schmitzm.data.WritableGrid;
import appl.parallel.spmd.AbstractSPMDTask;

/**
 * The cell work of {@link ClueParallelTuned} on one partition, ported from the
 * sequential ClueModel. The task holds no state: everything lives in the split
 * grids and the base parameters.
 */
public class ClueTaskTuned extends AbstractSPMDTask implements ClueTaskDefinition {

	/**
	 * Runs the task given as first argument on the partition.
	 */
	@Override
	public Object performCalculation(Object... args) throws Exception {
		int stepNo = (Integer) args[1];
		switch ((Task) args[0]) {
		case LU_PROB:
			calculateLUProbabilities(stepNo);
			return null;
		case NEIGHBORHOOD_PROB:
			calculateNeighborhoodProbabilities(stepNo, (float[][]) args[2]);
			return null;
		case CLUE_ITER:
			return iterate(stepNo, (Integer) args[2], (float[]) args[3], (float[]) args[4]);
		case STEP_FINALIZATION:
			finalizeStep(stepNo);
			return null;
		}
		return null;
	}

	/** Checks, whether the grid indicates "No Data" (NaN) for the cell. */
	private static boolean checkNoData(int x, int y, WritableGrid grid) {
		return Float.isNaN(grid.getRasterSampleAsFloat(x, y));
	}

	/** The land-use grid the step starts from. */
	private WritableGrid getLastLUGrid(int stepNo) {
		return stepNo == 1 ? getSplitGrid("baseLU") : getMultiData("outStepLU").getGrid(stepNo - 2);
	}

	/**
	 * Calculates the probability of each land use type from the driving forces
	 * and the regression results.
	 */
	private void calculateLUProbabilities(int stepNo) {
		int luCount = (Integer) getBaseParameter("luCount");
		int dfCount = (Integer) getBaseParameter("dfCount");
		int[] ddfStartIdx = (int[]) getBaseParameter("ddfStartIdx");
		float[][] regrRes = (float[][]) getBaseParameter("regrRes");
		WritableGrid baseLU = getSplitGrid("baseLU");
		WritableGrid areaRestr = getSplitGrid("areaRestr");
		// a dynamic driving force has one grid per step
		WritableGrid[] dfGrids = new WritableGrid[dfCount];
		for (int df = 0; df < dfCount; df++)
			dfGrids[df] = ddfStartIdx[df] >= 0 ? getMultiData("ddfGrids").getGrid(ddfStartIdx[df] + stepNo - 1)
					: getMultiData("sdfGrids").getGrid(df);
		Rectangle core = getPartitionBounds();

		for (int y = core.y; y < core.y + core.height; y++)
			for (int x = core.x; x < core.x + core.width; x++) {
				if (checkNoData(x, y, baseLU) || areaRestr.getRasterSampleAsFloat(x, y) != 0)
					continue;
				for (int lu = 0; lu < luCount; lu++) {
					float betaSum = 0;
					for (int df = 0; df < dfCount; df++) {
						// the intercept value must be added first
						if (df == 0)
							betaSum = regrRes[0][lu];
						betaSum += regrRes[df + 1][lu] * dfGrids[df].getRasterSampleAsFloat(x, y);
					}
					float expBetaSum = (float) Math.exp(betaSum);
					getMultiData("outLUProb").getGrid(lu).setRasterSample(expBetaSum / (1 + expBetaSum), x, y);
				}
			}
	}

	/**
	 * Calculates the neighborhood probabilities from the land use of the last
	 * step; neighbours are read from the halo of the partition.
	 */
	@SuppressWarnings("unchecked")
	private void calculateNeighborhoodProbabilities(int stepNo, float[][] luCover) {
		int luCount = (Integer) getBaseParameter("luCount");
		int nbhRadiusX = (Integer) getBaseParameter("nbhRadiusX");
		int nbhRadiusY = (Integer) getBaseParameter("nbhRadiusY");
		float[][][] nbhSettings = (float[][][]) getBaseParameter("nbhSettings");
		float[][] nbhRegrRes = (float[][]) getBaseParameter("nbhRegrRes");
		Map<Float, Float> luMap = (Map<Float, Float>) getBaseParameter("luMap");
		float totCover = (Float) getBaseParameter("totCover");
		WritableGrid baseLU = getSplitGrid("baseLU");
		WritableGrid areaRestr = getSplitGrid("areaRestr");
		WritableGrid luGrid = getLastLUGrid(stepNo);
		Rectangle core = getPartitionBounds();
		Rectangle halo = getPartitionBoundsWithNeighborhood();
		float[] luCellCount = new float[luCount];

		for (int y = core.y; y < core.y + core.height; y++)
			for (int x = core.x; x < core.x + core.width; x++) {
				if (checkNoData(x, y, baseLU) || areaRestr.getRasterSampleAsFloat(x, y) != 0)
					continue;
				for (int lu = 0; lu < luCount; lu++) {
					int totCellCount = 0;
					for (int i = 0; i < luCount; i++)
						luCellCount[i] = 0f;
					// neighbours outside the area are skipped
					for (int dy = -nbhRadiusY; dy <= nbhRadiusY; dy++)
						if (halo.y <= y + dy && y + dy < halo.y + halo.height)
							for (int dx = -nbhRadiusX; dx <= nbhRadiusX; dx++)
								if (halo.x <= x + dx && x + dx < halo.x + halo.width) {
									float lucc = luGrid.getRasterSampleAsFloat(x + dx, y + dy);
									if (!Float.isNaN(lucc)) {
										lucc = luMap.get(lucc).floatValue();
										float setting = nbhSettings[dx + nbhRadiusX][dy + nbhRadiusY][lu];
										if (setting != 0) {
											totCellCount++;
											luCellCount[(int) lucc] += setting;
										}
									}
								}
					float betaSum = nbhRegrRes[0][lu];
					// a type without cover in the previous step adds nothing
					for (int i = 0; i < luCount; i++)
						if (luCover[i][stepNo - 1] != 0)
							betaSum += nbhRegrRes[i + 1][lu]
									* ((luCellCount[i] / totCellCount) / (luCover[i][stepNo - 1] / totCover));
					float expBetaSum = (float) Math.exp(betaSum);
					getMultiData("outNbhProb").getGrid(lu).setRasterSample(expBetaSum / (1 + expBetaSum), x, y);
				}
			}
	}

	/**
	 * One allocation pass over the partition: each cell gets the allowed type
	 * with the highest score.
	 * 
	 * @return the cover allocated to each type on this partition
	 */
	@SuppressWarnings("unchecked")
	private float[] iterate(int stepNo, int iterNo, float[] outIter, float[] oldLUCover) {
		int luCount = (Integer) getBaseParameter("luCount");
		int[][] luConv = (int[][]) getBaseParameter("luConv");
		float[] luElas = (float[]) getBaseParameter("luElas");
		float[][] luDemand = (float[][]) getBaseParameter("luDemand");
		boolean withNbh = (Boolean) getBaseParameter("CALC_WITH_NBH");
		float[] nbhWeights = (float[]) getBaseParameter("nbhWeights");
		Map<Float, Float> luMap = (Map<Float, Float>) getBaseParameter("luMap");
		Map<Float, Float> luMapReverse = (Map<Float, Float>) getBaseParameter("luMapReverse");
		float cellSize = (Float) getBaseParameter("cellSize");
		WritableGrid baseLU = getSplitGrid("baseLU");
		WritableGrid areaRestr = getSplitGrid("areaRestr");
		WritableGrid outActLU = getSplitGrid("outActLU");
		WritableGrid outActLUHist = getSplitGrid("outActLUHist");
		WritableGrid luHistGrid = stepNo == 1 ? getSplitGrid("baseLUHist") : outActLUHist;
		WritableGrid lastLUGrid = getLastLUGrid(stepNo);
		WritableGrid[] outLUProb = new WritableGrid[luCount];
		WritableGrid[] outNbhProb = new WritableGrid[luCount];
		for (int lu = 0; lu < luCount; lu++) {
			outLUProb[lu] = getMultiData("outLUProb").getGrid(lu);
			outNbhProb[lu] = withNbh ? getMultiData("outNbhProb").getGrid(lu) : null;
		}
		float[] cover = new float[luCount];
		Rectangle core = getPartitionBounds();

		for (int y = core.y; y < core.y + core.height; y++)
			for (int x = core.x; x < core.x + core.width; x++) {
				if (checkNoData(x, y, areaRestr) || checkNoData(x, y, baseLU))
					continue;
				// Calculate actual history
				if (iterNo == 1)
					outActLUHist.setRasterSample(luHistGrid.getRasterSampleAsFloat(x, y) + 1, x, y);

				int lastLU = luMap.get((float) lastLUGrid.getRasterSampleAsInt(x, y)).intValue();
				int bestLU = lastLU;
				float bestLUProb = 0f;
				// no conversion within restricted areas and of a type with elasticity 1
				// whose demand doesn't decrease
				if (areaRestr.getRasterSampleAsFloat(x, y) == 0
						&& !(luElas[lastLU] == 1 && luDemand[lastLU][stepNo] >= luDemand[lastLU][stepNo - 1])) {
					for (int lu = 0; lu < luCount; lu++) {
						if (!checkLUCCAllowed(x, y, stepNo, lastLU, lu, luConv, luElas, luDemand, oldLUCover, outActLUHist))
							continue;
						float nbhFact = withNbh ? nbhWeights[lu] : 0;
						float nbhProb = withNbh ? outNbhProb[lu].getRasterSampleAsFloat(x, y) : 0;
						float elas = lu == lastLU && luElas[lu] < 1f ? luElas[lu] : 0;
						float totalProb = outLUProb[lu].getRasterSampleAsFloat(x, y) * (1 - nbhFact) + nbhProb * nbhFact + elas
								- outIter[lu];
						if (totalProb > bestLUProb) {
							bestLU = lu;
							bestLUProb = totalProb;
						}
					}
				}
				outActLU.setRasterSample(luMapReverse.get((float) bestLU), x, y);
				cover[bestLU] += cellSize;
			}
		return cover;
	}

	/**
	 * Checks, if the conversion of the actual cell is allowed (lastLU --> newLU).
	 * The conversion matrix is indexed [to][from].
	 */
	private static boolean checkLUCCAllowed(int x, int y, int stepNo, int lastLU, int newLU, int[][] luConv,
			float[] luElas, float[][] luDemand, float[] oldLUCover, WritableGrid outActLUHist) {
		// no conversion to a type with elasticity 1 whose demand doesn't exceed its
		// previous cover
		if (lastLU != newLU && luElas[newLU] == 1 && luDemand[newLU][stepNo] <= oldLUCover[newLU])
			return false;
		int conv = luConv[newLU][lastLU];
		if (conv == 1)
			return true;
		if (conv == 0)
			return false;
		// conversion only after a minimum resp. up to a maximum time with the same land use
		if (conv > 100)
			return outActLUHist.getRasterSampleAsInt(x, y) >= conv - 101;
		if (conv < -100)
			return outActLUHist.getRasterSampleAsInt(x, y) <= -conv - 101;
		return true;
	}

	/**
	 * Writes the land use of this step and resets the history of changed cells.
	 */
	@SuppressWarnings("unchecked")
	private void finalizeStep(int stepNo) {
		Map<Float, Float> luMap = (Map<Float, Float>) getBaseParameter("luMap");
		Map<Float, Float> luMapReverse = (Map<Float, Float>) getBaseParameter("luMapReverse");
		WritableGrid lastLUGrid = getLastLUGrid(stepNo);
		WritableGrid outActLU = getSplitGrid("outActLU");
		WritableGrid outActLUHist = getSplitGrid("outActLUHist");
		WritableGrid outStepLUGrid = getMultiData("outStepLU").getGrid(stepNo - 1);
		Rectangle core = getPartitionBounds();

		for (int y = core.y; y < core.y + core.height; y++)
			for (int x = core.x; x < core.x + core.width; x++) {
				// NoData maps to NaN, and NaN != NaN, so NoData cells get history 0 too
				float lastLUC = luMap.get(lastLUGrid.getRasterSampleAsFloat(x, y)).floatValue();
				float actLUC = luMap.get(outActLU.getRasterSampleAsFloat(x, y)).floatValue();
				if (actLUC != lastLUC)
					outActLUHist.setRasterSample(0f, x, y);
				outStepLUGrid.setRasterSample(luMapReverse.get(actLUC), x, y);
			}
	}
}
