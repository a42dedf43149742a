/*
 * Shows the open datasets in a tree-table and keeps the sources frame's actions and info pane in
 * step with its selection. Tree events arrive through the listener methods at the end, and each
 * calls refreshActions. That method first has the frame disable its selection actions and then
 * enables those that fit the selected dataset or variable. When the selection changed, it also
 * loads the node's detail into the info pane. Datasets enter through addDataset and leave through
 * removeNode or clear.
 */
package gov.nasa.giss.panoply.sources;

import gov.nasa.giss.gui.event.TreeTableEvent;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.Color;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Datasets tab of the sources frame: the open datasets and their variables, with the detail of
 * the selected one in the info pane.
 */
public class PanDatasetsPanel extends PanSourcesSplitSubpanel
{
	/** The node whose detail the info pane shows. */
	private TreeTableNode shownNode_;

	public PanDatasetsPanel(PanSourcesFrame parent)
	{
		super(parent);
	}

	protected JComponent makeTreeBox()
	{
		PanSourcesTreeTablePanel panel = new PanSourcesTreeTablePanel();
		panel.setShowOnlyPlottables(PREFS.getBoolean("sources:nodes.plottables"));
		panel.setOpaque(true);
		panel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		panel.addTreeTableListener(this);
		// getTreePanel casts this field back, so every later call depends on this method having
		// stored it here.
		ttPanel_ = panel;
		return panel;
	}

	private PanSourcesTreeTablePanel getTreePanel()
	{
		return (PanSourcesTreeTablePanel)ttPanel_;
	}

	/**
	 * Adds the dataset to the tree, where it is selected once the events queued before have run.
	 */
	public NcDataset addDataset(NcDataset ncd) throws IOException
	{
		// The expand preference is read on every add, so a change applies to the next dataset
		// opened.
		getTreePanel().setExpandNewNodes(PREFS.getBoolean("sources:nodes.expanded"));
		return getTreePanel().addDataset(ncd);
	}

	public int getDatasetCount()
	{
		return getTreePanel().getDatasetCount();
	}

	public void setShowOnlyPlottables(boolean onlyPlottables)
	{
		getTreePanel().setShowOnlyPlottables(onlyPlottables);
		refreshActions();
	}

	public void refreshActions()
	{
		parent_.disableActions();
		parent_.enableAction("toggle-info", true);
		parent_.enableAction("toggle-plottables", true);
		parent_.enableAction("remove-all", getDatasetCount() > 0);

		TreeTableNode node = getSelectedNode();
		// A dataset and a variable enable different sets; any other node, or none, leaves only the
		// three enabled above plus the frame's always-on actions.
		if (node instanceof NcDataset) {
			parent_.enableAction("remove-one", true);
			parent_.enableAction("add-bookmark", true);
			parent_.enableAction("export-cdl", true);
		}
		else if (node instanceof NcVariable) {
			boolean plottable = ((NcVariable)node).isPlottable();
			parent_.enableAction("create-plot", plottable);
			parent_.enableAction("combine-plot", plottable);
			parent_.enableAction("export-cdl", true);
			parent_.enableAction("export-csv", true);
			parent_.enableAction("export-xyz", true);
		}

		if (node == shownNode_) {
			return;
		}
		// The detail is set only for a newly selected node, so reselecting keeps the pane's scroll.
		shownNode_ = node;
		if (node instanceof NcNode) {
			infoPane_.setContentType(((NcNode)node).getDetailType());
			infoPane_.setText(((NcNode)node).getDetail());
			// Moving the caret to 0 puts the view back at the top of the new text.
			infoPane_.setCaretPosition(0);
		}
		else {
			infoPane_.setContentType("text/plain");
			infoPane_.setText("");
		}
	}

	public void clear()
	{
		getTreePanel().removeAll();
	}

	public void removeNode(TreeTableNode node)
	{
		// Only datasets are top-level here; a variable passed in is ignored.
		if (node instanceof NcDataset) {
			getTreePanel().removeDataset((NcNode)node);
		}
	}

	/** A double click on a plottable variable plots it. */
	public void selectionMade(TreeTableEvent e)
	{
		refreshActions();
		// create-plot was just enabled or disabled by refreshActions, so a double click on a
		// dataset or on an unplottable variable does nothing more.
		if (e.getID() == TreeTableEvent.SELECTION_MADE_DCLICK && parent_.getAction("create-plot").isEnabled()) {
			parent_.getAction("create-plot").actionPerformed(null);
		}
	}

	public void removalRequested(TreeTableEvent e)
	{
		removeNode(e.getNode());
	}

	public void itemAdded(TreeTableEvent e)
	{
		refreshActions();
		repaint();
	}
}
