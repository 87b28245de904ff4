/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing.tree;

/**
 * Tree node whose label may (or may not) be edited in the tree.
 */
public interface EditableNode {

	public boolean isEditable();
}
