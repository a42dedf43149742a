package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
* Ortelius Oval projection. Semi-axes are pi*hf for X, (pi/2)*hf for Y.
* The point at LL is in the upper right quadrant (lambda and phi positive).
* Calculate x and y, then reflect in the four quadrants.
*/

public class OrteliusOval extends FlatPoleProjection
    {
    public static final String PROJECTION_NAME = "Ortelius Oval";
    public static final int PROPERTIES = 4;
    
    /**
     * Square of pi/2, the half-height of the oval; it shows up wherever the outer circle of radius
     * pi/2 is used.
     */
    private static final double PI2_OVER_4 = Math.PI * Math.PI / 4.0;

    private static final double WIDTH_FACTOR = Math.PI;
    private static final double HEIGHT_FACTOR = Math.PI/2.0;
    
    private BooleanParameter globalParam_;
    
    private boolean global_ = true;

    public OrteliusOval(int width, int height)
        {
        this(width, height, 0, 0);
        }
        
    public OrteliusOval(Dimension size, Dimension margin)
        {
        this(size.width, size.height, margin.width, margin.height);
        }      

    public OrteliusOval(int width, int height, int xmargin, int ymargin)
        {
        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
           WIDTH_FACTOR, HEIGHT_FACTOR);
        globalParam_ = new BooleanParameter("Global", true);
        addParameter(globalParam_);
        }
    
    public void parameterChanged(ProjParameterEvent e)
        {
        super.parameterChanged(e);
        // Any parameter event re-reads the Global box and rescales, even when another parameter
        // changed.
        setGlobal(globalParam_.isSelected());
        }

/**
* Turns this into a global projection, or not
*/
    public void setGlobal(boolean b)
        {
        global_ = b;
        // The rescale is needed because prepareScaling picks the size factors from global_.
        autoscale();
        }
        
/**
* rS depends on whether this a global projection
*/
    protected void prepareScaling()
        {
        // Not global: both semi-axes are pi/2, so the map becomes a single hemisphere inside a
        // circle.
        if (global_)
            setSizeFactors(Math.PI, Math.PI/2.0);
        else
            setSizeFactors(Math.PI/2.0, Math.PI/2.0);
        }
        

/**
* Draws the border
*/
    protected void drawBorderLines(Graphics2D g2d)
        {
        if (global_)
            {
            super.drawBorderLines(g2d);
            return;
            }
        // Translate to the center, then undo it, so the circle sits on the center without shifting
        // later drawing.
        g2d.translate(targetCenterX_, targetCenterY_);
        g2d.draw(new Ellipse2D.Double(-hfRS_, -hfRS_, 2 * hfRS_, 2 * hfRS_));
        g2d.translate(-targetCenterX_, -targetCenterY_);
        }
        
/**
* Draws a parallel
*/
    protected void drawParallel(Graphics2D g2d, double lat)
        {
        double add = (global_ ? 180 : 90);
        // Pulled in 0.0001 degrees so both end points lie just inside the edge meridians.
        double llon = lambdaC_ - add + 0.0001;
        double rlon = lambdaC_ + add - 0.0001;

        // y depends only on latitude, so every parallel is a straight horizontal line and its two
        // ends are enough.
        Point2D.Double dot1 = transformLL2XY(llon, lat);
        Point2D.Double dot2 = transformLL2XY(rlon, lat);
        if (dot1 == null && dot2 == null)
            return;
           
        GeneralPath path = new GeneralPath();
        path.moveTo((float)dot1.x, (float)dot1.y);
        path.lineTo((float)dot2.x, (float)dot2.y);
        g2d.draw(path);
        }

/**
* Draws a meridian
*/
    protected void drawMeridian(Graphics2D g2d, double lon)
        {
        // Not global: meridians exactly 90 degrees from the center coincide with the circular
        // border, which drawBorderLines already draws. diff is first brought into [0, 360].
        if (!global_)
            {
            double diff = lon - lambdaC_;
            while (diff > 360)
                diff -= 360;
            while (diff < 0)
                diff += 360;
            if (Math.abs(diff - 90) < 1.e-5 || Math.abs(diff - 270) < 1.e-5)
                return;
            }
        super.drawMeridian(g2d, lon);
        }

/**
* Transforms LL to XY
*/
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
        {
        if (Math.abs(lat) > 90)
            return null;

        double phiRad = toRadians(lat);
        double lambdaRad = lon2LambdaRad(lon);
        double absLambdaRad = Math.abs(lambdaRad);

        double x = 1;
        double y = phiRad;
        
// if lambdaRad is zero, x is zero
        if (lambdaRad == 0)
            x = 0;
        else
            {
// if not global, and lambdaRad beyond pi/2 radians from center, x is undefined
            if (!global_ && absLambdaRad > Math.PI/2)
                return null;
            
            double f;
// absLambdaRad is nonzero here, so no division by zero
            if (absLambdaRad <= Math.PI/2)
                f = 0.5 * (absLambdaRad + PI2_OVER_4 / absLambdaRad);
            else
                f = Math.PI/2;
            
            // At the equator this gives x = |lambda|. Outer meridians are radius-pi/2 arcs shifted
            // by |lambda| - pi/2, which leaves the poles as flat lines.
            x = absLambdaRad - f + Math.sqrt(f * f - phiRad * phiRad);
            if (lambdaRad < 0)  // mirror image
                x *= -1;
            }
            
// map to proper xy
        x = targetCenterX_ + x * rS_;
        // Screen y grows downward, so north is subtracted.
        y = targetCenterY_ - y * rS_;
        return new Point2D.Double(x, y);
        }


/**
* Transforms XY to LL - returns null if undefined
*/

    public PointLL transformXY2LL(double xx, double yy)
        {
        // normalize - center on targetCenterX_
        double x = xx - targetCenterX_;
        double y = targetCenterY_ - yy;
        if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
            return null;
        // The formulas below are for the eastern half; the western half is its mirror image.
        double sign = Math.signum(x);
        x = Math.abs(x);
        double phiRad = y * oneOverRS_;

// phi out of bounds?
        if (Math.abs(phiRad) > Math.PI/2)
            return null;

// farther from center than horizontal/vertical distance for y?
        double rho2 = x*x + y*y;  // rho sq.
        // hfRS_ is the radius used here for the |lambda| = pi/2 circle, the same circle that forms
        // the non-global border. Points beyond it lie on outer meridians.
        double rhoMax = hfRS_;
        double rhoMax2 = rhoMax * rhoMax;
        double r2s2 = rS_*rS_;

        double lambdaRad;
        if (x == 0)
            lambdaRad = 0;                              // wow, simple
        else if (y == 0)
            lambdaRad = x * oneOverRS_;                 // on the equator
        else if (rho2 > rhoMax2)
            lambdaRad = x * oneOverRS_ + Math.PI/2 - Math.sqrt(PI2_OVER_4 - phiRad * phiRad);
        else                                            // ya hate them quadratic equations?
            {                                           // d = b^2 - 4ac
            // Putting (x, y) on the inner arc gives lambda^2 + b*lambda + c = 0 with c =
            // -(pi/2)^2. Dividing by x*rS_ keeps b in radians.
            double b = -(rho2 - r2s2*PI2_OVER_4) / (x * rS_);
            double c = -PI2_OVER_4;
            lambdaRad = 0.5 * (-b + Math.sqrt(b*b - 4*c));
            }

// looks like there might be some x,y that map to points outside this range
        if (Math.abs(lambdaRad) > Math.PI)
            return null;
        
        if (!global_ && Math.abs(lambdaRad) > Math.PI/2)
            return null;
        
// all is well, turn to lat and lon
        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);
        
        // lambda is relative to the central meridian, so lambdaC_ is added back.
        return new PointLL(lambdaC_ + sign * lambda, phi);
        }

    
/**
* Calculates the value for the given screen coordinates in the group containing (0,0)
* Set the points {0..xMax_-1,0..yMax_-1} in dataLatLon_
* x and y are both double so as to get the middle of the cell
*/
    protected synchronized void calculateInverseArray()
        {
        // Only the upper right quadrant is computed. Each result is reflected into the other three
        // quadrants.
        double rhoMax = hfRS_;
        double rhoMax2 = rhoMax * rhoMax;
        double r2s2 = rS_*rS_;
        double y2, rho2, lambdaRad, phiRad, phi, b, c, xFactor;
        for (int iy = 0 ; iy < yMax_ ; iy++)
            {
            // The half-cell offset samples the middle of each pixel.
            double y = iy + 0.5;
            y2 = y*y;                // y squared
                
// get phi one time out of the loop - first value ..
// phiRad doesn't take into account lambda - no cylindricity for this guy
            phiRad = y * oneOverRS_;
// ... if it's beyond the parallel of latitude pi/2, it's beyond them all
            if (phiRad > Math.PI/2)
                break;

// turn it into degrees
            phi = toDegrees(phiRad);

// and get combo phi factors - used for edge of x in the loop
            double phiRad2 = phiRad*phiRad;
            // Outer-arc offset for this row. Example: phi = 0 gives 0, and phi = pi/2 gives pi/2.
            xFactor = (Math.PI/2 - Math.sqrt(PI2_OVER_4 - phiRad2));
            
            for (int ix = 0 ; ix < xMax_ ; ix++)
                {
                double x = ix + 0.5;
                rho2 = x*x + y2;
                
                if (x == 0)                                     // wow, simple
                    lambdaRad = 0;
// hit this pretty frequently
                else if (y == 0)                                // on the equator
                    lambdaRad = x * oneOverRS_;
// definite 'else if' here, not separate 'if' - else hits statements for x == 0 && y == 0
                else if (rho2 > rhoMax2)                        // farther from center than horizontal for y?
                    lambdaRad = x * oneOverRS_ + xFactor;
                else                                            // ya hate them quadratic equations?
                                                                // d = b^2 - 4ac
                    {
                    b = -(rho2 - r2s2*PI2_OVER_4) / (x * rS_);
                    c = -PI2_OVER_4;
                    
                    lambdaRad = 0.5 * (-b + Math.sqrt(b*b - 4*c));
                    }

// looks like there might be some x,y that map to points outside this range
                if (lambdaRad > Math.PI)
                    continue;

// not global: nothing beyond pi/2 radians from center on this row
                if (!global_ && lambdaRad > Math.PI/2)
                    break;

                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
                
                } // leaving x loop
            } // leaving y loop
        }
    }
