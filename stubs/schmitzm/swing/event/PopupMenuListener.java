/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener that shows a popup menu on the platform's popup trigger (press or release).
 */
public class PopupMenuListener extends MouseAdapter {

	protected JPopupMenu menu;

	public PopupMenuListener(JPopupMenu menu) {
		this.menu = menu;
	}

	/**
	 * On platforms whose popup trigger comes on press, hands the event to mouseReleased, so
	 * that subclasses overriding only mouseReleased see every trigger.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			mouseReleased(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
