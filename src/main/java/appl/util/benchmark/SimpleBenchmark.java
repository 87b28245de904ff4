/*
 * Rates the machine by counting how many grid cells a neighbourhood-summing loop visits within a
 * time budget. setUp reads the settings, then builds and fills a square grid with random values;
 * bench calls it first, runs whole passes over the grid until the time is used up, and divides the
 * count by a calibrator.
 */
package appl.util.benchmark;

import appl.data.LoadingException;
import appl.ext.XuluConfig;
import appl.parallel.data.splittable.SplittableLLProxyGrid;
import appl.util.RasterMetaData;

import edu.soldedor.xulu.plugin.io.grid.array.WritableGridArrayFactory;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.util.Random;

public class SimpleBenchmark implements Benchmark
{
	private SplittableLLProxyGrid inputGrid;
	/**
	 * The default of 10000 ms is overridden only by a nonzero configured value.
	 */
	int runningTime=10000;// ms
	private int gridwidth=1000;
	private int neighborhoodRange;
	private double calibrator=1;

	@Override
	public int bench()
	{
		setUp();
		int cellCount=0;
		long startTime=System.currentTimeMillis();

		Rectangle partition=new Rectangle(0,0,inputGrid.getWidth(), inputGrid.getHeight());
		int step=0;
		// The exit flag is checked only between full passes, so the pass that is running when time
		// expires is finished, but its remaining cells are not counted.
		for (boolean exit=false; !exit;)
		{
			float overallSum=0f;
			for (int y=0; y < inputGrid.getHeight(); y++)
				for (int x=0; x < inputGrid.getWidth(); x++)
				{
					if (System.currentTimeMillis()-startTime > runningTime)
						exit=true;
					else
						cellCount++;
					float tmp=inputGrid.getRasterSampleAsFloat(x,y);
					if (!Float.isNaN(tmp))
						overallSum+=tmp;
					float localSum=0;
					int noOfCells=0;
					// The window covers (2r+1)² cells, for example 9 when r is 1; cells outside
					// the grid are skipped through partition.contains.
					for (int y2=y-neighborhoodRange; y2 <= y+neighborhoodRange; y2++)
						for (int x2=x-neighborhoodRange; x2 <= x+neighborhoodRange; x2++)
							if (partition.contains(x2,y2)
								&&!Float.isNaN(inputGrid.getRasterSampleAsFloat(x2,y2)))
							{
								localSum+=inputGrid.getRasterSampleAsFloat(x2,y2);
								noOfCells++;
							}
				}
			step++;
		}
		// For example, 2,000,000 cells counted with a calibrator of 2.0 gives a rating of
		// 1,000,000.
		return (int)(cellCount/calibrator);
	}

	private void setUp()
	{
		int width=XuluConfig.getXuluConfig().getIntProperty(
			"Benchmark.SimpleBench.gridwidth");
		// A configured value of 0 keeps the built-in default; the same holds for time and
		// calibrator below.
		if (width != 0)
			gridwidth=width;
		int time=XuluConfig.getXuluConfig().getIntProperty(
			"Benchmark.SimpleBench.runningtime");
		if (time != 0)
			runningTime=time;
		double calibrator=XuluConfig.getXuluConfig().getDoubleProperty(
			"Benchmark.SimpleBench.calibrator");
		if (calibrator != 0)
			this.calibrator=calibrator;
		// The neighbourhood has no default, so 0 means that only the cell itself is visited.
		neighborhoodRange=XuluConfig.getXuluConfig().getIntProperty(
			"Benchmark.SimpleBench.neighborhood");

		// gridwidth is used for both dimensions, giving a square grid with origin (0,0) and cell
		// size 50.
		inputGrid=new SplittableLLProxyGrid(new WritableGridArrayFactory(),
			new RasterMetaData(DataBuffer.TYPE_DOUBLE, gridwidth, gridwidth, 0, 0,
				0.0, 0.0, 50.0, null));
		try
		{
			// Data must be loaded before samples can be written in the fill loop below.
			inputGrid.loadData();
		}
		catch (LoadingException e)
		{
			throw new RuntimeException("Could not load the benchmark grid", e);
		}
		Random rand=new Random();
		
		// Each cell gets a uniform random value in [0,1).
		for (int y=0; y < inputGrid.getHeight(); y++)
				for (int x=0; x < inputGrid.getWidth(); x++)
					inputGrid.setGridSample(rand.nextDouble(), x, y);
	}

	/**
	 * Prints the current benchmark rating
	 */

	public static void main(String[] args)
	{
		System.out.println("Current rating: "+new SimpleBenchmark().bench());

	}
}
