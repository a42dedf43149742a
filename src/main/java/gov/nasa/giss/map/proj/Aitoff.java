package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/***********************************************************************
* Aitoff projection
***********************************************************************/
public class Aitoff
	extends EllipseProjection
{
/** Human-readable name for this projection */
public static final String PROJECTION_NAME = "Aitoff";

/** Flags indicating what certain properties of this projection are */
public static final int PROPERTIES = 16;

/** Relationship between xMax_ and yMax_ if scale = 1 */
private static final double WIDTH_FACTOR = Math.PI;
private static final double HEIGHT_FACTOR = Math.PI/2;

// Constructors
/***********************************************************************
* Default constructor. Creates projection with no margins.
***********************************************************************/
public Aitoff(int width, int height)
{
	this(width, height, 0, 0);
}

/***********************************************************************
* Constructor takes width and margin as Dimensions
***********************************************************************/
public Aitoff(Dimension size, final Dimension margin)
{
	this(size.width, size.height,
		margin.width, margin.height);
}

/***********************************************************************
* Constructor to specify margin separately
***********************************************************************/
public Aitoff(int width, int height, int xmargin, int ymargin)
{
	super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
		WIDTH_FACTOR, HEIGHT_FACTOR);
}

/***********************************************************************
* If lat==0, x goes from -PI*rS to +PI*rS
***********************************************************************/
@Override
public java.awt.geom.Point2D.Double transformLL2XYIgnoreMargins(
	double lon, double lat)
{
	// Latitudes beyond the poles have no position on the map, so they give null instead of a
	// point.
	if (Math.abs(lat) > 90.0)
		return null;
	// Handle simple case of point on equator
	if (lat==0)
	{
		// On the equator x is just the longitude offset in radians, so 180° from the center lands
		// at PI*rS_, the WIDTH_FACTOR edge.
		double x = lon2LambdaRad(lon);
		return new java.awt.geom.Point2D.Double(
			targetCenterX_ + x*rS_, targetCenterY_);
	}

	// Otherwise
	double halfLambdaRad = 0.5 * lon2LambdaRad(lon);
	double phiRad = toRadians(lat);

	// On the central meridian sinAlpha could be zero at the poles, so y is taken directly as phi.
	// At 90° this gives PI/2, the HEIGHT_FACTOR edge.
	if (halfLambdaRad==0)
		{ double y = phiRad;
		return new java.awt.geom.Point2D.Double(
			targetCenterX_, targetCenterY_ - y * rS_);
		}

	double cosPhi = Math.cos(phiRad);
	double cosAlpha = cosPhi * Math.cos(halfLambdaRad);
	double alphaRad = Math.acos(cosAlpha);
	// When alpha is near zero the point is the center. Returning it here avoids dividing by
	// sinAlpha near zero below.
	if (Math.abs(alphaRad)<.00001)
		return new java.awt.geom.Point2D.Double(
			targetCenterX_, targetCenterY_);
	double sinAlpha = Math.sin(alphaRad);

	double cosBeta = Math.sin(phiRad)/sinAlpha;
	double sinBeta = cosPhi * Math.sin(halfLambdaRad) / sinAlpha;

	// Half the longitude was used above, so x is doubled back. This makes the full width twice the
	// height (PI against PI/2).
	double x = 2.0 * alphaRad * sinBeta;	// Note factor of 2
	double y = alphaRad * cosBeta;
	// Apply scaling and translation
	x = targetCenterX_ + x * rS_;
	y = targetCenterY_ - y * rS_; // y display grows downwards
	return new java.awt.geom.Point2D.Double(x,y);
	}

@Override
public PointLL transformXY2LL(double xx, double yy)
{
	// Pre-check
	final double x = xx - targetCenterX_;
	final double y = -yy + targetCenterY_; // must flip y direction

	// Check for point not on map
	// Note: this won't catch points on the main projection but out of bounds.
	if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
		return null;
	// Handle simple case of point at the center
	if (x==0 && y==0)
		return new PointLL(lambdaC_,0);

	// Otherwise
	double alphaRad = Math.hypot(0.5 * x, y) * oneOverRS_;
	// alpha is never zero here because the center point returned above, so sin(alpha)/alpha is
	// defined.
	double sinPhi = y * oneOverRS_ * Math.sin(alphaRad) / alphaRad;
	double phiRad = Math.asin(sinPhi);

	if (Math.abs(phiRad) > Math.PI / 2)
		return null;

	// At a pole cos(phi) is 0, so lambda is set to 0 rather than dividing by zero.
	double lambdaRad = ( phiRad == Math.PI/2 ? 0 :
		2.0*Math.acos(Math.cos(alphaRad) / Math.cos(phiRad)));

	// A lambda past PI means the point lies outside the map outline.
	if (lambdaRad > Math.PI)
		return null;
	// acos only yields non-negative angles, so the sign of the longitude comes from the side of x.
	if (x < 0)
		lambdaRad = 0 - lambdaRad;
	double phi = toDegrees(phiRad);
	double lambda = toDegrees(lambdaRad);
	return new PointLL(lambdaC_ + lambda, phi);
}

// Fills the inverse array for one quadrant; the others follow by symmetry.
@Override
protected synchronized void calculateInverseArray()
{
	// Cells are sampled at their centers (index + .5), so the first cell is never exactly at the
	// origin.
	for (int iy = 0; iy < yMax_; iy++)
	{
		double y = iy+.5;
		double yOverRS = y * oneOverRS_;
		for (int ix = 0; ix < xMax_; ix++)
		{
			double x = ix + .5;

			// Inverse:
			//	alpha = sqrt((x/2)^2+y^2)
			//	phi = asin(y*sin(alpha) / alpha)
			//	lambda = 2*acos(cos(alpha)/cos(phi))
			double alphaRad, sinPhi, phiRad, lambdaRad;
			// Cells within this distance of the center map to the center itself, which avoids
			// dividing by a tiny alpha.
			if ((alphaRad = Math.hypot(x*.5, y) * oneOverRS_) > 0.00001)
			{
				sinPhi = yOverRS
					* Math.sin(alphaRad) / alphaRad;
				phiRad = Math.asin(sinPhi);
				if (phiRad>Math.PI/2)
					break;

				lambdaRad = (phiRad == Math.PI/2 ? 0 : 2 * Math.
					acos(Math.cos(alphaRad) / Math.cos(phiRad)));
				// Once the row passes the map edge, larger ix lie further out, so the rest of the
				// row is skipped.
				if (lambdaRad > Math.PI)
					break;
			} else
				phiRad = lambdaRad = 0;

			double phi = toDegrees(phiRad);
			double lambda = toDegrees(lambdaRad);
			setQSymmetricPoints(ix, iy, lambda, phi);
			}
		}
	}
}
