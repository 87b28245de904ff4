/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to enter an operation rule: a rule text field, a combo box of operators that inserts the
 * chosen operator into the rule, and a start button that checks the inputs and performs the
 * calculation. Subclasses add operators and components (by the keys of layoutConstraints) and
 * implement the calculation.
 */
public abstract class OperationTreePanel extends JPanel {

	/** Key of the rule text field in layoutConstraints. */
	public static final String RULE_TEXTFIELD = "ruleTextField";
	/** Key of the operator combo box in layoutConstraints. */
	public static final String OPERATOR_COMBOBOX = "operatorComboBox";
	/** Key of the start button in layoutConstraints. */
	public static final String START_BUTTON = "startButton";

	/** Entry 0 of the operator combo; choosing it inserts nothing. */
	private static final String OPERATOR_PROMPT = "Operator...";

	/** Operators the operator combo offers. */
	protected Vector<String> avOperators = new Vector<String>();
	/** Description of each operator, shown in the operator combo. */
	protected Map<String, String> avOperatorsDesc = new HashMap<String, String>();
	/** Layout constraints of the components, by key. */
	protected Map<String, GridBagConstraints> layoutConstraints = new HashMap<String, GridBagConstraints>();

	/** The rule input. */
	protected ManualInputOption.Text rule = null;
	protected JComboBox<String> operatorCombo = null;
	protected JButton startButton = null;

	/**
	 * @param initGUI whether to call initGUI() here; a subclass passing false calls it itself
	 */
	protected OperationTreePanel(boolean initGUI) {
		super(new GridBagLayout());

		String[][] ops = { { "+", "+  (add)" }, { "-", "-  (subtract)" }, { "*", "*  (multiply)" },
				{ "/", "/  (divide)" }, { "(", "(" }, { ")", ")" } };
		for (String[] op : ops) {
			avOperators.add(op[0]);
			avOperatorsDesc.put(op[0], op[1]);
		}

		layoutConstraints.put(RULE_TEXTFIELD, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
		layoutConstraints.put(OPERATOR_COMBOBOX, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
		layoutConstraints.put(START_BUTTON, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));

		if (initGUI)
			initGUI();
	}

	/**
	 * Creates the rule field, the operator combo (from avOperators) and the start button and adds
	 * them by layoutConstraints.
	 */
	protected void initGUI() {
		rule = new ManualInputOption.Text("Rule:", true);

		operatorCombo = new JComboBox<String>();
		// arrow keys in the open list only move the highlight; a click or Enter chooses
		operatorCombo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		operatorCombo.addItem(OPERATOR_PROMPT);
		for (String op : avOperators)
			operatorCombo.addItem(op);
		operatorCombo.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				String desc = avOperatorsDesc.get(value);
				return super.getListCellRendererComponent(list, desc != null ? desc : value, index, isSelected,
						cellHasFocus);
			}
		});
		operatorCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (operatorCombo.getSelectedIndex() <= 0)
					return;
				performOperatorInsert((String) operatorCombo.getSelectedItem(), (JTextField) rule.getInputComponent());
				operatorCombo.setSelectedIndex(0);
				rule.grabFocus();
			}
		});

		startButton = new JButton("Start");
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					checkInputsAndError();
					performCalculation();
				} catch (Exception err) {
					JOptionPane.showMessageDialog(SwingUtil.getParentWindowComponent(OperationTreePanel.this),
							err.getMessage() != null ? err.getMessage() : err.toString(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		add(rule, layoutConstraints.get(RULE_TEXTFIELD));
		add(operatorCombo, layoutConstraints.get(OPERATOR_COMBOBOX));
		add(startButton, layoutConstraints.get(START_BUTTON));
	}

	/**
	 * Number of arguments of the operator: none for the default operators.
	 */
	protected int getParameterCount(String op) {
		return 0;
	}

	/**
	 * Inserts op at the caret of field (replacing a selection). An operator with arguments is
	 * followed by "(" and ")" with a comma between the arguments, and the caret is put behind "(".
	 */
	protected void performOperatorInsert(String op, JTextField field) {
		int n = getParameterCount(op);
		StringBuilder text = new StringBuilder(op);
		if (n > 0) {
			text.append('(');
			for (int i = 1; i < n; i++)
				text.append(',');
			text.append(')');
		}
		field.replaceSelection(text.toString());
		if (n > 0)
			field.setCaretPosition(field.getCaretPosition() - n);
	}

	/**
	 * Checks the user inputs before the calculation; throws an unchecked exception with a message
	 * for the user if they are not valid.
	 */
	protected void checkInputsAndError() {
	}

	/**
	 * Performs the calculation.
	 * @return the result, or null if the user cancelled
	 */
	protected abstract Object performCalculation() throws Exception;
}
