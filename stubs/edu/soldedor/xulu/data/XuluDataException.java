// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.data;

/**
 * Unchecked error about data objects (e.g. a model resource left empty); its
 * message is shown to the user.
 * Plain stand-in of the host platform, written for this project.
 */
public class XuluDataException extends RuntimeException {
	public XuluDataException(String message) {
		super(message);
	}
}
