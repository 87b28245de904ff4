/*
 * Small working replacement of the library, written for this project.
 */
package schmitzm.swing.tree;

/**
 * Tree node that stands for a content object.
 */
public interface ContentNode {

	/** The object this node stands for. */
	public Object getUserObject();
}
