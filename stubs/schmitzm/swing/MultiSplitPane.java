/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

/**
 * A row (HORIZONTAL) or column (VERTICAL) of slots separated by movable dividers; built of
 * nested split panes.
 */
public class MultiSplitPane extends JPanel {

	private JPanel[] slots;
	private Component[] containers;
	private JSplitPane[] splits;

	/**
	 * @param orientation SwingConstants.HORIZONTAL (slots side by side) or VERTICAL
	 */
	public MultiSplitPane(int count, int orientation) {
		super(new BorderLayout());
		slots = new JPanel[count];
		containers = new Component[count];
		splits = new JSplitPane[count - 1];
		for (int i = 0; i < count; i++)
			slots[i] = new JPanel(new BorderLayout());
		int splitOrient = orientation == SwingConstants.HORIZONTAL ? JSplitPane.HORIZONTAL_SPLIT
				: JSplitPane.VERTICAL_SPLIT;
		// split i holds slot i on its left/top and the rest on its right/bottom
		Component rest = slots[count - 1];
		for (int i = count - 2; i >= 0; i--) {
			splits[i] = new JSplitPane(splitOrient, true, slots[i], rest);
			rest = splits[i];
		}
		add(rest, BorderLayout.CENTER);
	}

	/**
	 * Sets each slot's share of extra space.
	 */
	public void setResizeWeigth(double[] weights) {
		double rest = 0;
		for (double w : weights)
			rest += w;
		for (int i = 0; i < splits.length; i++) {
			splits[i].setResizeWeight(rest > 0 ? weights[i] / rest : 0.5);
			rest -= weights[i];
		}
	}

	public void setDividerSize(int size) {
		for (JSplitPane split : splits)
			split.setDividerSize(size);
	}

	/** Shows comp in the slot. */
	public void setContainer(int index, Component comp) {
		containers[index] = comp;
		slots[index].removeAll();
		slots[index].add(comp, BorderLayout.CENTER);
		slots[index].revalidate();
		slots[index].repaint();
	}

	/** The component now in the slot. */
	public Component getContainer(int index) {
		return containers[index];
	}
}
