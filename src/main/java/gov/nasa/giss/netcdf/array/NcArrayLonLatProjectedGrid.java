/*
 * Base for arrays on a map-projected grid. setAxes takes the geographic x and y axes as columns
 * and rows, and the init methods fill in the projection parameters that subclasses use in the two
 * transforms. initCoordinateTransform must run first, since it sets the mapping variable that
 * every later attribute lookup reads. initRadiusEastingAndNorthing also needs the x axis that
 * setAxes sets. Parameters missing from the mapping variable fall back to defaults instead of
 * failing; only a missing mapping variable or grid_mapping_name throws.
 */
package gov.nasa.giss.netcdf.array;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.netcdf.NcArrayType;
import gov.nasa.giss.netcdf.NcAxisType;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcUtilities;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.exc.NcProjectedGridException;

import java.awt.geom.Point2D;

import ucar.nc2.Attribute;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;
import ucar.nc2.units.SimpleUnit;

/**
 * A variable on a map-projected x-y grid (CF grid_mapping). Subclasses read their projection's
 * parameters from the mapping variable and transform between lon-lat and projected x-y, in the
 * units of the x axis.
 */
public abstract class NcArrayLonLatProjectedGrid extends NcArrayRectilinear
{
    /** Used when the mapping gives no earth_radius or semi_major_axis. */
    private static final double EARTH_RADIUS_M = 6371229.0;

    /**
     * Trimmed grid_mapping_name value, set by initCoordinateTransform together with the mapping
     * variable; both stay null until it runs.
     */
    protected String mappingName_;
    protected VariableDS mappingVarDS_;
    /** Central longitude and latitude of the projection, degrees. */
    protected double lambdaC_;
    protected double phiC_;
    /** Sphere radius in x-axis units, and its inverse. */
    protected double radius_;
    protected double oneOverR_;
    protected double falseEasting_;
    protected double falseNorthing_;

    /**
     * @param type the projection, as named in NcArrayType
     */
    public NcArrayLonLatProjectedGrid(NcArrayType type, NcDataset dataset, String varname)
        throws NcException
    {
        super(dataset, varname);
    }

    public NcArrayLonLatProjectedGrid(NcArrayType type, NcVariable ncvar) throws NcException
    {
        super(ncvar);
    }

    @Override
    protected void setAxes()
    {
        setAxes(NcAxisType.GEOX, NcAxisType.GEOY, null);
    }

    /**
     * Finds the mapping variable named by the variable's grid_mapping attribute, and its
     * grid_mapping_name. The coordinate system is the one the grid's axes come from.
     */
    protected void initCoordinateTransform(CoordinateSystem cs)
    {
        // Both failures throw NcProjectedGridException, so a grid without a usable mapping is
        // rejected before any parameter is read.
        mappingVarDS_ = NcUtilities.findGridMapping(getDataset(), varDS_);
        if (mappingVarDS_ == null) {
            throw new NcProjectedGridException("No grid mapping variable");
        }
        // An absent and a numeric grid_mapping_name are treated alike, because the name must be a
        // string attribute.
        Attribute a = mappingVarDS_.findAttribute("grid_mapping_name");
        if (a == null || !a.isString()) {
            throw new NcProjectedGridException("Grid mapping variable has no grid_mapping_name");
        }
        mappingName_ = a.getStringValue().trim();
    }

    /** Reads the central meridian and the latitude of origin; each defaults to 0. */
    protected void initCenter()
    {
        // The inner lookup is the default of the outer one, so longitude_of_central_meridian wins
        // when both attributes are present.
        lambdaC_ = mappingValue("longitude_of_central_meridian",
            mappingValue("longitude_of_projection_origin", 0.0));
        phiC_ = mappingValue("latitude_of_projection_origin", 0.0);
    }

    /**
     * Reads the radius (metres, converted to x-axis units) and the false easting and northing
     * (already in x-axis units).
     */
    protected void initRadiusEastingAndNorthing()
    {
        // Conversion factor from metres to the x axis units. It stays 1 when the units are missing
        // or are not a length, so the radius is then taken as metres. With units of km the factor
        // is 0.001, and the default radius becomes 6371.229.
        double perMetre = 1.0;
        String units = xAxis_.getUnits();
        if (units != null && SimpleUnit.isCompatible(units, "m")) {
            perMetre = SimpleUnit.getConversionFactor("m", units);
        }
        // earth_radius takes precedence over semi_major_axis; the fallback constant applies only
        // when neither is a numeric attribute.
        radius_ = perMetre * mappingValue("earth_radius",
            mappingValue("semi_major_axis", EARTH_RADIUS_M));
        oneOverR_ = 1.0 / radius_;
        falseEasting_ = mappingValue("false_easting", 0.0);
        falseNorthing_ = mappingValue("false_northing", 0.0);
    }

    /**
     * Returns the named mapping attribute as a double, or dflt when it is missing or
     * string-valued. It reads mappingVarDS_, so initCoordinateTransform must have run first.
     */
    private double mappingValue(String name, double dflt)
    {
        Attribute a = mappingVarDS_.findAttribute(name);
        return (a != null && !a.isString() ? a.getNumericValue().doubleValue() : dflt);
    }

    /**
     * Returns the grid's outer edges {left, top, right, bottom} in projected units.
     */
    public double[] getBounds()
    {
        // Each bounds row holds the two edges of one cell. The result takes the first edge of the
        // first cell and the second edge of the last cell: x cells bounded [0,10] and [10,20] give
        // left 0 and right 20.
        double[][] xb = xAxis_.getBounds();
        double[][] yb = yAxis_.getBounds();
        return new double[] { xb[0][0], yb[0][0], xb[xb.length - 1][1], yb[yb.length - 1][1] };
    }

    /** Projected x-y of a lon-lat point (degrees), or null if it does not project. */
    public abstract Point2D.Double transformLL2XY(double lon, double lat);

    /** Lon-lat (degrees) of a projected x-y point, or null if it is off the map. */
    public abstract PointLL transformXY2LL(double x, double y);
}
