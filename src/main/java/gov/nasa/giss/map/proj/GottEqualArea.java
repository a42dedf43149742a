package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Equal-area ellipse built from an oblique frame (phiP, lambdaP). It then applies a
 * Mollweide-style theta with the axes swapped, so sin(theta) sets x and cos(theta) scales y.
 */
public class GottEqualArea
	extends EllipseProjection
{
	public static final String PROJECTION_NAME = "Gott Equal-Area Elliptical";
	public static final int PROPERTIES = 16;
	
	private static final double WIDTH_FACTOR = ROOT2;
	private static final double HEIGHT_FACTOR = 0.8723580249548598;
	private static final double ONE_OVER_SQRT2 = 0.7071067811865475;
	private static final double ONE_OVER_PI = 0.3183098861837907;

	/** Ratio between the axis of the ellipses used for each latitude and the
	 * corresponding width of the projected circle. */
	private static final double AXES_RATIO = 0.6168502750680848;
		
	public GottEqualArea(int width, int height)
	{
		this(width, height, 0, 0);
	}

	public GottEqualArea(Dimension size, Dimension margin)
	{
		this(size.width, size.height, margin.width, margin.height);
	}

	public GottEqualArea(int width, int height, int xmargin, int ymargin)
	{
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
			WIDTH_FACTOR, HEIGHT_FACTOR);
	}

	
	@Override
	public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
	{
		if (Math.abs(lat) > 90)
			return null;
		
		double halfLambdaRad = 0.5*lon2LambdaRad(lon);
		
		double phiRad = toRadians(lat);
		double cosPhi = Math.cos(phiRad);
		double sinPhi = Math.sin(phiRad);
		
		// Half the longitude goes into the oblique latitude, so ±180° maps to ±90° in the rotated
		// frame.
		double sinPhiP = cosPhi*Math.sin(halfLambdaRad);
		double phiPRad = Math.asin(sinPhiP);
		
		double sin2LambdaP = sinPhi/Math.cos(phiPRad);
		double lambdaPRad = 0.5*Math.asin(sin2LambdaP);
		
		// Solve for theta using Newton's method.
		double thetaRad;
		double piSinPhiP = Math.PI*sinPhiP;
		// The initial guess is scaled down from phiP. The iteration solves 2*theta + sin(2*theta)
		// = pi*sinPhiP.
		thetaRad = phiPRad*HALF_PI*0.5;
		for (int iter=0; iter < 25; iter++)
		{
			double twoThetaRad = 2*thetaRad;
			double func = twoThetaRad + Math.sin(twoThetaRad) - piSinPhiP;
			double dfunc = 2 + 2*Math.cos(twoThetaRad);
			double dthetaRad = -func/dfunc;
			thetaRad += dthetaRad;
			if (Math.abs(dthetaRad) < 1.e-5)
				break;
		}
		
		double x = ROOT2*Math.sin(thetaRad);
		// pi/(2*sqrt(2))
		double y = 1.1107207345395915 * lambdaPRad * Math.cos(thetaRad);

		x = targetCenterX_ + x*rS_;
		y = targetCenterY_ - y*rS_;		
		return new Point2D.Double(x, y);
	}


	@Override
	public PointLL transformXY2LL(double xx, double yy)
	{
		double x = xx - targetCenterX_;
		double y = targetCenterY_ - yy;
		
		if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
			return null;

		double sinTheta = x*oneOverRS_*ONE_OVER_SQRT2;
		double thetaRad = Math.asin(sinTheta);
		
		/** Beware! This is the angle between the parallels and the
		 * equator! */
		double lambdaPRad = (y*oneOverRS_)*ROOT2*2*ONE_OVER_PI/Math.cos(thetaRad);
		double sinPhiP = (2*thetaRad + Math.sin(2*thetaRad))*ONE_OVER_PI;
		double phiPRad = Math.asin(sinPhiP);

		double phiRad = Math.asin(Math.sin(2*lambdaPRad)*Math.cos(phiPRad));
		double lambdaRad = 2*Math.asin(sinPhiP/Math.cos(phiRad));
		// A longitude beyond ±180° from the centre lies outside the ellipse; there the arcsine
		// gives NaN.
		if (Double.isNaN(lambdaRad) || Math.abs(lambdaRad) > Math.PI)
			return null;
		double phi = toDegrees(phiRad);
		double lambda = toDegrees(lambdaRad);

		// Offsets are relative to lambdaC_, so the central longitude is added back.
		return new PointLL(lambdaC_ + lambda, phi);
	}
	
	@Override
	protected synchronized void calculateInverseArray()
	{
		// Don't bother calculating points that lie outside the largest region
		// completely contained within the visible area. This inverse
		// array is elliptical in shape.
		double rho2 = yMax_*yMax_;
		// Only one quadrant of pixel centres is computed. setQSymmetricPoints fills in the
		// mirrored points.
		for (int ix=0; ix < xMax_; ix++)
		{
			double x = ix + 0.5;
			double sinTheta = x*oneOverRS_*ONE_OVER_SQRT2;
			double thetaRad = Math.asin(sinTheta);
			double twoThetaRad = 2*thetaRad;
			// yFactor is the factor by which the distance along the y
			// axis is multiplied to get Lambda (rad) as a function of y
			// for a particular value of x.
			double yFactor = (oneOverRS_*ROOT2*2*ONE_OVER_PI)/Math.cos(thetaRad);
			// The ellipse test x²·AXES_RATIO² + y² > yMax_² uses the ratio between each latitude
			// ellipse's axis and the projected circle's width. Breaking is enough because rows
			// further along this column only lie farther out.
			double x2ratio2 = x*x*AXES_RATIO*AXES_RATIO;
			for (int iy=0; iy < yMax_; iy++)
			{
				double y = iy + 0.5;
				if (x2ratio2 + y*y > rho2)
					break;
				double lambdaPRad = y*yFactor;
				double sinPhiP = (twoThetaRad + Math.sin(twoThetaRad))*ONE_OVER_PI;
				double phiPRad = Math.asin(sinPhiP);
				double phiRad = Math.asin(Math.sin(2*lambdaPRad)*Math.cos(phiPRad));
				// This breaks rather than continues, assuming the rest of the column lies outside
				// as well.
				if (Math.abs(phiRad) > HALF_PI)
					break;
				double lambdaRad = 2*Math.asin(sinPhiP/Math.cos(phiRad));
				if (Math.abs(lambdaRad) > Math.PI)
					break;
				double phi = toDegrees(phiRad);
				double lambda = toDegrees(lambdaRad);
				
				setQSymmetricPoints(ix, iy, lambda, phi);
			}
		}
	}
}
