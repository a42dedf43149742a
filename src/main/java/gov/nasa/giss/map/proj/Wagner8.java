/*
 * Converts between longitude/latitude and pixel positions for the Wagner VIII projection. The
 * forward method divides longitude by 3 and scales latitude through MSUB1 and MSUB2, then applies
 * the superclass's rS_ about the target centre. The inverse undoes this by recovering the angular
 * distance c, then latitude, then longitude, and adds lambdaC_. calculateInverseArray runs the
 * same inverse over nonnegative pixel offsets and hands each result to setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/***********************************************************************************************************************
 *
 * Wagner VIII projection.
 *
 */
public class Wagner8
extends ConcavePoleProjection
{

	public static final String PROJECTION_NAME = "Wagner VIII";
	public static final int PROPERTIES = 16;


	// constants
	private static final double TERMN = 1./3.;
	/**
	 * MSUB1 and MSUB2 scale latitude as s = MSUB1*sin(MSUB2*phi), while TERMK and TERMN only enter
	 * the x and y scales.
	 */
	private static final double MSUB2 =
		Math.acos(1.2*Math.cos(Math.PI/3.))/(Math.PI/3.);
	private static final double MSUB1 =
		Math.sin(13.*Math.PI/36.)/Math.sin(MSUB2*Math.PI/2.);
	private static final double TERMK =
		Math.sqrt(2.*Math.sin(13.*Math.PI/72.)/Math.sin(Math.PI/6.));
	private static final double CSUBX =
		2.*TERMK/Math.sqrt(TERMN*MSUB1*MSUB2);
	private static final double ONE_OVER_CSUBX = 1. / CSUBX;
	private static final double CSUBY =
		2./(TERMK*Math.sqrt(TERMN*MSUB1*MSUB2));
	private static final double ONE_OVER_CSUBY = 1. / CSUBY;

	private static final double HALF_CX = 0.5 * CSUBX;
	private static final double HALF_CY = 0.5 * CSUBY;
	private static final double WIDTH_FACTOR = HALF_CX;
		// for full circle, not half * Math.PI.
	private static final double STEMP = MSUB1 * Math.sin(MSUB2*Math.PI/2.);
	private static final double C0TEMP = Math.sqrt(1. - STEMP*STEMP);
	private static final double C1TEMP = Math.sqrt(2./(1.+0.5*C0TEMP));
	/**
	 * STEMP, C0TEMP and C1TEMP are the forward method's s, c0 and c1 at latitude 90° with
	 * cos(lambda/3) = 0.5, that is lambda = ±180°. HEIGHT_FACTOR is therefore the unscaled y of
	 * the pole at longitude ±180°.
	 */
	private static final double HEIGHT_FACTOR = HALF_CY * STEMP * C1TEMP;

	/*******************************************************************************************************************
	 *
	 * Constructor.
	 *
	 */
	public
	Wagner8(
		int targetWidth, int targetHeight
	)
	{
		this(targetWidth, targetHeight, 0,0);
	}

	public
	Wagner8(
		Dimension size, Dimension margins
	)
	{
		this(size.width,size.height,margins.width,margins.height);
	}

	public
	Wagner8(
		int targetWidth, int targetHeight, int xMargin, int yMargin
	)
	{
		super(PROJECTION_NAME,PROPERTIES,targetWidth,targetHeight,xMargin,
			yMargin,WIDTH_FACTOR,HEIGHT_FACTOR);
	}

	/*******************************************************************************************************************
	 *
	 * (Ignore margins.)
	 *
	 */
	public Point2D.Double
	transformLL2XYIgnoreMargins(
		double lonDeg, double latDeg
	)
	{
		if (java.lang.Math.abs(latDeg) > 90.) return null;

		// Dividing by 3 maps ±180° to ±60°, so the cosine stays at least 0.5 and the denominator
		// of c1 never drops below 1.
		double		lambdaRadOver3 = lon2LambdaRad(lonDeg)/3.;
		double		s = MSUB1*Math.sin(MSUB2*toRadians(latDeg));
		double		c0 = Math.sqrt(1. - s*s);
		double		c1 = Math.sqrt(2./(1.+c0*Math.cos(lambdaRadOver3)));
		double		x = HALF_CX*c0*c1*Math.sin(lambdaRadOver3);
		double		y = HALF_CY*s*c1;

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

		// xMax_ and yMax_ bound the centre offsets, so points outside that box return null before
		// any trigonometry.
		if (java.lang.Math.abs(xp) > xMax_ || java.lang.Math.abs(yp) > yMax_)
			return null;

		double	phiDeg, lambdaDeg, phiRad, lambdaRad, c;

		// From the forward formulas, rbar = sin(c/2), where c is the angular distance from the
		// centre.
		double	rbar = Math.hypot(xp*ONE_OVER_CSUBX, yp*ONE_OVER_CSUBY);
		rbar *= oneOverRS_;

		// Near the centre the division by rbar below would be unstable, so tiny radii return
		// (lambdaC_, 0).
		if (rbar > 0.00001) {
			c = 2.*Math.asin(rbar);
			// Because sin(c)/rbar = 2cos(c/2) and c1 = 1/cos(c/2), z reduces to the forward s. A
			// value with |z| > MSUB1 would make asin return NaN.
			double z = yp*ONE_OVER_CSUBY*oneOverRS_*Math.sin(c)/rbar;

			if (java.lang.Math.abs(z) > MSUB1)
				return null;

			phiRad = Math.asin(z/MSUB1)/MSUB2;
			if (java.lang.Math.abs(phiRad) > Math.PI/2.)
				return null;
			else if (java.lang.Math.abs(phiRad) == Math.PI/2.)
				lambdaRad = 0.;
			else {
				// cp equals the forward c0, since cos(c) = c0*cos(lambda/3).
				double cp = Math.sqrt(1. - z*z);
				// cos(c)/cp is cos(lambda/3). acos yields only 0..π, so the sign is taken from
				// xp.
				lambdaRad = 3.*Math.acos(Math.cos(c)/cp);
				if (xp < 0.)
					lambdaRad = -lambdaRad;
			}

			if (java.lang.Math.abs(lambdaRad) > Math.PI)
				return null;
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
			// Pixel centres (offset + 0.5) are used, and each row's y terms are computed only
			// once.
			double	yp = y + 0.5;
			double	yOverCy = yp * ONE_OVER_CSUBY;
			double	yOverCyRS = yOverCy * oneOverRS_;

			for (int x = 0; x < xMax_; x++) {
				double	xp = x + 0.5;
				double	rbar = Math.hypot(xp * ONE_OVER_CSUBX, yOverCy);
				rbar *= oneOverRS_;
				double	lambda;
				double	phi;
				if (rbar > 0.00001) {
					double	c = 2. * Math.asin(rbar);
					// yp is positive here, so sint1 and phi are positive too and the checks below
					// need no absolute value.
					double	sint1 = yOverCyRS * Math.sin(c) / rbar;
					// Outside of projection area?
					if (sint1 > MSUB1)
						continue;
					phi = Math.asin(sint1 / MSUB1) / MSUB2;
					if (phi > Math.PI/2.)
						continue;
					// North pole?
					if (phi==Math.PI/2.)
						lambda = 0.0;
					else {
						double cphi = Math.sqrt(1.0 - sint1 * sint1);
						lambda = 3. * Math.acos(Math.cos(c) / cphi);
					}
					// Pixels rejected by continue or break are never passed to
					// setQSymmetricPoints, and break drops the rest of the row.
					if (lambda > Math.PI)
						break;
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
