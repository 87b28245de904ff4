/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Input option the user types into.
 */
public abstract class ManualInputOption extends InputOption {

	protected ManualInputOption(String label, boolean inputNeeded, JComponent inputComponent) {
		super(label, inputNeeded, inputComponent);
	}

	/**
	 * One-line text input.
	 */
	public static class Text extends ManualInputOption {

		public Text(String label, boolean inputNeeded) {
			this(label, inputNeeded, "");
		}

		public Text(String label, boolean inputNeeded, String initialValue) {
			super(label, inputNeeded, new JTextField(initialValue, 20));
		}

		public String getValue() {
			return ((JTextField) inputComponent).getText();
		}

		public void setValue(Object value) {
			((JTextField) inputComponent).setText(value == null ? "" : value.toString());
		}

		public boolean isInputValid() {
			return !inputNeeded || getValue().length() > 0;
		}
	}
}
