package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * McBryde S3 pseudocylindric projection, optionally interrupted.
 */

public class McBrydeS3 extends InterruptedPseudocylindric
{
public static final String PROJECTION_NAME = "McBryde S3";
public static final int PROPERTIES = 786436;

	// latitude where the polar and equatorial parts join
private static final double JOIN_LAT = 55.85;
/**
 * Polar-branch y is moved toward the equator by this amount; the inverse adds it back before
 * solving for theta.
 */
private static final double YSHIFT = 0.069065;
private static final double TERMC = Math.sqrt(0.840148730267336);
/**
 * TERMD is about 1.7854. With theta = PI/2, 0.5 * theta + sin theta equals it, so the pole maps to
 * theta = PI/2.
 */
private static final double TERMD =  1.5 + 0.28539816329744830455;
private static final double WIDTH_FACTOR = Math.PI;
/**
 * Pole height is TERMC * PI/2 - YSHIFT, about 1.4398 - 0.0691 = 1.3707.
 */
private static final double HEIGHT_FACTOR = TERMC * HALF_PI - YSHIFT;
private double joinY_;
private double threeOver2RSC_;


/**
 * Constructor for McBrydeS3.
 */
public McBrydeS3(int width, int height)
{
	this(width, height, 0, 0);
}

/**
 * Constructor for McBrydeS3.
 */
public McBrydeS3(Dimension size, Dimension margin)
{
	this(size.width, size.height, margin.width, margin.height);
}

/**
 * Constructor for McBrydeS3.
 */
public McBrydeS3(int width, int height, int xmargin, int ymargin)
{
	super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
	finishScaling();
}

@Override
protected void finishScaling()
{
	// Inverse polar x factor, 1.5 / (TERMC * (0.5 + cos theta)) per unit of rS_. It depends on
	// oneOverRS_, so it is recomputed together with the scale.
	threeOver2RSC_ = 1.5 * oneOverRS_ / TERMC;
	// JOIN_LAT takes the equatorial branch, so joinY_ is about 0.9748 * rS_ pixels.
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
	double phiRad = toRadians(lat);
	double thetaRad = 0;
	double x, y;
	if (Math.abs(lat) > JOIN_LAT)
	{
		double phiFactor = TERMD * Math.sin(toRadians(lat));
		// solve for theta
		thetaRad = toRadians(lat);	// good starting point
		// iterate at most 25 times to converge
		for (int iter = 0; iter < 25; ++iter)
		{
			// Newton step for 0.5 * theta + sin theta = TERMD * sin phi, with dfunc = 0.5 + cos
			// theta as its derivative.
			double func = (.5 * thetaRad + Math.sin(thetaRad)) - phiFactor;
			double dfunc = .5 + Math.cos(thetaRad);
			double dthetaRad = -func / dfunc;
			thetaRad += dthetaRad;
			if (Math.abs(dthetaRad) < .00001)
			{
				break;
			}
		}
		y = TERMC * thetaRad;
		if (lat > 0)
		{
			y -= YSHIFT;	// shift south
		}
		else
		{
			y += YSHIFT;	// shift north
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
			// At the pole (theta = PI/2) this is TERMC / 3, about 0.306, so the pole is drawn as a
			// line.
			x *= TERMC * (.5 + Math.cos(thetaRad)) / 1.5;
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
			x = TERMC * (.5 + Math.cos(thetaRad)) / 1.5;
		}
		else
		{
			x = Math.cos(phiRad);
		}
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
		
	// Uses a strict >, matching the forward branch, so the join row itself uses the equatorial
	// formulas.
	if (Math.abs(y) > joinY_)
	{
		// Works on |y| so that YSHIFT is added away from the equator. The sign of phi is restored
		// below.
		yOverRS = Math.abs(y) * oneOverRS_ + YSHIFT;
		double thetaRad = yOverRS / TERMC;
		double sinTheta = Math.sin(thetaRad);
		// Undoes the forward equation 0.5 * theta + sin theta = TERMD * sin phi.
		phiRad = Math.asin((.5 * thetaRad + sinTheta) / TERMD);
		if (phiRad > HALF_PI)
		{
			// off projection
			return null;
		}
		if (y < 0)
		{
			phiRad = 0 - phiRad;
		}
		xFactor = threeOver2RSC_ / (.5 + Math.cos(thetaRad));
	}
	else
	{
		phiRad = y * oneOverRS_;
		xFactor = oneOverRS_ / Math.cos(phiRad);
	}
	// The third argument is the value xFactor takes at the equator.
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

	for (int iy = -yMax_; iy < yMax_; ++iy)
	{
		// shift y away from -0 / +0
		double y = iy + .5;
		if (Math.abs(y) > joinY_)
		{
			// y stays signed here: 0.5 * theta + sin theta is odd, so phi takes the sign of y.
			yOverRS = y * oneOverRS_;
			if (y > 0)
			{
				yOverRS += YSHIFT;	// shift south or north
			}
			else
			{
				yOverRS -= YSHIFT;	// shift south or north
			}
			double thetaRad = yOverRS / TERMC;
			double sinTheta = Math.sin(thetaRad);
			phiRad = Math.asin((.5 * thetaRad + sinTheta) / TERMD);
			if (phiRad > HALF_PI)	// off projection
			{
				break;
			}
			xFactor = threeOver2RSC_ / (.5 + Math.cos(thetaRad));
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
