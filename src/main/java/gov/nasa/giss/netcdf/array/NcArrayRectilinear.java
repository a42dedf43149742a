/*
 * Base of arrays that read a 2D slice laid out on two 1D coordinate axes. Each subclass's setAxes
 * override calls the three-argument setAxes with its axis types. That call fills the axis and
 * dimension-index fields that cell lookup and describeCell then rely on. describeCell formats one
 * cell's position and value as text for display.
 */
package gov.nasa.giss.netcdf.array;

import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcAxis;
import gov.nasa.giss.netcdf.NcAxisType;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.text.PrintfFormat;

import ucar.nc2.dataset.CoordinateAxis;

/**
 * A 2D array over two 1D coordinate axes of the variable. Subclasses name the axes in setAxes.
 */
public abstract class NcArrayRectilinear extends NcArray2D
{
    public NcArrayRectilinear(NcDataset dataset, String varname) throws NcException
    {
        super(dataset, varname);
    }

    public NcArrayRectilinear(NcVariable ncvar) throws NcException
    {
        super(ncvar);
    }

    /**
     * Sets the x (column) and y (row) axes. If the variable also has an axis of the averaging
     * type, that dimension is averaged over.
     */
    protected void setAxes(NcAxisType xType, NcAxisType yType, NcAxisType aveType)
    {
        CoordinateAxis x = getCoordinateAxis(xType);
        CoordinateAxis y = getCoordinateAxis(yType);
        // A missing axis aborts with an NcException naming the first one missing, with x checked
        // before y.
        if (x == null || y == null) {
            throw new NcException("Variable has no " + (x == null ? xType : yType) + " axis");
        }
        xAxis_ = new NcAxis(getDataset(), x, false);
        yAxis_ = new NcAxis(getDataset(), y, true);
        // The dimension indices locate the axes among the variable's dimensions. A negative index,
        // or both axes on the same dimension, means they cannot serve as columns and rows.
        xDimIndex_ = findDimensionIndex(x);
        yDimIndex_ = findDimensionIndex(y);
        if (xDimIndex_ < 0 || yDimIndex_ < 0 || xDimIndex_ == yDimIndex_) {
            throw new NcException("The " + xType + " and " + yType +
                " axes are not two dimensions of the variable");
        }
        // A missing averaging axis is not an error; aveDimIndex_ is then left unchanged.
        CoordinateAxis ave = (aveType == null ? null : getCoordinateAxis(aveType));
        if (ave != null) {
            aveDimIndex_ = findDimensionIndex(ave);
        }
    }

    /**
     * Appends "Cell [col,row] at [x units, y units], value = v units", 1-based.
     */
    @Override
    public void describeCell(int col, int row, StringBuilder sb, PrintfFormat valFormat)
    {
        // Indices are 0-based on entry; anything outside the width or height yields a message
        // instead of a lookup.
        if (col < 0 || row < 0 || col >= getWidth() || row >= getHeight()) {
            sb.append("Point outside data bounds");
            return;
        }
        // Printed 1-based, so col 0, row 2 appears as Cell [1,3].
        sb.append("Cell [").append(col + 1).append(",").append(row + 1).append("] at [");
        appendCoordinate(sb, xAxis_, col);
        sb.append(", ");
        appendCoordinate(sb, yAxis_, row);
        sb.append("], value = ");
        double value = valueAt(col, row);
        sb.append(valFormat.sprintf(value));
        // Units follow the value only when it is a number, so a NaN cell shows no units.
        if (getUnits() != null && !Double.isNaN(value)) {
            sb.append(" ").append(getUnits());
        }
        sb.append("\n");
    }

    private static void appendCoordinate(StringBuilder sb, NcAxis axis, int index)
    {
        // Printed at float precision, so 0.1 read from a float variable shows as 0.1.
        sb.append((float) axis.valueAt(index));
        if (axis.getUnits() != null) {
            sb.append(" ").append(axis.getUnits());
        }
    }
}
