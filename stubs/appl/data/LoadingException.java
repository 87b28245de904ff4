package appl.data;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * thrown when the data of a lazy loading grid could not be created.
 */
public class LoadingException extends Exception {

	public LoadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
