// Plain stand-in of the host platform, written for this project.
package edu.soldedor.xulu.gui;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import edu.soldedor.xulu.appl.DataPool;
import edu.soldedor.xulu.data.XuluObject;

import schmitzm.data.event.ObjectEvent;
import schmitzm.data.event.ObjectListener;
import schmitzm.data.property.Property;
import schmitzm.swing.tree.ContentNode;
import schmitzm.swing.tree.EditableNode;

/**
 * Tree of the data pool: under the root one node per object (its name may be
 * edited), under it one node per property of the object.
 * Plain stand-in of the host platform, written for this project.
 */
public class DataPoolTreeModel extends DefaultTreeModel {
	/** A node of the tree; its user object is the pool object or property. */
	public static class DataPoolNode extends DefaultMutableTreeNode implements ContentNode, EditableNode {
		protected boolean editable;

		public DataPoolNode(Object userObject, boolean editable) {
			super(userObject);
			this.editable = editable;
		}

		public boolean isEditable() {
			return editable;
		}
	}

	protected DataPool pool;

	/**
	 * @param autoReload
	 *            reload the tree on every change of the data pool
	 */
	public DataPoolTreeModel(DataPool pool, boolean autoReload, String rootName) {
		super(new DataPoolNode(rootName, false));
		this.pool = pool;
		reload();
		if (autoReload)
			pool.addObjectListener(new ObjectListener() {
				public void performObjectEvent(ObjectEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							reload();
						}
					});
				}
			});
	}

	/** Rebuilds the tree from the pool's current contents. */
	public void reload() {
		DataPoolNode rootNode = (DataPoolNode) getRoot();
		rootNode.removeAllChildren();
		for (XuluObject o : pool.getObjects()) {
			DataPoolNode objectNode = new DataPoolNode(o, true);
			for (Property p : o.getProperties())
				objectNode.add(new DataPoolNode(p, false));
			rootNode.add(objectNode);
		}
		super.reload();
	}

	/** An edited object name becomes the object's description. */
	public void valueForPathChanged(TreePath path, Object newValue) {
		Object o = ((DataPoolNode) path.getLastPathComponent()).getUserObject();
		if (o instanceof XuluObject)
			((XuluObject) o).setDescription(newValue.toString());
	}
}
