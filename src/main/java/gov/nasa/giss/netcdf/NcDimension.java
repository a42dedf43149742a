/*
 * Looks up the coordinate variable once, in the constructor, and from then on delegates to it.
 * When there is none, it builds 1-based index arrays of the same length so every getter still
 * returns values. dimVar_ and indices_ are never both set, and each getter chooses by whether
 * dimVar_ is null.
 */
package gov.nasa.giss.netcdf;

import ucar.nc2.Dimension;
import ucar.nc2.Variable;

/**
 * One dimension of a variable, with the values of its coordinate variable when the dataset has a
 * readable one; otherwise the values are the indices 1..n and the name stands for the long name.
 */
public class NcDimension
{
    private Dimension dim_;
    private NcDimensionVariable dimVar_;

    /** Used when there is no dimension variable. */
    private Integer[] indices_;
    private String[] formattedIndices_;

    public NcDimension(NcDataset dataset, Dimension dim)
    {
        dim_ = dim;
        // An anonymous dimension has no name to look up, so it goes straight to indices.
        Variable v = (dim.getName() == null ? null : dataset.findVariable(dim.getName()));
        // The variable counts only if its first dimension is this one, so a variable that merely
        // shares the name is not used.
        if (v != null && v.getRank() > 0 && v.getDimension(0).equals(dim)) {
            try {
                dimVar_ = new NcDimensionVariable(dataset, v);
            }
            catch (Exception exc) {
                // Any failure is logged and dimVar_ stays null, so the index fallback below takes
                // over.
                System.err.println("WARNING: Unreadable dimension variable " + dim.getName() +
                    ": " + exc);
            }
        }
        if (dimVar_ == null) {
            int n = dim.getLength();
            indices_ = new Integer[n];
            formattedIndices_ = new String[n];
            for (int i = 0; i < n; i++) {
                // Indices start at 1: a dimension of length 3 gives the values 1, 2, 3 and the
                // texts "1", "2", "3".
                indices_[i] = i + 1;
                formattedIndices_[i] = String.valueOf(i + 1);
            }
        }
    }

    public int getLength()
    {
        return dim_.getLength();
    }

    public String getLongName()
    {
        return (dimVar_ != null ? dimVar_.getLongName() : dim_.getName());
    }

    /** Returns null when there are no units. */
    public String getUnits()
    {
        String units = (dimVar_ != null ? dimVar_.getUnits() : null);
        return (units == null || units.length() == 0 ? null : units);
    }

    public Object[] getValues()
    {
        return (dimVar_ != null ? dimVar_.getValues() : indices_);
    }

    public String[] getFormattedValues()
    {
        return (dimVar_ != null ? dimVar_.getFormattedValues() : formattedIndices_);
    }

    public boolean hasBounds()
    {
        return dimVar_ != null && dimVar_.hasBounds();
    }

    /** Returns null when there are no bounds. */
    public String[] getFormattedBounds()
    {
        return (dimVar_ != null ? dimVar_.getFormattedBounds() : null);
    }
}
