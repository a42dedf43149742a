/*
 * Maps longitude and latitude onto an ellipse with the Hammer equal-area formulas, and back, with
 * x reaching ±2√2 and y ±√2 radii. Both directions go through an auxiliary angle α with cos 2α =
 * cos φ·cos(λ/2). The inverse array is solved for one quadrant of pixel centres and each result is
 * handed to setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class Hammer extends EllipseProjection {

    public static final String PROJECTION_NAME = "Hammer";

    public static final int PROPERTIES = 16;

    private static final double WIDTH_FACTOR = 2.0 * Math.sqrt(2.0);

    private static final double HEIGHT_FACTOR = Math.sqrt(2.0);

    public Hammer(int width, int height) {

        this(width, height, 0, 0);
    }

    public Hammer(Dimension size, Dimension margin) {

        this(size.width, size.height, margin.width, margin.height);
    }

    public Hammer(int width, int height, int xmargin, int ymargin) {

        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
          WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {

        if (Math.abs(lat) > 90.0) {
            return null;
        }

        double halfLambdaRad = 0.5 * lon2LambdaRad(lon);
        double phiRad = toRadians(lat);
        double cosPhi = Math.cos(phiRad);
        double sinPhi = Math.sin(phiRad);
        double cos2Alpha = cosPhi * Math.cos(halfLambdaRad);
        // Half-angle identity: cos α = √((1 + cos 2α)/2). For example φ = 90° gives cos 2α = 0,
        // cos α = 0.707 and y = 1/0.707 = √2; φ = 0 with λ = 180° gives x = 2·1·1/0.707 = 2√2.
        double cosAlpha = Math.sqrt(0.5 * (1.0 + cos2Alpha));

        if (cosAlpha < 1e-5) {
            // special case phi = 0, lambda = 180
            return new Point2D.Double(targetCenterX_, targetCenterY_);
        }

        double oneOverCosAlpha = 1.0 / cosAlpha;
        double x = 2.0 * cosPhi * Math.sin(halfLambdaRad) * oneOverCosAlpha;
        double y = sinPhi * oneOverCosAlpha;

        x = targetCenterX_ + x * rS_;
        y = targetCenterY_ - y * rS_;

        return new Point2D.Double(x, y);
    }

    public PointLL transformXY2LL(double xx, double yy) {

        double x = xx - targetCenterX_;
        double y = targetCenterY_ - yy;
        if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_) {
            return null;
        }

        if (x == 0.0 && y == 0.0) {
            return new PointLL(lambdaC_, 0.0);
        }

        // The point (x/2, y) lies 2 sin α·rS_ from the centre, so halving its length recovers sin
        // α. φ then follows from y = sin φ / cos α. λ/2 follows from the ratio of cos φ·sin(λ/2),
        // which is x·cos α/2, to cos φ·cos(λ/2), which is cos 2α.
        double sinAlpha = 0.5 * oneOverRS_ * Math.hypot(0.5 * x, y);
        double alphaRad = Math.asin(sinAlpha);
        double cosAlpha = Math.cos(alphaRad);
        double cos2Alpha = Math.cos(2.0 * alphaRad);
        double phiRad = Math.asin(y * cosAlpha * oneOverRS_);
        if (Math.abs(phiRad) > 0.5 * Math.PI) {
            return null;
        }

        double lambdaRad;
        if (phiRad == 0.5 * Math.PI) {
            // phi == 90 longitude is meaningless, set to zero
            lambdaRad = 0.0;
        } else {
            lambdaRad = 2.0 * Math.atan2(x * cosAlpha * 0.5 * oneOverRS_, cos2Alpha);
        }
        if (Math.abs(lambdaRad) > Math.PI) {
            return null;
        }

        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);

        return new PointLL(lambdaC_ + lambda, phi);
    }

    protected synchronized void calculateInverseArray() {

        double oneOverRS2 = oneOverRS_ * oneOverRS_;

        // take advantage of symmetry
        for (int iy = 0; iy < yMax_; ++iy) {
            // Pixel-centre offsets stay in screen units; the formulas divide by rS_.
            double y = iy + 0.5;
            for (int ix = 0; ix < xMax_; ++ix) {
                double x = ix + 0.5;

                double sinAlpha = 0.5 * oneOverRS_ * Math.hypot(0.5 * x, y);
                double alphaRad = Math.asin(sinAlpha);
                double cosAlpha = Math.cos(alphaRad);
                double cos2Alpha = Math.cos(2.0 * alphaRad);
                double phiRad = Math.asin(y * cosAlpha * oneOverRS_);
                if (phiRad > 0.5 * Math.PI) {
                    break;
                }

                double lambdaRad;
                if (phiRad == 0.5 * Math.PI) {
                    // phi == 90 longitude is meaningless, set to zero
                    lambdaRad = 0.0;
                } else {
                    lambdaRad = 2.0 * Math.atan2(x * cosAlpha * 0.5 * oneOverRS_, cos2Alpha);
                }
                // Once the longitude passes π, the rest of this row is skipped.
                if (lambdaRad > Math.PI) {
                    break; // done with this row
                }
                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));
            }
        }
    }
}
