package edu.soldedor.xulu.model;

/**
 * A resource whose data is a whole data pool object of a class.
 * Plain stand-in of the host platform, written for this project.
 */
public class DefaultModelResource implements ModelResource {
	protected int type;
	protected String description;
	protected String caption;
	protected Class<?> dataType;
	protected boolean nullable;
	protected Object data;

	/**
	 * @param type
	 *            kind of the resource: {@link #INPUT}, {@link #OUTPUT},
	 *            {@link #INPUT_OUTPUT} or {@link #TEMPORARY}
	 */
	public DefaultModelResource(int type, String description, Class<?> dataType, boolean nullable) {
		this.type = type;
		this.description = description;
		this.caption = description;
		this.dataType = dataType;
		this.nullable = nullable;
	}

	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	public boolean isValidData(Object data) {
		return dataType.isInstance(data);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
}
