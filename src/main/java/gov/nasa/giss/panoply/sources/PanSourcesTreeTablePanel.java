/*
 * Adds drop support to the netCDF tree-table panel: the constructor registers one
 * PanDatasetsPanelDropTargetAdapter on the panel through the recursive drop-target helper.
 */
package gov.nasa.giss.panoply.sources;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.netcdf.gui.NcTreeTablePanel;

/**
 * The tree of open datasets in the sources frame. Files dropped on it are opened as datasets,
 * its border lit while they are dragged over it.
 */
public class PanSourcesTreeTablePanel extends NcTreeTablePanel
{
	public PanSourcesTreeTablePanel()
	{
		GuiUtilities.makeRecursiveDropTarget(this, new PanDatasetsPanelDropTargetAdapter(this));
	}
}
