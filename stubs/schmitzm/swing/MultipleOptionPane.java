/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialogs for several input options at once.
 */
public class MultipleOptionPane {

	/**
	 * Shows the options in a modal OK/Cancel dialog. OK is accepted only when every option is
	 * valid. Returns the option values in order, or null on cancel or close.
	 */
	public static Object[] showMultipleInputDialog(Component parent, String title, InputOption... options) {
		JPanel panel = new JPanel(new GridLayout(options.length, 1, 0, 5));
		for (InputOption option : options)
			panel.add(option);
		while (true) {
			int ret = JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			if (ret != JOptionPane.OK_OPTION)
				return null;
			Object[] values = new Object[options.length];
			boolean valid = true;
			for (int i = 0; i < options.length; i++) {
				valid &= options[i].isInputValid();
				values[i] = options[i].getValue();
			}
			if (valid)
				return values;
			JOptionPane.showMessageDialog(parent, "Please fill in every required input.", title,
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Like JOptionPane.showConfirmDialog: closing the dialog gives CLOSED_OPTION.
	 */
	public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}
}
