package gov.nasa.giss.netcdf;

import java.util.List;

import ucar.ma2.Array;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateAxis1D;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;
import ucar.units.Unit;
import ucar.units.UnitFormat;
import ucar.units.UnitFormatManager;

/**
 * Base for a plottable view of one netCDF variable. It holds the current index along every
 * dimension and caches the extrema for that index set. Subclasses decide which dimensions form the
 * slice and how it is read.
 */
public abstract class NcArray
{
    /**
     * Shared by all instances and filled on the first unit lookup.
     */
    protected static UnitFormat unitFormat_ = null;

    private NcDataset dataset_;

    protected NcVariable 	ncvar_;
    protected VariableDS    varDS_;
    private CoordinateSystem	coordSystem_;

    protected Array			    slice_;

    protected int[]       shape_;         // full-length shape array

    private boolean       hasBad_;        // set if the variable has missing values

    protected int           rank_;
    protected NcDimension[] dimensions_;    // To avoid the time cost of constructing NcDimensions
                                            // unless actually needed, these are built on-demand by the subclasses

    protected int[] sIndex_;                // array of current slice index for each dimension
    /**
     * Starts true so the first value access reads data.
     */
    protected boolean needsSlice_ = true;   // flag set when slice index changes

    protected double minimum_ = Double.NaN; // cached minimum
    protected double maximum_ = Double.NaN; // cached maximum

    protected boolean needsExtrema_ = true; // set when the cached extrema must be recomputed

    /**
        Create an array using the indicated variable name.
    **/
    public NcArray(NcDataset dataset, String vname)
        throws NcException
    {
        super();
        if (dataset == null) {
            throw new IllegalArgumentException("Null dataset argument.");
        }
        if (vname == null) {
            throw new IllegalArgumentException("Null variable name argument.");
        }
        dataset_ = dataset;
        try {
            ncvar_ = new NcVariable(dataset, vname);
        }
        catch (Exception exc) {
            // Any failure while building the NcVariable, not only a missing name, surfaces with
            // this message.
            throw new NcException("No variable by that name.");
        }
        // The cast throws ClassCastException if the wrapped object is not a VariableDS.
        varDS_ = (VariableDS) ncvar_.getObject();
        initMe();
    }

    /**
        Create an array from a NcVariable.
    **/
    public NcArray(NcVariable ncvar)
        throws NcException
    {
        super();
        if (ncvar == null) {
            throw new IllegalArgumentException("Null variable argument.");
        }
        dataset_ = ncvar.getDataset();
        ncvar_ = ncvar;
        varDS_ = (VariableDS) ncvar.getObject();
        initMe();
    }

    private void initMe()
        throws NcException
    {
        // Checked before the shape and index arrays are built, so a rejected variable leaves them
        // null.
        if (!ncvar_.isPlottable()) {
            throw new NcException("Does not seem to be a plottable variable");
        }

        rank_ = varDS_.getRank();
        shape_ = varDS_.getShape();

        sIndex_ = new int[rank_];
        for (int i = 0; i < rank_; i++) {
            sIndex_[i] = 0;
        }

        // Read once here. isBadValue relies on this flag and skips the missing-value test when it
        // is false.
        hasBad_ = varDS_.hasMissing();
        // coordinate systems
        List l = varDS_.getCoordinateSystems();
        // Only the first coordinate system is used; any others are ignored after the warning.
        if (l.size() > 1) {
            System.out.println("WARNING: More than one coordinate system in dataset");
        }
        // With no coordinate system, coordSystem_ stays null and getCoordinateAxis returns null
        // for every axis type.
        if (l.size() > 0) {
            coordSystem_ = (CoordinateSystem)(l.get(0));
        }
    }

    protected int findDimensionIndex(String varname)
    {
        // A null or empty name gives -1 without querying the variable.
        if (varname == null || varname.length() == 0) {
            return -1;
        }
        else {
            return varDS_.findDimensionIndex(varname);
        }
    }


    /*
    *   Finds the index of the dimension of this variable that corresponds
    *   to the given dimension variable. If there is no match by name, the
    *   dimension variable is interrogated for extra information that lets
    *   us match it to a dataset dimension: first the attribute
    *   "_CoordinateAliasForDimension", then, for a 1D dimension variable,
    *   its own dimension.
    */
    protected int findDimensionIndex(VariableDS dimvar)
    {
        if (dimvar == null) return -1;
        int vi = findDimensionIndex(dimvar.getName());
        // Fallbacks run in order: name, then the alias attribute, then a shared dimension. Each
        // one runs only while vi is still negative.
        if (vi < 0) {
            // look for attribute "_CoordinateAliasForDimension"
            Attribute aa = dimvar.findAttribute("_CoordinateAliasForDimension");
            if (aa != null) {
                String aname = aa.getStringValue();
                vi = varDS_.findDimensionIndex(aname);
            }

        }
        // special case, dimension variable is 1D and we have a match to one
        // of it's dimensions
        if (vi < 0 && dimvar.getRank() == 1) {
            // Only for a 1D dimension variable. Its dimension is matched by Dimension.equals
            // against each dimension of this variable, and the first match wins.
            Dimension dd = dimvar.getDimension(0);
            for (int i = 0; i < varDS_.getRank(); i++) {
                Dimension d2 = varDS_.getDimension(i);
                if (d2.equals(dd)) {
                    vi = i;
                    break;
                }
            }
        }
        return vi;
    }

    /*
        getCoordinateaxis(axisType)
        Returns null if there is no coordinate system. Otherwise it does
        not assume that the coordinate system will contain the lat/lon axes;
        if it does not, a CoordinateAxis for lat/lon is created from a
        matching dataset variable.
    */
    protected CoordinateAxis getCoordinateAxis(NcAxisType axisType)
    {
        CoordinateAxis vertAxis;

        if (coordSystem_ == null) {
            return null;
        }

        switch (axisType) {
            case LATITUDE:
                CoordinateAxis lat = coordSystem_.getLatAxis();
                // When the coordinate system has no latitude axis, one is built from a dataset
                // variable named after one of this variable's dimensions. The loop does not stop
                // at a match, so the last matching dimension wins; null is returned if none
                // matches.
                if (lat == null) {
                    // we are looking in the coordinate system for a dimension that corresponds to a latitude variable that we can find in the dataset
                    for (int i = 0; i < rank_; i++) {
                        Dimension d = varDS_.getDimension(i);
                        String name = d.getName();
                        if (name != null) {
                            VariableDS v = getDataset().findVariable(name);
                            if (v != null && NcUtilities.isLatitudeVar(v)) {
                                lat = new CoordinateAxis1D(getDataset().getDataset(), v);
                                lat.setAxisType(AxisType.Lat);
                            }
                        }
                    }
                }
                return lat;

            case LONGITUDE:
            
                CoordinateAxis lon = coordSystem_.getLonAxis();
                // Same search as for latitude, using the longitude test.
                if (lon == null) {
                    // we are looking in the coordinate system for a dimension that corresponds to a longitude variable that we can find in the dataset
                    for (int i = 0; i < rank_; i++) {
                        Dimension d = varDS_.getDimension(i);
                        String name = d.getName();
                        if (name != null) {
                            VariableDS v = getDataset().findVariable(name);
                            if (v != null && NcUtilities.isLongitudeVar(v)) {
                                lon = new CoordinateAxis1D(getDataset().getDataset(), v);
                                lon.setAxisType(AxisType.Lon);
                            }
                        }
                    }
                }
                return lon;
            
            case VERTICAL:
            
                if (!coordSystem_.hasVerticalAxis()) return null;
                // Preference when several vertical axes exist: pressure, then height, then generic
                // Z.
                vertAxis = coordSystem_.getPressureAxis();
                if (vertAxis == null) vertAxis = coordSystem_.getHeightAxis();
                if (vertAxis == null) vertAxis = coordSystem_.getZaxis();
            
                return vertAxis;
            
            case TIME:
                return coordSystem_.getTaxis();
            
            case GEOX:
                return coordSystem_.getXaxis();
            
            case GEOY:
                return coordSystem_.getYaxis();
            
            default:
                return null;
        }
    }

    /*
    *   These must return null for dimensions that are used by the primary 
    *   array for a specificslice, such as a horizontal plane.
    */
    protected abstract void createDimensions();

    /**
     * Built lazily on the first call. Dimensions that form the plotted plane hold null entries.
     */
    public NcDimension[] getDimensions()
    {
        if (dimensions_ == null) {
            createDimensions();
        }
        return dimensions_;
    }

    public NcDimension[] getFreeDimensions()
    {
        if (dimensions_ == null) {
            createDimensions();
        }
        NcDimension[] dims = new NcDimension[rank_];
        for (int i = 0; i < rank_; i++) {
            if (dimensions_[i] == null) {
                dims[i] = null;
            }
            else {
                dims[i] = dimensions_[i];
            }
        }
        return dims;
    }

    /**
     * Matches by identity rather than equality, so only instances returned by getDimensions are
     * found, and null entries never match.
     */
    public int getDimensionId(NcDimension dim)
    {
        if (dimensions_ == null) {
            createDimensions();
        }
        if (dim == null) {
            throw new IllegalArgumentException("Dimension is null.");
        }

        for (int i = 0; i < rank_; i++) {
            if (dimensions_[i] != null && dimensions_[i] == dim) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Base arrays never average, so a negative slice index is refused unless a subclass returns
     * true here.
     */
    public boolean isAveragingDimension(int dimIndex)
    {
        return false;
    }
    public String getUnits()
    {
        return getUnits(varDS_);
    }

    public boolean hasBadValues()
    {
        return hasBad_;
    }
    public boolean isBadValue(double value)
    {
        // Always false when the variable declares no missing values.
        return (hasBad_ ? varDS_.isMissing(value) : false);
    }

    /**
        Returns the minimum value for the current slice indices.
    **/
    public double minimumValue()
        throws NcException
    {
        // Cached until setSliceIndex invalidates it.
        if (needsExtrema_) {
            findExtrema();
        }
        return minimum_;
    }

    /**
        Returns the maximum value for the current slice indices.
    **/
    public double maximumValue()
        throws NcException
    {
        if (needsExtrema_) {
            findExtrema();
        }
        return maximum_;
    }

    protected abstract void findExtrema();

    public int getSliceIndex(int dimNum)
    {
        if (dimNum < 0 || dimNum >= shape_.length) {
            throw new IllegalArgumentException("Invalid dimension ID");
        }
        return sIndex_[dimNum];
    }

    /**
     * A negative index passes only on an averaging dimension. Any change invalidates both the
     * cached slice and the cached extrema.
     */
    public void setSliceIndex(int dimNum, int index)
    {
        if (dimNum < 0 || dimNum >= shape_.length) {
            throw new IllegalArgumentException("Invalid dimension ID");
        }
        if (index < 0 && !isAveragingDimension(dimNum)) {
            throw new IllegalArgumentException("Slice index less than zero.");
        }
        needsSlice_ = true;
        needsExtrema_ = true;
        minimum_ = Double.NaN;
        maximum_ = Double.NaN;
        sIndex_[dimNum] = index;
    }

    public NcDataset getDataset()
    {
        return dataset_;
    }
    public String getName()
    {
        return varDS_.getName();
    }
    public String getLongName()
    {
        return NcUtilities.getLongName(varDS_);
    }

    /**
    *   A static method to retrieve 'units' string for any VariableDS object.
    **/
    public static String getUnits(VariableDS v)
    {
        if (v == null) return null;
        return NcUtilities.getUnits(v);
    }

    public Unit getUcarUnits()
    {
        return getUcarUnits(varDS_);
    }

    public static Unit getUcarUnits(VariableDS v)
    {
        if (v == null) {
            return null;
        }
        String units = getUnits(v);
        if (units == null) {
            return null;
        }
        // Fetched once and then shared by all arrays.
        if (unitFormat_ == null) {
            unitFormat_ = UnitFormatManager.instance();
        }
        try {
            // An unparseable units string yields null, the same as having no units.
            return unitFormat_.parse(units);
        }
        catch (Exception exc) {
            // units string could not be parsed
        }
        return null;
    }

    /**
        Returns true if this array and the input have units that are
        convertable.
    **/
    public boolean isCompatible(NcArray vp)
    {
        if (vp == null) {
            throw new IllegalArgumentException("Null variable argument.");
        }
        return isCompatible(vp.getUcarUnits());
    }

    public boolean isCompatible(Unit u2)
    {
        Unit u1 = getUcarUnits();
        // Two arrays that both lack parseable units count as compatible; one with units and one
        // without do not.
        if (u1 == null && u2 == null) {
            return true;
        }
        if (u1 == null || u2 == null) {
            return false;
        }
        return u2.isCompatible(u1);
    }
    
    /*
    *   Format string for an array resembling the java default Arrays.toString, but guaranteed
    *   to not do anything stupid with recursion or brackets/braces.
    */
    public static String arrayString(Object aArray)
    {
        // Null prints as an empty string. Reflection lets primitive arrays work; a non-array
        // argument makes getLength throw IllegalArgumentException.
        if(aArray == null) return "";
               
        StringBuffer result = new StringBuffer("[");
        int length = java.lang.reflect.Array.getLength(aArray);
        for (int i = 0; i < length; i++) {
            Object o = java.lang.reflect.Array.get(aArray, i);
            // Null elements print as "null".
            if(o == null) result.append(o);
            else result.append(o.toString());
            if (i < length - 1) {
                result.append(", ");
            }
        }
        result.append("]");
        
        return result.toString();
    }
}
