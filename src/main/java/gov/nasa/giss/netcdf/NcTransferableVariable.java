/*
 * Drag and drop for variables: the drag source wraps a dataset and a variable name. A drop target
 * that asks for VARIABLE_FLAVOR gets this same object back and reads both through the getters.
 * Only that one flavor is offered.
 */
package gov.nasa.giss.netcdf;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A variable dragged out of the dataset tree: its dataset and name, handed over within the
 * program as this object itself.
 */
public class NcTransferableVariable implements Transferable
{
    /** A local-object flavor, so a drop inside the program gets this object uncopied. */
    public static final DataFlavor VARIABLE_FLAVOR = new DataFlavor(
        DataFlavor.javaJVMLocalObjectMimeType + ";class=" + NcTransferableVariable.class.getName(),
        "netCDF variable");

    private NcDataset dataset_;
    private String varName_;

    public NcTransferableVariable(NcDataset dataset, String varName)
    {
        dataset_ = dataset;
        varName_ = varName;
    }

    public NcDataset getDataset()
    {
        return dataset_;
    }

    public String getVariableName()
    {
        return varName_;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        // Builds a new array on each call, so a caller that changes it affects nothing here.
        return new DataFlavor[] { VARIABLE_FLAVOR };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return VARIABLE_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        if (!isDataFlavorSupported(flavor)) {
            // Any flavor other than VARIABLE_FLAVOR ends in UnsupportedFlavorException, never in a
            // null result.
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }
}
