// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.data.DynamicXuluObject;
import edu.soldedor.xulu.data.XuluObject;
import edu.soldedor.xulu.io.DefaultFactory;
import edu.soldedor.xulu.io.ImportFactory;
import edu.soldedor.xulu.plugin.data.grid.SingleGrid;

import schmitzm.data.WritableGrid;
import schmitzm.data.property.ScalarProperty;

/**
 * The data pool's popup menu: Import (one entry per import factory), New (one
 * entry per default factory; a selected grid is the template, else the
 * structure is asked) and Remove (the selected objects).
 * Plain stand-in of the host platform, written for this project.
 */
public class DataPoolMenu {
	private XuluModellingPlatform appl;
	private DataPoolFrame frame;
	private JPopupMenu popupMenu = new JPopupMenu();
	private File lastDirectory = new File(".");

	public DataPoolMenu(XuluModellingPlatform appl, DataPoolFrame frame) {
		this.appl = appl;
		this.frame = frame;

		JMenu importMenu = new JMenu("Import");
		for (final ImportFactory factory : appl.getRegistry().getImportFactories()) {
			JMenuItem item = new JMenuItem(factory.getDescription());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					importObject(factory);
				}
			});
			importMenu.add(item);
		}
		popupMenu.add(importMenu);

		JMenu newMenu = new JMenu("New");
		for (final Class<?> type : appl.getRegistry().getDefaultFactoryTypes()) {
			JMenuItem item = new JMenuItem(type.getSimpleName());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					newObject(appl.getRegistry().getDefaultFactory(type));
				}
			});
			newMenu.add(item);
		}
		popupMenu.add(newMenu);

		JMenuItem removeItem = new JMenuItem("Remove");
		removeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Object o : DataPoolMenu.this.frame.getSelectedObjects())
					if (o instanceof XuluObject)
						DataPoolMenu.this.appl.getDataPool().removeObject((XuluObject) o);
			}
		});
		popupMenu.add(removeItem);
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/** Asks for the file(s) and adds what the factory reads to the pool. */
	private void importObject(ImportFactory factory) {
		try {
			JFileChooser chooser = new JFileChooser(lastDirectory);
			chooser.setDialogTitle(factory.getDescription());
			boolean several = factory.getImportSourceType().isAssignableFrom(File[].class);
			chooser.setMultiSelectionEnabled(several);
			if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
				return;
			lastDirectory = chooser.getCurrentDirectory();
			File file = chooser.getSelectedFile();
			Object data = factory.importObject(several ? chooser.getSelectedFiles() : file, appl.getRegistry());
			if (!(data instanceof XuluObject)) {
				// other data (e.g. a coverage) goes into the pool as the one property of an object
				DynamicXuluObject o = new DynamicXuluObject(file.getName());
				o.addProperty(new ScalarProperty(data.getClass().getSimpleName(), data.getClass(), data));
				data = o;
			}
			appl.getDataPool().addObject((XuluObject) data);
		} catch (Exception err) {
			XuluGUIMessages.showError(frame, err, "Import failed:");
		}
	}

	/** Adds a new object of the factory to the pool, like the selected grid if one is selected. */
	private void newObject(DefaultFactory factory) {
		try {
			WritableGrid template = null;
			for (Object o : frame.getSelectedObjects()) {
				if (o instanceof SingleGrid)
					o = ((SingleGrid) o).getGrid();
				if (o instanceof ScalarProperty)
					o = ((ScalarProperty) o).getOneTimeReadAccess().getValue();
				if (o instanceof WritableGrid && template == null)
					template = (WritableGrid) o;
			}
			Object o = template != null ? factory.newInstance(false, template) : factory.newInstance(true);
			if (o != null)
				appl.getDataPool().addObject((XuluObject) o);
		} catch (Exception err) {
			XuluGUIMessages.showError(frame, err, "New object failed:");
		}
	}
}
