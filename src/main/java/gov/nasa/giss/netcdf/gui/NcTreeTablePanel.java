/*
 * Wraps an NcTreeTableModel in a TreeTablePanel and registers an NcTreeTableDragGestureListener,
 * so plottable variables can be dragged out with a copy action. Datasets are the children of the
 * model's NcDatasetList root. addDataset and removeDataset change the model first and then notify
 * the panel's item listeners, with the add notice deferred to the event queue.
 */
package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.TreeTablePanel;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcDatasetList;
import gov.nasa.giss.netcdf.NcNode;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

/**
 * Panel showing the open datasets of an NcTreeTableModel in a TreeTable.
 * Plottable variables can be dragged out of the table, and listeners are
 * notified when datasets are added or removed.
 */

public class NcTreeTablePanel extends TreeTablePanel 
{
	
	/**
	 * When true, addDataset expands each new dataset's node; the default is true.
	 */
	private boolean expandNewNodes_ = true;
	
	public NcTreeTablePanel() {
		super( new NcTreeTableModel() );
		DragGestureListener dsa = new NcTreeTableDragGestureListener( this.getTreeTable() );
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer( this.getTreeTable(), DnDConstants.ACTION_COPY,  dsa );
	}
	
	public void setExpandNewNodes( boolean expand ) {
		expandNewNodes_ = expand;
	}
	
	public void setShowOnlyPlottables( boolean onlyPlottables ) {
		((NcTreeTableModel)this.getModel()).setShowOnlyPlottables( onlyPlottables );
	}
	
	public Object[] getDatasets() {
		NcTreeTableModel model = (NcTreeTableModel)this.getModel();
		return ((NcDatasetList)model.getRoot()).getChildren();
	}
	
	public int getDatasetCount() {
		return getDatasets().length;
	}

	/**
	 * Goes through removeDataset for each dataset, so one removal notice fires per dataset.
	 */
	public void removeAll() {
		getDatasets();
		for ( Object dataset : getDatasets() ) {
			removeDataset( (NcNode)dataset );
		}
	}
	
	public void removeDataset( final NcNode node ) 
	{
		((NcTreeTableModel)this.getModel()).removeDataset( node );
		this.fireItemRemoved( node );	
	}
	
	/**
	 * A null dataset is ignored and null is returned. Selection, scrolling and fireItemAdded run
	 * later on the event dispatch thread, after the model insert and expansion. The returned
	 * dataset may therefore not yet be selected when the caller receives it.
	 */
	public NcDataset addDataset( final NcDataset ncd ) 
		throws java.io.IOException
	{
		if ( ncd == null ) {
			return null;
		}
	
		((NcTreeTableModel)getModel()).addDataset( ncd );
		
		if ( expandNewNodes_ ) {
			getTreeTable().expandNode( ncd );
		}
		java.awt.EventQueue.invokeLater(
		new Runnable() {
			public void run() {
				getTreeTable().setSelectedNode(ncd);
				getTreeTable().makeNodeVisible(ncd);
			
				fireItemAdded( ncd );
			}
		});
		
		return ncd;
	}
		
}
