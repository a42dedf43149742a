package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/******************************************************************************
* Azimuthal Equal-Area projection.
* <p>
* The radius of the displayed region is measured in degrees from the
* projection's center.
* </p><p>
* If {@code fillCorners_} is set and the radius is below 90&deg;, the
* map extends into the corners of the frame. Otherwise it is limited
* to a circle.
* </p>
****************************************************************************/
public class AzimuthalEqualArea
	extends AzimuthalProjection
{
/** Human-readable name for this projection */
public static final String PROJECTION_NAME =
	"Azimuthal Equal-Area";

/** Flags indicating what certain properties of this projection are */
public static final int PROPERTIES = 131104;

/** Relationship between xMax_ and yMax_ if scale = 1 */
private static final double WIDTH_FACTOR = Math.sqrt(2);
/**
 * Equal factors make the displayed region a circle.
 */
private static final double HEIGHT_FACTOR = WIDTH_FACTOR;

/**
 * A 90° radius shows one hemisphere around the center.
 */
private static final double DEFAULT_RADIUS = 90;

private double radiusDeg_ = DEFAULT_RADIUS;

private boolean fillCorners_; // whether to fill corners

// Constructors
//--------------
/***********************************************************************
* Default constructor. Creates projection with no margins.
***********************************************************************/
public AzimuthalEqualArea(int width, int height)
{
	this(width, height, 0, 0);
}

/***********************************************************************
* Constructor takes width and margin as Dimensions
***********************************************************************/
public AzimuthalEqualArea(Dimension size, final Dimension margin)
{
	this(size.width, size.height,
		margin.width, margin.height);
}

/***********************************************************************
* Constructor to specify margin separately
***********************************************************************/
public AzimuthalEqualArea(int width, int height, int xmargin, int ymargin)
{
	super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
		WIDTH_FACTOR, HEIGHT_FACTOR);

	// Parameter index 0 is the radius (MIN_RADIUS to 180°) and index 1 is the fill-corners flag.
	// parameterChanged depends on this order.
	addParameter(new DoubleParameter("Radius", "\u00b0",
		DEFAULT_RADIUS, MIN_RADIUS, 180, true, true));
	addParameter(new BooleanParameter("Fill corners", true));
	autoscale();
}

/***********************************************************************
* Deals with change of parameter
***********************************************************************/
@Override
public void parameterChanged(ProjParameterEvent e)
{
	// A null event, or one without a source, reapplies both parameters from their current values.
	ExtraParameter p = e == null ? null : (ExtraParameter) e.getSource();
	if (p == null)
	{
		setRadius(((DoubleParameter) getParameter(0)).getValue());
		setFillCorners(((BooleanParameter) getParameter(1)).isSelected());
	} else
	if (p == getParameter(0))
		setRadius(((DoubleParameter) p).getValue());
	else if (p == getParameter(1))
		setFillCorners(((BooleanParameter) p).isSelected());
	else
		throw new IllegalArgumentException("Unknown parameter");
}

/***********************************************************************
* @param r New radius of region to display, in degrees
***********************************************************************/
public void setRadius(double r)
{
	radiusDeg_ = r;
	autoscale();
}

/***********************************************************************
* Sets whether the map fills the corners of the frame, then rescales.
***********************************************************************/
public void setFillCorners(boolean fill)
	{
	fillCorners_ = fill;
	autoscale();
	}

/***********************************************************************
* Size factor follows from the radius of the displayed region.
***********************************************************************/
@Override
protected void prepareScaling()
{
	// Equal-area rho for angular distance r is sqrt2 * sqrt(1 - cos r). So r = 90 gives wf =
	// sqrt2, and r = 180 gives 2 (the whole globe).
	double factor = Math.sqrt(1-Math.cos(toRadians(radiusDeg_)));
	double wf = factor * WIDTH_FACTOR;
	setSizeFactors(wf, wf);
}

/***********************************************************************
* Calculates the maximum radius rhoMax_ and its square.
***********************************************************************/
@Override
protected void finishScaling()
{
	// Corners are filled only below 90°. The limit then becomes the projected hemisphere radius
	// sqrt2*rS_, which is larger than the displayed radius wfRS_.
	rhoMax_ = fillCorners_ && radiusDeg_ < 90
		? (WIDTH_FACTOR * rS_)
		: wfRS_;
	// The squared limit lets callers compare squared distances without a square root. It must be
	// updated whenever rhoMax_ changes.
	rhoMax2_=rhoMax_*rhoMax_;
}

@Override
public java.awt.geom.Point2D.Double transformLL2XYIgnoreMargins(
	double lon, double lat)
{
	if (Math.abs(lat) > 90.0)
		return null;
	final double lambdaRad = lon2LambdaRad(lon);
	final double cosLambda = Math.cos(lambdaRad);
	final double phiRad = toRadians(lat);
	final double cosPhi = Math.cos(phiRad);
	final double sinPhi = Math.sin(phiRad);
	final double cosZ = sinPhiC_ * sinPhi + cosPhiC_ * cosPhi * cosLambda;

	// Antipode of the center cannot be projected
	if (cosZ == -1)
		return null;

	double z = Math.acos(cosZ);
	double x = 0;
	double y = 0;
	if (Math.abs(z) > 0.00001)	// For zero
	{
		// The radial scale k is 1 at the center (cosZ = 1) and sqrt2 at 90° away (cosZ = 0).
		double k = Math.sqrt(2/(1+cosZ));
		x = k * cosPhi * Math.sin(lambdaRad);
		y = k * (cosPhiC_ * sinPhi - sinPhiC_ * cosPhi * cosLambda);
	}
	double rho2 = x * x + y * y;
	// rhoMax2_ is in pixels, so the unit-radius distance is scaled by rS_ squared before
	// comparing.
	if (rho2
		* rS_ * rS_
		> rhoMax2_)
		return null;

	// Point is on the map; check margins
	if (Math.abs(x * rS_) > xMax_
		|| Math.abs(y * rS_) > yMax_)
		return null;

	// Finally: apply scaling, and shifting for margins
	x = targetCenterX_ + x * rS_;
	y = targetCenterY_ - y * rS_; // regular coordinates
	return new java.awt.geom.Point2D.Double(x,y);
}

/***********************************************************************
* @param xx Screen x-value we're trying to ID
* @param yy Screen y-value we're trying to ID
***********************************************************************/
@Override
public PointLL transformXY2LL(double xx, double yy)
{
	// Pre-processing
	double x = xx - targetCenterX_;
	double y = -yy + targetCenterY_; // must flip y direction
	if (Math.abs(x) > xMax_
		|| Math.abs(y) > yMax_)
		return null;

	// The center is returned directly because rho = 0 would divide by zero in the latitude formula
	// below.
	if (x == 0 && y == 0)
		return getCenter();

	final double rho2 = x * x + y * y;
	if (rho2 > rhoMax2_)
		return null;
	final double rho = Math.sqrt(rho2);
	// This inverts rho = 2R sin(c/2). For example, rho = sqrt2*rS_ gives c = 90°.
	final double c = 2 * Math.asin(rho * 0.5 * oneOverRS_);
	final double sinC = Math.sin(c);
	final double cosC = Math.cos(c);

	double phiRad = Math.asin(cosC * sinPhiC_ + y * sinC * cosPhiC_ / rho);
	double lambdaRad = Math.atan2(x * sinC,
		rho * cosPhiC_ * cosC - y * sinPhiC_ * sinC);

	double phi = toDegrees(phiRad);
	double lambda = toDegrees(lambdaRad);
	return new PointLL(lambdaC_ + lambda, phi);
}

@Override
protected synchronized void calculateInverseArray()
{
	// All rows but only non-negative x are computed, mirrored by symmetry. The .5 offset keeps rho
	// from being zero.
	for (int iy = -yMax_; iy < yMax_; iy++)
	{
		double y = iy+.5;
		double y2 = y * y;	// computed once per row
		for (int ix = 0; ix < xMax_; ix++)
		{
			double x = ix+.5;
			double rho2 = x*x+y2;
			// Cells beyond the map limit are left unset.
			if (rho2 > rhoMax2_)
				continue;
			double rho = Math.sqrt(rho2);
			double c = 2 * Math.asin(rho * 0.5 * oneOverRS_);
			double sinC = Math.sin(c);
			double cosC = Math.cos(c);
			double phiRad = Math.asin(cosC * sinPhiC_ + y * sinC * cosPhiC_
				/ rho);
			double lambdaRad = Math.atan2(x * sinC,
				rho * cosPhiC_ * cosC - y * sinPhiC_ * sinC);
			double phi = toDegrees(phiRad);
			double lambda = toDegrees(lambdaRad);
			setBiSymmetricPoints(ix, iy, lambda, phi);
		}
	}
}
}
