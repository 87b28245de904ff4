// Plain stand-in of the remote-execution framework, written for this project.
package appl.ext;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Plain stand-in of the remote-execution framework, written for this project:
 * the settings of the framework, read once from the properties file
 * {@value #CONFIG_FILE} in the working directory (missing file = no settings).
 */
public class XuluConfig {

	/** Name of the settings file */
	public static final String CONFIG_FILE = "xulu-config.properties";

	private static XuluConfig config = null;

	private final Properties properties = new Properties();

	private XuluConfig() {
		try {
			FileInputStream in = new FileInputStream(CONFIG_FILE);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			// no settings file: every key is unset
		}
	}

	/**
	 * Returns the shared configuration.
	 */
	public static synchronized XuluConfig getXuluConfig() {
		if (config == null)
			config = new XuluConfig();
		return config;
	}

	/**
	 * Returns the integer value of the key, 0 if it is not set.
	 */
	public int getIntProperty(String key) {
		String value = properties.getProperty(key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	/**
	 * Returns the double value of the key, 0 if it is not set.
	 */
	public double getDoubleProperty(String key) {
		String value = properties.getProperty(key);
		return value == null ? 0 : Double.parseDouble(value.trim());
	}
}
