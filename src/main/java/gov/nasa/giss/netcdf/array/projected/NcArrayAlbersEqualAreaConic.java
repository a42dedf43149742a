/*
 * Converts between longitude/latitude in degrees and Albers equal-area conic x,y for a netCDF
 * variable whose grid mapping is Albers. Each constructor hands the variable to the superclass and
 * then calls initMe. initMe checks the variable type and mapping name, reads the standard
 * parallels and precomputes n, 2n, 1/n, C and ρ0, which both transforms depend on. transformLL2XY
 * and transformXY2LL scale by the radius and apply the false easting and northing. Each of them
 * delegates entirely to unidataProj_ whenever that field is non-null.
 */
package gov.nasa.giss.netcdf.array.projected;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.netcdf.NcArrayType;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVarType;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.array.NcArrayLonLatProjectedGrid;
import gov.nasa.giss.netcdf.exc.NcProjectedGridException;

import java.awt.geom.Point2D;
import java.util.List;

import ucar.ma2.Array;
import ucar.nc2.Attribute;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;
import ucar.unidata.geoloc.LatLonPointImpl;
import ucar.unidata.geoloc.ProjectionPointImpl;
import ucar.unidata.geoloc.projection.AlbersEqualArea;

/**
 * Albers equal-area conic Lon-Lat projected grid.
 */
public class NcArrayAlbersEqualAreaConic extends NcArrayLonLatProjectedGrid {
    
    private static final boolean USE_UNIDATA_PROJ = false;
    
    /** Latitude of first standard parallel, read from netCDF, degrees. */
    private double phi1_ = 30.0;
    /** Latitude of second standard parallel, read from netCDF, degrees. */
    private double phi2_ = -30.0;
    private double termC_;          // constant term
    private double termN_;                // constant term
    private double twoN_;           // 2.0 * termN_
    private double oneOverN_;             // 1 / termN_
    /**
     * ρ0 is the dimensionless cone radius at the center latitude phiC_; forward y is measured from
     * it, so the point at phiC_ on the central meridian lands exactly on (falseEasting_,
     * falseNorthing_).
     */
    private double rho0_;           // constant term
    private AlbersEqualArea unidataProj_;   // only used if set; otherwise null
    
    public NcArrayAlbersEqualAreaConic(NcDataset dataset, String varname)
    throws NcException {
        super(NcArrayType.LL_ALBERS_CONIC, dataset, varname);
        initMe();
    }
    
    public NcArrayAlbersEqualAreaConic(NcVariable ncvar) throws NcException {
        super(NcArrayType.LL_ALBERS_CONIC, ncvar);
        initMe();
    }
    
    /**
     * Runs from both constructors after the superclass has set ncvar_; every validation failure
     * throws, so a successfully built instance has all projection constants assigned.
     */
    private void initMe() {
    
        if (ncvar_.getVarType() != NcVarType.LL_ALBERS_CONIC) {
            throw new NcProjectedGridException("Variable is not Albers equal-area conic vartype.");
        }
        
        // Only the first coordinate system is used; mappingName_ and mappingVarDS_ are read only
        // after initCoordinateTransform(cs), and phiC_ only after initCenter(), so moving these
        // calls later would read those fields first.
        VariableDS vds = (VariableDS) ncvar_.getObject();
        List csList = vds.getCoordinateSystems();
        if (csList.size() < 1) {
            throw new NcException("No coordinate systems");
        }
        CoordinateSystem cs = (CoordinateSystem) csList.get(0);

        initCoordinateTransform(cs);
        // Either of two spellings of the mapping name passes, compared ignoring case.
        if (! mappingName_.equalsIgnoreCase("albers_equal_area_conic") &&
            ! mappingName_.equalsIgnoreCase("albers_conical_equal_area")) {
            throw new NcProjectedGridException("Mapping name is not Albers equal-area conic.");
        }
        initCenter();

        initRadiusEastingAndNorthing();
        
        // Standard parallel(s)
        Attribute parallelsA = mappingVarDS_.findAttribute("standard_parallel");
        if (parallelsA == null) {
            throw new NcProjectedGridException("Coordinate transform variable standard parallel(s)");
        }
        // An array attribute supplies the two parallels from its first two entries; a scalar is
        // used for both, giving a cone tangent at that single latitude.
        if (parallelsA.isArray()) {
            Array pararray = parallelsA.getValues();
            double [] parvalues = (double [])
                pararray.get1DJavaArray(Double.class);
            phi1_ = parvalues[0];
            phi2_ = parvalues[1];
        } else {
            phi1_ = parallelsA.getNumericValue().doubleValue();
            phi2_ = phi1_;
        }
        
        // n is the mean of the sines of the parallels: for 29.5° and 45.5°, n ≈ (0.4924 + 0.7133)
        // / 2 ≈ 0.6028; with a single parallel it reduces to sin φ1.
        double phi1Rad = Math.toRadians(phi1_);
        double phi2Rad = Math.toRadians(phi2_);
        double cosPhi1 = Math.cos(phi1Rad);
        double sinPhiC = Math.sin(Math.toRadians(phiC_));
        double sinPhi1 = Math.sin(phi1Rad);
        double sinPhi2 = Math.sin(phi2Rad);
        
        // n
        termN_ = 0.5 * (sinPhi1 + sinPhi2);
        
        // 2n
        twoN_ = 2.0 * termN_;

        // 1/n
        oneOverN_ = 1.0 / termN_;

        // C
        termC_ = cosPhi1 * cosPhi1  +  twoN_ * sinPhi1;
        
        // ρ0
        rho0_ = Math.sqrt(termC_ - twoN_ * sinPhiC)  *  oneOverN_;
    }
    
    /**
     * Transform lon,lat to projected x,y.
     * @param  lon lon (deg)
     * @param  lat lat (deg)
     * @return projected x,y, or null if not projectable
     */
    @Override
    public Point2D.Double transformLL2XY(double lon, double lat) {
        
        // Latitudes past the poles are rejected before any trigonometry; ±90 itself is still
        // projected.
        if (Math.abs(lat) > 90) {
            return null;
        }
        
        if (unidataProj_ != null) {
            ProjectionPointImpl xy = unidataProj_.latLonToProj(lat, lon);
            return new Point2D.Double(xy.x, xy.y);
        }
        
        // Lambda longitude (radians)
        double dlon = lon - lambdaC_;
        // Brings the offset from the central meridian into ±180°: lon 170 with lambdaC_ −170 gives
        // 340, then −20.
        if (dlon > 180.0) {
            dlon -= 360.0;
        }
        if (dlon < -180.0) {
            dlon += 360.0;
        }
        double lambdaRad = Math.toRadians(dlon);

        // Phi latitude (radians)
        double phiRad = Math.toRadians(lat);
        // ρ is the dimensionless cone radius for this latitude, and theta = n·λ turns the
        // longitude offset into an angle about the cone apex.
        double rho = Math.sqrt(termC_ - twoN_ * Math.sin(phiRad)) * oneOverN_;

        // y and x cartesian coordinates (radians)
        double theta = termN_ * lambdaRad;
        double x = radius_ * (rho * Math.sin(theta)) + falseEasting_;
        double y = radius_ * (rho0_ - rho * Math.cos(theta)) + falseNorthing_;
        
        return new Point2D.Double(x, y);
    }
    
    /**
     * Transform x,y projected to lon,lat.
     * @param x projected x
     * @param y projected y
     * @return lon,lat point, or null
     */
    @Override
    public PointLL transformXY2LL(double x, double y) {
        
        if (unidataProj_ != null) {
            LatLonPointImpl ll = unidataProj_.projToLatLon(x, y);
            if (ll == null) {
                return null;
            }
            return new PointLL(ll.getLongitude(), ll.getLatitude());
        }
        
        // y and x cartesian coordinates (radians)
        y = oneOverR_ * (y - falseNorthing_);
        double rho0MinusY = rho0_ - y;
        x = (x - falseEasting_) * oneOverR_;
        double rho = Math.hypot(x, rho0MinusY);
        
        // PHI, φ, latitude, (radians)
        double nRho = termN_ * rho;
        // Solves ρ² = (C − 2n·sinφ) / n² for φ; a point outside the projected area pushes the asin
        // argument past ±1, which yields NaN and a null result.
        double phiRad = Math.asin(0.5 * (termC_ - nRho * nRho) * oneOverN_);
        if (Double.isNaN(phiRad) || Math.abs(phiRad) > Math.PI / 2) {
            return null;
        }
        
        // THETA lambda longitude (radians)
        double theta = (termN_ < 0.0)  ?
            Math.atan2(-x, -rho0MinusY)    :
            Math.atan2( x,  rho0MinusY);
        // For negative n the atan2 arguments are negated so the angle is measured on the inverted
        // cone; dividing by n recovers the longitude offset, and offsets beyond ±π fall outside
        // the cone's wedge and return null.
        double lambdaRad = theta * oneOverN_;
        if (Math.abs(lambdaRad) > Math.PI) {
            return null;
        }
        
        // The longitude is not wrapped, so it can lie outside ±180 when lambdaC_ is far from zero.
        return new PointLL(lambdaC_ + Math.toDegrees(lambdaRad), Math.toDegrees(phiRad));
    }
    
}
