// Small working replacement of the library, written for this project.
package schmitzm.lang;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts of a resource bundle; a missing bundle or key gives the key
 * itself.
 * Small working replacement of the library, written for this project.
 */
public class ResourceProvider {
	protected ResourceBundle bundle;

	/**
	 * @param baseName
	 *            base name of the bundle, as for
	 *            {@link ResourceBundle#getBundle(String, Locale)}
	 */
	public ResourceProvider(String baseName, Locale locale) {
		try {
			bundle = ResourceBundle.getBundle(baseName, locale);
		} catch (MissingResourceException err) {
			bundle = null;
		}
	}

	public String getString(String key) {
		if (bundle == null || !bundle.containsKey(key))
			return key;
		return bundle.getString(key);
	}

	/** The text with {0}, {1}, ... replaced by the arguments ({@link MessageFormat}). */
	public String getString(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
