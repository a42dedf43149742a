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

import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;

/**
 * General Sinusoidal (SIN) Lon-Lat Projected Grid.
 */
public class NcArraySinusoidal extends NcArrayLonLatProjectedGrid {
    
    private static final boolean USE_UNIDATA_PROJ = false;
    
    public NcArraySinusoidal(NcDataset dataset, String varname)
    throws NcException {
        super(NcArrayType.LL_SINUSOIDAL, dataset, varname);
        initMe();
    }

    public NcArraySinusoidal(NcVariable ncvar) throws NcException {
        super(NcArrayType.LL_SINUSOIDAL, ncvar);
        initMe();
    }

    /**
     * The mapping name can only be checked once the coordinate transform has been set up from the
     * first coordinate system. This projection needs only center, radius and offsets, with no
     * standard parallels.
     */
    private void initMe() {
    
        if (ncvar_.getVarType() != NcVarType.LL_SINUSOIDAL) {
            throw new NcProjectedGridException("Variable is not sinusoidal vartype.");
        }
        
        VariableDS vds = (VariableDS) ncvar_.getObject();
        List csList = vds.getCoordinateSystems();
        if (csList.size() < 1) {
            throw new NcException("No coordinate systems");
        }
        CoordinateSystem cs = (CoordinateSystem) csList.get(0);
        
        initCoordinateTransform(cs);
        if (!mappingName_.equalsIgnoreCase("sinusoidal")) {
            throw new NcProjectedGridException("Mapping name is not sinusoidal.");
        }
        initCenter();

        initRadiusEastingAndNorthing();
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
        
        // THETA lambda longitude (radians), the offset from the center brought into ±180
        double theta = Math.toRadians(Math.IEEEremainder(lon - lambdaC_, 360.0));
        
        // PHI φ latitude (radians)
        double phiRad = Math.toRadians(lat);
        // x shrinks with cos φ, so every parallel keeps its true length. For example, latitude 60
        // at 90° from the center gives x = R·(π/2)·0.5 ≈ 0.785·R plus false easting.
        double cosPhi = Math.cos(phiRad);

        double y = phiRad;
        double x = theta * cosPhi;
        
        // y and x cartesian coordinates (radians)
        y = radius_ * y + falseNorthing_;
        x = radius_ * x + falseEasting_;
        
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
        
        // PHI φ, latitude, (radians)
        double phiRad = (y - falseNorthing_) * oneOverR_;
        // y maps linearly to latitude, so anything more than πR/2 from the false northing is off
        // the map.
        if (Math.abs(phiRad) > Math.PI / 2) {
            return null;
        }
        
        // THETA lambda longitude (radians)
        double cosPhi = Math.cos(phiRad);
        // At the poles cos φ is 0 and every longitude meets, so the central meridian is returned
        // instead of dividing by zero.
        double lambdaRad = (cosPhi == 0.0)  ?  0.0 :
            oneOverR_ * (x - falseEasting_) / cosPhi;
        // Past 180° from the central meridian the point is outside the sinusoidal outline. At
        // latitude 60, for example, that edge is an x offset of π·R/2.
        if (Math.abs(lambdaRad) > Math.PI) {
            return null;
        }
        
        return new PointLL(lambdaC_ + Math.toDegrees(lambdaRad), Math.toDegrees(phiRad));
    }
    
}
