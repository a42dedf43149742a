/*
 * Converts between longitude/latitude in degrees and Lambert conformal conic x,y for a netCDF
 * variable whose grid mapping is Lambert conformal. Each constructor hands the variable to the
 * superclass and then calls initMe. initMe checks the variable type and mapping name, reads one or
 * two standard parallels and precomputes n, 1/n, F and ρ0. transformLL2XY and transformXY2LL both
 * use these constants, scale by the radius and apply the false easting and northing. The forward
 * transform treats the poles as special cases because ρ there is zero or infinite. When
 * unidataProj_ is non-null, both transforms hand the work to it instead.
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
import ucar.unidata.geoloc.projection.LambertConformal;

/**
 * Lambert conformal conic Lon-Lat projected grid.
 */
public class NcArrayLambertConformalConic extends NcArrayLonLatProjectedGrid {
    
    private static final boolean USE_UNIDATA_PROJ = false;
    
    /** Latitude of first standard parallel, read from netCDF, degrees. */
    private double phi1_ = 30.0;
    /** Latitude of second standard parallel, read from netCDF, degrees. */
    private double phi2_ = -30.0;    
    /**
     * π/4 offset used in every tan(π/4 + φ/2) term of the forward and inverse formulas.
     */
    private static final double PI_OVER_4 = Math.PI / 4;    // δ
    private double termF_;          // constant term F
    private double termN_;          // constant term N, i.e. "n" (radians)
    private double oneOverN_;       // 1 / termN_
    private double rho0_;           // constant term F / tan(δ(phiC_)) ^ termN
    private LambertConformal unidataProj_;  // only used if set; otherwise null
   
    public NcArrayLambertConformalConic(NcDataset dataset, String varname)
    throws NcException {
        super(NcArrayType.LL_LAMBERT_CONFORMAL, dataset, varname);
        initMe();
    }

    public NcArrayLambertConformalConic(NcVariable ncvar) throws NcException {
        super(NcArrayType.LL_LAMBERT_CONFORMAL, ncvar);
        initMe();
    }

    /**
     * Runs from both constructors after the superclass has set ncvar_; mappingName_ and
     * mappingVarDS_ are read only after initCoordinateTransform(cs), and phiC_ only after
     * initCenter(), and any failed check throws.
     */
    private void initMe() {
    
        if (ncvar_.getVarType() != NcVarType.LL_LAMBERT_CONFORMAL) {
            throw new NcProjectedGridException("Variable is not Lambert conformal conic vartype.");
        }
        
        VariableDS vds = (VariableDS) ncvar_.getObject();
        List csList = vds.getCoordinateSystems();
        if (csList.size() < 1) {
            throw new NcException("No coordinate systems");
        }
        CoordinateSystem cs = (CoordinateSystem) csList.get(0);

        initCoordinateTransform(cs);
        // Only the one mapping name is accepted, compared ignoring case.
        if (!mappingName_.equalsIgnoreCase("lambert_conformal_conic")) {
            throw new NcProjectedGridException("Mapping name is not Lambert conformal conic.");
        }
        initCenter();

        initRadiusEastingAndNorthing();
        
        // Standard parallel(s)
        Attribute parallelsA = mappingVarDS_.findAttribute("standard_parallel");
        if (parallelsA == null) {
            throw new NcProjectedGridException("Coordinate transform variable standard parallel(s)");
        }
        // An array attribute supplies the two parallels from its first two entries; a scalar is
        // used for both, which selects the tangent-cone formula for n below.
        if (parallelsA.isArray()) {
            Array pararray = parallelsA.getValues();
            double [] parvalues = (double [])
                pararray.get1DJavaArray(Double.class);
            phi1_ = parvalues[0];   // φ1
            phi2_ = parvalues[1];   // φ2
        } else {
            phi1_ = parallelsA.getNumericValue().doubleValue();
            phi2_ = phi1_;
        }
        
        double phiCRad = Math.toRadians(phiC_);
        double phi1Rad = Math.toRadians(phi1_);
        double phi2Rad = Math.toRadians(phi2_);
        double cosPhi1 = Math.cos(phi1Rad);
        double cosPhi2 = Math.cos(phi2Rad);
        // These tangents grow without bound as φ nears 90° and reach 0 at −90°. Equal parallels
        // select n = sin φ1, avoiding the 0/0 the logarithm ratio would give; parallels 33° and
        // 45° give n = ln(0.8387 / 0.7071) / ln(2.4142 / 1.8418) ≈ 0.1706 / 0.2707 ≈ 0.630.
        double tanTermC = Math.tan (PI_OVER_4 + 0.5 * phiCRad);
        double tanTerm1 = Math.tan (PI_OVER_4 + 0.5 * phi1Rad);
        double tanTerm2 = Math.tan (PI_OVER_4 + 0.5 * phi2Rad);
        
        // n
        termN_ = (phi1_ == phi2_)  ?
            Math.sin(phi1Rad) :
            Math.log(cosPhi1 / cosPhi2) / Math.log(tanTerm2 / tanTerm1);
        
        // 1/n
        oneOverN_ = 1.0 / termN_;
        
        // F
        termF_ = cosPhi1 * Math.pow(tanTerm1, termN_) * oneOverN_;
        
        // ρ0
        rho0_ = termF_ / Math.pow(tanTermC, termN_);
    }
    
    /**
     * Transform lon,lat to projected x,y.
     * @param  lon lon (deg)
     * @param  lat lat (deg)
     * @return projected x,y, or null if not projectable
     */
    @Override
    public Point2D.Double transformLL2XY(double lon, double lat) {
        
        if (Math.abs(lat) > 90) {
            return null;
        }
        
        if (unidataProj_ != null) {
            ProjectionPointImpl xy = unidataProj_.latLonToProj(lat, lon);
            return new Point2D.Double(xy.x, xy.y);
        }
        
        // Strictly between the poles ρ = F / tan^n(π/4 + φ/2) is finite; at ±90° the tangent is
        // infinite or zero, so the poles are handled after this block.
        if ((lat < 90.) && (lat > -90.)) {
            
            // THETA lambda longitude (deg)
            double dlon = lon - lambdaC_;
            if (dlon > 180.0) {
                dlon -= 360.0;
            }
            if (dlon < -180.0) {
                dlon += 360.0;
            }
            double lambdaRad = Math.toRadians(dlon);
            
            // PHI φ latitude (radians)
            double phiRad = Math.toRadians(lat);
            // At lat equal to phiC_ this equals rho0_, so the central-meridian point maps onto
            // falseNorthing_.
            double rho = termF_ / Math.pow(Math.tan(PI_OVER_4 + 0.5 * phiRad), termN_);

            // y and x cartesian coordinates (radians)
            double thetaRad = termN_ * lambdaRad;
            // With n ≈ 0.63, a 100° longitude offset becomes a 63° rotation about the apex.
            double x = radius_ * (rho * Math.sin(thetaRad)) + falseEasting_;
            double y = radius_ * (rho0_ - rho * Math.cos(thetaRad)) + falseNorthing_;
            
            return new Point2D.Double(x, y);
        }
        
        // At the north pole ρ is zero when n > 0, so the point is the apex at (falseEasting_, R·ρ0
        // + falseNorthing_); for n < 0 ρ is infinite there and null is returned.
        if (lat == 90.0) {
            
            // At the pole
            if (termN_ < 0.0) {
                return null;
            } else {
                return new Point2D.Double(falseEasting_, radius_ * rho0_ + falseNorthing_);
            }
        } else {
            
            // Opposite pole
            if (termN_ > 0.0) {
                // Reached for lat == −90: with n > 0 the south pole is at infinite ρ and
                // unprojectable, while otherwise the apex is returned.
                return null;
            } else {
                return new Point2D.Double(falseEasting_, radius_ * rho0_ + falseNorthing_);
            }
        }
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
        x = (x - falseEasting_) * oneOverR_;
        y = oneOverR_ * (y - falseNorthing_);
        double rho0MinusY = rho0_ - y;
        double rho = Math.hypot(x, rho0MinusY);
        // F carries the sign of n through its 1/n factor, so ρ takes the sign of n to keep F/ρ
        // positive for the power below.
        if (termN_ < 0.0) {
            rho = -rho;
        }
        
        // PHI, φ, latitude, (radians)
        double phiRad = 2.0 * (Math.atan(Math.pow(termF_ / rho, oneOverN_)) -
            PI_OVER_4);
        // At the apex ρ = 0, so F/ρ is infinite; for n > 0 the power is infinite and φ = 2·(π/2 −
        // π/4) = π/2, while for n < 0 it is 0 and φ = −π/2, giving the pole on the cone's side.
        if (Math.abs(phiRad) > Math.PI / 2) {
            return null;
        }
        
        // THETA lambda longitude, (radians)
        double theta = (termN_ < 0.0)  ?
            Math.atan2(-x, -rho0MinusY)    :
            Math.atan2( x,  rho0MinusY);
        // For n < 0 atan2 is taken on negated arguments, matching the inverted cone; offsets
        // beyond ±π lie outside the cone's wedge and return null.
        double lambdaRad = theta * oneOverN_;
        if (Math.abs(lambdaRad) > Math.PI) {
            return null;
        }
        
        return new PointLL(lambdaC_ + Math.toDegrees(lambdaRad), Math.toDegrees(phiRad));
    }
    
}
