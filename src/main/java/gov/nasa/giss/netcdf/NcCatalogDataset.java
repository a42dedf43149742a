/*
 * Wraps one InvDataset as a tree node whose children are created only when getChildren is first
 * called, so opening a catalog does not walk or fetch every level at once. getURI picks the
 * address used to open the data, getCatalogURL the catalog it belongs to or refers to, and
 * getDetail hands the description to the library's HTML writer.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.gui.treetable.TreeTableNode;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;

import thredds.catalog.InvAccess;
import thredds.catalog.InvCatalogImpl;
import thredds.catalog.InvCatalogRef;
import thredds.catalog.InvDataset;
import thredds.catalog.InvDatasetImpl;
import thredds.catalog.ServiceType;

/**
 * A dataset or catalogRef of a THREDDS catalog. Its nested datasets are its children; those of
 * a catalogRef are read from the referenced catalog when first asked for.
 */
public class NcCatalogDataset extends NcCatalogNode
{
    private InvDataset dataset_;
    /**
     * Set once children have been added, so repeated getChildren calls add no duplicates.
     */
    private boolean childrenMade_;

    public NcCatalogDataset(InvDataset dataset)
    {
        dataset_ = dataset;
    }

    /**
     * Return the URI through which the dataset is accessed, preferring OPeNDAP, or null if it
     * has no access.
     */
    public URI getURI()
    {
        // When there is no OPeNDAP access, the first access of any service type is used instead;
        // with no access at all the result is null.
        InvAccess access = dataset_.getAccess(ServiceType.OPENDAP);
        List<InvAccess> all = dataset_.getAccess();
        if (access == null && !all.isEmpty()) {
            access = all.get(0);
        }
        return (access == null) ? null : access.getStandardUri();
    }

    /**
     * Return the address of the catalog a catalogRef refers to, or else of the catalog that
     * holds this dataset.
     */
    public URL getCatalogURL() throws MalformedURLException
    {
        if (dataset_ instanceof InvCatalogRef) {
            return ((InvCatalogRef)dataset_).getURI().toURL();
        }
        // For a plain dataset, the parent catalog is cast to InvCatalogImpl to reach its base URI.
        return ((InvCatalogImpl)dataset_.getParentCatalog()).getBaseURI().toURL();
    }

    /**
     * True for a catalogRef or a dataset with nested datasets.
     */
    @Override
    public boolean getAllowsChildren()
    {
        return dataset_.hasNestedDatasets();
    }

    @Override
    public TreeTableNode[] getChildren()
    {
        if (!childrenMade_) {
            // Set before the loop, so a failure while listing nested datasets is not retried on
            // the next call.
            childrenMade_ = true;
            for (InvDataset ds : dataset_.getDatasets()) {
                add(new NcCatalogDataset(ds));
            }
        }
        return super.getChildren();
    }

    @Override
    public Object getObject()
    {
        return dataset_;
    }

    @Override
    public String getName()
    {
        return dataset_.getName();
    }

    @Override
    public String getDetail()
    {
        StringBuilder sb = new StringBuilder();
        // The cast requires the dataset to be an InvDatasetImpl. The description is written into
        // sb as HTML, matching getDetailType.
        InvDatasetImpl.writeHtmlDescription(sb, (InvDatasetImpl)dataset_, false, false, false, false, true);
        return sb.toString();
    }
}
