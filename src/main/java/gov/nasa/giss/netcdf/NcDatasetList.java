/*
 * A fixed-name root that holds no data of its own, so getObject returns the node itself; datasets
 * hang beneath it as children.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.gui.treetable.TreeTableNode;

/**
 * The root node of the tree of open datasets; its children are NcDataset instances.
 */
public class NcDatasetList extends TreeTableNode
{
    @Override
    public boolean getAllowsChildren()
    {
        return true;
    }

    @Override
    public Object getObject()
    {
        return this;
    }

    @Override
    public String getName()
    {
        return "Datasets";
    }
}
