// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.appl.AbstractXuluPlugin;
import edu.soldedor.xulu.model.XuluModel;
import edu.soldedor.xulu.plugin.appl.AbstractMenuPlugin;

/**
 * The main window: a desktop with the registered data pool frame, a Models
 * menu (one entry per registered model: a new instance in the registered model
 * control frame) and a Plugins menu (a menu plug-in opens its window, any other
 * plug-in is started and stopped by a check box).
 * Plain stand-in of the host platform, written for this project.
 */
public class XuluMainFrame extends JFrame {
	private XuluModellingPlatform appl;
	private JDesktopPane desktop = new JDesktopPane();
	private DataPoolFrame dataPoolFrame = null;
	private JMenu pluginMenu = new JMenu("Plugins");

	public XuluMainFrame(final XuluModellingPlatform appl) {
		super("Modelling platform");
		this.appl = appl;
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1100, 750);
		setContentPane(desktop);

		try {
			dataPoolFrame = (DataPoolFrame) appl.getRegistry().getDataPoolFrameClass().getConstructor(XuluModellingPlatform.class)
					.newInstance(appl);
			dataPoolFrame.setSize(450, 650);
			addFrame(dataPoolFrame);
		} catch (Throwable err) {
			System.out.println("Data pool frame cannot be created: " + err);
			err.printStackTrace();
		}

		JMenu modelMenu = new JMenu("Models");
		for (final Class<?> modelClass : appl.getRegistry().getModelClasses()) {
			JMenuItem item = new JMenuItem(modelClass.getSimpleName());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openModel(modelClass);
				}
			});
			modelMenu.add(item);
		}

		for (final AbstractXuluPlugin plugin : appl.getPlugins()) {
			if (plugin instanceof AbstractMenuPlugin) {
				JMenuItem item = new JMenuItem(((AbstractMenuPlugin) plugin).getMenuText());
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						plugin.execute(appl);
					}
				});
				pluginMenu.add(item);
			} else {
				final JCheckBoxMenuItem item = new JCheckBoxMenuItem(plugin.getClass().getSimpleName());
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (item.isSelected())
							startPlugin(plugin);
						else if (plugin.isStarted())
							plugin.stop();
					}
				});
				pluginMenu.add(item);
			}
		}

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(modelMenu);
		menuBar.add(pluginMenu);
		setJMenuBar(menuBar);
	}

	/** Starts a plug-in; its check box shows whether it really runs. */
	public void startPlugin(AbstractXuluPlugin plugin) {
		try {
			plugin.execute(appl);
		} catch (Throwable err) {
			XuluGUIMessages.showError(this, err, "Plug-in " + plugin.getClass().getSimpleName() + " does not start:");
		}
		if (!(plugin instanceof AbstractMenuPlugin))
			((JCheckBoxMenuItem) pluginMenu.getItem(appl.getPlugins().indexOf(plugin))).setSelected(plugin.isStarted());
	}

	/** A new instance of the model class in the registered model control frame. */
	public JInternalFrame openModel(Class<?> modelClass) {
		try {
			XuluModel model = (XuluModel) modelClass.getDeclaredConstructor().newInstance();
			JInternalFrame frame = (JInternalFrame) appl.getRegistry().getModelControlFrameClass()
					.getConstructor(XuluModellingPlatform.class, XuluModel.class).newInstance(appl, model);
			addFrame(frame);
			return frame;
		} catch (Throwable err) {
			if (err instanceof InvocationTargetException)
				err = err.getCause();
			XuluGUIMessages.showError(this, err, "Model " + modelClass.getSimpleName() + " cannot be opened:");
			return null;
		}
	}

	/** Puts a frame on the desktop (right of the data pool frame, cascading) and shows it. */
	public void addFrame(JInternalFrame frame) {
		if (frame.getParent() != desktop) {
			int n = desktop.getAllFrames().length % 8;
			if (frame != dataPoolFrame)
				frame.setLocation(460 + 25 * n, 25 * n);
			desktop.add(frame);
		}
		frame.setVisible(true);
		frame.toFront();
	}

	public JDesktopPane getDesktop() {
		return desktop;
	}

	public DataPoolFrame getDataPoolFrame() {
		return dataPoolFrame;
	}
}
