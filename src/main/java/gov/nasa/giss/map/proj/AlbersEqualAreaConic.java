package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/******************************************************************************
* Albers Equal-Area Conic projection.
* <p>
* With standard parallels phi1 and phi2, the projection uses the constants
*<UL><LI>
*	n := (sin phi1 + sin phi2) / 2
*</LI><LI>
*	c := cos(phi1)^2 + 2 * n * sin(phi1)
*</LI><LI>
*	rho := sqrt(c - 2 * n * sin(phi)) / n
*</LI><LI>
*	theta := n * lambda, where lambda is longitude relative to the center
*</LI><LI>
*	x := rho * sin (theta)
*</LI><LI>
*	y := rho0 - rho * cos (theta),
*	where rho0 is the value rho takes at the center latitude
*</LI></UL>
*</p>
****************************************************************************/
public class AlbersEqualAreaConic
	extends ConicProjection
{
/** Human-readable name for this projection */
public static final String PROJECTION_NAME = "Albers Equal-Area Conic";

/** Flags indicating what certain properties of this projection are */
public static final int PROPERTIES = 131080;

/** Relationship between xMax_ and yMax_ if scale = 1 */
private static final double WIDTH_FACTOR = Math.PI;
private static final double HEIGHT_FACTOR = Math.PI/2;

// Projection-specific constants
private double termN_;
private double twoN_;
private double oneOverN_;
private double termC_;
private double rho0_;

/** Constructor with dimension. No margins. */
public AlbersEqualAreaConic(int width, int height)
{
	this(width, height, 0, 0);
}

/** Constructor with dimensions. Margins specified via a Dimension */
public AlbersEqualAreaConic(Dimension size, final Dimension margin)
{
	this(size.width, size.height,
		margin.width, margin.height);
}

/** Constructor with margins specified separately */
public AlbersEqualAreaConic(int width, int height, int xmargin, int ymargin)
{
	super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
		WIDTH_FACTOR, HEIGHT_FACTOR);
	// The projection constants are only set by prepareScaling, so scaling must run before any
	// transform is used.
	autoscale();
}

/***********************************************************************
* Calculates the projection constants, then the horizontal and vertical
* size factors from the projected top and bottom latitudes of the map.
***********************************************************************/
@Override
protected void prepareScaling()
{
	final double phi1Rad = toRadians(phi1_);
	final double phi2Rad = toRadians(phi2_);

	// Set up constants
	final double cosPhi1 = Math.cos(phi1Rad);
	final double sinPh0 = Math.sin(toRadians(phiC_));
	final double sinPhi1 = Math.sin(phi1Rad);
	final double sinPhi2 = Math.sin(phi2Rad);

	termN_ = 0.5 * (sinPhi1 + sinPhi2);
	twoN_ = 2 * termN_;
	// This is infinite when the standard parallels are symmetric about the equator, because n is
	// then 0. They must not be.
	oneOverN_ = 1 / termN_;
	termC_ = cosPhi1*cosPhi1 + twoN_ * sinPhi1;
	// rho0 is rho at the center latitude, so the center latitude maps to y = 0.
	rho0_ = Math.sqrt(termC_ - twoN_ * sinPh0) * oneOverN_;
		// rho at phiC

	// Now find the max y-measurement
	final double dPhi = phiHeight_;
	// The top and bottom edges are clamped to the poles. For example, center 60 with height 90
	// gives top 90 (not 105) and bottom 15.
	double phiTRad = (Math.min(90, phiC_ + 0.5 * dPhi) * (Math.PI / 180));
		// in rad
	double phiBRad = (Math.max(-90, phiC_ - 0.5 * dPhi) * (Math.PI / 180));
	double sinPhiT = Math.sin(phiTRad);
	double sinPhiB = Math.sin(phiBRad);
	double lambdaRad1 = 0;
	// The horizontal extent is measured at a longitude offset of half the latitude span.
	double lambdaRad2 = 0.5 * toRadians(dPhi);
	double rhoT = Math.sqrt(termC_ - twoN_ * sinPhiT) * oneOverN_;
	double rhoB = Math.sqrt(termC_ - twoN_ * sinPhiB) * oneOverN_;

	// Define its constituent terms
	double theta1 = termN_ * lambdaRad1;
	double theta2 = termN_ * lambdaRad2;
	double xT1 = rhoT * Math.sin(theta1);
	double xT2 = rhoT * Math.sin(theta2);
	double xB1 = rhoB * Math.sin(theta1);
	double xB2 = rhoB * Math.sin(theta2);
	double yT1 = rho0_ - rhoT * Math.cos(theta1);
	double yT2 = rho0_ - rhoT * Math.cos(theta2);
	double yB1 = rho0_ - rhoB * Math.cos(theta1);
	double yB2 = rho0_ - rhoB * Math.cos(theta2);

	// Define y scaling parameters
	double yT = (yT2 > yB2 ? Math.max(yT1, yT2) : Math.max(yT1, yB2));
	double yB = (yT2 > yB2 ? Math.min(yB1, yB2) : Math.min(yB1, yT2));
	double wf = Math.max(xT2, xB2);
	// The frame is symmetric about the center, so the larger y magnitude sets the height factor.
	double hf = Math.max(Math.abs(yT), Math.abs(yB));
	setSizeFactors(wf, hf);
}

@Override
public java.awt.geom.Point2D.Double transformLL2XYIgnoreMargins(
	double lon, double lat)
{
	if (Math.abs(lat) > 90.0)
		return null;
	// rho depends only on phi!
	final double lambdaRad = lon2LambdaRad(lon);
	final double phiRad = toRadians(lat);
	final double rho = Math.sqrt(termC_ - twoN_ * Math.sin(phiRad)) * oneOverN_;

	// For example, with n = 0.5 a point 180° from the center gets theta = 90°, because the cone
	// unrolls to a wedge narrower than a full circle.
	final double theta = termN_ * lambdaRad;

	// Albers starts the x-axis at the central meridian
	double x = rho * Math.sin(theta);
	double y = rho0_ - rho * Math.cos(theta);

	// Apply scaling, and shifting for margins
	x = targetCenterX_ + x * rS_;
	y = targetCenterY_ - y * rS_; // regular coordinates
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

	final double xOverRS = x * oneOverRS_;
	final double yOverRS = y * oneOverRS_;
	final double rho0MinusYOverRS = rho0_ - yOverRS;
	final double rho = Math.hypot(xOverRS, rho0MinusYOverRS);
	final double nRho = termN_ * rho;
	// This inverts the rho formula. An argument outside [-1, 1] yields NaN, which the next check
	// rejects.
	double phiRad = Math.asin(0.5 * (termC_ - nRho * nRho) * oneOverN_);

	if (Double.isNaN(phiRad) || Math.abs(phiRad)>Math.PI/2)
		return null;
	double theta;
	// With n < 0 the cone opens the other way, so both atan2 arguments are negated to keep theta's
	// sign consistent with the forward formula.
	if (termN_ < 0)
		theta = Math.atan2(-xOverRS, -rho0MinusYOverRS);
	else
		theta = Math.atan2(xOverRS, rho0MinusYOverRS);
	double lambdaRad = theta * oneOverN_;

	// Longitudes more than 180° from the center are off the map.
	if (Math.abs(lambdaRad) > Math.PI)
		return null;

	double phi = toDegrees(phiRad);
	double lambda = toDegrees(lambdaRad);
	return new PointLL(lambdaC_ + lambda, phi);
}

// Fills the inverse array for non-negative x; negative x follows by symmetry.
@Override
protected synchronized void calculateInverseArray()
{
	// All rows but only non-negative x are computed. The map is mirrored about the central
	// meridian.
	for (int iy = -yMax_; iy < yMax_; iy++)
	{
		double y = iy+.5;
		double yOverRS = y * oneOverRS_;
		double rho0MinusYOverRS = rho0_ - yOverRS;
		for (int ix = 0; ix < xMax_; ix++)
		{
			double x = ix + .5;

			// Inverse:
			double xOverRS = x * oneOverRS_;
			double rho = Math.hypot(xOverRS, rho0MinusYOverRS);
			double nRho = termN_ * rho;
			double sinPhi = 0.5 * (termC_ - nRho * nRho) * oneOverN_;
			// The value is outside asin's domain, so no latitude exists and the cell is left
			// unset.
			if (Math.abs(sinPhi) > 1.0)
				continue;
			double phiRad = Math.asin(sinPhi);

			double theta;
			if (termN_ < 0)
				theta = Math.atan2(-xOverRS, -rho0MinusYOverRS);
			else
				theta = Math.atan2(xOverRS, rho0MinusYOverRS);
			double lambdaRad = theta * oneOverN_;

			// Skip points beyond 180 degrees.
			if (lambdaRad > Math.PI)
				continue;

			double phi = toDegrees(phiRad);
			double lambda = toDegrees(lambdaRad);
			setBiSymmetricPoints(ix, iy, lambda, phi);
		}
	}
}
}
