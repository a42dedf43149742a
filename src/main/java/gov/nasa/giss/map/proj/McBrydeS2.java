package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * McBryde S2 pseudocylindric projection, optionally interrupted.
 */

public class McBrydeS2 extends InterruptedPseudocylindric
{
public static final String PROJECTION_NAME = "McBryde S2";
public static final int PROPERTIES = 786436;

	// latitude where the polar and equatorial parts join
private static final double JOIN_LAT = 49.2666666667;
/**
 * Polar-branch y is moved toward the equator by this amount; the inverse adds it back before
 * solving for theta.
 */
private static final double YSHIFT = 0.084398;
private static final double TWO_PLUS_PI = 2 + Math.PI;
private static final double TERM1 = Math.sqrt(TWO_PLUS_PI);
private static final double ONE_OVER_TERM1 = 1 / TERM1;
private static final double TWO_OVER_TERM1 = 2 * ONE_OVER_TERM1;
/**
 * TERM3 works out to 2 / (2 + PI), about 0.389, so asin(TERM3 * (theta + sin theta)) undoes theta
 * + sin theta = (1 + PI/2) sin phi.
 */
private static final double TERM3 = 0.5 * TWO_OVER_TERM1 * TWO_OVER_TERM1;
private static final double WIDTH_FACTOR = Math.PI;
/**
 * At lat 90 theta is PI/2, so the pole sits at PI / TERM1 - YSHIFT, about 1.3855 - 0.0844 =
 * 1.3011.
 */
private static final double HEIGHT_FACTOR = ONE_OVER_TERM1 * Math.PI - YSHIFT;
private double joinY_;


/**
 * Constructor for McBrydeS2.
 */
public McBrydeS2(int width, int height)
{
	this(width, height, 0, 0);
}

/**
 * Constructor for McBrydeS2.
 */
public McBrydeS2(Dimension size, Dimension margin)
{
	this(size.width, size.height, margin.width, margin.height);
}

/**
 * Constructor for McBrydeS2.
 */
public McBrydeS2(int width, int height, int xmargin, int ymargin)
{
	super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
	finishScaling();
}

@Override
protected void finishScaling()
{
	// JOIN_LAT itself takes the equatorial branch (y = phi), so joinY_ is about 0.8599 * rS_
	// pixels. This reads rS_ and targetCenterY_, so it must run after they are set.
	Point2D.Double joinPt = transformLL2XYIgnoreMargins(0, JOIN_LAT);
	joinY_ = targetCenterY_ - joinPt.y;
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
	double thetaRad = 0;
	double phiRad = toRadians(lat);
	double x, y;
	if (Math.abs(lat) > JOIN_LAT)
	{
		double phiFactor = 2.5707963267948966 * Math.sin(toRadians(lat));	// 1 + PI/2
		// solve for theta
		thetaRad = toRadians(lat);	// good starting point
		// iterate at most 25 times to converge
		for (int iter = 0; iter < 25; ++iter)
		{
			// Newton step for theta + sin theta = (1 + PI/2) sin phi, with dfunc as its
			// derivative. At lat 90 the starting guess PI/2 gives func = 0 and stops at once.
			double func = (thetaRad + Math.sin(thetaRad)) - phiFactor;
			double dfunc = 1 + Math.cos(thetaRad);
			double dthetaRad = -func / dfunc;
			thetaRad += dthetaRad;
			if (Math.abs(dthetaRad) < .00001)
			{
				break;
			}
		}
		y = 2 * thetaRad * ONE_OVER_TERM1;
		// The shift always points toward the equator, so its sign follows the hemisphere.
		if (lat > 0)
		{
			y -= YSHIFT;
		}
		else
		{
			y += YSHIFT;
		}
	}
	else
	{
		y = phiRad;
	}
	if (!isShowingInterrupted())
	{
		x = lon2LambdaRad(lon);
		if (Math.abs(lat) > JOIN_LAT)
		{
			// At the pole (theta = PI/2) this factor is 1 / TERM1, about 0.441, so the pole is
			// drawn as a line rather than a point.
			x *= (1 + Math.cos(thetaRad)) * ONE_OVER_TERM1;
		}
		else
		{
			x *= Math.cos(phiRad);
		}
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
		double cx = lon2LambdaRad(clon);
		if (Math.abs(lat) > JOIN_LAT)
		{
			x = (1 + Math.cos(thetaRad)) * ONE_OVER_TERM1;
		}
		else
		{
			x = Math.cos(phiRad);
		}
		// The region's central meridian stays at its own lambda. Only the offset from it is
		// narrowed by the latitude factor.
		x = cx + toRadians(dlon) * x;
	}
	// scale and move to the target center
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
	double phiRad;
	double xFactor;
	double yOverRS = 0;

	double x = xx - targetCenterX_;
	double y = targetCenterY_ - yy;
	
	if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
	{
		return null;
	}
		
	// Uses the same strict > as the forward test, so a point exactly on the join row uses the
	// equatorial formulas.
	if (Math.abs(y) > joinY_)
	{
		// Works on |y| so that YSHIFT is added away from the equator. The sign of phi is restored
		// below.
		yOverRS = Math.abs(y) * oneOverRS_ + YSHIFT;	// shift south or north
		double thetaRad = yOverRS / TWO_OVER_TERM1;
		double sinTheta = Math.sin(thetaRad);
		phiRad = Math.asin(TERM3 * (thetaRad + sinTheta));
		if (phiRad > HALF_PI)
		{
			// off projection
			return null;
		}
		if (y < 0)
		{
			phiRad = 0 - phiRad;
		}
		// Inverse of the forward factor (1 + cos theta) / TERM1, because 2 / TWO_OVER_TERM1 equals
		// TERM1.
		xFactor = 2 * oneOverRS_ / (TWO_OVER_TERM1 * (1 + Math.cos(thetaRad)));
	}
	else
	{
		phiRad = y * oneOverRS_;
		xFactor = oneOverRS_ / Math.cos(phiRad);
	}
	// The third argument is the value xFactor takes at the equator, where cos phi = 1.
	double lon = getLongitudeForX(x, xFactor, oneOverRS_, phiRad > 0);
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
	double yOverRS;
	double x;
	double lon;
	double phi, phiRad;
	double twoOverRS = 2 * oneOverRS_;

	// Rows -yMax_ to yMax_ - 1 cover 2 * yMax_ pixels. Cells whose longitude comes back NaN are
	// left unset.
	for (int iy = -yMax_; iy < yMax_; ++iy)
	{
		// shift y away from -0 / +0
		double y = iy + .5;
		if (Math.abs(y) > joinY_)
		{
			// y stays signed here: theta + sin theta is odd, so phi comes out with the sign of y.
			yOverRS = y * oneOverRS_;
			if (y > 0)
			{
				yOverRS += YSHIFT;	// shift south or north
			}
			else
			{
				yOverRS -= YSHIFT;	// shift south or north
			}
			double thetaRad = yOverRS / TWO_OVER_TERM1;
			double sinTheta = Math.sin(thetaRad);
			phiRad = Math.asin(TERM3 * (thetaRad + sinTheta));
			if (phiRad > HALF_PI)	// off projection
			{
				break;
			}
			xFactor = twoOverRS / (TWO_OVER_TERM1 * (1 + Math.cos(thetaRad)));
		}
		else
		{
			phiRad = y * oneOverRS_;
			xFactor = oneOverRS_ / Math.cos(phiRad);
		}
		phi = toDegrees(phiRad);
		for (int ix = -xMax_; ix < xMax_; ++ix)
		{
			// shift x away from -0 / +0
			x = ix + .5;
			lon = getLongitudeForX(x, xFactor, oneOverRS_, phi > 0);
			if (!Double.isNaN(lon))
			{
				setPoint(ix, iy, lon, phi);
			}
		}
	}
}

}
