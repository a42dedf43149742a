package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
* Parabolic projection.
* The point at LL is in the upper right quadrant (lambda and phi positive).
* Calculate x and y, then reflect in the four quadrants.
*/

public class Parabolic extends PointPoleProjection
    {
    public static final String PROJECTION_NAME = "Parabolic";
    public static final int PROPERTIES = 4;
    
    private static final double SQRT3 = Math.sqrt(3);
    private static final double SQRT3PI = Math.sqrt(3 * Math.PI);
    private static final double SQRT3OVERPI = Math.sqrt(3 / Math.PI);

    /**
     * Semi-width at the equator: sqrt(3/pi) * pi * (2 - 1) = sqrt(3*pi). Semi-height at the pole:
     * sqrt(3*pi) * sin(pi/6) = half that.
     */
    private static final double WIDTH_FACTOR = SQRT3PI;
    private static final double HEIGHT_FACTOR = 0.5 * SQRT3PI;

    public Parabolic(int width, int height)
        {
        this(width, height, 0, 0);
        }
        
    public Parabolic(Dimension size, Dimension margin)
        {
        this(size.width, size.height, margin.width, margin.height);
        }      

    public Parabolic(int width, int height, int xmargin, int ymargin)
        {
        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
           WIDTH_FACTOR, HEIGHT_FACTOR);
        }
    
/**
* Transforms LL to XY - no screen margins yet
*/
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
        {
        if (Math.abs(lat) > 90)
            return null;
        double phiRadOver3 = toRadians(lat) / 3.0;
        // At the poles phi/3 = pi/6 and 2*cos(pi/3) - 1 = 0, so every meridian meets in one point.
        double x = SQRT3OVERPI * lon2LambdaRad(lon) * (2 * Math.cos(2 * phiRadOver3) - 1);
        double y = SQRT3PI * Math.sin(phiRadOver3);
        
        // map to proper xy
        x = targetCenterX_ + x * rS_;
        y = targetCenterY_ - y * rS_;
        return new Point2D.Double(x, y);
        }

/**
* Transforms XY to LL
*/
    public PointLL transformXY2LL(double xx, double yy)
        {
        // normalize - center on targetCenterX_, targetCenterY_,
        // still on edge of the World
        double x = xx - targetCenterX_;
        double y = targetCenterY_ - yy;
        if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
            return null;
        
        double rSSqrt3OverPi = rS_ * SQRT3OVERPI;
        double oneOverRSSqrt3Pi = 1 / (rS_ * SQRT3PI);
        // asin returns up to pi/2, so after tripling phi can reach 3*pi/2. The check below drops
        // anything beyond the pole.
        double phiRad = 3 * Math.asin(y * oneOverRSSqrt3Pi);
        
// phi out of bounds?
        if (Math.abs(phiRad) > Math.PI/2)
            return null;

// looks like there might be some x,y that map to points outside this range
        double lambdaRad = x / (rSSqrt3OverPi * (2 * Math.cos(phiRad * 2 / 3) - 1));
        if (Math.abs(lambdaRad) > Math.PI)
            return null;

// all is well, turn to lat and lon
        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);
        return new PointLL(lambdaC_ + lambda, phi);
   }

/**
* Calculates the value for the given screen coordinates in the group containing (0,0)
* Set the points {0..xMax_-1,0..yMax_-1} in dataLatLon_
* x and y are both double so as to get the middle of the cell
*/
    protected synchronized void calculateInverseArray()
        {
        double xFactor;
        double rSSqrt3OverPi = rS_ * SQRT3OVERPI;
        double oneOverRSSqrt3Pi = 1 / (rS_ * SQRT3PI);

        for (int iy = 0 ; iy < yMax_ ; iy++)
            {
            double y = iy + 0.5;
            double phiRad = 3 * Math.asin(y * oneOverRSSqrt3Pi);
            double phi = toDegrees(phiRad);
// looks like there might be some y's that map to points outside this range
            if (phi > 90)
                    break;
            // Pixel-to-lambda scale for this whole row. It depends only on phi.
            xFactor = 1 / (rSSqrt3OverPi * (2 * Math.cos(phiRad * 2 / 3) - 1));
            for (int ix = 0 ; ix < xMax_ ; ix++)
                {
                double x = ix + 0.5;
                double lambdaRad = x * xFactor;
                // lambda rises with x, so once past pi the rest of the row is off the map.
                if (lambdaRad > Math.PI)
                    break;

                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
                }
            }
        }
    }
