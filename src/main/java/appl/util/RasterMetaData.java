package appl.util;

import java.io.Serializable;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

import schmitzm.data.WritableGrid;

/**
 * Describes the structure of a raster: data type, size, raster origin,
 * real-world lower left corner, cell size and projection.
 */
public class RasterMetaData implements Serializable
{
	private final int dataType;
	private final int width;
	private final int height;
	private final int minX;
	private final int minY;
	private final double x;
	private final double y;
	private final double cellSize;
	private final CoordinateReferenceSystem crs;

	/**
	 * @param dataType a java.awt.image.DataBuffer.TYPE_* constant
	 * @param x real-world x of the lower left corner
	 * @param y real-world y of the lower left corner
	 * @param crs the projection, may be null
	 */
	public RasterMetaData(int dataType, int width, int height, int minX,
		int minY, double x, double y, double cellSize,
		CoordinateReferenceSystem crs)
	{
		this.dataType=dataType;
		this.width=width;
		this.height=height;
		this.minX=minX;
		this.minY=minY;
		this.x=x;
		this.y=y;
		this.cellSize=cellSize;
		this.crs=crs;
	}

	/**
	 * Takes the structure of the grid (which has no projection).
	 */
	public RasterMetaData(WritableGrid grid)
	{
		this(grid.getSampleType(), grid.getWidth(), grid.getHeight(), grid
			.getMinX(), grid.getMinY(), grid.getRealX(), grid.getRealY(), grid
			.getCellWidth(), null);
	}

	public int getDataType()
	{
		return dataType;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getMinX()
	{
		return minX;
	}

	public int getMinY()
	{
		return minY;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getCellSize()
	{
		return cellSize;
	}

	public CoordinateReferenceSystem getCrs()
	{
		return crs;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof RasterMetaData))
			return false;
		RasterMetaData m=(RasterMetaData)o;
		return dataType == m.dataType && width == m.width && height == m.height
			&& minX == m.minX && minY == m.minY && x == m.x && y == m.y
			&& cellSize == m.cellSize
			&& (crs == null ? m.crs == null : crs.equals(m.crs));
	}

	@Override
	public int hashCode()
	{
		return ((dataType*31+width)*31+height)*31+minX*7+minY;
	}
}
