/*
 * Projects longitude and latitude linearly, with longitude scaled by the cosine of a standard
 * parallel. The "Std. Parallel" parameter reaches setStandardParallel through parameterChanged,
 * which updates cosPhiTS_ and calls autoscale; prepareScaling narrows the width factor by the same
 * cosine. The forward transform computes x = cos(phiTS) * lambda and y = -phi, scaled by rS_, and
 * the inverse divides by the same terms. calculateInverseArray covers one quadrant and hands each
 * point to setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import static java.lang.Math.*;

public class Equirectangular extends RectangleProjection {
    public static final String PROJECTION_NAME = "Equirectangular";
    public static final int PROPERTIES = 2;

    private static final double DEFAULT_PHITS = 0;
    private static final double WIDTH_FACTOR = PI;
    private static final double HEIGHT_FACTOR = 0.5*PI;

    /** Cosine of the true scale parallel */
    private double cosPhiTS_ = cos(toRadians(DEFAULT_PHITS));

    public Equirectangular(Dimension size, Dimension margin) {
        this(size.width, size.height, margin.width, margin.height);
    }

    public Equirectangular(int width, int height,
                                   int xmargin, int ymargin)
    {
        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
             WIDTH_FACTOR, HEIGHT_FACTOR);

        addParameter(new DoubleParameter("Std. Parallel", "\u00b0",
                                         DEFAULT_PHITS, 0, 90, true, false));
    }

    public void parameterChanged(ProjParameterEvent e) {
        ExtraParameter p = (e == null ? null : (ExtraParameter)e.getSource());
        // A null event takes the first parameter; any other source except that parameter is
        // rejected.
        if (p == null) {
            p = getParameter(0);
        } else if (p != getParameter(0)) {
            throw new IllegalArgumentException("Unknown parameter");
        }
        setStandardParallel(((DoubleParameter)p).getValue());
    }

    public void setStandardParallel(double lat) {
        // Example: a 45-degree standard parallel gives a cosine of 0.7071, so the width factor
        // shrinks from pi to 2.221 while the height stays at pi/2.
        cosPhiTS_ = cos(toRadians(lat));
        autoscale();
    }

    protected void prepareScaling() {
        double wf = WIDTH_FACTOR * cosPhiTS_;
        setSizeFactors(wf, HEIGHT_FACTOR);

    }

    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {
        if (abs(lat) > 90) { return null; }

        double x = cosPhiTS_ * lon2LambdaRad(lon);
        double y = -toRadians(lat);

        return new Point2D.Double(targetCenterX_+x*rS_, targetCenterY_+y*rS_); 
    }

    public PointLL transformXY2LL(double xx, double yy) {
        double x = xx - targetCenterX_;
        double y = targetCenterY_ - yy;

        if (abs(x) > xMax_ || abs(y) > yMax_) return null;

        double phiRad =  y * oneOverRS_;

        // HEIGHT_FACTOR equals pi/2, so this rejects points beyond either pole.
        if (abs(phiRad) > HEIGHT_FACTOR) { return null; }

        double lambdaRad =  (x * oneOverRS_) / cosPhiTS_;  

        if (abs(lambdaRad) > PI) { return null; }


        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);

        return new PointLL(lambdaC_+lambda, phi);
    }

    protected synchronized void calculateInverseArray() {
        // Combining both divisors here leaves a single multiplication in the inner loop.
        double oneOverRScosPhiTS_ = oneOverRS_ / cosPhiTS_;

        // Only the quadrant with ix and iy from 0 is computed; latitude and longitude both grow
        // with the index, so each loop breaks at its first value past the limit.
        for (int iy = 0; iy < yMax_; iy++) {
            double y = iy + 0.5;    // Offset to center of pixel
            double phiRad = y * oneOverRS_;
            if (phiRad > HEIGHT_FACTOR) {
                break;
            }
            double phi = toDegrees(phiRad);
            for (int ix = 0; ix < xMax_; ix++) {
                double x = ix + 0.5;    // Offset to center of pixel
                double lambdaRad = x * oneOverRScosPhiTS_;
                if (lambdaRad > PI) {
                    break;
                }
                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
            }
        }
    }
}
