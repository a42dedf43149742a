package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.graphics.Bezier;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Pseudocylindric projections whose options include the standard
 * interrupted version. This is a template for concrete subclasses,
 * and is not intended for public use.
 *
 */
public abstract class InterruptedPseudocylindric extends AbstractProjection
    {
    private ListParameter formatParam_;
    protected int formatIndex_ = 0;
    /**
     * Index 0 matches the list parameter's initial selection.
     */
    protected Interruption interruption_ = Interruption.values()[0];

    /**
     * Constructor for templated projections. It _must_ be the same as
     * AbstractProjection.
     */
    public InterruptedPseudocylindric (String name, int properties,
        int targetWidth, int targetHeight, int targetXMargin, int targetYMargin,
        double wf, double hf)
        {
        super(name, properties, targetWidth, targetHeight,
            targetXMargin, targetYMargin, wf, hf);
        // Construction fails unless the subclass declares both the pseudocylindric and the
        // interrupted properties.
        if (isPseudocylindric() && isInterrupted())
            {
            formatParam_ = 
                new ListParameter("Format", Interruption.values(), 0);
            this.addParameter(formatParam_);
            }
        else
            throw new IllegalArgumentException("Subclassed projection does not have " +
                "INTERRUPTED and PSEUDOCYLINDRIC properties.");
        }
    
    @Override
    public void parameterChanged (ProjParameterEvent event)
        {
        // A null event, or any event whose source is the format list, re-reads the selected
        // interruption.
        ExtraParameter p = 
            (event == null) ? null : (ExtraParameter)event.getSource();
        if ((p == null) || (p == formatParam_))
            {
            formatIndex_ = formatParam_.getSelectedIndex();
            // The list was built from Interruption.values(), so its selected index matches this
            // array.
            interruption_ = Interruption.values()[formatIndex_];
            }
        autoscale();
        if (!isRecenterableLon())
            this.setCenter(999, 0);  // forces lonC to config
        }
    
    @Override
    public void setCenter (PointLL pointLL)
        {
        // This delegates so that the longitude rules of the two-argument override apply. The
        // point's latitude ends up replaced by 0.
        setCenter(pointLL.getLon(), pointLL.getLat());
        }

    /**
     * If this projection is not longitude-shifted, this sets the
     * projection's center longitude to its predetermined central
     * longitude.
     * 
     * @see gov.nasa.giss.map.proj.AbstractProjection#setCenter(double, double)
     */
    @Override
    public void setCenter (double lonC, double latC)
        {
        // Field initializers run only after the superclass constructor returns, so a setCenter
        // call reached from within it sees interruption_ still null; that case is recentred
        // freely. Latitude is always forced to 0 in either branch.
        if (isRecenterableLon() || interruption_ == null)
            super.setCenter(lonC, 0);
        else
            super.setCenter(interruption_.getCenterLongitude(), 0);
        }
    
    /**
     * Returns true if this is currently showing in interrupted format,
     * false otherwise.
     */
    public boolean isShowingInterrupted ()
        {
        return (interruption_ != Interruption.UNINTERRUPTED);
        }

    /**
     * Allow horizontal translation of this projection if it's not
     * interrupted.
     * 
     * @return True if the projection uses longitude-shifted format (no
     * gores), false otherwise.
     */
    @Override
    public boolean isRecenterableLon ()
        {
        return (interruption_ == Interruption.UNINTERRUPTED);
        }
    
    /**
     * Overrides default method to make gore borders more eye-friendly. This 
     * method will draw the gore edges and the polar zone borders. Assumes that
     * the interruption is only symmetric about 0 longitude, as is the case with
     * almost all interruptions.
     * 
     */
    @Override
    protected void drawBorderLines (Graphics2D g2d)
        {
        double jstep = 0.5;  // in degrees latitude
        // With a 0.5-degree step this is 180 steps, giving 181 points from the equator to the
        // pole.
        int jsteps = (int)(90/jstep);  // needed to construct the loops

        if (isRecenterableLon())
            {
            /* For longitude-shifted, no interruption, display as if we were
             * to use arrays: Draw the perimeter and poles in broken segments
             * (because Bezier curves prefer it), but don't bother drawing the
             * lines along the scan. */
            Bezier[] curves = new Bezier[2];
            // The edges are pulled 1e-5 degrees inside +/-180 so each edge transforms onto its own
            // side of the seam.
            double rightLon = lambdaC_ + 180 - 1.e-5;
            double leftLon = lambdaC_ - 180 + 1.e-5;
            int np = 105;
            double fact = 90 / (1.0 * np);
            // Both arrays need 2 * np + 1 = 211 slots. Index np is the equator, lower indices run
            // north to the pole, and higher indices run south.
            Point2D.Double[] dotsE = new Point2D.Double[211];
            Point2D.Double[] dotsW = new Point2D.Double[211];
            Point2D.Double dot;
            // The loop transforms only the E part of the Northern hemisphere
            for (int j = 0; j <= np; j++)
                {
                double jj = fact * j;
                dot = transformLL2XY(rightLon, jj);
                dotsE[np - j] = new Point2D.Double(dot.x, dot.y);
                // mirror to Southern hemisphere
                dotsE[np + j] = new Point2D.Double(dot.x, 2 * targetCenterY_ - dot.y);
                // mirror in W part
                dotsW[np - j] = new Point2D.Double(2 * targetCenterX_ - dot.x, dot.y);
                // mirror & transform to Southern hemisphere
                dotsW[np + j] = new Point2D.Double(2 * targetCenterX_ - dot.x, 2 * targetCenterY_ - dot.y);
                }
            curves[0] = new Bezier(false, dotsE);
            curves[1] = new Bezier(false, dotsW);
            curves[0].paint(g2d);
            curves[1].paint(g2d);
            GeneralPath polePath;
            // Check if the poles are not points
            dot = transformLL2XY(lambdaC_ + 180, 90);
            Point2D.Double dot2 = transformLL2XY(lambdaC_ - 180, 90);
            // If longitudes +/-180 give the same x at the pole, the pole is a single point and no
            // pole line is drawn.
            if (dot.x != dot2.x)
                {
                polePath = new GeneralPath();
                dot = transformLL2XY(leftLon, 90 - 1.e-5);
                dot2 = transformLL2XY(rightLon, 90 - 1.e-5);
                polePath.moveTo((float)dot.x, (float)dot.y);
                polePath.lineTo((float)dot2.x, (float)dot2.y);
                dot = transformLL2XY(leftLon, -90 + 1.e-5);
                dot2 = transformLL2XY(rightLon, -90 + 1.e-5);
                polePath.moveTo((float)dot.x, (float)dot.y);
                polePath.lineTo((float)dot2.x, (float)dot2.y);
                g2d.draw(polePath);
                }
            } /* end RecenterableLon */
        else
            {
            GeneralPath polePath;
            // Index 0 holds the northern gores and index 1 the southern ones. Each row is left
            // edge, center, right edge in degrees.
            double[][] north = interruption_.getGores()[0], south = interruption_.getGores()[1];
            // check if Poles are individual points
            boolean drawPoles = false;
            Point2D.Double dot = transformLL2XY(north[0][0], 90);
            Point2D.Double dot2 = transformLL2XY(north[0][2], 90);
            // Whether poles are lines is judged from the first northern gore only, and the answer
            // is reused for the southern gores.
            drawPoles = (dot.x != dot2.x);
            polePath = new GeneralPath();
            for (int ii = 0; ii < north.length; ii++)
                {
                PointLL[] leftPoints = new PointLL[jsteps + 1];
                PointLL[] rightPoints = new PointLL[jsteps + 1];
                for (int jj = 0; jj <= jsteps; jj++)
                    {
                    double lat = 0 + (jstep * jj);
                    if (jj == jsteps) // focus error at the poles
                        lat = 90 - 1.e-5;
                    // The left edge is nudged east and the right edge west, so the sampled points
                    // stay inside the gore.
                    leftPoints[jj] = new PointLL(north[ii][0] + 1.e-5, lat);
                    rightPoints[jj] = new PointLL(north[ii][2] - 1.e-5, lat);
                    }
                drawBezier(g2d, translatePath(leftPoints));
                drawBezier(g2d, translatePath(rightPoints));
                if (drawPoles)
                    {
                    dot = transformLL2XY(north[ii][0] + 1.e-5, 90 - 1.e-5);
                    dot2 = transformLL2XY(north[ii][2] - 1.e-5, 90 - 1.e-5);
                    polePath.moveTo((float)dot.x, (float)dot.y);
                    polePath.lineTo((float)dot2.x, (float)dot2.y);
                    }
                }
            for (int ii = 0; ii < south.length; ii++)
                {
                PointLL[] leftPoints = new PointLL[jsteps + 1];
                PointLL[] rightPoints = new PointLL[jsteps + 1];
                for (int jj = 0; jj <= jsteps; jj++)
                    {
                    double lat = 0 - (jstep * jj);
                    if (jj == jsteps) // focus error at the poles
                        lat = -90 + 1.e-5;
                    leftPoints[jj] = new PointLL(south[ii][0] + 1.e-5, lat);
                    rightPoints[jj] = new PointLL(south[ii][2] - 1.e-5, lat);
                    }
                drawBezier(g2d, translatePath(leftPoints));
                drawBezier(g2d, translatePath(rightPoints));
                if (drawPoles)
                    {
                    dot = transformLL2XY(south[ii][0] + 1.e-5, -90 + 1.e-5);
                    dot2 = transformLL2XY(south[ii][2] - 1.e-5, -90 + 1.e-5);
                    polePath.moveTo((float)dot.x, (float)dot.y);
                    polePath.lineTo((float)dot2.x, (float)dot2.y);
                    }
                }
            // All pole segments collect in one path and are drawn together.
            if (drawPoles)
                g2d.draw(polePath);
            } /* end else not recenterable */
        }
    
    /**
     * Draws lines of latitude on the projection, one segment per gore
     * when interrupted.
     *
     * @param g2d Graphics context
     * @param lat Latitude at which to draw the parallel
     */
    @Override
    protected void drawParallel (Graphics2D g2d, double lat)
        {
        GeneralPath path = new GeneralPath();
        // The equator is drawn as one line across the full width instead of one segment per gore.
        if (isRecenterableLon() || (lat == 0))
            {
            double leftEdge = lambdaC_ - 180 + 1.e-5;
            double rightEdge = lambdaC_ + 180 - 1.e-5;
            Point2D.Double dot1 = transformLL2XY(leftEdge, lat);
            Point2D.Double dot2 = transformLL2XY(rightEdge, lat);
            // An edge point the transform rejects (null) leaves that segment out of the path.
            if ((dot1 != null) && (dot2 != null))
                {
                path.moveTo((float)dot1.x, (float)dot1.y);
                path.lineTo((float)dot2.x, (float)dot2.y);
                }
            }
        else // lat != 0
            {
            if (lat > 0) // northern hemisphere
                {
                double[][] north = interruption_.getGores()[0];
                for (int ii = 0; ii < north.length; ii++)
                    {
                    Point2D.Double dot1 = transformLL2XY(north[ii][0] + 1.e-5, lat);
                    Point2D.Double dot2 = transformLL2XY(north[ii][2] - 1.e-5, lat);
                    if ((dot1 != null) && (dot2 != null))
                        {
                        path.moveTo((float)dot1.x, (float)dot1.y);
                        path.lineTo((float)dot2.x, (float)dot2.y);
                        }
                    }
                }
            else // southern hemisphere
                {
                double[][] south = interruption_.getGores()[1];
                for (int ii = 0; ii < south.length; ii++)
                    {
                    Point2D.Double dot1 = transformLL2XY(south[ii][0] + 1.e-5, lat);
                    Point2D.Double dot2 = transformLL2XY(south[ii][2] - 1.e-5, lat);
                    if ((dot1 != null) && (dot2 != null))
                        {
                        path.moveTo((float)dot1.x, (float)dot1.y);
                        path.lineTo((float)dot2.x, (float)dot2.y);
                        }
                    }
                }
            }
        g2d.draw(path);
        }

    /**
     * Obtains the longitude on the parallel corresponding to the given
     * pixel's x-position.
     *  
     * @param x Target x-position
     * @param xFactor Factor to scale from x-position to longitude in
     * radians.
     * @param xFactor0 Factor to scale from x-position to longitude in
     * radians for center of gore.
     * @param north Flag indicating whether pixel y-position was less
     * than parallel center (farther north).
     * @return Longitude (may be NaN if pixel not within parallel)
     */
    protected double getLongitudeForX (
        double x, double xFactor, double xFactor0, boolean north)
        {
        // Anything without gores
        if (isRecenterableLon()) 
            {
            double lambdaRad = x * xFactor;
            if (Math.abs(lambdaRad) > Math.PI)
                return Double.NaN;
            return lambdaC_ + toDegrees(lambdaRad);
            } // end lon-shifted

        // Anything with gores
        final double elon = toDegrees(x * xFactor0);
        if (Math.abs(elon) > 180)
            return Double.NaN;  // outside the map edges
        // getRegion takes an absolute longitude, while elon is relative to the map center. Passing
        // 1 or -1 as the latitude only selects the northern or southern gore set.
        final double[] region = getRegion(elon + lambdaC_, north ? 1 : -1);
        double dlon1 = region[1] - region[0]; // difference to leftEdge
        double dlon2 = region[2] - region[1]; // difference to rightEdge
        // This handles a gore that straddles the date line. For example, left 170 and center -170
        // give -340 + 360 = 20 degrees.
        if (dlon1 < 0)
            dlon1 += 360;
        if (dlon2 < 0)
            dlon2 += 360;
        double clon = region[1];
        double cx = lon2LambdaRad(clon) / xFactor0;
        // cx is the pixel x of the gore's center, found with the gore-center factor. The offset
        // from cx is then scaled with this parallel's own factor.
        double dclon = toDegrees((x - cx) * xFactor);
        // test whether x-value is still within the leftEdge / rightEdge range
        if ((dclon + dlon1) < 0)
            return Double.NaN;
        if ((dclon - dlon2) > 0)
            return Double.NaN;
        return dclon + clon;
        }
    
    /**
     * Obtains a trio of longitudes (left edge, center, right edge) that
     * represent the gore containing the given point.
     * 
     * @param pointLon Point longitude
     * @param pointLat Point latitude
     * @return Trio of longitudes (in degrees)
     */
    protected double[] getRegion (double pointLon, double pointLat)
        {
        double nlon = normalizeLon180(pointLon);
        if (pointLat >= 0)
            {
            final double[][] north = interruption_.getGores()[0];
            for (int i = 0; i < north.length; i++)
                {
                // This relies on each gore set being ordered by ascending right edge. A longitude
                // beyond the last right edge falls back to the first gore. The equator (lat 0)
                // uses the northern set.
                if (nlon <= north[i][2])
                    return north[i];
                }
            return north[0];
            }
        final double[][] south = interruption_.getGores()[1];
        for (int i = 0; i < south.length; i++)
            {
            if (nlon <= south[i][2])
                return south[i];
            }
        return south[0];
        }
    
    /**
     * This function sets a point in the inverse point array.
     * Longitude and latitude are given in degrees.
     *
     * @param x Screen x-coordinate (positive or negative from center x0)
     * @param y Screen y-coordinate (positive or negative from center y0)
     * @param lon Corresponding longitude
     * @param lat Corresponding latitude (center is mapped to zero)
     */
    protected void setPoint (int x, int y, double lon, double lat)
        {
        // Screen y grows upward from the center here, while rows grow downward. With
        // targetCenterY_ 100, y = 0 lands in row 99 and y = 100 gives row -1, which is discarded.
        int yIndex = (targetCenterY_ - y) - 1;
        int xIndex = targetCenterX_ + x;
        if ((yIndex < 0) || (yIndex >= targetHeight_) ||
                (xIndex < 0) || (xIndex >= targetWidth_)) 
            {
            // A point outside the target is silently ignored rather than treated as an error.
            return;
            }
        final int index = yIndex * targetWidth_ + xIndex;
        // Locate the approximate input parameters
        invArrayLon_[index] = normalizeLon360(lon);
        invArrayLat_[index] = lat;
        final int sj = getSrcPixelY(lat);
        // invArray_ is written only when both source pixel lookups succeed. Otherwise it keeps
        // whatever value it had, even though lon and lat are already stored.
        if (sj > -1)
            {
            final int si = getSrcPixelX(lon);
            if (si > -1)
                invArray_[index] = sj * srcWidth_ + si;
            }
        }
}
