/*
 * Wraps one VariableDS of an open dataset as a tree node and decides, on first request, what kind
 * of plot it allows. findVarType inspects rank, data type, attributes and the first coordinate
 * system, and the cached result steers getArray to one of the NcArray classes. Dimensions are also
 * built lazily and kept. It also exports the data as CDL or CSV. getVarType and getDimension are
 * synchronized, so each cache entry is filled only once even across threads.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.array.NcArrayLatVert;
import gov.nasa.giss.netcdf.array.NcArrayLonLat;
import gov.nasa.giss.netcdf.array.NcArrayLonLatAuxiliary;
import gov.nasa.giss.netcdf.array.NcArrayLonLatFvcomNodes;
import gov.nasa.giss.netcdf.array.NcArrayLonLatScatterNodes;
import gov.nasa.giss.netcdf.array.NcArrayLonVert;
import gov.nasa.giss.netcdf.array.NcArrayTimeLat;
import gov.nasa.giss.netcdf.array.projected.NcArrayAlbersEqualAreaConic;
import gov.nasa.giss.netcdf.array.projected.NcArrayLambertConformalConic;
import gov.nasa.giss.netcdf.array.projected.NcArraySinusoidal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import ucar.ma2.Array;
import ucar.ma2.IndexIterator;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NCdumpW;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateAxis1D;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;

/**
 * One variable of a dataset. Its type tells which plots its coordinates allow, and getArray makes
 * the array for a pair of axes.
 */
public class NcVariable extends NcNode
{
    /** The axis pairs a plot can be made over. */
    public enum Axes { LON_LAT, LAT_VERT, LON_VERT, TIME_LAT }

    private NcDataset dataset_;
    private VariableDS varDS_;
    /**
     * Null until getVarType first runs findVarType.
     */
    private NcVarType varType_;
    /**
     * Sized to the rank at construction; entries stay null until getDimension asks for them.
     */
    private NcDimension[] dimensions_;

    public NcVariable(NcDataset dataset, String varname) throws NcException
    {
        // An unknown name throws NcException before any field is set.
        this(dataset, findVariable(dataset, varname));
    }

    NcVariable(NcDataset dataset, VariableDS varDS)
    {
        dataset_ = dataset;
        varDS_ = varDS;
        // Records the dataset as tree parent; NcDataset.makeNode's caller adds the node as a child
        // itself.
        setParent(dataset);
        dimensions_ = new NcDimension[varDS.getRank()];
    }

    private static VariableDS findVariable(NcDataset dataset, String varname)
    {
        VariableDS v = dataset.findVariable(varname);
        if (v == null) {
            throw new NcException("No variable named " + varname);
        }
        return v;
    }

    public NcDataset getDataset()
    {
        return dataset_;
    }

    public boolean isPlottable()
    {
        // Calling this runs type detection if it has not run yet.
        return getVarType() != NcVarType.NOT_PLOTTABLE;
    }

    /** Built on first request. */
    public synchronized NcDimension getDimension(int index)
    {
        // An index outside 0 to rank - 1 throws ArrayIndexOutOfBoundsException from the array
        // access.
        if (dimensions_[index] == null) {
            dimensions_[index] = new NcDimension(dataset_, varDS_.getDimension(index));
        }
        return dimensions_[index];
    }

    public synchronized NcVarType getVarType()
    {
        if (varType_ == null) {
            // findVarType never returns null, so it runs at most once per variable.
            varType_ = findVarType();
        }
        return varType_;
    }

    /**
     * Makes the array for the pair of axes. A lon-lat array is chosen by the variable's type.
     * @throws NcException if the variable has no such pair of axes
     */
    public NcArray getArray(Axes axes) throws NcException
    {
        // The three non-lon-lat pairs are built without consulting getVarType; only LON_LAT falls
        // through to the type-based choice below.
        switch (axes) {
            case LAT_VERT:
                return new NcArrayLatVert(this);
            case LON_VERT:
                return new NcArrayLonVert(this);
            case TIME_LAT:
                return new NcArrayTimeLat(this);
            default:
                break;
        }
        // Example: a variable typed LAT_VERT that is asked for Axes.LON_LAT reaches the default
        // branch and gets NcException.
        switch (getVarType()) {
            case LON_LAT:
                return new NcArrayLonLat(this);
            case LL_ALBERS_CONIC:
                return new NcArrayAlbersEqualAreaConic(this);
            case LL_LAMBERT_CONFORMAL:
                return new NcArrayLambertConformalConic(this);
            case LL_SINUSOIDAL:
                return new NcArraySinusoidal(this);
            case LL_AUXILIARY_GRID:
                return new NcArrayLonLatAuxiliary(this);
            case LL_SCATTER_NODES:
                return new NcArrayLonLatScatterNodes(this);
            case LL_FVCOM_NODES:
                return new NcArrayLonLatFvcomNodes(this);
            default:
                throw new NcException("Variable " + getName() + " has no lon-lat grid.");
        }
    }

    /**
     * A numeric variable is typed by the first coordinate system: an FVCOM grid attribute, a
     * known grid mapping, 1D lon and lat axes (on one dimension for scatter nodes), 2D lon and
     * lat, and failing those the first pair of lat-vert, lon-vert and time-lat axes it has.
     */
    private NcVarType findVarType()
    {
        // Scalars and non-numeric data are never plottable.
        if (varDS_.getRank() < 1 || !varDS_.getDataType().isNumeric()) {
            return NcVarType.NOT_PLOTTABLE;
        }
        Attribute grid = varDS_.findAttributeIgnoreCase("grid");
        // The FVCOM test comes before coordinate systems, so it works even when the library found
        // none. It needs both the grid attribute and a dimension named node.
        if (grid != null && grid.isString() && grid.getStringValue().equalsIgnoreCase("fvcom_grid")
            && varDS_.findDimensionIndex("node") >= 0) {
            return NcVarType.LL_FVCOM_NODES;
        }
        List<CoordinateSystem> csList = varDS_.getCoordinateSystems();
        if (csList.isEmpty()) {
            return NcVarType.NOT_PLOTTABLE;
        }
        // Only the first coordinate system is examined; any others are ignored.
        CoordinateSystem cs = csList.get(0);
        // Projected mappings are considered only when the system has both x and y axes.
        // grid_mapping_name is compared ignoring case, and two spellings are accepted for Albers.
        if (cs.getXaxis() != null && cs.getYaxis() != null) {
            VariableDS mapping = NcUtilities.findGridMapping(dataset_, varDS_);
            Attribute mname = (mapping == null ? null : mapping.findAttribute("grid_mapping_name"));
            // A missing mapping variable or attribute gives an empty name, which matches none of
            // the tests below.
            String name = (mname == null ? "" : mname.getStringValue());
            if (name.equalsIgnoreCase("lambert_conformal_conic")) {
                return NcVarType.LL_LAMBERT_CONFORMAL;
            }
            if (name.equalsIgnoreCase("albers_conical_equal_area") ||
                name.equalsIgnoreCase("albers_equal_area_conic")) {
                return NcVarType.LL_ALBERS_CONIC;
            }
            if (name.equalsIgnoreCase("sinusoidal")) {
                return NcVarType.LL_SINUSOIDAL;
            }
        }
        CoordinateAxis lon = cs.getLonAxis();
        CoordinateAxis lat = cs.getLatAxis();
        // Scatter nodes need lon and lat both 1D over the same dimension, which the variable must
        // also have. A regular grid has lon and lat on different dimensions and skips this test.
        if (lon instanceof CoordinateAxis1D && lat instanceof CoordinateAxis1D &&
            lon.getDimension(0).equals(lat.getDimension(0)) && hasDimension(lon)) {
            return NcVarType.LL_SCATTER_NODES;
        }
        // Lon and lat of rank 2 or more give the auxiliary type.
        if (lon != null && lat != null && lon.getRank() > 1 && lat.getRank() > 1) {
            return NcVarType.LL_AUXILIARY_GRID;
        }
        // The vertical axis is chosen by preference: pressure, then height, then the generic z
        // axis.
        CoordinateAxis vert = (cs.getPressureAxis() != null ? cs.getPressureAxis() :
            (cs.getHeightAxis() != null ? cs.getHeightAxis() : cs.getZaxis()));
        // The order of these tests decides when several pairs fit: a variable over time, level and
        // latitude has both lat-vert and time-lat pairs but becomes LAT_VERT.
        if (hasDimension(lon) && hasDimension(lat)) {
            return NcVarType.LON_LAT;
        }
        if (hasDimension(lat) && hasDimension(vert)) {
            return NcVarType.LAT_VERT;
        }
        if (hasDimension(lon) && hasDimension(vert)) {
            return NcVarType.LON_VERT;
        }
        if (hasDimension(cs.getTaxis()) && hasDimension(lat)) {
            return NcVarType.TIME_LAT;
        }
        return NcVarType.NOT_PLOTTABLE;
    }

    /** True for a 1D axis along a dimension of this variable. */
    private boolean hasDimension(CoordinateAxis axis)
    {
        if (axis == null || axis.getRank() != 1) {
            return false;
        }
        Dimension d = axis.getDimension(0);
        // Matching by name as well lets an axis count when its Dimension object is not equal to
        // the variable's but has the same name.
        return varDS_.getDimensions().contains(d) || varDS_.findDimensionIndex(d.getName()) >= 0;
    }

    /**
     * Writes the variable's declaration and data as CDL.
     */
    public void printCdl(File file) throws IOException
    {
        PrintWriter pw = new PrintWriter(new FileWriter(file));
        try {
            // The declaration comes first, then a data: line and the values, following the layout
            // of a CDL data section.
            pw.println(varDS_.writeCDL("", false, false));
            pw.println("data:");
            pw.println(NCdumpW.printVariableData(varDS_, null));
        }
        finally {
            // Closed in finally, so the file is released even if reading the data fails.
            pw.close();
        }
    }

    /**
     * Writes the values as comma-separated text, one line per row of the last dimension, with a
     * blank line after each 2D slice of a variable of rank 3 or more.
     */
    public void printCsv(File file) throws IOException
    {
        int[] shape = varDS_.getShape();
        int rank = shape.length;
        // Example, shape [2, 3, 4]: cols is 4 and slab is 12, so every fourth value ends a line
        // and every twelfth adds a blank line, giving two blocks of three lines. A scalar uses
        // cols = 1 and prints its single value on its own line.
        long cols = (rank > 0 ? shape[rank - 1] : 1);
        // slab is 0 for rank 0 or 1. This never causes a division by zero, because the rank > 2
        // test below runs first and keeps i % slab from being evaluated.
        long slab = (rank > 1 ? cols * shape[rank - 2] : 0);
        // The data is read before the writer is created, so a read failure leaves the output file
        // untouched.
        Array a = varDS_.read();
        PrintWriter pw = new PrintWriter(new FileWriter(file));
        try {
            IndexIterator it = a.getIndexIterator();
            // i counts values printed so far, starting at 1 so that i % cols is 0 right after the
            // last value of a row. An empty array never enters the loop, so a last dimension of
            // length 0 is never used as a divisor.
            for (long i = 1; it.hasNext(); i++) {
                pw.print(it.getObjectNext());
                if (i % cols != 0) {
                    pw.print(',');
                }
                else {
                    pw.println();
                    if (rank > 2 && i % slab == 0) {
                        pw.println();
                    }
                }
            }
        }
        finally {
            pw.close();
        }
    }

// NcNode PUBLIC METHODS

    @Override
    public String getName()
    {
        return varDS_.getName();
    }

    @Override
    public Object getObject()
    {
        return varDS_;
    }

    @Override
    public String getNcType()
    {
        // Uses the NcVarType label, so the first call runs type detection.
        return getVarType().getName();
    }

    @Override
    public String getLongName()
    {
        return NcUtilities.getLongName(varDS_);
    }

    @Override
    public String getDetail()
    {
        // detailPage escapes the library's text before placing it in the pre block.
        return detailPage("Variable \"" + getName() + "\"", varDS_.toString());
    }

    @Override
    public String getDetailType()
    {
        return "text/html";
    }
}
