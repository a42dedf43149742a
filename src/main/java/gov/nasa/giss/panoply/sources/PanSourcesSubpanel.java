package gov.nasa.giss.panoply.sources;

import gov.nasa.giss.gui.treetable.TreeTableNode;

/**
 * A tab of the sources frame: a tree of sources whose selection decides which of the frame's
 * actions are enabled.
 */
public interface PanSourcesSubpanel
{
	/** The selected node, or null. */
	public TreeTableNode getSelectedNode();

	/** Removes a top-level node (a dataset, catalog or bookmark) from the tab. */
	public void removeNode(TreeTableNode node);

	/** Enables the frame's actions that apply to the selection and disables the rest. */
	public void refreshActions();

	/** Lays the tab out again after a change of the info pane preference. */
	public void remakeLayout();

	/** Removes every top-level node. */
	public void clear();
}
