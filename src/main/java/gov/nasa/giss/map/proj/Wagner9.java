/*
 * Converts between longitude/latitude and pixel positions for the Wagner IX projection. The
 * forward method takes the angular distance theta = acos(cos(m·phi)cos(n·lambda)) and a direction
 * cosine cosA. It places the point at theta scaled by CSUBX and CSUBY, then by rS_ about the
 * target centre. The inverse reads theta directly from the scaled radius, recovers latitude from
 * sin(m·phi) and then longitude, and adds lambdaC_. calculateInverseArray applies the inverse to
 * nonnegative pixel offsets through setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/***********************************************************************************************************************
 *
 * Wagner IX projection.
 *
 */
public class Wagner9
extends ConcavePoleProjection
{

	public static final String PROJECTION_NAME = "Wagner IX";
	public static final int PROPERTIES = 16;


	// constants
	private static final double TERMK = Math.sqrt(2.8);
	private static final double TERMM = 7./9.;
	private static final double TERMN = 5./18.;
	private static final double ONE_OVER_M = 1. / TERMM;
	private static final double ONE_OVER_N = 1. / TERMN;
	/**
	 * With TERMK² = 2.8, both CSUBX*TERMN and CSUBY*TERMM equal 1, so the equator and meridian
	 * shortcuts below agree with the general formula.
	 */
	private static final double CSUBX =
		TERMK/Math.sqrt(TERMN*TERMM);
	private static final double CSUBY =
		1./(TERMK*Math.sqrt(TERMN*TERMM));
	private static final double ONE_OVER_CSUBX = 1. / CSUBX;
	private static final double ONE_OVER_CSUBY = 1. / CSUBY;

	/**
	 * This equals π, the unscaled x at longitude 180° on the equator.
	 */
	private static final double WIDTH_FACTOR = CSUBX * TERMN * Math.PI;
	// 70 and 50 degrees in radians
	private static final double COS_THETA_CORNER =
		Math.cos(1.2217304763960306) * Math.cos(0.8726646259971648);
	/**
	 * This is y at the pole at lambda = ±180°. 70° is TERMM*90° and 50° is TERMN*180°, theta is
	 * acos(COS_THETA_CORNER), and sqrt(1-COS_THETA_CORNER*COS_THETA_CORNER) is sin(theta).
	 */
	private static final double HEIGHT_FACTOR =
		CSUBY*Math.acos(COS_THETA_CORNER)*Math.sin(1.2217304763960306)/Math.sqrt(1.-COS_THETA_CORNER*COS_THETA_CORNER);


	/*******************************************************************************************************************
	 *
	 * Constructor.
	 *
	 */
	public
	Wagner9(
		int targetWidth, int targetHeight
	)
	{
		this(targetWidth, targetHeight, 0,0);
	}

	public
	Wagner9(
		Dimension size, Dimension margins
	)
	{
		this(size.width,size.height,margins.width,margins.height);
	}

	public
	Wagner9(
		int targetWidth, int targetHeight, int xMargin, int yMargin
	)
	{
		super(PROJECTION_NAME,PROPERTIES,targetWidth,targetHeight,xMargin,
			yMargin,WIDTH_FACTOR,HEIGHT_FACTOR);
	}

	/*******************************************************************************************************************
	 *
	 * Direct transformation.
	 *
	 */
	public Point2D.Double
	transformLL2XYIgnoreMargins(
		double lonDeg, double latDeg
	)
	{
		if (java.lang.Math.abs(latDeg) > 90.) return null;

		// On the equator theta = TERMN*lambda and cosA = 0, so x = CSUBX*TERMN*lambda = lambda.
		if (latDeg == 0.0) {
			double x = lon2LambdaRad(lonDeg);
			return new Point2D.Double(targetCenterX_ + x*rS_, targetCenterY_);
		}

		double lambdaRad = lon2LambdaRad(lonDeg);
		double phiRad = toRadians(latDeg);

		// On the central meridian theta = TERMM*phi and cosA = 1, which gives y = CSUBY*TERMM*phi
		// = phi directly.
		if (lambdaRad == 0.0) {
			double y = phiRad;
			return new Point2D.Double(targetCenterX_, targetCenterY_ - y*rS_);
		}

		double theta = Math.acos(Math.cos(TERMM*phiRad)*Math.cos(TERMN*lambdaRad));
		double x = 0.0;
		double y = 0.0;

		// A theta below 0.00001 is the centre, where cosA would divide by nearly zero, so x and y
		// stay 0.
		if ( java.lang.Math.abs( theta ) > 0.00001 ) {
			double cosA = Math.sin(TERMM*phiRad) / Math.sin(theta);
			x = CSUBX*theta*Math.sqrt(1.0 - cosA*cosA);
			y = CSUBY*theta*cosA;
			// sqrt gives a nonnegative x, so the sign is taken from lambda.
			if (lambdaRad < 0.0) x *= -1.0;
		}

		x = targetCenterX_ + x*rS_;
		y = targetCenterY_ - y*rS_;

		return new Point2D.Double(x, y);
	}

	/*******************************************************************************************************************
	 *
	 * Inverse transformation.
	 *
	 */
	public PointLL
	transformXY2LL(
		double xpRaw, double ypRaw
	)
	{
		double	xp = xpRaw - targetCenterX_;
		double	yp = targetCenterY_ - ypRaw;

		// Offsets outside the xMax_ and yMax_ half-extents return null.
		if (java.lang.Math.abs(xp) > xMax_ || java.lang.Math.abs(yp) > yMax_)
			return null;

		double	phiDeg, lambdaDeg, phiRad, lambdaRad;

		// Here rbar is theta itself, because the forward x and y are theta times CSUBX·sinA and
		// CSUBY·cosA.
		double	rbar = Math.hypot(xp*ONE_OVER_CSUBX, yp*ONE_OVER_CSUBY);
		rbar *= oneOverRS_;

		if (rbar > 0.00001) {
			// z becomes cosA*sin(theta), which equals sin(TERMM*phi). Beyond ±1, asin has no
			// value.
			double z = yp*oneOverRS_;
			z *= Math.sin(rbar)/(rbar*CSUBY);
			if (Math.abs(z) > 1.0)
				return null;

			phiRad = ONE_OVER_M*Math.asin(z);
			if (Math.abs(phiRad) > Math.PI/2.)
				return null;
			else if (phiRad == Math.PI/2.)
				lambdaRad = 0.;
			else {
				// This follows from cos(theta) = cos(m·phi)cos(n·lambda). acos only gives 0..π, so
				// the sign is taken from xp.
				lambdaRad = ONE_OVER_N*Math.acos(Math.cos(rbar)/Math.cos(TERMM*phiRad));
				if (xp < 0.)
					lambdaRad = -lambdaRad;
				if (Math.abs(lambdaRad) > Math.PI)
					return null;
			}
		} else {
			phiRad = 0;
			lambdaRad = 0.;
		}

		phiDeg = toDegrees(phiRad);
		lambdaDeg = toDegrees(lambdaRad);

		return new PointLL(lambdaC_ + lambdaDeg, phiDeg);
	}

	/*******************************************************************************************************************
	 *
	 * Calculate the inverse array from XY coordinates to LL coordinates.
	 *
	 */
	protected synchronized void
	calculateInverseArray()
	{
		for (int y = 0; y < yMax_; y++) {
			double	yp = y + 0.5;
			double	yOverCy = yp * ONE_OVER_CSUBY;
			double	yOverRS = yp * oneOverRS_;
			for (int x = 0; x < xMax_; x++) {
				double	xp = x + 0.5;
				// c is theta for the pixel centre. yp stays positive, so no absolute values are
				// needed.
				double	c = Math.hypot(xp * ONE_OVER_CSUBX, yOverCy) * oneOverRS_;
				double	lambda;
				double	phi;
				if (c > 1.0e-5) {
					double	sinz = yOverRS * Math.sin(c) / (c * CSUBY);
					if (sinz > 1.0)
						continue;
					phi = ONE_OVER_M * Math.asin(sinz);
					// Outside of projection?
					if (phi > Math.PI/2.)
						continue;
					// North pole?
					if (phi < Math.PI/2.) {
						lambda = ONE_OVER_N * 
							Math.acos(Math.cos(c)/Math.cos(TERMM*phi));
						// Once the longitude passes 180°, break abandons the rest of the row.
						// Skipped pixels never reach setQSymmetricPoints.
						if (lambda > Math.PI)
							break;
					}
					else
						lambda = 0.0;
				}
				else {
					phi = 0.0;
					lambda = 0.0;
				}
				setQSymmetricPoints(x, y,	toDegrees(lambda),toDegrees(phi));
			}
		}
	}




}
