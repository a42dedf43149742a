package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Mollweide projection, optionally interrupted and optionally with Bromley's scaling.
 */

public class Mollweide extends InterruptedPseudocylindric
{
	public static final String PROJECTION_NAME = "Mollweide";
	public static final int PROPERTIES = 524292;
	/**
	 * With the standard coefficients the width factor cSubX_ * PI is 2.8284, equal to
	 * WIDTH_FACTOR, and the height factor is 1.4142. Bromley's coefficients give PI by 1.2732.
	 */
	private static final double CSUBX = 0.9003163161571062;
	private static final double CSUBY = ROOT2;
	private static final double CSUBX_B = 1.0;
	private static final double CSUBY_B = 1.2732395447351628;
	private static final double ONE_OVER_PI = 1 / Math.PI;
	private static final double WIDTH_FACTOR = 2.0 * ROOT2;
	private static final double HEIGHT_FACTOR = ROOT2;
	/**
	 * Starts with the standard coefficients, matching the parameter's default of false.
	 */
	private double cSubX_ = CSUBX;
	private double cSubY_ = CSUBY;
	private double xFactor0_;
	// toggle Bromley's scaling
	private BooleanParameter bparam_ = new BooleanParameter("Apply Bromley's scaling", false);

/**
 * Constructor for Mollweide.
 */
public Mollweide(int width, int height)
{
	this(width, height, 0, 0);
}

/**
 * Constructor for Mollweide.
 */
public Mollweide(Dimension size, Dimension margin)
{
	this(size.width, size.height, margin.width, margin.height);
}

/**
 * Constructor for Mollweide.
 */
public Mollweide(int width, int height, int xmargin, int ymargin)
{
	super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
	addParameter(bparam_);
	autoscale();
}

	// react when the extra parameter is changed
@Override
public void parameterChanged(ProjParameterEvent e)
{
	super.parameterChanged(e);
	// A null event re-reads the checkbox, just as a change to bparam_ itself does.
	ExtraParameter p = e == null ? null : (ExtraParameter) e.getSource();
	if (p == null || p == bparam_)
	{
		setUseBromleyVariant(bparam_.isSelected());
	}
}

public void setUseBromleyVariant(boolean useBromley)
{
	if (useBromley)
	{
		cSubX_ = CSUBX_B;
		cSubY_ = CSUBY_B;
	}
	else
	{
		cSubX_ = CSUBX;
		cSubY_ = CSUBY;
	}
	// The coefficients feed prepareScaling's size factors and xFactor0_, so the scale is
	// recomputed after a switch.
	autoscale();
}

@Override
protected void prepareScaling()
{
	double widthFactor = cSubX_ * Math.PI;
	setSizeFactors(widthFactor, cSubY_);
}
@Override
protected void finishScaling()
{
	// This is the inverse x factor at the equator (theta = 0).
	xFactor0_ = oneOverRS_ / cSubX_;
}


/**
 * Transform the <code>lon</code> and <code>lat</code> arguments into a new
 * Point2D.Double that represents the projection of a point with a
 * longitude of <code>lon</code> and latitude of <code>lat</code>.
 */
@Override
public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
{
	if (Math.abs(lat) > 90)
	{
		return null;
	}
	// The poles are answered directly. Starting Newton at theta = PI/2 gives func = 0 and dfunc =
	// 2 + 2 cos PI = 0, a 0/0 step. When interrupted, a pole lies on its region's central meridian.
	double poleX = (Math.abs(lat) == 90 && isShowingInterrupted())
		? cSubX_ * lon2LambdaRad(getRegion(lon, lat)[1]) : 0;
	if (lat == 90)
	{
		return new Point2D.Double(targetCenterX_ + (poleX * rS_), targetCenterY_ - (cSubY_ * rS_));
	}
	if (lat == -90)
	{
		return new Point2D.Double(targetCenterX_ + (poleX * rS_), targetCenterY_ + (cSubY_ * rS_));
	}
	
	double phiRad = toRadians(lat);
	double sinPhi = Math.sin(phiRad);
	double piSinPhi = Math.PI * sinPhi;
	double thetaRad = toRadians(lat);	// starting point
	double dthetaRad = 0;
	// iterate at most 25 times to converge
	for (int iter = 0; iter < 25; ++iter)
	{
		double twoThetaRad = 2 * thetaRad;
		// Newton step for 2 theta + sin 2 theta = PI sin phi. At lat 0 the starting guess 0 is
		// already exact.
		double func = (twoThetaRad + Math.sin(twoThetaRad)) - piSinPhi;
		double dfunc = 2 + 2 * Math.cos(twoThetaRad);
		dthetaRad = -func / dfunc;
		thetaRad += dthetaRad;
		if (Math.abs(dthetaRad) < .00001)
		{
			break;
		}
	}
	double y = cSubY_ * Math.sin(thetaRad);	// theta not phi
	double x;
	if (!isShowingInterrupted())
	{
		x = cSubX_ * lon2LambdaRad(lon) * Math.cos(thetaRad);
	}
	else
	{
		double[] region = getRegion(lon, lat);
		// region is lambda0, center lon for region, min lon for region, max lon for region
		double clon = region[1];
		double dlon = normalizeLon180(lon) - clon;
		if (normalizeLon180(lon) > region[2])
		{
			dlon -= 360;	// special case for regions covering -180 to +180
		}
		double cx = cSubX_ * lon2LambdaRad(clon);	// offset
		x = cSubX_ * Math.cos(thetaRad);
		// The region's central meridian stays at its own x. Only the offset from it is narrowed by
		// cos theta.
		x = cx + toRadians(dlon) * x;
	}
	// add center offset & margins
	x = targetCenterX_ + (x * rS_);
	y = targetCenterY_ - (y * rS_);
	return new Point2D.Double(x, y);
}


/**
 * For the given double arguments <code>x</code> and <code>y</code>, return a
 * PointLL indicating the longitude and latitude of the point which projected into the given point.
 */
@Override
public PointLL transformXY2LL(double xx, double yy)
{
	// get the world coordinates and reverse scaling
	double x = xx - targetCenterX_;
	double y = targetCenterY_ - yy;
	
	if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
	{
		return null;
	}
	
	// The inverse needs no iteration: theta comes straight from y, then phi from the closed form.
	double thetaRad = Math.asin(y * oneOverRS_ / cSubY_);
	double phiRad = Math.asin((2 * thetaRad + Math.sin(2 * thetaRad)) * ONE_OVER_PI);
	if (Math.abs(phiRad) > HALF_PI)
	{
		return null;
	}
	
	// Inverse of x = cSubX_ * lambda * cos theta, per pixel.
	double xFactor = oneOverRS_ / (cSubX_ * Math.cos(thetaRad));
	double lon = getLongitudeForX(x, xFactor, xFactor0_, phiRad > 0);
	if (Double.isNaN(lon))
	{
		return null;
	}
	
	double phi = toDegrees(phiRad);
	return new PointLL(lon, phi);
}

@Override
protected synchronized void calculateInverseArray()
{
	double xFactor;
	double x, y;
	double lon;
	double phi, phiRad;
	double thetaRad, yOverRS;

	// Rows -yMax_ to yMax_ - 1 cover 2 * yMax_ pixels. Cells whose longitude comes back NaN are
	// left unset.
	for (int iy = -yMax_; iy < yMax_; ++iy)
	{
		y = iy;
		y += .5;	// shift y away from -0 / +0
		yOverRS = y * oneOverRS_;
		thetaRad = Math.asin(yOverRS / cSubY_);
		phiRad = Math.asin((2 * thetaRad + Math.sin(2 * thetaRad)) * ONE_OVER_PI);
		if (phiRad < -HALF_PI)
		{
			continue;
		}
		if (phiRad > HALF_PI)
		{
			break;
		}
		phi = toDegrees(phiRad);
		xFactor = oneOverRS_ / (cSubX_ * Math.cos(thetaRad));
		for (int ix = -xMax_; ix < xMax_; ++ix)
		{
			x = ix;
			x += .5;	// shift x away from -0 / +0
			lon = getLongitudeForX(x, xFactor, xFactor0_, phi > 0);
			if (!Double.isNaN(lon))
			{
				setPoint(ix, iy, lon, phi);
			}
		}
	}
}

}
