/*
 * Builds a data-pool window with a tree of the application's data pool on the left and a display
 * container on the right, in a two-pane split. A click on a tree node picks the first container
 * that can show the node's object (or the value inside a scalar property) and hands the object to
 * it. The `displayCont` field holds the container now shown, and `setDisplayContainerForObject` is
 * the one place that changes it. `getSelectedObjects` merges the tree selection with any elements
 * picked in a table container, and a popup menu acts on that selection.
 */
package edu.soldedor.xulu.plugin.gui;

import edu.soldedor.xulu.XuluModellingPlatform;
import edu.soldedor.xulu.gui.DataPoolFrame;
import edu.soldedor.xulu.gui.DataPoolMenu;
import edu.soldedor.xulu.gui.DataPoolTreeModel;
import edu.soldedor.xulu.gui.XuluGUIMessages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import schmitzm.data.property.AccessViolationException;
import schmitzm.data.property.ListProperty;
import schmitzm.data.property.MatrixProperty;
import schmitzm.data.property.Property;
import schmitzm.data.property.ScalarProperty;
import schmitzm.swing.MultiSplitPane;
import schmitzm.swing.ObjectDisplayContainer;
import schmitzm.swing.event.PopupMenuListener;
import schmitzm.swing.tree.ContentNode;
import schmitzm.swing.tree.EditableNode;

public class DataPoolFrame_Tree extends DataPoolFrame {

	/**
	 * Placeholder for the right pane while no container accepts the selected object.
	 */
	private final Container DC_EMPTY=new Container();
	
	// DisplayContainer 
	private final DisplayContainer_Properties DC_PROPERTIES=new DisplayContainer_Properties();
	private final DisplayContainer_ListProperty DC_LISTPROPERTY=new DisplayContainer_ListProperty();
	private final DisplayContainer_MatrixProperty DC_MATRIXPROPERTY=new DisplayContainer_MatrixProperty();
	private final DisplayContainer_GeomAndGrid DC_GEOMGRID=new DisplayContainer_GeomAndGrid();
	
	/**
	 * The application whose data pool feeds the tree model and the popup menu.
	 */
	private XuluModellingPlatform appl=null;
	
	/**
	 * Pane 0 holds the scrolled tree and pane 1 the current display container.
	 */
	private MultiSplitPane dataPoolSplitPane=new MultiSplitPane(2,0);
	
	private Container contentPane=null;
	
	private JTree dataPoolTree=null;
	/**
	 * Container in pane 1, or null when nothing fits; only `setDisplayContainerForObject` assigns
	 * it.
	 */
	private ObjectDisplayContainer displayCont=null;	
	
	private Object[] selectedObjects=new Object[0];
	
	private DataPoolMenu dataPoolMenu=null;
	
	/**
	 * Opens the frame at a default size of 300 by 350 pixels.
	 */
	public DataPoolFrame_Tree(XuluModellingPlatform appl) {
		this(appl, new Dimension(300,350)); 
	}
	
	public DataPoolFrame_Tree(XuluModellingPlatform appl, Dimension size) {
		super();
		this.appl=appl;
		setSize(size);
		
		contentPane=getContentPane();
		contentPane.setLayout(new BorderLayout());
						
		// Baum für Datenpool
		dataPoolTree = new JTree(new DataPoolTreeModel(appl.getDataPool(), true, "ROOT"));
		
		// Wurzel nicht sichtbar
		dataPoolTree.setRootVisible(false);
		
		// Knoten von Datenpool-Baum sollen editierbar sein
		dataPoolTree.setEditable(true);

		// Drag enabled
		dataPoolTree.setDragEnabled(true);
		
		// Eigener Editor
		dataPoolTree.setCellEditor(new DefaultTreeCellEditor(dataPoolTree,
				(DefaultTreeCellRenderer) dataPoolTree.getCellRenderer()) {
			
			// The node from the latest selection event, kept because the event passed to
			// `isCellEditable` does not say which node would be edited.
			private Object lastSelected=null;
			
			// Editing needs both the default editor's consent (its click and timing rules) and an
			// `EditableNode` that reports itself editable; any other node is never editable.
			public boolean isCellEditable(EventObject event) {
				
				// Generell editierbar 
				if(super.isCellEditable(event)) {
					
					// Zusätzlich muss der gewählte Knoten editierbar sein 
					if(lastSelected!=null && lastSelected instanceof EditableNode ) {
						
						if(((EditableNode)lastSelected).isEditable()) {
							return true;
						}
					}
				}
				return false;
			}
			
			// Tracks the lead node of every selection change, or null when the selection is
			// cleared, then lets the default editor do its own bookkeeping.
			public void valueChanged(TreeSelectionEvent e) {
				
				if(e.getNewLeadSelectionPath()!=null) {
					lastSelected=e.getNewLeadSelectionPath().getLastPathComponent();
				} else {
					lastSelected=null;
				}
				
				super.valueChanged(e);
			}
			
		});		
		
		// Datenpool-Tree kriegt MouseListener
		dataPoolTree.addMouseListener(new MouseAdapter(){
			
			// Uses the tree selection, not the click location, so a click on empty space still
			// shows the selected node. Nodes that are not `ContentNode` yield null, which clears
			// the right pane.
			public void mouseClicked(MouseEvent e) {
							
				TreePath selPath=dataPoolTree.getSelectionPath();
				
				// Objekt
				Object selObj = selPath!=null && selPath.getLastPathComponent() instanceof ContentNode 
				?	((ContentNode)selPath.getLastPathComponent()).getUserObject()
				:	null;
				// For a scalar property, the value held inside it is tried first. A property that
				// holds a grid coverage opens the map, not the property view.
				Object selVal=selObj;
			
				try {
					
					if(selObj instanceof ScalarProperty)
						selVal=((ScalarProperty)selObj).getOneTimeReadAccess().getValue();
					
					// setzt DisplayContainer basierend auf dem "wahren" Objekt
					setDisplayContainerForObject(selVal);
					
					// Falls kein DisplayContainer, prüfe selObj
					if(displayCont==null && selObj instanceof Property) {
				
						setDisplayContainerForObject(selObj);
						selVal=selObj;
					}
					
					if(displayCont!=null)
						displayCont.setObject(selVal);
					
				} catch(AccessViolationException err) {
					// A denied read on the scalar property is reported as an access error;
					// anything else goes to a generic error dialog.
					XuluGUIMessages.showAccessError(contentPane,err);
				} catch(Exception err) {
					XuluGUIMessages.showError(contentPane,err,"Unerwarteter Fehler:");
				}			
			}
		});
		
		// Layout
		dataPoolSplitPane.setResizeWeigth(new double[]{0.5,0.5});
		dataPoolSplitPane.setDividerSize(2);
		dataPoolSplitPane.setContainer(0,new JScrollPane(dataPoolTree));
		dataPoolSplitPane.setContainer(1,DC_EMPTY);
		contentPane.add(dataPoolSplitPane);
		
		// Erzeuge Popup-Menü
		dataPoolMenu=new DataPoolMenu(appl,this);
		
		// On the popup-trigger release, a single or empty selection is moved to the node under the
		// cursor. A click on blank space gives a null path, which clears the selection. A
		// multi-selection is left alone so the menu acts on all of it.
		PopupMenuListener listener=new PopupMenuListener(dataPoolMenu.getPopupMenu()) {
			
			public void mouseReleased(MouseEvent e) {
				
				if(e.isPopupTrigger() && dataPoolTree.getSelectionCount()<=1) {
					
					TreePath path=dataPoolTree.getPathForLocation(e.getX(),e.getY());
					dataPoolTree.setSelectionPath(path);
				}
				
				super.mouseReleased(e);
			}
		};
		dataPoolTree.addMouseListener(listener);		
		// Also registered on the scroll pane, so the menu opens on the empty area below the tree.
		dataPoolSplitPane.getContainer(0).addMouseListener(listener);
	}
	
	/**
	 * Tree objects come first, then elements from a table container. For example, 2 selected nodes
	 * and 3 selected cells give an array of 5, with the nodes at indices 0 and 1. Every selected
	 * node must be a `ContentNode`, or the cast fails.
	 */
	public Object[] getSelectedObjects() {
		
		TreePath[] selXuluDataPath = dataPoolTree.getSelectionPaths();
		
		if(selXuluDataPath==null)
			selXuluDataPath=new TreePath[0];
		
		Object[] selDisplayObjects=getSelectedObjectsFromDisplayContainer();
		
		Object[] selectedObjects=new Object[selXuluDataPath.length+selDisplayObjects.length];
		
		for(int i=0;i<selXuluDataPath.length;i++) {
			selectedObjects[i]=((ContentNode)selXuluDataPath[i].getLastPathComponent()).getUserObject();
		}
		
		for(int i=0;i<selDisplayObjects.length;i++) {
			selectedObjects[i+selXuluDataPath.length]=selDisplayObjects[i];
		}
		
		return selectedObjects;
	}
	
	/**
	 * Returns the user object of the lead selected node only, or null with no selection; it also
	 * assumes a `ContentNode`.
	 */
	public Object getSelectedObject() {
		
		TreePath selXuluDataPath = dataPoolTree.getSelectionPath();
		
		if(selXuluDataPath==null)
			return null;
		
		return ((ContentNode)selXuluDataPath.getLastPathComponent()).getUserObject();
	}
	
	/**
	 * After reloading the tree, the container choice is redone for no object. This empties the
	 * right pane unless the current or another container accepts null.
	 */
	public void refresh() {
		((DataPoolTreeModel)dataPoolTree.getModel()).reload();
		setDisplayContainerForObject(null);
	}
	

	/**
	 * Wählt den DisplayContainer für das Objekt aus
	 */
	private void setDisplayContainerForObject(Object obj) {
		
		// The current container stays while it can show the object. The exception is the
		// properties container facing a list or matrix property: that always falls through so the
		// dedicated table can take over.
		if(displayCont!=null && displayCont.canDisplay(obj) 
				&& !(	displayCont==DC_PROPERTIES 
						&& (	obj instanceof ListProperty 
								|| obj instanceof MatrixProperty))) {
			
			// aktueller DisplayContainer bleibt erhalten
			
		} else {
			
			// The order sets precedence: list table, then 2-D matrix table, then the properties
			// view, then the map. A 3-D matrix skips the matrix table and goes on to the later
			// containers.
			if(DC_LISTPROPERTY.canDisplay(obj)) {
				displayCont=DC_LISTPROPERTY;
			
			} else if(DC_MATRIXPROPERTY.canDisplay(obj)) {
				displayCont=DC_MATRIXPROPERTY;
			
			} else if(DC_PROPERTIES.canDisplay(obj)) {
				displayCont=DC_PROPERTIES;
			
			} else if(DC_GEOMGRID.canDisplay(obj)) {
				displayCont=DC_GEOMGRID;
	
			} else {
				displayCont=null;
			}
			
			// Pane 1 is only swapped when the choice is redone, so keeping the container avoids
			// rebuilding the pane.
			dataPoolSplitPane.setContainer(1, displayCont!=null ? displayCont : DC_EMPTY);
		}
	}
	
	/**
	 * Liefert die Objekte, die im DisplayContainer ausgewählt wurden
	 */
	private Object[] getSelectedObjectsFromDisplayContainer() {
		
		// Only table containers (list and matrix) have selectable elements; for any other
		// container, or none, the result is empty.
		Object[] selDisplayObjects=new Object[0];
		if(displayCont instanceof DisplayContainer_Table) {
			selDisplayObjects=((DisplayContainer_Table)displayCont).getSelectedElements();
		}
		return selDisplayObjects;
	}
}
