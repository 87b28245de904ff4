// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.gui;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import schmitzm.data.property.AccessViolationException;

/**
 * Messages to the user: modal dialogs, or console lines when
 * {@link #showDialogs} is off (headless, or set off by a test, since a modal
 * dialog would block it). Errors are printed to the console in any case.
 * Plain stand-in of the host platform, written for this project.
 */
public class XuluGUIMessages {
	/** Show modal dialogs (true) or only print (false). */
	public static boolean showDialogs = !GraphicsEnvironment.isHeadless();

	public static void showError(Component parent, Throwable err) {
		showError(parent, err, "Error:");
	}

	public static void showError(Component parent, Throwable err, String message) {
		err.printStackTrace();
		show(parent, message + "\n" + err, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void showAccessError(Component parent, AccessViolationException err) {
		show(parent, "The property is locked by another access (e.g. a running model):\n" + err.getMessage(), "Access error",
				JOptionPane.WARNING_MESSAGE);
	}

	public static void showBaseTypeError(Component parent, NumberFormatException err) {
		show(parent, "The value does not convert to the property's type:\n" + err.getMessage(), "Input error",
				JOptionPane.WARNING_MESSAGE);
	}

	private static void show(Component parent, String message, String title, int type) {
		if (showDialogs)
			JOptionPane.showMessageDialog(parent, message, title, type);
		else
			System.out.println(title + ": " + message);
	}
}
