package edu.soldedor.xulu.plugin.model.clue;

import java.awt.image.DataBuffer;

import edu.soldedor.xulu.model.AbstractModelContentManager;
import edu.soldedor.xulu.plugin.data.grid.MultiGrid;

import schmitzm.data.WritableGrid;
import schmitzm.data.WritableGridArray;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.ListPropertyWriteAccess;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.PropertyWriteAccess;
import schmitzm.data.property.ScalarProperty;

/**
 * A small land-use case for the land-use change models (shared by their tests):
 * 10 x 8 cells of 100 x 100 m (1 demand unit each), types 0 = forest,
 * 1 = agriculture, 2 = urban, two NoData cells, two restricted cells, two static
 * driving forces; each step turns 3 forest cells into urban land.
 */
public class ClueFixture {
	public static final int W = 10, H = 8, STEPS = 3;

	public final WritableGrid baseLU, baseHist, restr, actLU, actHist;
	public final MultiGrid sdf, luProb, nbhProb, stepLU;
	public final float[][] demand = new float[3][STEPS + 1];

	/** A grid whose first cell is (origin, origin). */
	public static WritableGrid grid(int origin) {
		return new WritableGridArray(DataBuffer.TYPE_FLOAT, W, H, origin, origin, 0, 0, 100, 100);
	}

	public ClueFixture() {
		this(0);
	}

	/** The case on grids whose first cell is (origin, origin). */
	public ClueFixture(int origin) {
		baseLU = grid(origin);
		baseHist = grid(origin);
		restr = grid(origin);
		actLU = grid(origin);
		actHist = grid(origin);
		sdf = new MultiGrid("Driving forces", baseLU);
		luProb = new MultiGrid("LU probabilities", baseLU);
		nbhProb = new MultiGrid("Neighborhood probabilities", baseLU);
		stepLU = new MultiGrid("Step results", baseLU);
		WritableGrid df0 = grid(origin), df1 = grid(origin);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				// urban in the west, agriculture in the middle, forest in the east
				int lu = x < 2 ? 2 : x < 5 ? 1 : 0;
				boolean noData = x == 9 && (y == 0 || y == 7);
				baseLU.setRasterSample(noData ? Float.NaN : lu, origin + x, origin + y);
				baseHist.setRasterSample((x + y) % 4, origin + x, origin + y);
				restr.setRasterSample(noData ? Float.NaN : x == 8 && (y == 3 || y == 4) ? 1 : 0, origin + x, origin + y);
				df0.setRasterSample(x / 9f, origin + x, origin + y);
				df1.setRasterSample((x * 7 + y * 13) % 17 / 17f, origin + x, origin + y);
				if (!noData)
					demand[lu][0]++;
			}
		sdf.addGrid(df0);
		sdf.addGrid(df1);
		for (int s = 1; s <= STEPS; s++) {
			demand[0][s] = demand[0][0] - 3 * s;
			demand[1][s] = demand[1][0];
			demand[2][s] = demand[2][0] + 3 * s;
		}
	}

	/** Maps the case to the model's resources; with or without the neighbourhood inputs. */
	public void map(AbstractModelContentManager cm, boolean withNbh) {
		set(cm, 0, scalar(WritableGrid.class, baseLU));
		set(cm, 1, scalar(WritableGrid.class, baseHist));
		// [to][from]: forest becomes urban after a stay of 2 steps; agriculture and urban
		// land (elasticity 1) keep their type
		set(cm, 2, matrix(Integer.class, new float[][] { { 1, 0, 0 }, { 1, 1, 0 }, { 103, 1, 1 } }));
		set(cm, 3, list(0.3f, 1f, 1f));
		set(cm, 4, scalar(WritableGrid.class, restr));
		set(cm, 5, matrix(Float.class, demand));
		set(cm, 6, sdf);
		// intercept, then one row per driving force: urban land likes the west; the
		// probability of forest is the same everywhere, so one allocation meets the demand
		set(cm, 9, matrix(Float.class, new float[][] { { 0, 0, 0 }, { 0, 0, -3 }, { 0, 2, -1 } }));
		if (withNbh) {
			set(cm, 10, list(0.3f, 0.3f, 0.3f));
			float[][][] settings = new float[3][3][3];
			for (float[][] a : settings)
				for (float[] b : a)
					java.util.Arrays.fill(b, 1);
			set(cm, 11, matrix(settings));
			set(cm, 12, matrix(Float.class, new float[][] { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, .5f } }));
			set(cm, 13, nbhProb);
		}
		set(cm, 14, scalar(WritableGrid.class, actLU));
		set(cm, 15, scalar(WritableGrid.class, actHist));
		set(cm, 16, luProb);
		set(cm, 17, new ListProperty("Iteration variables", Float.class));
		set(cm, 18, stepLU);
		set(cm, 19, scalar(Integer.class, STEPS));
		// percent tolerances of 1%: the demands of this case are met exactly
		set(cm, 20, scalar(Integer.class, 0));
		set(cm, 21, scalar(Float.class, 1f));
		set(cm, 22, scalar(Float.class, 1f));
		set(cm, 23, scalar(Double.class, 10000d));
	}

	/** Agriculture gives way to urban land in step 1, so no agriculture is left after it. */
	public void dropAgriculture() {
		for (int s = 1; s <= STEPS; s++) {
			demand[0][s] = demand[0][0];
			demand[1][s] = 0;
			demand[2][s] = demand[2][0] + demand[1][0];
		}
	}

	/** Tolerances of the mapped case in absolute units (cells). */
	public static void absoluteTolerances(AbstractModelContentManager cm, float tol) {
		set(cm, 20, scalar(Integer.class, 1));
		set(cm, 21, scalar(Float.class, tol));
		set(cm, 22, scalar(Float.class, tol));
	}

	/** Counts the cells of each type in the grid. */
	public static float[] cover(WritableGrid g) {
		float[] c = new float[3];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				if (!Float.isNaN(g.getRasterSampleAsFloat(g.getMinX() + x, g.getMinY() + y)))
					c[g.getRasterSampleAsInt(g.getMinX() + x, g.getMinY() + y)]++;
		return c;
	}

	private static void set(AbstractModelContentManager cm, int idx, Object data) {
		cm.getResource(idx).setData(data);
	}

	private static ScalarProperty scalar(Class<?> type, Object value) {
		return new ScalarProperty("value", type, value);
	}

	private static ListProperty list(float... values) {
		ListProperty p = new ListProperty("list", Float.class);
		ListPropertyWriteAccess a = p.getOneTimeWriteAccess();
		for (float v : values)
			a.addValue(v);
		return p;
	}

	public static MatrixProperty matrix(Class<?> type, float[][] values) {
		MatrixProperty p = new MatrixProperty("matrix", type, values.length, values[0].length);
		PropertyWriteAccess a = p.getOneTimeWriteAccess();
		for (int i = 0; i < values.length; i++)
			for (int j = 0; j < values[i].length; j++)
				a.setValue(type == Integer.class ? (Object) (int) values[i][j] : (Object) values[i][j], i, j);
		return p;
	}

	private static MatrixProperty matrix(float[][][] values) {
		MatrixProperty p = new MatrixProperty("matrix", Float.class, values.length, values[0].length, values[0][0].length);
		PropertyWriteAccess a = p.getOneTimeWriteAccess();
		for (int i = 0; i < values.length; i++)
			for (int j = 0; j < values[i].length; j++)
				for (int k = 0; k < values[i][j].length; k++)
					a.setValue(values[i][j][k], i, j, k);
		return p;
	}
}
