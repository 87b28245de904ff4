// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.io;

/**
 * Creates new, empty data objects of one type (registered in the registry
 * for that type, offered in the data pool menu's New entry).
 * Plain stand-in of the host platform, written for this project.
 */
public interface DefaultFactory {
	/**
	 * A new object. With a template (e.g. a grid) it takes the template's
	 * structure; without one it asks the user for the structure if
	 * {@code askUser} is set (null if the user cancels).
	 */
	public Object newInstance(boolean askUser, Object... template) throws Exception;
}
