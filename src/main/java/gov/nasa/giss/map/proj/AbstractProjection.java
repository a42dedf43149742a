/*
 * Maps longitude/latitude to pixel positions and back for a projection whose formulas a subclass
 * supplies. It fits the map into a target frame, keeps per-pixel inverse lookups, and draws
 * borders, graticules and polylines. The constructor records the size and margins and computes a
 * first scale. After that, changes to the center, the target size or a parameter go through
 * autoscale, which runs the prepareScaling and finishScaling hooks around scale and marks the
 * inverse arrays stale. Reading an inverse array calls updateInverseArray, which resets the arrays
 * and lets calculateInverseArray fill them through setInversePoint. Drawing samples lines in
 * degrees, projects each sample with transformLL2XY and lifts the pen where samples fall off the
 * map.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.graphics.Bezier;
import gov.nasa.giss.map.proj.gui.ProjBooleanField;
import gov.nasa.giss.map.proj.gui.ProjDoubleField;
import gov.nasa.giss.map.proj.gui.ProjField;
import gov.nasa.giss.map.proj.gui.ProjListField;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the map projections. A projection maps longitude/latitude (degrees)
 * onto a target image of targetWidth_ x targetHeight_ pixels, with the map
 * fitted inside the frame left by the margins. Screen y grows downward.
 * <p>
 * The size factors wf, hf give the half width and half height of the map in
 * units of the scale rS_ (pixels per radian on the sphere); autoscale picks
 * the largest rS_ that fits the frame. The frame half sizes are xMax_, yMax_.
 * <p>
 * The inverse arrays hold, for each target pixel (index row*targetWidth_+col),
 * the longitude (0..360) and latitude under the pixel's centre (NaN off the
 * map) and the source-grid cell under it (srcRow*srcWidth_+srcCol, -1 if none).
 */
public abstract class AbstractProjection
{
    protected static final double HALF_PI = 0.5 * Math.PI;
    protected static final double ROOT2 = Math.sqrt(2.0);

    /**
     * Bits of the properties flag word passed to the constructor; isPseudocylindric, isOblique and
     * isInterrupted each test one bit.
     */
    private static final int PSEUDOCYLINDRIC = 4;
    private static final int OBLIQUE = 0x20000;
    private static final int INTERRUPTED = 0x80000;

    /** Weights of the test for a break in a projected path; see projectPath. */
    private static final double JUMP_FACTOR = 50;
    /**
     * Used instead of JUMP_FACTOR when a step crosses the meridian opposite the center, so a jump
     * across the seam is caught with a much smaller threshold.
     */
    private static final double SEAM_JUMP_FACTOR = 4;
    /** Lines are drawn this close to the poles and to 180 degrees from the center. */
    private static final double EDGE = 90 - 1.e-5;

    private String name_;
    private int properties_;
    private int xMargin_;
    private int yMargin_;
    private double wf_;
    private double hf_;
    /**
     * Set only at the end of the constructor; until then setCenter skips autoscale, so the hooks
     * never run before subclass fields exist.
     */
    private boolean constructed_;
    /**
     * Starts true so the first read of an inverse array computes it.
     */
    private boolean invUpdate_ = true;
    /**
     * Kept in the order of addParameter; getParameter and getParameterField index into this list.
     */
    private List<ExtraParameter> params_ = new ArrayList<ExtraParameter>();

    protected int targetWidth_;
    protected int targetHeight_;
    protected int targetCenterX_;
    protected int targetCenterY_;
    /**
     * Half sizes of the frame in pixels, rounded up from half the target size minus the margin;
     * transformLL2XY and drawBorderLines use them.
     */
    protected int xMax_;
    protected int yMax_;

    protected double rS_;
    /**
     * Cached reciprocal of rS_, set together with it by scale.
     */
    protected double oneOverRS_;
    /**
     * Half width and half height of the map in pixels (size factor times rS_), recomputed on every
     * scale.
     */
    protected double wfRS_;
    protected double hfRS_;

    /** Center of projection, degrees */
    protected double lambdaC_;
    protected double phiC_;

    /** Source grid: srcWidth_ x srcHeight_ cells, row 0 at the north edge */
    protected int srcWidth_;
    /**
     * srcLonSpan_ is in 0..360, so a grid that crosses the 180 degree meridian still has a
     * positive span.
     */
    private int srcHeight_;
    private double srcWest_;
    private double srcLonSpan_;
    private double srcNorth_;
    private double srcLatSpan_;

    /**
     * All three arrays have targetWidth_*targetHeight_ entries; they are reallocated only when
     * that count changes.
     */
    protected int[] invArray_;
    protected double[] invArrayLon_;
    protected double[] invArrayLat_;

    /**
     * Sets the center to (0, 0) and scales by wf and hf. The scaling hooks
     * and parameterChanged are not called here: subclass fields are not set yet.
     *
     * @param name Projection name
     * @param properties Property flags
     * @param width Target width, pixels
     * @param height Target height, pixels
     * @param xmargin Margin at right & left edges
     * @param ymargin Margin at top & bottom edges
     * @param wf Width factor
     * @param hf Height factor
     */
    public AbstractProjection(String name, int properties,
        int width, int height, int xmargin, int ymargin, double wf, double hf)
    {
        name_ = name;
        properties_ = properties;
        targetWidth_ = width;
        targetHeight_ = height;
        xMargin_ = xmargin;
        yMargin_ = ymargin;
        // The size factors must be set before scale, which divides by them.
        setSizeFactors(wf, hf);
        // properties_ is already set, so the default isRecenterableLat can read the oblique bit;
        // constructed_ is still false, so no autoscale runs.
        setCenter(0, 0);
        // Calls scale directly rather than autoscale, so the subclass hooks are skipped during
        // construction.
        scale();
        constructed_ = true;
    }

    public String getName()
    {
        return name_;
    }

    public boolean isOblique()
    {
        return (properties_ & OBLIQUE) != 0;
    }

    public boolean isInterrupted()
    {
        return (properties_ & INTERRUPTED) != 0;
    }

    public boolean isPseudocylindric()
    {
        return (properties_ & PSEUDOCYLINDRIC) != 0;
    }

    //---------
    // parameters
    //---------
    public int getParameterCount()
    {
        return params_.size();
    }

    public ExtraParameter getParameter(int index)
    {
        return params_.get(index);
    }

    /**
     * Returns a new widget that edits the parameter at index, showing its
     * current value; null for a kind of parameter that has no widget.
     */
    public ProjField getParameterField(int index)
    {
        ExtraParameter p = getParameter(index);
        if (p instanceof DoubleParameter)
            return new ProjDoubleField((DoubleParameter) p, ((DoubleParameter) p).getValue());
        if (p instanceof BooleanParameter)
            return new ProjBooleanField((BooleanParameter) p, ((BooleanParameter) p).isSelected());
        if (p instanceof ListParameter)
            return new ProjListField((ListParameter) p, p.getValueObject());
        return null;
    }

    /** Registers a parameter; its changes come to parameterChanged. */
    protected void addParameter(ExtraParameter p)
    {
        // The owner is set only here, so values set while a parameter was being built, including
        // its constructor's reset, never reached the projection.
        p.setOwner(this);
        params_.add(p);
    }

    /**
     * Called when a parameter changes; a null event asks to re-read all of
     * them. This default only rescales.
     */
    public void parameterChanged(ProjParameterEvent e)
    {
        autoscale();
    }

    //---------
    // center
    //---------
    public PointLL getCenter()
    {
        return new PointLL(lambdaC_, phiC_);
    }

    public void setCenter(PointLL pointLL)
    {
        setCenter(pointLL.getLon(), pointLL.getLat());
    }

    /**
     * Centers the projection at (lon, lat). The latitude is kept only if the
     * projection is recenterable in latitude, else it is 0.
     */
    public void setCenter(double lon, double lat)
    {
        // Longitudes wrap into -180..180; for example 190 becomes -170.
        lambdaC_ = normalizeLon180(lon);
        // Latitude is clamped to -90..90, so 100 becomes 90.
        phiC_ = isRecenterableLat() ? Math.max(-90, Math.min(90, lat)) : 0;
        // While the constructor is running, the constructor itself scales afterwards.
        if (constructed_)
            autoscale();
    }

    public boolean isRecenterableLon()
    {
        return true;
    }

    public boolean isRecenterableLat()
    {
        // By default only projections with the oblique bit can move their center off the equator.
        return isOblique();
    }

    //---------
    // scaling
    //---------
    /** Sets a new target size, keeping the margins, and rescales. */
    public void setTargetSize(int width, int height)
    {
        targetWidth_ = width;
        targetHeight_ = height;
        autoscale();
    }

    /**
     * Fits the map to the frame: prepareScaling (which may set the size
     * factors), the scale, then finishScaling.
     */
    public void autoscale()
    {
        prepareScaling();
        scale();
        finishScaling();
        // A new scale or center makes every cached pixel lookup stale.
        setInverseArrayUpdate();
    }

    /**
     * Example: a 400x200 target with margins 10 and 10 and wf=2, hf=1 gives w=190 and h=90. Then
     * rS_=min(95, 90)=90, the center is (200, 100), xMax_=190, yMax_=90, wfRS_=180 and hfRS_=90.
     * An odd width such as 401 still gives center 200, but xMax_=ceil(190.5)=191.
     */
    private void scale()
    {
        targetCenterX_ = targetWidth_ / 2;
        targetCenterY_ = targetHeight_ / 2;
        double w = 0.5 * targetWidth_ - xMargin_;
        double h = 0.5 * targetHeight_ - yMargin_;
        xMax_ = (int) Math.ceil(w);
        yMax_ = (int) Math.ceil(h);
        // The smaller ratio wins, so the map fills the frame in one direction and is letterboxed
        // in the other.
        rS_ = Math.min(w / wf_, h / hf_);
        oneOverRS_ = 1 / rS_;
        wfRS_ = wf_ * rS_;
        hfRS_ = hf_ * rS_;
    }

    /** Hook run by autoscale before the scale is computed. */
    protected void prepareScaling()
    {
    }

    /** Hook run by autoscale after the scale is computed. */
    protected void finishScaling()
    {
    }

    protected void setSizeFactors(double wf, double hf)
    {
        wf_ = wf;
        hf_ = hf;
    }

    protected Dimension getMarginSize()
    {
        return new Dimension(xMargin_, yMargin_);
    }

    //---------
    // transforms
    //---------
    /**
     * Returns the target position of (lon, lat), or null if it is not on the
     * map or lies outside the frame.
     */
    public Point2D.Double transformLL2XY(double lon, double lat)
    {
        Point2D.Double p = transformLL2XYIgnoreMargins(lon, lat);
        // Written so that NaN coordinates are refused too; one pixel of slack
        // keeps the map's own edge inside.
        if (p == null || !(Math.abs(p.x - targetCenterX_) <= xMax_ + 1)
            || !(Math.abs(p.y - targetCenterY_) <= yMax_ + 1))
            return null;
        return p;
    }

    /** Target position of (lon, lat) without the frame test; null if not on the map. */
    public abstract Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat);

    /** Longitude/latitude under the target position (x, y); null if not on the map. */
    public abstract PointLL transformXY2LL(double x, double y);

    //---------
    // inverse arrays
    //---------
    /**
     * Sets the source grid the inverse array indexes: width x height cells
     * covering longitudes west..east and latitudes south..north, row 0 at
     * the north edge. A global grid is (w, h, -180, 180, -90, 90).
     */
    public void setSourceGrid(int width, int height,
        double west, double east, double south, double north)
    {
        srcWidth_ = width;
        srcHeight_ = height;
        srcWest_ = west;
        // An east edge not greater than the west edge means the grid crosses 180 degrees. For
        // example, west 170 and east -170 give a span of 20, and east equal to west gives 360.
        srcLonSpan_ = (east > west) ? east - west : east - west + 360;
        srcNorth_ = north;
        srcLatSpan_ = north - south;
        setInverseArrayUpdate();
    }

    /** Source-grid cell index (srcRow*srcWidth_+srcCol) per target pixel, -1 if none. */
    public int[] getInverseArray()
    {
        updateInverseArray();
        return invArray_;
    }

    /** Longitude (0..360) under each target pixel's centre, NaN if off the map. */
    public double[] getInverseLonArray()
    {
        updateInverseArray();
        return invArrayLon_;
    }

    /** Marks the inverse arrays stale; they are recomputed when next read. */
    protected void setInverseArrayUpdate()
    {
        invUpdate_ = true;
    }

    /**
     * Synchronized so two readers cannot rebuild the shared arrays at the same time.
     */
    private synchronized void updateInverseArray()
    {
        // Negative target sizes count as zero pixels.
        int n = Math.max(0, targetWidth_) * Math.max(0, targetHeight_);
        // The array length is checked as well as the flag, so a change of target size always
        // forces a rebuild.
        if (!invUpdate_ && invArray_ != null && invArray_.length == n)
            return;
        if (invArray_ == null || invArray_.length != n)
        {
            invArray_ = new int[n];
            invArrayLon_ = new double[n];
            invArrayLat_ = new double[n];
        }
        // Pixels that calculateInverseArray never visits keep these off-map values: -1 and NaN.
        Arrays.fill(invArray_, -1);
        Arrays.fill(invArrayLon_, Double.NaN);
        Arrays.fill(invArrayLat_, Double.NaN);
        // Cleared before the subclass fills the arrays, not after.
        invUpdate_ = false;
        calculateInverseArray();
        // Some projections store a NaN longitude or latitude for pixels off the map.
        for (int i = 0; i < n; i++)
            if (Double.isNaN(invArrayLon_[i]) || Double.isNaN(invArrayLat_[i]))
                invArrayLon_[i] = invArrayLat_[i] = Double.NaN;
    }

    /** Fills the inverse arrays for the current scale and center. */
    protected abstract void calculateInverseArray();

    /**
     * Stores (lon, lat) for the pixel at (col, row), with its source cell
     * if any; a pixel outside the target is ignored.
     */
    protected void setInversePoint(int col, int row, double lon, double lat)
    {
        if (row < 0 || row >= targetHeight_ || col < 0 || col >= targetWidth_)
            return;
        int index = row * targetWidth_ + col;
        // Longitudes are stored in 0..360; for example -10 is stored as 350.
        invArrayLon_[index] = normalizeLon360(lon);
        invArrayLat_[index] = lat;
        int sy = getSrcPixelY(lat);
        int sx = getSrcPixelX(lon);
        // The source cell is set only when both row and column exist; otherwise the -1 from the
        // reset stays.
        if (sy > -1 && sx > -1)
            invArray_[index] = sy * srcWidth_ + sx;
    }

    /** Source-grid column of lon, or -1 if none. */
    protected int getSrcPixelX(double lon)
    {
        if (srcWidth_ <= 0 || Double.isNaN(lon))
            return -1;
        // Example for a global grid (west -180, span 360, width 360): lon 10 gives d=190 and
        // column 190.
        double d = normalizeLon360(lon - srcWest_);
        if (d > srcLonSpan_)
            return -1;
        // The min clamps the east edge. In the global example, lon 180 gives d=360, which would be
        // column 360, so it becomes 359.
        return Math.min((int) (d / srcLonSpan_ * srcWidth_), srcWidth_ - 1);
    }

    /** Source-grid row of lat, or -1 if none. */
    protected int getSrcPixelY(double lat)
    {
        // The negated test also rejects a NaN latitude.
        if (srcHeight_ <= 0 || !(lat <= srcNorth_ && lat >= srcNorth_ - srcLatSpan_))
            return -1;
        // Example with north 90, span 180 and height 180: lat 45.5 is 44.5 degrees below north,
        // giving row 44. Lat -90 would give row 180, which is clamped to 179.
        return Math.min((int) ((srcNorth_ - lat) / srcLatSpan_ * srcHeight_), srcHeight_ - 1);
    }

    //---------
    // drawing
    //---------
    /** Draws the outline of the map. */
    public void drawBorder(Graphics2D g2d)
    {
        drawBorderLines(g2d);
    }

    /**
     * Draws the parallels at multiples of latStep and the meridians at
     * multiples of lonStep (degrees); a step of 0 or less draws none.
     */
    public void drawGrid(Graphics2D g2d, double lonStep, double latStep)
    {
        if (latStep > 0)
        {
            // Example: latStep 30 gives n=3 and k from -3 to 3; k=±3 is dropped by the test below
            // because the poles are ±90. That leaves the parallels at -60, -30, 0, 30 and 60.
            int n = (int) Math.floor(90 / latStep);
            for (int k = -n; k <= n; k++)
                if (Math.abs(k * latStep) < 90)
                    drawParallel(g2d, k * latStep);
        }
        if (lonStep > 0)
        {
            // Example: lonStep 30 gives k from -6 to 6; -180 is skipped because it is the same
            // meridian as 180, which is drawn once.
            int n = (int) Math.floor(180 / lonStep);
            for (int k = -n; k <= n; k++)
                if (k * lonStep > -180)
                    drawMeridian(g2d, k * lonStep);
        }
    }

    /**
     * Projects a polyline given in longitude/latitude to a path. The path
     * breaks where a point is off the map and where a step jumps across the
     * map (a seam or a gap between gores) far more than its length on the globe.
     */
    public GeneralPath projectPath(PointLL[] points)
    {
        GeneralPath path = new GeneralPath();
        Point2D.Double last = null;
        PointLL lastLL = null;
        for (PointLL ll : points)
        {
            Point2D.Double p = transformLL2XY(ll.getLon(), ll.getLat());
            if (p != null)
            {
                // A point after an off-map point, or after a jump, starts a new subpath.
                if (last == null || isJump(lastLL, ll, last.distance(p)))
                    path.moveTo(p.x, p.y);
                else
                    path.lineTo(p.x, p.y);
            }
            // last becomes null for an off-map point, so the next point on the map starts a new
            // subpath.
            last = p;
            lastLL = ll;
        }
        return path;
    }

    private boolean isJump(PointLL a, PointLL b, double pixels)
    {
        // The step is measured the short way round, so going from 179 to -179 counts as 2 degrees,
        // not 358.
        double dLon = normalizeLon180(b.getLon() - a.getLon());
        double cosLat = Math.cos(toRadians(0.5 * (a.getLat() + b.getLat())));
        // Approximate arc length in radians; multiplied by rS_ in the return below, it gives the
        // step's expected length in pixels.
        double arc = toRadians(Math.hypot(dLon * cosLat, b.getLat() - a.getLat()));
        // The two points lie on opposite sides of the meridian opposite the center when their
        // center-relative longitudes differ by more than 180.
        boolean seam = Math.abs(lon2Lambda(b.getLon()) - lon2Lambda(a.getLon())) > 180;
        // Example with rS_=90 and a one-degree step on the equator: arc*rS_ is about 1.57 px. A
        // normal step breaks only beyond 50*1.57+2, about 80.5 px; a seam step breaks beyond
        // 4*1.57+2, about 8.3 px.
        return pixels > (seam ? SEAM_JUMP_FACTOR : JUMP_FACTOR) * arc * rS_ + 2;
    }

    /**
     * Default border: the edge meridians and pole lines where they are on
     * the map, and the frame.
     */
    protected void drawBorderLines(Graphics2D g2d)
    {
        drawOutline(g2d, 360);
        // Also draws the frame: 2*xMax_ by 2*yMax_ pixels around the target center.
        g2d.draw(new Rectangle2D.Double(targetCenterX_ - xMax_, targetCenterY_ - yMax_,
            2 * xMax_, 2 * yMax_));
    }

    /**
     * Draws the meridians 180 degrees from the center and the poles, each
     * pole as poleSteps straight pieces (1 for a flat pole line).
     */
    protected void drawOutline(Graphics2D g2d, int poleSteps)
    {
        // Just under 180 degrees east and west of the center, so each edge meridian stays on its
        // own side of the seam.
        double east = lambdaC_ + 2 * EDGE;
        double west = lambdaC_ - 2 * EDGE;
        GeneralPath path = getLinePath(east, -EDGE, east, EDGE, 360);
        path.append(getLinePath(west, -EDGE, west, EDGE, 360), false);
        // Each pole line runs from the west edge to the east edge at a latitude just short of the
        // pole, so it still projects.
        path.append(getLinePath(west, EDGE, east, EDGE, poleSteps), false);
        path.append(getLinePath(west, -EDGE, east, -EDGE, poleSteps), false);
        g2d.draw(path);
    }

    /** Draws the parallel at lat across the map. */
    protected void drawParallel(Graphics2D g2d, double lat)
    {
        // 720 steps across nearly 360 degrees is about half a degree per sample.
        g2d.draw(getLinePath(lambdaC_ - 2 * EDGE, lat, lambdaC_ + 2 * EDGE, lat, 720));
    }

    /** Draws the meridian at lon from pole to pole. */
    protected void drawMeridian(Graphics2D g2d, double lon)
    {
        g2d.draw(getLinePath(lon, -EDGE, lon, EDGE, 360));
    }

    /**
     * Path through steps+1 points evenly spaced in longitude/latitude from
     * (lon0, lat0) to (lon1, lat1), broken where points are off the map.
     */
    private GeneralPath getLinePath(double lon0, double lat0,
        double lon1, double lat1, int steps)
    {
        GeneralPath path = new GeneralPath();
        // down is true while the pen is on the path; an off-map sample lifts it, and the next
        // on-map sample starts a new subpath.
        boolean down = false;
        for (int i = 0; i <= steps; i++)
        {
            double f = (double) i / steps;
            Point2D.Double p = transformLL2XY(lon0 + f * (lon1 - lon0), lat0 + f * (lat1 - lat0));
            if (p == null)
                down = false;
            else if (down)
                path.lineTo(p.x, p.y);
            else
            {
                path.moveTo(p.x, p.y);
                down = true;
            }
        }
        return path;
    }

    /** Projects the points, leaving out those not on the map. */
    protected Point2D.Double[] translatePath(PointLL[] points)
    {
        List<Point2D.Double> list = new ArrayList<Point2D.Double>(points.length);
        for (PointLL ll : points)
        {
            Point2D.Double p = transformLL2XY(ll.getLon(), ll.getLat());
            if (p != null)
                list.add(p);
        }
        return list.toArray(new Point2D.Double[list.size()]);
    }

    /** Draws a smooth open curve through the points. */
    protected void drawBezier(Graphics2D g2d, Point2D.Double[] points)
    {
        // With fewer than two points nothing is drawn.
        if (points.length > 1)
            new Bezier(false, points).paint(g2d);
    }

    //---------
    // angles
    //---------
    /** Longitude relative to the center, degrees in -180..180. */
    protected double lon2Lambda(double lon)
    {
        return normalizeLon180(lon - lambdaC_);
    }

    protected double lon2LambdaRad(double lon)
    {
        return toRadians(lon2Lambda(lon));
    }

    /** Longitude in -180..180; +180 and -180 are kept apart. */
    protected static double normalizeLon180(double lon)
    {
        // The remainder keeps the sign of lon. So 190 gives -170, -190 gives 170, 540 gives 180
        // and -540 gives -180; only values beyond ±180 are shifted.
        double d = lon % 360;
        if (d > 180)
            d -= 360;
        else if (d < -180)
            d += 360;
        return d;
    }

    /** Longitude in 0..360. */
    protected static double normalizeLon360(double lon)
    {
        double d = lon % 360;
        // Example: -10 becomes 350, and 360 becomes 0.
        return (d < 0) ? d + 360 : d;
    }

    protected static double toRadians(double deg)
    {
        return deg * (Math.PI / 180);
    }

    protected static double toDegrees(double rad)
    {
        return rad * (180 / Math.PI);
    }
}
