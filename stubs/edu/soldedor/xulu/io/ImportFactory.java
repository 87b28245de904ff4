// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.io;

import edu.soldedor.xulu.appl.XuluRegistry;

/**
 * Reads data from a source (a file) into a new object; registered in the
 * registry, offered in the data pool menu's Import entry.
 * Plain stand-in of the host platform, written for this project.
 */
public interface ImportFactory {
	/** Text of the menu entry. */
	public String getDescription();

	/** The source the factory reads: {@code File} or {@code File[]}. */
	public Class<?> getImportSourceType();

	/** The type of the object {@link #importObject(Object, XuluRegistry)} returns. */
	public Class<?> getImportObjectType();

	public Object importObject(Object source, XuluRegistry registry) throws Exception;
}
