/*
 * Wraps an NcCatalogTreeTableModel in a tree-table panel. Additions and removals go through the
 * model first and then notify the panel's listeners, so listeners see the model already changed. A
 * new catalog node can be expanded on arrival, and it is selected and scrolled into view
 * afterwards.
 */
package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.TreeTablePanel;
import gov.nasa.giss.netcdf.NcCatalog;
import gov.nasa.giss.netcdf.NcCatalogList;
import gov.nasa.giss.netcdf.NcCatalogNode;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Panel showing the open THREDDS catalogs of an NcCatalogTreeTableModel in a TreeTable.
 * Listeners are notified when catalogs are added or removed.
 */

public class NcCatalogTreeTablePanel extends TreeTablePanel
{

	/**
	 * When true, addCatalog expands each new catalog's node at once, before the deferred
	 * selection.
	 */
	private boolean expandNewNodes_ = true;

	public NcCatalogTreeTablePanel() {
		super( new NcCatalogTreeTableModel() );
	}

	public void setExpandNewNodes( boolean expand ) {
		expandNewNodes_ = expand;
	}

	public Object[] getCatalogs() {
		return ((NcCatalogList)getModel().getRoot()).getChildren();
	}

	public int getCatalogCount() {
		return getCatalogs().length;
	}

	public void removeCatalog( NcCatalog catalog ) {
		((NcCatalogTreeTableModel)getModel()).removeCatalog( catalog );
		this.fireItemRemoved( catalog );
	}

	/**
	 * Read the catalog at a URL and add it. Failures, including a catalog already open,
	 * reach the caller as an NcException.
	 */
	public NcCatalogNode addCatalog( URL url )
		throws MalformedURLException, URISyntaxException
	{
		// If the model's addCatalog throws, nothing below runs: there is no expansion, selection
		// or notification.
		final NcCatalogNode child = ((NcCatalogTreeTableModel)getModel()).addCatalog( url );

		if ( expandNewNodes_ ) {
			getTreeTable().expandNode( child );
		}
		// As in NcTreeTablePanel, selection and the added notification run later on the event
		// dispatch thread.
		java.awt.EventQueue.invokeLater(
		new Runnable() {
			public void run() {
				getTreeTable().setSelectedNode(child);
				getTreeTable().makeNodeVisible(child);

				// Fired after the node is selected, so listeners can read the new selection.
				fireItemAdded( child );
			}
		});

		return child;
	}

}
