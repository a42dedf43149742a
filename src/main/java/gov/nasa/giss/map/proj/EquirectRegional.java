/*
 * Maps a window widthDeg_ wide and heightDeg_ tall, centered on lambdaC_ and phiC_, linearly onto
 * the area inside the margins, with separate pixel-per-degree scales for x and y. The sizes come
 * from the two extra parameters through parameterChanged, or from setWidth and setHeight, and each
 * change calls autoscale. finishScaling then derives the scales and the margin edges that the
 * transforms, the inverse array and the drawing methods all read. The forward transform drops
 * points outside the margin box. The inverse array is computed for the right half and mirrored
 * into the left half by the override of setBiSymmetricPoints. The drawing methods all reuse the
 * single path_.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import static java.lang.Math.*;

/**
 * Equirectangular projection that maximizes use of rectangular target image by
 * using separate scales for horizontal and vertical components of the map image.
 */
public class EquirectRegional extends AbstractProjection {
    public static final String PROJECTION_NAME = "Equirectangular (Regional)";
    public static final int PROPERTIES = 131074;

    private static final double WIDTH_FACTOR = PI;
    private static final double HEIGHT_FACTOR = 0.5*PI;

    /**
     * Placeholder values that stay in effect until finishScaling first runs.
     */
    private double xPxlPerDeg_ = 1;
    private double yPxlPerDeg_ = 1;
    private double xDegPerPxl_ = 1;
    private double yDegPerPxl_ = 1;
    private double widthDeg_ = 1;
    private double heightDeg_ = 1;

    /**
     * Pixel edges of the drawable area: x for left and right, y for top and bottom.
     */
    private float lMargin_;
    private float rMargin_;
    private float tMargin_;
    private float bMargin_;

    private GeneralPath path_;

    public EquirectRegional(Dimension size, Dimension margin) {
        this(size.width, size.height, margin.width, margin.height);
    }

    public EquirectRegional(int width, int height) {
        this(width, height, 0, 0);
    }

    public EquirectRegional(int width, int height,
                                   int xmargin, int ymargin)
    {
        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
             WIDTH_FACTOR, HEIGHT_FACTOR);

        addParameter(new DoubleParameter("Width", "\u00b0",
                                         90, 0.002, 360, true, true));

        addParameter(new DoubleParameter("Height", "\u00b0",
                                         45, 0.002, 180, true, true));

        // Force update of internal values
        parameterChanged(null);

        path_ = new GeneralPath();
    }

    public void parameterChanged(ProjParameterEvent e) {
        ExtraParameter p = (e == null ? null : (ExtraParameter)e.getSource());
        DoubleParameter wp = (DoubleParameter)getParameter(0);
        DoubleParameter hp = (DoubleParameter)getParameter(1);

        // Both sizes are read whatever parameter fired, so the null event from the constructor
        // initializes both.
        widthDeg_ = wp.getValue();
        heightDeg_ = hp.getValue();

        autoscale();
    }

    public double getWidth() { return widthDeg_; }

    public void setWidth(double w) {
        widthDeg_ = w;
        autoscale();
    }

    public double getHeight() { return heightDeg_; }

    public void setHeight(double h) {
        heightDeg_ = h;
        autoscale();
    }

    @Override
    public boolean isRecenterableLat() { return true; }

    @Override
    protected void finishScaling() {
        Dimension ms = getMarginSize();

        // Example: an 800 px target with a 10 px margin and a 90-degree width gives 780 / 90 =
        // 8.667 pixels per degree.
        xPxlPerDeg_ = (targetWidth_ - 2 * ms.getWidth()) / widthDeg_;
        yPxlPerDeg_ = (targetHeight_ - 2 * ms.getHeight()) / heightDeg_;

        xDegPerPxl_ = 1 / xPxlPerDeg_;
        yDegPerPxl_ = 1 / yPxlPerDeg_;

        lMargin_ = ms.width;
        rMargin_ = targetWidth_ - ms.width;
        tMargin_ = ms.height;
        bMargin_ = targetHeight_ - ms.height;
    }

    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {
        if (lat < -90 || lat > 90) return null;

        // The longitude offset from the center goes through normalizeLon180 before scaling; y is
        // negated because rows grow downward.
        double x = normalizeLon180(lon - lambdaC_) * xPxlPerDeg_;
        double y = -(lat - phiC_) * yPxlPerDeg_;

        x = targetCenterX_ + x;
        y = targetCenterY_ + y;

        // Points that land in the margins return null rather than a position outside the box.
        if (x < lMargin_ || x > rMargin_) return null;
        if (y < tMargin_ || y > bMargin_) return null;

        return new Point2D.Double(x, y);
    }

    public PointLL transformXY2LL(double xx, double yy) {
        double x = xx - targetCenterX_;
        double y = targetCenterY_ - yy;

        /*
         * Integral limit test: any value outside this range must be rejected
         * because of coordinate wrapping at 360 and/or 180 deg.
         */
        if (abs(x) > xMax_ || abs(y) > yMax_) return null;

        // Example: 100 px above center with 0.1184 degrees per pixel gives phiC_ + 11.84.
        double phi = phiC_ + (y * yDegPerPxl_);

        if (phi < -90 || phi > 90) return null;

        double lambda = x * xDegPerPxl_;

        if (lambda < -180 || lambda > 180) return null;

        return new PointLL(lambdaC_+lambda, phi);
    }

    protected synchronized void calculateInverseArray() {
        double copLat = phiC_;

        Dimension ms = getMarginSize();
        // Bounds come from the drawable area inside the margins, not from xMax_ and yMax_.
        int maxdx = (int)((targetWidth_ - 2 * ms.getWidth())/2);
        int maxdy = (int)((targetHeight_ - 2 * ms.getHeight())/2);

        for (int iy = -maxdy; iy < maxdy; iy++) {
            double y = iy + 0.5;
            double phi = copLat + y * yDegPerPxl_;
            // Latitude rises with iy, so rows below -90 are skipped and the first row above 90
            // ends the loop; the column loop likewise stops once lambda passes 180.
            if (phi < -90) { continue; }
            else if (phi > 90) { break; }

            for (int ix = 0; ix < maxdx; ix++) {
                double x = ix + 0.5;
                double lambda = x * xDegPerPxl_;
                if (lambda > 180) { break; }
                setBiSymmetricPoints(ix, iy, lambda, phi);
            }
        }
    }

    protected void setBiSymmetricPoints(int ix, int iy,
                                        double lambda, double phi)
    {
        // iy = 0 is the row just above the center row, and ix = 0 pairs column targetCenterX_ with
        // its mirror targetCenterX_ - 1.
        int row = targetCenterY_ - iy - 1;
        int col = targetCenterX_ + ix;
        int colF = targetCenterX_ - ix - 1;

        // If either column or the row falls outside the image, neither point is written.
        if (row < 0 || row >= targetHeight_
            || col < 0 || col >= targetWidth_
            || colF < 0 || colF >= targetWidth_)
        { return; }

        int indexR = row * targetWidth_ + col;
        int indexL = row * targetWidth_ + colF;

        // Lookup longitudes are stored normalized to the 0..360 range, mirrored about lambdaC_.
        invArrayLon_[indexR] = normalizeLon360(lambdaC_+lambda);
        invArrayLon_[indexL] = normalizeLon360(lambdaC_-lambda);
        invArrayLat_[indexR] = phi;
        invArrayLat_[indexL] = phi;

        // Source indices are written only where getSrcPixelY and getSrcPixelX return non-negative
        // values; otherwise those entries keep their earlier contents.
        int srcY = getSrcPixelY(phi);
        if (srcY > -1) {
            int srcX = getSrcPixelX(lambdaC_ + lambda);
            if (srcX > -1) {
                invArray_[indexR] = srcY*srcWidth_ + srcX;
            }

            int srcXF = getSrcPixelX(lambdaC_ - lambda);
            if (srcXF > -1) {
                invArray_[indexL] = srcY*srcWidth_ + srcXF;
            }
        }
    }

    protected void drawBorderLines(Graphics2D g2d) {
        Stroke ostroke = g2d.getStroke();
        // Square caps and miter joins at the current width make the box corners meet; the original
        // stroke is restored after drawing.
        if (ostroke instanceof BasicStroke) {
            BasicStroke bstroke = (BasicStroke)ostroke;
            
            if (bstroke.getLineJoin() != BasicStroke.JOIN_MITER
                || bstroke.getEndCap() != BasicStroke.CAP_SQUARE)
            {
                g2d.setStroke(new BasicStroke(bstroke.getLineWidth(),
                                              BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            }
        }

        Point2D.Double np = transformLL2XY(lambdaC_, 90);
        Point2D.Double sp = transformLL2XY(lambdaC_, -90);

        // When a pole falls outside the margin box, transformLL2XY returns null and the margin
        // edge bounds the box instead.
        float top = ((np == null || np.y < tMargin_) ?
                     tMargin_ : (float)np.y);
        float bottom = ((sp == null || sp.y > bMargin_) ? 
                        bMargin_ : (float)sp.y);

        path_.reset();
        path_.moveTo(lMargin_, top);
        path_.lineTo(lMargin_, bottom);
        path_.lineTo(rMargin_, bottom);
        path_.lineTo(rMargin_, top);
        path_.closePath();

        g2d.draw(path_);
        g2d.setStroke(ostroke);
    }

    /**
     * A latitude outside the box yields a null point, and the path is drawn empty.
     */
    protected void drawParallel(Graphics2D g2d, double lat) {
        path_.reset();

        Point2D.Double dot = transformLL2XY(lambdaC_, lat);
        if (dot != null) {
            path_.moveTo(lMargin_, (float)dot.y);
            path_.lineTo(rMargin_, (float)dot.y);
        }

        g2d.draw(path_);
    }

    protected void drawMeridian(Graphics2D g2d, double lon) {
        path_.reset();

        Point2D.Double np = transformLL2XY(lambdaC_, 90);
        Point2D.Double sp = transformLL2XY(lambdaC_, -90);

        // Meridians stop at the same pole-clipped top and bottom as the border box.
        float top = ((np == null || np.y < tMargin_) ?
                     tMargin_ : (float)np.y);
        float bottom = ((sp == null || sp.y > bMargin_) ? 
                        bMargin_ : (float)sp.y);

        Point2D.Double dotE = transformLL2XY(lon, phiC_);

        if (dotE != null) {
            path_.moveTo((float)dotE.x, top);
            path_.lineTo((float)dotE.x, bottom);
        }

        g2d.draw(path_);
    }
}
