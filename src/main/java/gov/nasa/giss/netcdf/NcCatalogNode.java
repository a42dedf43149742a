/*
 * Shared base that makes HTML the default detail type. Its static initializer sets the
 * java.version property when the class is first loaded, which is before any subclass such as
 * NcCatalog can be constructed. The property changes for the whole JVM.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.gui.treetable.TreeTableNode;

/**
 * A catalog, catalog dataset or the catalog list in the tree of open THREDDS catalogs.
 */
public abstract class NcCatalogNode extends TreeTableNode
{
    static {
        // netcdf-java 4.2 (thredds.catalog.XMLEntityResolver) reads java.version as "1.x" and
        // throws on "17.0.x", so no InvCatalogFactory could be made: give it a "1.x" value.
        System.setProperty("java.version", "1.8");
    }

    /** Text for the detail pane, in the content type given by getDetailType. */
    public abstract String getDetail();

    public String getDetailType()
    {
        return "text/html";
    }
}
