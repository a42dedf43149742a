/*
 * Maps longitude and latitude to pixel positions on an equidistant conic and back. prepareScaling
 * derives the cone constant termN_, the offset termF_ and the center radius rho0_ from the
 * standard parallels phi1_ and phi2_ and the center latitude phiC_, then sizes the map from a
 * region phiHeight_ degrees tall. Both transforms and calculateInverseArray read those fields, so
 * prepareScaling must run before any of them. The forward transform sets rho = termF_ - phi and
 * theta = termN_ * lambda, and the inverse recovers both from the pixel's offset relative to
 * rho0_.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import static java.lang.Math.*;

public class EquidistantConic extends ConicProjection {
    public static final String PROJECTION_NAME = "Equidistant Conic";
    public static final int PROPERTIES = 131080;

    private static final double WIDTH_FACTOR = PI;
    private static final double HEIGHT_FACTOR = PI;

    private double termN_;
    private double oneOverN_;
    private double termF_;
    private double rho0_;

    public EquidistantConic(int width, int height) {
        this(width, height, 0, 0);
    }

    public EquidistantConic(Dimension size, Dimension margin) {
        this(size.width, size.height, margin.width, margin.height);
    }

    public EquidistantConic(int width, int height,
                            int xmargin, int ymargin) {
        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
              WIDTH_FACTOR, HEIGHT_FACTOR);
        autoscale();
    }

    protected void prepareScaling() {
        double phi1Rad = toRadians(phi1_);
        double phi2Rad = toRadians(phi2_);

        double cosPhi1 = cos(phi1Rad);
        double cosPhi2 = cos(phi2Rad);

        // With equal standard parallels the general formula below would divide by zero, so the
        // single-parallel (tangent cone) form is used: n = sin(phi1) and F = cot(phi1) + phi1.
        if (phi1_ == phi2_) {
            termN_ = sin(phi1Rad);
            termF_ = 1/tan(phi1Rad) + phi1Rad;
        } else {
            // Example: for phi1 = 20 and phi2 = 60, n = (0.9397 - 0.5) / 0.6981 = 0.630 and F =
            // (1.0472*0.9397 - 0.3491*0.5) / 0.4397 = 1.841.
            termN_ = (cosPhi1 - cosPhi2) / (phi2Rad-phi1Rad);
            termF_ = (phi2Rad * cosPhi1 - phi1Rad * cosPhi2) 
                / (cosPhi1 - cosPhi2);
        }

        oneOverN_ = 1 / termN_;

        // rho0_ is the radius of the center latitude, so phiC_ on the central meridian projects to
        // y = 0.
        rho0_ = termF_ - toRadians(phiC_);

        double dPhi = phiHeight_;
        // Top and bottom latitudes of a band phiHeight_ degrees tall around phiC_, clamped to the
        // poles before conversion to radians.
        double phiTRad = min(90, phiC_ + 0.5 * dPhi) * (PI / 180);
        double phiBRad = max(-90, phiC_ - 0.5 * dPhi) * (PI / 180);

        double sinPhiTRad = sin(phiTRad);
        double sinPhiBRad = sin(phiBRad);
        
        double lambdaRad1 = 0;
        // The region's edge meridian is placed half of phiHeight_ away from the center, so the
        // sampled region is as wide in degrees as it is tall.
        double lambdaRad2 = 0.5 * toRadians(dPhi);

        double rhoT = termF_ - phiTRad;
        double rhoB = termF_ - phiBRad;

        // theta1 is 0, so the T1 and B1 points lie on the central meridian with x = 0.
        double theta1 = termN_ * lambdaRad1;
        double theta2 = termN_ * lambdaRad2;

        double xT1 = rhoT * sin(theta1);
        double xT2 = rhoT * sin(theta2);

        double xB1 = rhoB * sin(theta1);
        double xB2 = rhoB * sin(theta2);

        double yT1 = rho0_ - rhoT * cos(theta1);
        double yT2 = rho0_ - rhoT * cos(theta2);

        double yB1 = rho0_ - rhoB * cos(theta1);
        double yB2 = rho0_ - rhoB * cos(theta2);

        // The top edge arcs, so its center point or its corner may be highest; when the top corner
        // drops below the bottom corner, the bottom corner takes its place.
        double yT = (yT2 > yB2) ? max(yT1,yT2) : max(yT1,yB2);
        double yB = (yT2 > yB2) ? min(yB1,yB2) : min(yB1,yT2);
        double wf = max(xT2, xB2);
        // Both factors are half-extents measured from the projection center.
        double hf = max(abs(yT), abs(yB));

        setSizeFactors(wf, hf);
    }

    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {
        if (abs(lat) > 90) { return null; }

        double lambdaRad = lon2LambdaRad(lon);
        double phiRad = toRadians(lat);
        double rho = termF_ - phiRad;
        double theta = termN_ * lambdaRad;

        double x = rho * sin(theta);
        double y = rho0_ - rho * cos(theta);
        // Pixel rows grow downward, so projected y is subtracted from the center row.
        x = targetCenterX_ + x * rS_;
        y = targetCenterY_ - y * rS_;
        return new Point2D.Double(x, y);
    }

    public PointLL transformXY2LL(double xx, double yy) {
        double x = xx - targetCenterX_;
        double y = targetCenterY_ - yy;

        if (abs(x) > xMax_ || abs(y) > yMax_) return null;

        double xOverRS = x * oneOverRS_;
        double yOverRS = y * oneOverRS_;
        double rho0_MinusYOverRS = rho0_ - yOverRS;
        double rho = sqrt(xOverRS*xOverRS + rho0_MinusYOverRS*rho0_MinusYOverRS);

        // Southern standard parallels give a negative n (phi1 = -60, phi2 = -20 gives n = -0.630),
        // so rho and the atan2 arguments change sign to keep theta on the correct side.
        if (termN_ < 0) {
            rho = -rho;
        }

        double phiRad = termF_ - rho;

        if (abs(phiRad) > 0.5 * PI) { return null; }

        double theta;
        if (termN_ < 0) {
            theta = atan2(-xOverRS, -rho0_MinusYOverRS);
        } else {
            theta = atan2(xOverRS, rho0_MinusYOverRS);
        }
        double lambdaRad = theta * oneOverN_;

        // Points whose longitude would fall more than 180 degrees from the central meridian are
        // outside the map.
        if (abs(lambdaRad) > PI) { return null; }

        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);

        return new PointLL(lambdaC_+lambda, phi);
    }

    /**
     * Only the right half (ix >= 0) is computed; the relative longitude is handed to
     * setBiSymmetricPoints because the projection is symmetric about the central meridian.
     */
    protected synchronized void calculateInverseArray() {
        for (int iy = -yMax_; iy < yMax_; iy++) {
            double y = iy + 0.5;    // Offset to center of pixel
            double yOverRS = y * oneOverRS_;    // Scale to projection units
            double rho0_MinusYOverRS = rho0_ - yOverRS;
            double rho0_MinusYOverRSSq = rho0_MinusYOverRS*rho0_MinusYOverRS;
            for (int ix = 0; ix < xMax_; ix++) {
                double x = ix + 0.5;    // Offset to center of pixel
                double xOverRS = x * oneOverRS_;    // Scale to projection units
                double rho = sqrt(xOverRS*xOverRS + rho0_MinusYOverRSSq);
                if (termN_ < 0) {
                    rho = -rho;
                }
                double phiRad = termF_ - rho;

                if (abs(phiRad) > 0.5 * PI) { continue; }

                double theta;
                if (termN_ < 0) {
                    theta = atan2(-xOverRS, -rho0_MinusYOverRS);
                } else {
                    theta = atan2(xOverRS, rho0_MinusYOverRS);
                }
                double lambdaRad = theta * oneOverN_;

                // For ix >= 0 the lambdaRad value is non-negative in both sign branches, so only
                // the upper limit needs checking.
                if (lambdaRad > PI) { continue; }

                double phi = toDegrees(phiRad);
                double lambda = toDegrees(lambdaRad);
                setBiSymmetricPoints(ix, iy, lambda, phi);
            }
        }

    }
}
