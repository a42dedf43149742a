/*
 * Backs the dataset tree table. addDataset records each dataset's full variable list in variables_
 * before filtering. showVariables then removes or reinserts children against that list and fires
 * the matching node events so the table updates. Changing the plottables-only setting reruns the
 * filter over every open dataset.
 */
package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcDatasetList;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;

import java.util.HashMap;

import javax.swing.SwingConstants;

/**
 * The TreeTableModel which represents the list of open datasets. The root node is an
 * NcDatasetList which contains the NcDataset instances, whose children are their variables.
 * Variables that cannot be plotted (and palettes) may be hidden.
 */

public class NcTreeTableModel extends TreeTableModel implements SwingConstants
{

	private final static String[] COLUMN_NAMES = {"Name", "Long Name", "Type"};
	private final static Class[] COLUMN_CLASSES = {TreeTableModel.class, String.class, String.class};

	/**
	 * False by default, so all variables show until setShowOnlyPlottables(true) is called.
	 */
	private boolean onlyPlottables_;

	/** All variable nodes of each open dataset, shown or not, in their first order. */
	private HashMap<NcDataset,TreeTableNode[]> variables_ = new HashMap<NcDataset,TreeTableNode[]>();

	public NcTreeTableModel() {
		super( new NcDatasetList() );
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int col) {
		return COLUMN_NAMES[col];
	}

	public Class getColumnClass(int col) {
		return COLUMN_CLASSES[col];
	}

	public int getColumnAlignment(int col) {
		return LEFT;
	}

	public Object getValueAt(TreeTableNode node, int col) {
		if ( node == null ) {
			return "";
		}
		NcNode ncNode = (NcNode)node;
		switch ( col ) {
		case 0:
			return ncNode.getName();
		case 1:
			return ncNode.getLongName();
		case 2:
			return ncNode.getNcType();
		default:
			return null;
		}
	}

	/**
	 * Edits are discarded, so the table is read-only.
	 */
	public void setValueAt(Object value, TreeTableNode node, int col) {}

	public void addDataset( NcDataset ncd ) {
		// The full child list must be captured before showVariables, which removes hidden nodes
		// from the dataset itself.
		variables_.put( ncd, ncd.getChildren() );
		showVariables( ncd );
		NcDatasetList root = (NcDatasetList)getRoot();
		// The dataset is filtered before it joins the root, so the insertion event carries only
		// its shown variables.
		root.add( ncd );
		nodeInserted( root, root.getChildCount() - 1, ncd );
	}

	/**
	 * Remove a dataset; any other node is ignored.
	 */
	public void removeDataset( NcNode node ) {
		NcDatasetList root = (NcDatasetList)getRoot();
		int index = root.getIndexOfChild( node );
		// A node that is not directly under the root, such as a variable, gives index -1 and is
		// ignored.
		if ( index < 0 ) {
			return;
		}
		root.remove( index );
		variables_.remove( node );
		nodeRemoved( root, index, node );
	}

	public void setShowOnlyPlottables( boolean onlyPlottables ) {
		onlyPlottables_ = onlyPlottables;
		for ( TreeTableNode ncd : getRoot().getChildren() ) {
			showVariables( (NcDataset)ncd );
		}
	}

	/**
	 * Hide or show the dataset's variables by the plottables-only setting, keeping their order.
	 */
	private void showVariables( NcDataset ncd ) {
		int index = 0;
		for ( TreeTableNode node : variables_.get(ncd) ) {
			// index tracks where this node sits, or would sit, among the dataset's shown children,
			// and it advances only for shown nodes. With [a,b,c] and b hidden, c is at index 1.
			// Showing b again inserts it at 1 and moves c to 2.
			boolean shown = ncd.getIndexOfChild( node ) >= 0;
			// In plottables-only mode, any node that is not an NcVariable is hidden.
			boolean show = !onlyPlottables_ || ( node instanceof NcVariable && ((NcVariable)node).isPlottable() );
			if ( shown && !show ) {
				ncd.remove( index );
				nodeRemoved( ncd, index, node );
			}
			else if ( !shown && show ) {
				ncd.add( index, node );
				nodeInserted( ncd, index, node );
			}
			if ( show ) {
				index++;
			}
		}
	}

}
