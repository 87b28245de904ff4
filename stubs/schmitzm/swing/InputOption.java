/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A labelled input component whose value can be read and set.
 */
public abstract class InputOption extends JPanel {

	protected boolean inputNeeded;
	protected JComponent inputComponent;

	protected InputOption(String label, boolean inputNeeded, JComponent inputComponent) {
		super(new BorderLayout(5, 0));
		this.inputNeeded = inputNeeded;
		this.inputComponent = inputComponent;
		add(new JLabel(label), BorderLayout.WEST);
		add(inputComponent, BorderLayout.CENTER);
	}

	/** The value the user entered or chose. */
	public abstract Object getValue();

	public abstract void setValue(Object value);

	/** False if input is needed but missing. */
	public abstract boolean isInputValid();

	public JComponent getInputComponent() {
		return inputComponent;
	}

	/** Gives the focus to the input component, not to the panel. */
	public void grabFocus() {
		inputComponent.grabFocus();
	}

	public void setToolTipText(String text) {
		super.setToolTipText(text);
		inputComponent.setToolTipText(text);
	}
}
