package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Lambert Conformal Conic projection.
 * 
 */
public class LambertConformalConic extends ConicProjection
    {
    public static final String PROJECTION_NAME =
        "Lambert Conformal Conic";
    public static final int PROPERTIES = 131080;

    private double termN_, oneOverN_; // Term in algorithm
    private double termF_;  // Term in algorithm
    private double rho0_;  // Term in algorithm
    
    private static final double WIDTH_FACTOR = Math.PI;
    private static final double HEIGHT_FACTOR = Math.PI / 2;
    private static final double PI_OVER_4 = 0.25 * Math.PI;

    /**
     * Constructor with default margins.
     * 
     * @param targetWidth Preferred pixel width of the projection
     * @param targetHeight Preferred pixel height of the projection
     */
    public LambertConformalConic (int targetWidth, int targetHeight)
        {
        this(targetWidth, targetHeight, 0, 0);
        }
    
    /**
     * Constructor from size and margin dimensions. Provided for consistency
     * with similar methods in other projections.
     * 
     * @param targetDim Preferred dimensions (pixels) of the projection
     * @param targetMargin Dimensions (pixels) of the surrounding margins
     */
    public LambertConformalConic (Dimension targetDim, Dimension targetMargin)
        {
        this(targetDim.width, targetDim.height, targetMargin.width, targetMargin.height);
        }
    
    /**
     * Constructor. Autoscales map to fit component space.
     * 
     * @param targetWidth Preferred pixel width of the projection
     * @param targetHeight Preferred pixel height of the projection
     * @param targetXMargin Size of side margins (pixels)
     * @param targetYMargin Size of top and bottom margins (pixels)
     */
    public LambertConformalConic (int targetWidth, int targetHeight, int targetXMargin, int targetYMargin)
        {
        super(PROJECTION_NAME, PROPERTIES, targetWidth, targetHeight, targetXMargin, targetYMargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
        autoscale();
        }
    
    /**
     * @see gov.nasa.giss.map.proj.AbstractProjection#prepareScaling()
     */
    @Override
    protected void prepareScaling ()
        {
        final double phiCRad = toRadians(phiC_);
        final double phi1Rad = toRadians(phi1_);
        final double phi2Rad = toRadians(phi2_);
        final double cosPhi1 = Math.cos(phi1Rad);
        final double cosPhi2 = Math.cos(phi2Rad);
        final double tanTerm1 = Math.tan(PI_OVER_4 + (0.5 * phi1Rad));
        final double tanTerm2 = Math.tan(PI_OVER_4 + (0.5 * phi2Rad));
        // When the two standard parallels are equal, the log ratio would be 0/0, so sin(phi1) is
        // used instead.
        termN_ = (phi1_ == phi2_) ? Math.sin(phi1Rad) :
            Math.log(cosPhi1 / cosPhi2) / Math.log(tanTerm2 / tanTerm1);
        // Optimization
        oneOverN_ = 1 / termN_;
        termF_ = cosPhi1 * Math.pow(tanTerm1, termN_) * oneOverN_;
        // rho0_ is the arc radius at the center latitude. It becomes the vertical offset that puts
        // phiC_ at y = 0.
        rho0_ = termF_ / Math.pow(Math.tan(PI_OVER_4 + (0.5 * phiCRad)), termN_);
        
        /*
        Now, to use our conversion functions optimally in scaling,
        at this point we'd like to use the transform functions to scale
        the map. But nothing is ready yet for the transformation; we do
        have useful parameters, but not anything tailored for a quick xy
        transformation. So, we must perform our own calculations here.
        */
        // Arrange by latitude
        final double dPhi = phiHeight_;
        double phiT = Math.min(90, phiC_ + (0.5 * dPhi));
        double phiB = Math.max(-90, phiC_ - (0.5 * dPhi));
        // Cap the pole that projects to infinity
        if (phiT > 89.9 && termN_ < 0)
            phiT = 89.9;
        if (phiB < -89.9 && termN_ > 0)
            phiB = -89.9;
        final double phiTRad = toRadians(phiT);
        final double phiBRad = toRadians(phiB);
        // Use the longitudinal center and a half-width offset rather than
        // the left/right edges.
        final double lambdaRad1 = 0; // center of map
        // The half-width offset is half of phiHeight_, taken as a longitude. For example, 60
        // degrees gives 30 degrees, about 0.5236 radians.
        final double lambdaRad2 = 0.5 * toRadians(dPhi);
        // These next items are just like those in the inverse calculation
        // of transformXY2LL.
        final double rhoT = termF_ / Math.pow(Math.tan(PI_OVER_4 + (0.5 * phiTRad)), termN_);
        final double rhoB = termF_ / Math.pow(Math.tan(PI_OVER_4 + (0.5 * phiBRad)), termN_);
        final double theta1 = termN_ * lambdaRad1;
        final double theta2 = termN_ * lambdaRad2;
        // Transformed points
        final double xT1 = rhoT * Math.sin(theta1);
        final double xT2 = rhoT * Math.sin(theta2);
        final double xB1 = rhoB * Math.sin(theta1);
        final double xB2 = rhoB * Math.sin(theta2);
        final double yT1 = rho0_ - (rhoT * Math.cos(theta1));
        final double yT2 = rho0_ - (rhoT * Math.cos(theta2));
        final double yB1 = rho0_ - (rhoB * Math.cos(theta1));
        final double yB2 = rho0_ - (rhoB * Math.cos(theta2));
        // Y-positions of the top and bottom extremes
        final double yT = (yT2 > yB2) ? Math.max(yT1, yT2) : Math.max(yT1, yB2);
        final double yB = (yT2 > yB2) ? Math.min(yB1, yB2) : Math.min(yB1, yT2);
        // Projection width factor: the larger of the top and bottom
        // x-offsets.
        final double wf = Math.max(xT2, xB2);
        // Height factor is the largest Y value deviating from zero.
        final double hf = Math.max(Math.abs(yT), Math.abs(yB));
        setSizeFactors(wf, hf);
        }

    /**
     * Get x,y position in margined-space coordinates, and without neighbor
     * constraints.
     * 
     * @see gov.nasa.giss.map.proj.AbstractProjection#transformLL2XYIgnoreMargins(double, double)
     */
    @Override
    public Point2D.Double transformLL2XYIgnoreMargins (double lon, double lat)
        {
        // Cap at maximum latitude
        if (Math.abs(lat) > 90)
            return null;
        final double lambdaRad = lon2LambdaRad(lon);
        final double phiRad = toRadians(lat);
        // The pole that lies at infinite distance has no map position. The opposite pole is the
        // cone's apex, where rho is 0.
        if (((lat == 90) && (termN_ < 0)) || ((lat == -90) && (termN_ > 0)))
            return null;
        double rho = (Math.abs(lat) == 90) ? 0 : termF_ / Math.pow(Math.tan(PI_OVER_4 + (0.5 * phiRad)), termN_);
        final double thetaRad = termN_ * lambdaRad;
        // Find x, y off center, still in pixel-space, not screen-space
        double x = rho * Math.sin(thetaRad);
        double y = rho0_ - (rho * Math.cos(thetaRad));
        // Convert to pixels and put into screen space
        x = targetCenterX_ + (x * rS_);
        // Screen y grows downward, so the projected y is subtracted from the center.
        y = targetCenterY_ - (y * rS_);
        return new Point2D.Double(x, y);
        }
    
    /**
     * Returns the latitude/longitude of the specified pixel on the 
     * globe. If the pixel falls outside of the desired graph area, it will
     * not be mapped accordingly.
     * 
     * @param xx X-position of the target pixel, in pixel coordinates
     * @param yy Y-position of the target pixel, in pixel coordinates
     * @return PointLL that holds degree latitude and longitude. If value
     * is outside boundaries, method will return null.
     */
    @Override
    public PointLL transformXY2LL (double xx, double yy)
        {
        // Put the point into pixel-space
        final double x = xx - targetCenterX_;
        final double y = targetCenterY_ - yy;
        // Compare point to graph boundaries
        if ((Math.abs(x) > xMax_) || (Math.abs(y) > yMax_)) 
            return null;
        // Divide by resolution scalar
        final double xOverRS = x * oneOverRS_;
        final double yOverRS = y * oneOverRS_;
        final double rho0MinusYOverRS = rho0_ - yOverRS;
        double rho = Math.hypot(xOverRS, rho0MinusYOverRS);
        // rho takes the sign of n, and the atan2 arguments are negated when n < 0, so that theta
        // lands in the correct quadrant for a cone opening either way.
        if (termN_ < 0)
            rho = -rho;
        // Find latitude
        final double phiRad = 2 * (Math.atan(Math.pow(termF_ / rho, oneOverN_)) - PI_OVER_4);
        // Results beyond either pole are rejected.
        if (Math.abs(phiRad) > HALF_PI)
            return null;
        // Find longitude
        double thetaRad;
        if (termN_ < 0)
            thetaRad = Math.atan2(-xOverRS, -rho0MinusYOverRS);
        else
            thetaRad = Math.atan2(xOverRS, rho0MinusYOverRS);
        final double lambdaRad = thetaRad * oneOverN_;
        // A theta that maps beyond +/-180 degrees falls outside the cone's wedge.
        if (Math.abs(lambdaRad) > Math.PI)
            return null;
        final double phi = toDegrees(phiRad);
        final double lambda = toDegrees(lambdaRad);
        return new PointLL(lambdaC_ + lambda, phi);
        }
    
    /**
     * Determine the inverse array values, which are the source coordinates
     * corresponding to input pixels.
     */
    @Override
    protected synchronized void calculateInverseArray ()
        {
        for (int iy = -yMax_; iy < yMax_; iy++)
            {
            // The 0.5 offset samples each pixel at its center.
            final double y = iy + 0.5;
            // Start with y values because they are run less often.
            final double yOverRS = y * oneOverRS_;
            final double rho0MinusYOverRS = rho0_ - yOverRS;
            // Only the right half is computed. The pixel mirrored at -x has the same latitude and
            // the negated longitude.
            for (int ix = 0; ix < xMax_; ix++)
                {
                // Even without the exact value, center position is okay
                final double x = ix + 0.5;
                final double xOverRS = x * oneOverRS_;
                double rho = Math.hypot(xOverRS, rho0MinusYOverRS);
                if (termN_ < 0)
                    rho = -rho;
                // Find latitude
                final double phiRad = 2 * (Math.atan(Math.pow(termF_ / rho, oneOverN_)) - PI_OVER_4);
                if (Math.abs(phiRad) > HALF_PI)
                    continue;
                // Find longitude
                double thetaRad;
                if (termN_ < 0)
                    thetaRad = Math.atan2(-xOverRS, -rho0MinusYOverRS);
                else
                    thetaRad = Math.atan2(xOverRS, rho0MinusYOverRS);
                final double lambdaRad = thetaRad * oneOverN_;
                // With ix >= 0, theta and 1/n share a sign for either sign of n, so lambdaRad is
                // never negative and only the upper bound needs a test.
                if (lambdaRad > Math.PI)
                    continue;
                setBiSymmetricPoints(ix, iy,
                    toDegrees(lambdaRad), toDegrees(phiRad));
                }
            }
        }

    }
