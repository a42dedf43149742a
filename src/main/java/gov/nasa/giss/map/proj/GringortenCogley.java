/*
 * Draws and inverts a map whose frame is 4 rS_ wide and 2 rS_ tall. The northern hemisphere sits
 * one radius left of the frame centre and the southern one radius right. The forward transform
 * folds a longitude into one of sixteen hexadecants, eight per hemisphere. It solves the point in
 * the fundamental one, with λ in [0, π/4], then rotates or mirrors it back and shifts it into its
 * half. The inverse raster is solved for one triangle of pixels by bisection on r = sin²φ through
 * yPlusHPlusRG, and setRasterPoints writes each result into all sixteen matching pixels.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class GringortenCogley extends AbstractProjection {

    public static final String PROJECTION_NAME = "(DEVO) Gringorten-Cogley";

    public static final int PROPERTIES = 0;

    private static final double TWO_PI = 2.0 * Math.PI;
    private static final double PI_OVER_4 = 0.25 * Math.PI;
    private static final double FOUR_OVER_PI = 4.0 / Math.PI;
    private static final double PI_OVER_6 = Math.PI / 6.0;

    /**
     * Half-width and half-height of the frame in units of rS_, as drawBorderLines uses them.
     */
    private static final double WIDTH_FACTOR = 2.0;
    private static final double HEIGHT_FACTOR = 1.0;

    public GringortenCogley(int width, int height) {

        this(width, height, 0, 0);
    }

    public GringortenCogley(Dimension size, Dimension margin) {

        this(size.width, size.height, margin.width, margin.height);
    }

    public GringortenCogley(int width, int height, int xmargin, int ymargin) {

        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
          WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    // override default border-drawing
    protected void drawBorderLines(Graphics2D g2d) {

        // Square caps and a miter join are forced so the four sides meet in sharp corners; the
        // caller's stroke is restored at the end, and a stroke that is not a BasicStroke is used
        // unchanged.
        Stroke ostroke = g2d.getStroke();
        if (ostroke instanceof BasicStroke) {
            BasicStroke bstroke = (BasicStroke)ostroke;
            if (bstroke.getLineJoin() != BasicStroke.JOIN_MITER ||
              bstroke.getEndCap() != BasicStroke.CAP_SQUARE) {
                g2d.setStroke(new BasicStroke(bstroke.getLineWidth(),
                  BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            }
        }

        // Edges lie one rS_ above and below the centre and WIDTH_FACTOR·rS_ to each side.
        float top = (float)(targetCenterY_ - rS_);
        float bottom = (float)(targetCenterY_ + rS_);
        float left = (float)(targetCenterX_ - WIDTH_FACTOR * rS_);
        float right = (float)(targetCenterX_ + WIDTH_FACTOR * rS_);
        GeneralPath path = new GeneralPath();
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.closePath();
        g2d.draw(path);

        g2d.setStroke(ostroke);
    }

    // override default parallel drawing
    protected void drawParallel(Graphics2D g2d, double lat) {

        // The equator is drawn as the vertical line where the two hemispheres meet, spanning the
        // full frame height, because both halves shift their own equator there.
        if (lat == 0.0) {
            // special latitude line
            GeneralPath path = new GeneralPath();
            path.moveTo(targetCenterX_, (float)(targetCenterY_ - rS_));
            path.lineTo(targetCenterX_, (float)(targetCenterY_ + rS_));
            g2d.draw(path);
        } else {
            super.drawParallel(g2d, lat);
        }
    }

    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {

        // Latitudes beyond the poles have no image.
        if (Math.abs(lat) > 90.0) {
            return null;
        }

        double lambdaRad;
        // Adds 2π until the angle is non-negative; the 90° offset turns the longitude before the
        // hexadecant split.
        for (lambdaRad = lon2LambdaRad(lon + 90.0); lambdaRad < 0.0; lambdaRad += TWO_PI) { /* EMPTY */ }
        int hexadecant;
        if (lat >= 0.0) {
            // Each π/4 of angle is one hexadecant: 0 to 7 in the north for angles in [0, 2π), 8 to
            // 15 for the same angles in the south. For example lambdaRad = 1.0 gives 1.0 / 0.785 =
            // 1.27, so hexadecant 1, or 9 for a southern point.
            hexadecant = (int)(lambdaRad / PI_OVER_4);
        } else {
            hexadecant = (int)(lambdaRad / PI_OVER_4) + 8;
        }
        double qlambdaRad = lambdaRad % (0.5 * Math.PI);
        // Odd hexadecants are mirrored so the angle passed on lies in [0, π/4]. For lambdaRad =
        // 1.0, qlambdaRad = 1.0 and hlambdaRad = π/2 − 1.0 = 0.571; for lambdaRad = 2.0
        // (hexadecant 2), qlambdaRad = 2.0 − π/2 = 0.429 is used unchanged.
        double hlambdaRad = (hexadecant % 2 == 0 ? qlambdaRad : 0.5 * Math.PI - qlambdaRad);
        // Only the absolute latitude is used; the hemisphere is carried by the hexadecant number.
        double phiRad = toRadians(Math.abs(lat));

        // transform to the fundamental hexadecant (0,pi/4)
        double[] result = hexadecantTransformLL2XY(hlambdaRad, phiRad);
        // A failed solve in the fundamental hexadecant leaves the whole point unmappable.
        if (result == null) {
            return null;
        }

        // transform from fundamental hexadecant to current hexadecant
        double x = result[0];
        double y = result[1];
        double t;
        // Each case uses quarter-turns and sign flips to carry the fundamental result into its
        // hexadecant. Cases 1 and 5 have no break: they negate x and then fall through into the
        // quarter-turn of cases 2 and 6.
        switch (hexadecant) {
            case 0: // do nothing
                break;
            case 1:
                x = -x;
            case 2:
                t = x;  x = -y;  y = t;
                break;
            case 3:
                y = -y;
                break;
            case 4:
                x = -x;
                y = -y;
                break;
            case 5:
                x = -x;
            case 6:
                t = x;  x = y;  y = -t;
                break;
            case 7:
                x = -x;
                break;
            case 8:
                x = -x;
                break;
            case 9:
                t = x;  x = y;  y = -t;
                break;
            case 10:
                x = -x;
                t = x;  x = y;  y = -t;
                break;
            case 11:
                x = -x;
                y = -y;
                break;
            case 12:
                y = -y;
                break;
            case 13:
                t = x;  x = -y;  y = t;
                break;
            case 14:
                x = -x;
                t = x;  x = -y;  y = t;
                break;
        }

        // apply translations for actual location
        if (hexadecant < 8) {
            x -= 1.0;
        } else {
            x += 1.0;
        }

        // finally transform to screen coordinates
        x = targetCenterX_ + x * rS_;
        y = targetCenterY_ - y * rS_;

        return new Point2D.Double(x, y);
    }

    /**
     * Returns {x, y} in units of rS_ relative to the hemisphere centre, or null if the
     * near-boundary bisection runs out of passes. The quantities r = sin²φ, z, v, p, a and h
     * depend only on φ. x is then found so the λ equation holds, and y follows as −(h + r·g) with
     * g = √(a² − x²).
     */
    private double[] hexadecantTransformLL2XY(double lambdaRad, double phiRad) {

        double x, y;

        // At the pole 1 − sin φ is 0, so p is 0 and cos φ is 0. Returning the centre here keeps
        // dpdphi and secPhi from dividing by zero.
        if (phiRad == 0.5 * Math.PI) {
            return new double[]{0.0, 0.0};
        }

        double sinPhi = Math.sin(phiRad);
        double r = sinPhi * sinPhi;
        double r2 = r * r;
        double onePlusR2 = 1.0 + r2;
        double onePlus3R2 = 1.0 + 3.0 * r2;
        double oneMinusR2 = 1.0 - r2;

        // z is the angle whose sine is 1/√(1 + r²), running from π/2 at the equator (r = 0) to π/4
        // at the pole (r = 1).
        double sinZ = 1.0 / Math.sqrt(onePlusR2);
        double z = Math.asin(sinZ);
        double v = oneMinusR2 + r * onePlusR2 * z;
        double p2 = (1.0 - sinPhi) / v;
        double p = Math.sqrt(p2);
        double a2 = p2 * onePlusR2;
        double a = Math.sqrt(a2);
        double h = p * oneMinusR2;

        // case x = 0
        if (lambdaRad == 0.0) {
            // On the λ = 0 edge, g = √(a² − 0) = a, so y needs no solve.
            y = -(h + r * a);
            return new double[]{0.0, y};
        }

        double cosPhi = Math.cos(phiRad);
        double secPhi = 1.0 / cosPhi;
        double twoSinPhiCosPhi = 2.0 * sinPhi * cosPhi;
        // The λ equation is solved as func(x) − 4λ/π = 0, so the target is scaled once here.
        double fourLambdaOverPi = FOUR_OVER_PI * lambdaRad;

        // case x near boundary, use direct solution
        // (thresholds are 0.888 * pi/4 and 0.7 * pi/4)
        if (lambdaRad > 0.6974335690969341 || (phiRad < PI_OVER_4 && lambdaRad > 0.5497787143782138)) {
            double qa = 1.0 + r2;
            double qb = -2.0 * h;
            double qc = h * h - r2 * a2;
            // Larger root of the quadratic obtained by squaring x − h = r·g, where the curve y =
            // −(h + r·g) meets a line of slope magnitude 1.
            double x45 = 0.5 * (-qb + Math.sqrt(qb * qb - 4.0 * qa * qc)) / qa;

            // lambda is pi/4 to within 1e-5: point lies on the diagonal
            if (lambdaRad > 0.7853881633974483) {
                return new double[]{x45, x45};
            }

            // otherwise bisect between half the diagonal value and the diagonal value
            double xBad = x45;
            // The root is bracketed between x45/2 and x45. A negative func raises the lower bound,
            // otherwise the upper bound drops, halving the bracket on each pass.
            double xGood = 0.5 * x45;
            x = 0.5 * (xGood + xBad);
            for (int niter = 0; niter < 50; ++niter) {
                // These derivatives depend only on φ, so they are the same on every pass; only g
                // and func change with x.
                double drdphi = twoSinPhiCosPhi;
                double dvdphi = (-3.0 * r + z * onePlus3R2) * drdphi;
                double dp2dphi = (-v * cosPhi - (1.0 - sinPhi) * dvdphi) / (v * v);
                double dpdphi = 0.5 * dp2dphi / p;
                double dhdphi = oneMinusR2 * dpdphi - 2.0 * r * p * drdphi;
                double dra2dphi = r * onePlusR2 * dp2dphi + p2 * onePlus3R2 * drdphi;

                double zeta = -2.0 * secPhi * dhdphi;
                double mu = -secPhi * drdphi;
                double nu = -secPhi * dra2dphi;
                double g = Math.sqrt(a2 - x * x);

                double func = x * (zeta + mu * g) + nu * Math.asin(x / a) - fourLambdaOverPi;
                if (func == 0.0) {
                    y = -(h + r * g);
                    return new double[]{x, y};
                }
                if (func < 0.0) {
                    xGood = x;
                } else {
                    xBad = x;
                }

                x = 0.5 * (xGood + xBad);
                // The solve counts as converged once the bracket is narrower than 1e-5.
                if (Math.abs(xBad - xGood) < 1e-5) {
                    y = -(h + r * g);
                    return new double[]{x, y};
                }
            }
            return null;
        }

        // case x away from boundary, use iterative solution
        // input phi is not so close to pi/2 that we can't divide by it
        x = 1e-5; // initial guess
        // Newton's method: each step is −func/dfunc. dfunc adds the derivative of μ·g, using dg/dx
        // = −x/g, and that of ν·asin(x/a). The loop ends after 25 steps or when a step falls under
        // 1e-5.
        for (int iter = 0; iter < 25; ++iter) {
            double x2 = x * x;
            double drdphi = twoSinPhiCosPhi;
            double dvdphi = (-3.0 * r + z * onePlus3R2) * drdphi;
            double dp2dphi = (-v * cosPhi - (1.0 - sinPhi) * dvdphi) / (v * v);
            double dpdphi = 0.5 * dp2dphi / p;
            double dhdphi = oneMinusR2 * dpdphi - 2.0 * r * p * drdphi;
            double dra2dphi = r * onePlusR2 * dp2dphi + p2 * onePlus3R2 * drdphi;

            double zeta = -2.0 * secPhi * dhdphi;
            double mu = -secPhi * drdphi;
            double nu = -secPhi * dra2dphi;
            double g = Math.sqrt(a2 - x2);
            double dgdx = -x / g;

            double zetaPlusMuG = zeta + mu * g;
            double func = x * (zeta + mu * g) + nu * Math.asin(x / a) - fourLambdaOverPi;
            double dfunc = zetaPlusMuG + mu * x * dgdx + nu / a / Math.sqrt(1.0 - x2 / a2);

            double dx = -func / dfunc;
            x += dx;

            if (Math.abs(dx) < 1e-5) {
                break;
            }
        }

        // use the last Newton's method estimate
        double g = Math.sqrt(a2 - x * x);
        y = -(h + r * g);
        return new double[]{x, y};
    }

    public PointLL transformXY2LL(double xx, double yy) {

        // Offsets are taken from the frame centre with y flipped to grow upward; points beyond
        // xMax_ or yMax_ return null.
        double x = xx - targetCenterX_;
        double y = targetCenterY_ - yy;
        if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_) {
            return null;
        }

        double xOverRS = x * oneOverRS_;
        double yOverRS = y * oneOverRS_;

        //////// TODO: Implement transformation for XY to LL 

        double phiRad = 0.0;
        double lambdaRad = 0.0;

        double phi = toDegrees(0.0);
        double lambda = toDegrees(0.0);
        return new PointLL(lambdaC_ + lambda, phi);
    }

    /**
     * Only the triangle 0 <= ix <= iy is solved, using pixel centres. setRasterPoints copies each
     * result into the other seven octants of both hemispheres.
     */
    protected synchronized void calculateInverseArray() {

        for (int iy = 0; iy < yMax_; ++iy) {
            // Rows go downward from the centre, so y is negative, like the forward fundamental
            // result; both coordinates are in units of rS_.
            double y = -(iy + 0.5) * oneOverRS_;
            for (int ix = 0; ix <= iy; ++ix) {
                double x = (ix + 0.5) * oneOverRS_;

                // use simple bisection method to solve for r as function of x and y

                int niter; // final iteration number
                // Bisection on r = sin²φ over [0, 1]: a positive residual raises the lower bound.
                // Where x exceeds a for a trial r, g is NaN, neither comparison holds, and the
                // upper bound is lowered.
                double rGood = 0.0;
                double rBad = 1.0;
                double r = 0.5;
                for (niter = 0; niter < 50; ++niter) {
                    double yphprg = yPlusHPlusRG(x, y, r);
                    if (yphprg == 0.0) {
                        break;
                    } else if (yphprg > 0.0) {
                        rGood = r;
                    } else {
                        rBad = r;
                    }
                    r = 0.5 * (rGood + rBad);
                    if (Math.abs(rBad - rGood) < 1e-5) {
                        break;
                    }
                }

                // did we converge adequately ?
                if (niter > 45) {
                    continue; // no...
                }

                // r is sin²φ, as in the forward transform.
                double sinPhi = Math.sqrt(r);
                double phiRad = Math.asin(sinPhi);

                // special case of lambda = pi/4
                if (ix == iy) {
                    setRasterPoints(ix, iy, 45.0, toDegrees(phiRad));
                    break; // triangular region along the diagonal is finished
                }

                // These repeat, for the found r, the φ-only quantities of the forward transform.
                double r2 = r * r;
                double onePlusR2 = 1.0 + r2;
                double oneMinusR2 = 1.0 - r2;

                double sinZ = 1.0 / Math.sqrt(onePlusR2);
                double z = Math.asin(sinZ);
                double v = oneMinusR2 + r * onePlusR2 * z;
                double p2 = (1.0 - Math.sqrt(r)) / v;
                double p = Math.sqrt(p2);
                double a2 = p2 * onePlusR2;
                double a = Math.sqrt(a2);
                double h = p * oneMinusR2;
                double g2 = a2 - x * x;
                double g = Math.sqrt(g2);

                double cosPhi = Math.cos(phiRad);
                double secPhi = 1.0 / cosPhi;
                double twoSinPhiCosPhi = 2.0 * sinPhi * cosPhi;
                double onePlus3R2 = 1.0 + 3.0 * r2;
                double drdphi = twoSinPhiCosPhi;
                double dvdphi = (-3.0 * r + z * onePlus3R2) * drdphi;
                double dp2dphi = (-v * cosPhi - (1.0 - sinPhi) * dvdphi) / (v * v);
                double dpdphi = 0.5 * dp2dphi / p;
                double dhdphi = oneMinusR2 * dpdphi - 2.0 * r * p * drdphi;
                double dra2dphi = r * onePlusR2 * dp2dphi + p2 * onePlus3R2 * drdphi;

                double zeta = -2.0 * secPhi * dhdphi;
                double mu = -secPhi * drdphi;
                double nu = -secPhi * dra2dphi;
                double zetaPlusMuG = zeta + mu * g;
                // Direct inverse of the forward λ equation: the expression the forward solve
                // drives to 4λ/π is evaluated at this pixel's x and scaled by π/4.
                double lambdaRad = PI_OVER_4 * (x * zetaPlusMuG + nu * Math.asin(x / a));

                setRasterPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));
            }
        }
    }

    /**
     * Residual of the forward relation y = −(h + r·g) at a trial r = sin²φ, with sin φ taken as
     * √r. It is zero when this pixel's y is the image of that latitude at this x, and its sign
     * steers the bisection in calculateInverseArray.
     */
    private double yPlusHPlusRG(double x, double y, double r) {

        double r2 = r * r;
        double onePlusR2 = 1.0 + r2;
        double oneMinusR2 = 1.0 - r2;

        double sinZ = 1.0 / Math.sqrt(onePlusR2);
        double z = Math.asin(sinZ);
        double v = oneMinusR2 + r * onePlusR2 * z;
        double p2 = (1.0 - Math.sqrt(r)) / v;
        double p = Math.sqrt(p2);
        double a2 = p2 * onePlusR2;
        double h = p * oneMinusR2;
        double g2 = a2 - x * x;
        double g = Math.sqrt(g2);

        return y + h + r * g;
    }

    /**
     * If the latitude has no source row, the copies in that hemisphere are skipped. If only the
     * longitude has no source column, the lon/lat arrays are still filled.
     */
    protected void setRasterPoints(int ix, int iy, double dlambda, double phi) {

        // take advantage of symmetry by replicating the point in the 8 octants
        int[] col = {0, 0, 0, 0, 0, 0, 0, 0};
        int[] row = {0, 0, 0, 0, 0, 0, 0, 0};
        // The north hemisphere's centre is one radius left of the frame centre.
        int centerX = targetCenterX_ - (int)Math.round(rS_);
        // Odd octants swap ix and iy. A mirrored pixel sits at centre − i − 1, so ix = 0 lands on
        // centerX and centerX − 1, the two columns either side of the hemisphere's centre line.
        col[0] = centerX + ix;
        col[1] = centerX + iy;
        col[2] = col[1];
        col[3] = col[0];
        col[4] = centerX - ix - 1;
        col[5] = centerX - iy - 1;
        col[6] = col[5];
        col[7] = col[4];
        // Rows mirror the same way about targetCenterY_; row[0], iy below the centre, is the pixel
        // that was solved.
        row[0] = targetCenterY_ + iy;
        row[1] = targetCenterY_ + ix;
        row[2] = targetCenterY_ - ix - 1;
        row[3] = targetCenterY_ - iy - 1;
        row[4] = row[3];
        row[5] = row[2];
        row[6] = row[1];
        row[7] = row[0];

        // Copies 8 to 15 are the south hemisphere: the north ones mirrored about the frame centre,
        // with the latitude negated.
        for (int i = 0; i < 16; ++i) {
            int k = i % 8;
            // For col[k] = centerX + ix, the south column is 2·targetCenterX_ − centerX − ix − 1,
            // the same pixel reflected across the frame centre.
            int c = (i < 8) ? col[k] : 2 * targetCenterX_ - col[k] - 1;
            double lat = (i < 8) ? phi : -phi;
            int srcY = getSrcPixelY(lat);
            if (srcY <= -1) {
                continue;
            }
            if (row[k] <  0 || row[k] >= targetHeight_) {
                continue;
            }
            if (c < 0 || c >= targetWidth_) {
                continue;
            }

            double lambda;
            // Odd octants are mirror images, so their longitude counts back from the octant's far
            // edge. For example, with dlambda = 10, octant 1 gives 80 and octant 2 gives 100, both
            // taken 90 degrees back, as the forward transform adds 90, and relative to lambdaC_.
            if (k % 2 == 0) {
                lambda = lambdaC_ - 90 + 45 * k + dlambda;
            } else {
                lambda = lambdaC_ - 90 + 45 * k + 45 - dlambda;
            }
            // Row-major index into the target-sized arrays.
            int offset = row[k] * targetWidth_ + c;
            invArrayLon_[offset] = normalizeLon360(lambda);
            invArrayLat_[offset] = lat;

            // invArray_ stores the flat source index srcY·srcWidth_ + srcX for this target pixel.
            int srcX = getSrcPixelX(lambda);
            if (srcX > -1) {
                invArray_[offset] = srcY * srcWidth_ + srcX;
            }
        }
    }

}
