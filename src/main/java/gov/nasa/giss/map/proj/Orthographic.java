/*
 * Maps longitude and latitude to screen pixels and back for an orthographic view, where the
 * visible hemisphere is a disk of radius rS_ about targetCenterX_, targetCenterY_, facing the
 * center set by lambdaC_ and sinPhiC_, cosPhiC_. transformLL2XYIgnoreMargins projects forward, and
 * transformXY2LL and calculateInverseArray invert the same formulas, one point at a time or cell
 * by cell into the lookup grid. finishScaling derives the rim radius from rS_, so it must run
 * whenever rS_ changes; the constructor calls it once after the superclass has set up the scale.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
* Orthographic projection
* At std point, rho is zero.
*/
public class Orthographic extends AzimuthalProjection
    {
    public static final String PROJECTION_NAME = "Orthographic";
    public static final int PROPERTIES = 131104;
    
    private static final double WIDTH_FACTOR = 1.0;
    private static final double HEIGHT_FACTOR = 1.0;


    public Orthographic(int width, int height)
        {
        this(width, height, 0, 0);
        }

    public Orthographic(Dimension size, Dimension margin)
        {
        this(size.width, size.height, margin.width, margin.height);
        }

    public Orthographic(int width, int height, int xmargin, int ymargin)
        {
        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
           WIDTH_FACTOR, HEIGHT_FACTOR);
        finishScaling();
        }

/**
* Reseting one's global-projection characteristics - at the Orthographic level
*/
    protected void finishScaling()
        {
        // With a width factor of 1 the rim radius equals rS_, which matches the rho2 > rS_ * rS_
        // cut-off used by the inverse transforms.
        rhoMax_ = WIDTH_FACTOR * rS_;
        rhoMax2_ = rhoMax_ * rhoMax_;
        }
    
    
/**
* Transforms LL to XY.
*/
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
        {
        if (Math.abs(lat) > 90)
            return null;
        double lambdaRad = lon2LambdaRad(lon);
        double cosLambda = Math.cos(lambdaRad);
        double phiRad = toRadians(lat);
        double cosPhi = Math.cos(phiRad);
        double sinPhi = Math.sin(phiRad);
        // cosAlpha is the cosine of the angular distance from the view center; a negative value
        // puts the point on the far hemisphere, which is hidden. For a center on the equator,
        // longitude 90 degrees from the center at latitude 0 gives cosAlpha = 0, so it is kept and
        // x becomes targetCenterX_ + rS_, on the rim.
        double cosAlpha = sinPhiC_ * sinPhi + cosPhiC_ * cosPhi * cosLambda;
        if (cosAlpha < 0)
            return null;
        double x = cosPhi * Math.sin(lambdaRad);
        double y = cosPhiC_ * sinPhi - sinPhiC_ * cosPhi * cosLambda;
        x = targetCenterX_ + x * rS_;
        // Screen y grows downward, so the northward offset is subtracted.
        y = targetCenterY_ - y * rS_;
        return new Point2D.Double(x, y);
        }

/**
* Transforms XY to LL
*/
    public PointLL transformXY2LL(double xx, double yy)
        {
        // normalize - center on 0
        double x = xx - targetCenterX_;
        double y = targetCenterY_ - yy;
        if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
           return null;
        // center point: rho would be zero below
        if (x == 0 && y == 0)
           return getCenter();
        double rho2 = x * x + y * y;
        // Points outside the disk lie beyond the limb and have no inverse; at rho equal to rS_,
        // sinAlpha is 1 and cosAlpha is 0.
        if (rho2 > rS_ * rS_)
           return null;
        double rho = Math.sqrt(rho2);
        double sinAlpha = rho * oneOverRS_;
        double cosAlpha = Math.sqrt(1 - sinAlpha * sinAlpha);
        double phiRad = Math.asin(cosAlpha * sinPhiC_ + y * sinAlpha * cosPhiC_ / rho);
        double lambdaRad = Math.atan2(x * sinAlpha, rho * cosPhiC_ * cosAlpha - y * sinPhiC_ * sinAlpha);
        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);
        return new PointLL(lambdaC_ + lambda, phi);
        }

/**
* Calculates the value for the given screen coordinates in the group containing (0,0)
* Set the points (0..xMax_-1,0..yMax_-1) in dataLatLon_
*/

    protected synchronized void calculateInverseArray()
        {
   
        double x, y, y2, rho2, rho, sinAlpha, cosAlpha, lambdaRad, phiRad;
        double r2s2 = rS_*rS_;
        
        // Rows run over both signs of y because the center latitude makes the map asymmetric north
        // to south, while columns cover only x >= 0.
        for (int iy = -yMax_; iy < yMax_; iy++)
            {
            y = iy + 0.5;
            y2 = y*y;
            for (int ix = 0; ix < xMax_; ix++)
                {
                x = ix + 0.5;
                rho2 = x*x + y2;
                
                if (rho2 > r2s2)        // away off the edge of the world
                    continue;                    
                rho = Math.sqrt(rho2);
                sinAlpha = rho * oneOverRS_;
                cosAlpha = Math.sqrt(1 - sinAlpha * sinAlpha);

// rho is never zero here, since x and y are offset by half a cell
                phiRad = Math.asin(cosAlpha * sinPhiC_ + y * sinAlpha * cosPhiC_ / rho);
                lambdaRad = Math.atan2(x * sinAlpha, rho * cosPhiC_ * cosAlpha - y * sinPhiC_ * sinAlpha);

                setBiSymmetricPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));
                }
            }
        }
        
    }
