/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Input option the user chooses from a list of objects, each shown by a display item.
 */
public abstract class SelectionInputOption extends InputOption {

	protected SelectionInputOption(String label, boolean inputNeeded, JComponent inputComponent) {
		super(label, inputNeeded, inputComponent);
	}

	/**
	 * Combo box choice. Without inputNeeded the first entry is an empty choice (value null).
	 */
	public static class Combo extends SelectionInputOption {

		/** One combo entry: the object and the text shown for it. */
		private static class Entry {
			Object object;
			Object display;

			Entry(Object object, Object display) {
				this.object = object;
				this.display = display;
			}

			public String toString() {
				return display == null ? "" : display.toString();
			}
		}

		public Combo(String label, boolean inputNeeded) {
			super(label, inputNeeded, new JComboBox<Entry>());
			setSelectionObjects(null, null);
		}

		@SuppressWarnings("unchecked")
		private JComboBox<Entry> getCombo() {
			return (JComboBox<Entry>) inputComponent;
		}

		/** Replaces the entries: objects[i] is shown as displayItems[i]. Null arrays count as empty. */
		public void setSelectionObjects(Object[] objects, Object[] displayItems) {
			JComboBox<Entry> combo = getCombo();
			combo.removeAllItems();
			if (!inputNeeded)
				combo.addItem(new Entry(null, ""));
			for (int i = 0; objects != null && i < objects.length; i++)
				combo.addItem(new Entry(objects[i], displayItems[i]));
		}

		/** Selects the entry holding value; null selects the empty choice (or nothing). */
		public void setSelectedItem(Object value) {
			JComboBox<Entry> combo = getCombo();
			for (int i = 0; i < combo.getItemCount(); i++)
				if (java.util.Objects.equals(combo.getItemAt(i).object, value)) {
					combo.setSelectedIndex(i);
					return;
				}
			combo.setSelectedIndex(inputNeeded ? -1 : 0);
		}

		public void setValue(Object value) {
			setSelectedItem(value);
		}

		public Object getValue() {
			Entry sel = (Entry) getCombo().getSelectedItem();
			return sel == null ? null : sel.object;
		}

		public Object getSelectedDisplayItem() {
			Entry sel = (Entry) getCombo().getSelectedItem();
			return sel == null ? null : sel.display;
		}

		public boolean isInputValid() {
			return !inputNeeded || getValue() != null;
		}
	}
}
