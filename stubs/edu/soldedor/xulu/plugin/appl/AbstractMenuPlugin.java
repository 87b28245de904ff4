// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.plugin.appl;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.appl.AbstractXuluPlugin;
import edu.soldedor.xulu.gui.XuluGUIMessages;
import edu.soldedor.xulu.gui.XuluInternalFrame;

/**
 * A plug-in with a window: its menu entry (in the Plugins menu) calls
 * {@link #execute(XuluModellingPlatform)}, which creates the window once by
 * {@link #createPluginApplication()}, puts it on the desktop and shows it.
 * Plain stand-in of the host platform, written for this project.
 */
public abstract class AbstractMenuPlugin extends AbstractXuluPlugin {
	/** Text of the menu entry. */
	protected String menuText;

	protected XuluInternalFrame frame = null;

	/**
	 * @param menu
	 *            menu the plug-in asks for (the platform lists every plug-in
	 *            in its Plugins menu)
	 */
	public AbstractMenuPlugin(int menu, String text) {
		super(true);
		this.menuText = text;
	}

	public String getMenuText() {
		return menuText;
	}

	protected abstract XuluInternalFrame createPluginApplication() throws Exception;

	public void execute(XuluModellingPlatform appl) {
		super.execute(appl);
		try {
			if (frame == null)
				frame = createPluginApplication();
			appl.getMainFrame().addFrame(frame);
			started = true;
		} catch (Exception err) {
			XuluGUIMessages.showError(appl.getMainFrame(), err);
		}
	}
}
