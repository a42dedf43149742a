package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * "Quartic Authalic" projection.
 *
 * Ranges:
 *   domain of Earth's surface in Cartesian coordinates:
 *     longitude:  -180 to 180
 *     latitude:    -90 to 90
 *   north and south poles: a single point
 *   properties: world view
 *
 * Parameters:
 *   lamdbaC = central longitude (degrees)
 */
public class QuarticAuthalic extends PointPoleProjection {
    //---------
    // constants
    //---------

    public  static final String PROJECTION_NAME = "Quartic Authalic";
    public  static final int PROPERTIES = 4;

    /**
     * Each factor is an extreme coordinate in radius units. x reaches pi at lambda = ±180°, phi =
     * 0, and y reaches 2 sin 45° = sqrt(2) at the poles.
     */
    private static final double WIDTH_FACTOR  = Math.PI;
    private static final double HEIGHT_FACTOR = Math.sqrt(2);

    //---------
    // constructor
    //---------

    public QuarticAuthalic(int width, int height)
    {
        this(width, height, 0, 0);
    }

    public QuarticAuthalic(Dimension fullSize, Dimension margins)
    {
        this(fullSize.width, fullSize.height, margins.width, margins.height);
    }

    public QuarticAuthalic(int width, int height, int xmargin, int ymargin)
    {
        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    //---------
    // transform methods
    //---------

    @Override
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
    {
        //Public method:
        // verifies domain, converts to radians, transforms to display units,
        // applies target center and flip

        if (Math.abs(lat) > 90.)
            return null;

        double phiRad = toRadians(lat);
        double halfPhiRad = 0.5*phiRad;

        // Cos(phi) is zero at the poles, so every longitude maps to x = 0 there and each pole
        // becomes a single point.
        double x = lon2LambdaRad(lon)*Math.cos(phiRad)/Math.cos(halfPhiRad);
        double y = 2.*Math.sin(halfPhiRad);

        x = targetCenterX_ + x*rS_;
        y = targetCenterY_ - y*rS_;

        return new Point2D.Double(x, y);
    }


    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        //Public method:
        // applies origin center, verifies domain & validity,
        // transforms to rad, converts to arc, shifts to central longitude

        //apply origin shift
        double x = xx - targetCenterX_;
        double y = targetCenterY_ - yy;

        //check domain
        if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
            return null;

        //phiRad
        double arg = y*0.5*oneOverRS_;
        // Inverts y = 2 sin(phi/2); a result past ±90° lies outside the outline and is rejected.
        double phiRad = 2.*Math.asin(arg);
        if( Math.abs(phiRad) > 0.5*Math.PI)
            return null;

        //lambda
        double lambdaRad = x*oneOverRS_*Math.cos(0.5*phiRad)/Math.cos(phiRad);
        // Near the poles the cos(phi) divisor makes lambda large, so points beside the pole fall
        // outside ±180° and are rejected.
        if( Math.abs(lambdaRad) > Math.PI)
            return null;

        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);
        return new PointLL(lambdaC_ + lambda, phi);
    }


@Override
protected synchronized void calculateInverseArray()
{
    //loop over quadrant
    double y = 0.5;
    // Pixel centers sit at half-pixel offsets. x is odd in lambda and y is odd in phi, so one
    // quadrant gives the other three by symmetry.
    for( int iy=0; iy<yMax_;   iy++, y++)
    {
        //phi in rad
        double arg = y*0.5*oneOverRS_;
        double phiRad = 2.*Math.asin(arg);
        if( phiRad > 0.5*Math.PI)
            break;

        double phi = toDegrees(phiRad);

        //xx over x
        double xFrac = oneOverRS_*Math.cos(0.5*phiRad)/Math.cos(phiRad);
        double x = 0.5;

        //loop across
        for( int ix=0; ix<xMax_; ix++, x++)
        {
            //lambda
            double lambdaRad = x*xFrac;
            // Lambda only grows along the row, so the first value past 180° ends it.
            if( lambdaRad  > Math.PI)
                break;

            //set array points from symmetry
            setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
        }
    }
}

}
