package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Miller cylindric projection.
 */

public class MillerCylindric extends RectangleProjection
{
public static final String PROJECTION_NAME = "Miller Cylindric";
public static final int PROPERTIES =	2;

public static final double TERMN = 5/4.0;
public static final double TWO_M = 2 * TERMN;
public static final double ONE_OVER_N = 1 / TERMN;
public static final double ONE_OVER_2M = 1 / TWO_M;
private static final double PI_OVER_4 = .7853981633974483;
private static final double WIDTH_FACTOR = Math.PI;
/**
 * 1.4137 rad is PI/4 + 0.4 * PI/2 (81 degrees), so this is y at lat 90: 1.25 * ln(6.3138), about
 * 2.3034.
 */
private static final double HEIGHT_FACTOR = TERMN * Math.log(Math.tan(1.413716694115407));
private double oneOverRSN_;


/**
 * Constructor for MillerCylindric.
 */
public MillerCylindric(int width, int height)
{
	this(width, height, 0, 0);
}

/**
 * Constructor for MillerCylindric.
 */
public MillerCylindric(Dimension size, Dimension margin)
{
	this(size.width, size.height, margin.width, margin.height);
}

/**
 * Constructor for MillerCylindric.
 */
public MillerCylindric(int width, int height, int xmargin, int ymargin)
{
	super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
	finishScaling();
}

@Override
protected void finishScaling()
{
	// Folds the 1/TERMN divisor into one factor for the inverse.
	oneOverRSN_ = oneOverRS_ * ONE_OVER_N;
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
	double x = lon2LambdaRad(lon);
	// At the poles the tangent's argument reaches only 81 degrees, so y stays finite there.
	double y = TERMN * Math.log(Math.tan(PI_OVER_4 + toRadians(lat) * ONE_OVER_2M));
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
	
	// atan can approach PI/2, which lets phi reach 2.5 * PI/4, about 1.96. Rows beyond the poles
	// are rejected below.
	double phiRad = TWO_M * (Math.atan(Math.exp(y * oneOverRSN_)) - PI_OVER_4);
	if (Math.abs(phiRad) > HALF_PI)
	{
		return null;
	}
	double lambdaRad = x * oneOverRS_;
	if (Math.abs(lambdaRad) > Math.PI)
	{
		return null;
	}
	double phi = toDegrees(phiRad);
	double lambda = toDegrees(lambdaRad);
	return new PointLL(lambdaC_ + lambda, phi);
}

@Override
protected synchronized void calculateInverseArray()
{
	double lon;
	double lambdaRad;
	double phi;
	double phiRad;
	double x, y;
	
// add quadrilateral symmetrical points
	for (int iy = 0; iy < yMax_; ++iy)
	{
		// shift y above 0
		y = iy + .5;
		phiRad = TWO_M * (Math.atan(Math.exp(y * oneOverRSN_)) - PI_OVER_4);
		if (phiRad > HALF_PI)
		{
			break;
		}
		phi = toDegrees(phiRad);
		for (int ix = 0; ix < xMax_; ++ix)
		{
			// shift x above 0
			x = ix + .5;
			lambdaRad = x * oneOverRS_;
			if (lambdaRad > Math.PI)
			{
				break;
			}
			lon = toDegrees(lambdaRad);
			setQSymmetricPoints(ix, iy, lon, phi);
		}
	}
}

}
