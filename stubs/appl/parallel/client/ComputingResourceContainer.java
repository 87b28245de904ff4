// Plain stand-in of the remote-execution framework, written for this project.
package appl.parallel.client;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * a computing resource offered by the {@link RemoteExecutionController}. The
 * stand-in knows one: this machine.
 */
public class ComputingResourceContainer {

	private final String name;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	/**
	 * Creates the resource of this machine.
	 */
	ComputingResourceContainer() {
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		name = host;
		Runtime runtime = Runtime.getRuntime();
		properties.put("Host", host);
		properties.put("Operating system", System.getProperty("os.name") + " "
				+ System.getProperty("os.version") + " ("
				+ System.getProperty("os.arch") + ")");
		properties.put("Processors", String.valueOf(runtime.availableProcessors()));
		properties.put("Max. memory", runtime.maxMemory() / (1024 * 1024) + " MB");
		properties.put("Java", System.getProperty("java.version"));
	}

	/**
	 * Returns the ID of the resource.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Whether the resource can take tasks now (this machine always can).
	 */
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Returns the describing properties (name - value).
	 */
	public Map<String, String> getProperties() {
		return properties;
	}
}
