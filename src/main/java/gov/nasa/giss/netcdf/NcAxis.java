/*
 * Copies a netCDF coordinate axis into plain arrays, reordered for display, so later lookups need
 * no library calls. The constructors fill values_ and bounds_ once, and the getters and
 * findNearestIndex only read them. Bounds are stored high-first for rows and low-first for
 * columns. Grids without 1D coordinates use the index constructor instead, whose cells are centred
 * on 0, 1, 2 and so on.
 */
package gov.nasa.giss.netcdf;

import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateAxis1D;

/**
 * One coordinate axis of a 2D array, with values and cell bounds in display order. An axis used
 * for rows (y) runs from the largest value down, so latitude rows go north to south, and its
 * bounds are {upper, lower}; an axis used for columns (x) runs upward with bounds {left, right}.
 * isFlipped tells whether display order is the reverse of the file's order.
 */
public class NcAxis
{
    private String name_;
    private String units_;
    private AxisType type_;
    /**
     * True only when display order reverses the file's order; display index i then holds file
     * index n - 1 - i.
     */
    private boolean flipped_;
    private double[] values_;
    /**
     * One two-element array per cell, ordered as given for rows or columns.
     */
    private double[][] bounds_;

    /**
     * Latitude, projection y and vertical axes are row axes; all others are column axes.
     */
    public NcAxis(NcDataset dataset, CoordinateAxis axis)
    {
        // The orientation is decided from the axis type alone.
        this(dataset, axis, isRowType(axis.getAxisType()));
    }

    /**
     * An axis used as rows (descending) or columns (ascending), whatever its type.
     */
    public NcAxis(NcDataset dataset, CoordinateAxis axis, boolean rows)
    {
        // Values and bounds are read as a single list, so only rank-1 axes are accepted.
        if (axis.getRank() != 1) {
            throw new NcException("Axis " + axis.getName() + " is not one-dimensional");
        }
        // A rank-1 axis that is not already a CoordinateAxis1D is wrapped in one, so that
        // getCoordValues and the bound arrays are available.
        CoordinateAxis1D axis1 = (axis instanceof CoordinateAxis1D ? (CoordinateAxis1D) axis :
            new CoordinateAxis1D(dataset.getDataset(), axis));
        name_ = axis.getName();
        units_ = axis.getUnitsString();
        type_ = axis.getAxisType();

        double[] values = axis1.getCoordValues();
        double[] b1 = axis1.getBound1();
        double[] b2 = axis1.getBound2();
        int n = values.length;
        // Example: a latitude stored from -89 to 89 and used as rows is ascending while rows want
        // descending, so flipped_ is true. A longitude stored ascending and used as columns is not
        // flipped. A single value is never flipped.
        flipped_ = (n > 1 && (values[0] < values[n - 1]) == rows);
        values_ = new double[n];
        bounds_ = new double[n][];
        for (int i = 0; i < n; i++) {
            int k = (flipped_ ? n - 1 - i : i);
            // min and max make each cell's bounds independent of the order in which the file gives
            // bound1 and bound2.
            double lo = Math.min(b1[k], b2[k]);
            double hi = Math.max(b1[k], b2[k]);
            values_[i] = values[k];
            // Rows get {upper, lower} so that bounds read top to bottom, like the values.
            bounds_[i] = (rows ? new double[] { hi, lo } : new double[] { lo, hi });
        }
    }

    /**
     * An axis of indices 0..size-1 in file order, for grids whose coordinates are not 1D.
     */
    public NcAxis(AxisType type, String name, int size)
    {
        // Here units_ stays null and flipped_ false. Cell i spans i - 0.5 to i + 0.5, so the cells
        // touch with no gap.
        name_ = name;
        type_ = type;
        values_ = new double[size];
        bounds_ = new double[size][];
        for (int i = 0; i < size; i++) {
            values_[i] = i;
            bounds_[i] = new double[] { i - 0.5, i + 0.5 };
        }
    }

    private static boolean isRowType(AxisType type)
    {
        return type == AxisType.Lat || type == AxisType.GeoY || type == AxisType.GeoZ ||
            type == AxisType.Height || type == AxisType.Pressure;
    }

    public String getName()
    {
        return name_;
    }

    /** Returns null when the axis has no units. */
    public String getUnits()
    {
        return (units_ == null || units_.length() == 0 ? null : units_);
    }

    public int getSize()
    {
        return values_.length;
    }

    public boolean isFlipped()
    {
        return flipped_;
    }

    public double valueAt(int index)
    {
        return values_[index];
    }

    public double[] boundsAt(int index)
    {
        return bounds_[index];
    }

    public double boundsAt(int index, int which)
    {
        return bounds_[index][which];
    }

    public double[] getValues()
    {
        // Returns the array held by the axis, not a copy, so changes made by the caller alter the
        // axis; getBounds behaves the same way.
        return values_;
    }

    public double[][] getBounds()
    {
        return bounds_;
    }

    /**
     * True for a longitude axis whose cells together span 360 degrees.
     */
    public boolean isWraparound()
    {
        int n = values_.length;
        if (type_ != AxisType.Lon || n < 2) {
            return false;
        }
        // abs gives the right span for both orientations: for rows, bounds_[0][0] is the highest
        // edge and bounds_[n-1][1] the lowest.
        double span = Math.abs(bounds_[n - 1][1] - bounds_[0][0]);
        // The tolerance is one percent of the mean cell width; 144 cells over 360 degrees allow
        // 0.025 degrees of error.
        return Math.abs(span - 360.0) < 0.01 * span / n;
    }

    /**
     * Returns the index of the cell whose bounds hold the value, or -1 if none does.
     */
    public int findNearestIndex(double value)
    {
        // This is a linear scan and the first matching cell wins, so a value on an edge shared by
        // two cells gets the lower display index. min and max let one test serve both rows and
        // columns.
        for (int i = 0; i < values_.length; i++) {
            double b0 = bounds_[i][0];
            double b1 = bounds_[i][1];
            if (value >= Math.min(b0, b1) && value <= Math.max(b0, b1)) {
                return i;
            }
        }
        return -1;
    }
}
