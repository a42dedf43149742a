/*
 * A fixed-name root that holds no catalog of its own, so getObject returns the node itself and the
 * detail text is empty.
 */
package gov.nasa.giss.netcdf;

/**
 * The root node of the tree of open THREDDS catalogs; its children are NcCatalog instances.
 */
public class NcCatalogList extends NcCatalogNode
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
        return "Catalogs";
    }

    @Override
    public String getDetail()
    {
        return "";
    }
}
