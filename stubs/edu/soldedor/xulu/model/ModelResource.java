package edu.soldedor.xulu.model;

/**
 * A model's slot for one data pool object or property.
 * Plain stand-in of the host platform, written for this project.
 */
public interface ModelResource {
	/** Kinds of resources. */
	public static final int INPUT = 1;
	public static final int OUTPUT = 2;
	/** Input that the model changes. */
	public static final int INPUT_OUTPUT = 3;
	public static final int TEMPORARY = 4;

	/** One of {@link #INPUT}, {@link #OUTPUT}, {@link #INPUT_OUTPUT}, {@link #TEMPORARY}. */
	public int getType();

	public String getDescription();

	public String getCaption();

	public void setCaption(String caption);

	/** The class the data must be an instance of. */
	public Class<?> getDataType();

	/** Whether {@code data} fits this resource. */
	public boolean isValidData(Object data);

	/** The mapped object or property; null while nothing is mapped. */
	public Object getData();

	public void setData(Object data);

	public boolean isNullable();

	public void setNullable(boolean nullable);
}
