/*
 * Reads the catalog XML once, in the constructor, and turns each top-level dataset into an
 * NcCatalogDataset child, so the tree shows datasets straight away. Deeper content is built later
 * by those child nodes. The parsed InvCatalogImpl is kept as the node's object and also supplies
 * its name.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.gui.treetable.TreeTableNode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;

import thredds.catalog.InvCatalogFactory;
import thredds.catalog.InvCatalogImpl;
import thredds.catalog.InvDataset;

/**
 * A THREDDS catalog read from a URI; its children are the catalog's top-level datasets.
 */
public class NcCatalog extends NcCatalogNode
{
    private URI uri_;
    private InvCatalogImpl catalog_;

    /**
     * Read the catalog at a URI.
     * @param parent parent node, or null
     * @param uri address of the catalog XML
     * @throws FileNotFoundException if there is no document at the URI
     * @throws IllegalArgumentException if the document is not a valid catalog
     */
    public NcCatalog(TreeTableNode parent, URI uri) throws FileNotFoundException
    {
        setParent(parent);
        uri_ = uri;
        // try-with-resources closes the stream once parsing ends, before the catalog is checked or
        // its datasets are walked.
        try (InputStream in = uri.toURL().openStream()) {
            catalog_ = InvCatalogFactory.getDefaultFactory(true).readXML(in, uri);
        } catch (FileNotFoundException fnfe) {
            // This is rethrown unchanged because FileNotFoundException is an IOException, and the
            // next clause would otherwise wrap it. It is the constructor's only declared checked
            // exception.
            throw fnfe;
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
        // A document that parses but has fatal catalog errors is refused here, before any children
        // are added.
        if (catalog_.hasFatalError()) {
            throw new IllegalArgumentException("Not a valid THREDDS catalog: " + uri);
        }
        for (InvDataset ds : catalog_.getDatasets()) {
            add(new NcCatalogDataset(ds));
        }
    }

    public URI getURI()
    {
        return uri_;
    }

    @Override
    public boolean getAllowsChildren()
    {
        return true;
    }

    @Override
    public Object getObject()
    {
        return catalog_;
    }

    /**
     * The catalog's name, or its URI when it has none.
     */
    @Override
    public String getName()
    {
        String name = catalog_.getName();
        // An empty name is treated like null, so the tree never shows a blank label.
        return (name == null || name.length() == 0) ? uri_.toString() : name;
    }

    @Override
    public String getDetail()
    {
        return "<html><body><h3>Catalog \"" + getName() + "\"</h3>\n<hr>"
            + "<p>" + uri_ + "</p><p>Datasets: " + getChildCount() + "</p></body></html>";
    }
}
