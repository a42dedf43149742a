/*
 * Converts between longitude/latitude and pixel positions for the Goode homolosine map: latitudes
 * within JOIN_LAT use the sinusoidal formula (y equals latitude in radians), and higher latitudes
 * use the Mollweide formula with y moved toward the equator by YSHIFT. The forward transform
 * answers the poles directly and finds the Mollweide angle theta by Newton iteration. When the map
 * is interrupted, x is measured from a region's central meridian from getRegion. The inverse and
 * the inverse array pick a formula by comparing y against joinY_, which only finishScaling sets
 * from rS_.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class GoodeHomolosine
	extends InterruptedPseudocylindric
{
	public static final String PROJECTION_NAME = "Goode Homolosine";
	public static final int PROPERTIES = 786436;
	
	// Latitude for joining sinusoidal and Mollweide sections.
	private static final double JOIN_LAT = 40.7333333333;

	// Shift in y for the joint between sinusoidal and Mollweide sections.
	private static final double YSHIFT = 0.0528;
	
	private static final double WIDTH_FACTOR = Math.PI;
	// sqrt(2) - YSHIFT
	private static final double HEIGHT_FACTOR = 1.3614135623730952;
	private static final double ONE_OVER_SQRT2 = 0.7071067811865475;
	private static final double ONE_OVER_PI = 0.3183098861837907;

	/**
	 * Pixel distance from the centre to the join latitude; zero until finishScaling runs.
	 */
	private double joinY_;
	
	public GoodeHomolosine(int width, int height)
	{
		this(width, height, 0, 0);
	}
	
	public GoodeHomolosine(Dimension size, Dimension margin)
	{
		this(size.width, size.height, margin.width, margin.height);
	}
	
	public GoodeHomolosine(int width, int height, int xmargin, int ymargin)
	{
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
			WIDTH_FACTOR, HEIGHT_FACTOR);
		autoscale();
	}
	
	@Override
	protected void finishScaling()
	{
		// On the sinusoidal part y equals latitude in radians, so with rS_ = 100 this gives about
		// 0.7109 * 100 = 71.1 pixels.
		joinY_ = rS_ * toRadians(JOIN_LAT);
	}
	
	@Override
	public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
	{
		// The poles are answered directly. At ±90 Newton's method drives theta to ±pi/2, where 1 +
		// cos(2*theta) is zero. When interrupted, a pole lies on its region's central meridian.
		double poleX = (Math.abs(lat) == 90 && isShowingInterrupted())
			? lon2LambdaRad(getRegion(lon, lat)[1]) : 0;
		if (Math.abs(lat) > 90)
			return null;
		else if (lat == 90)
			return new Point2D.Double(targetCenterX_ + poleX*rS_, targetCenterY_ - HEIGHT_FACTOR*rS_);
		else if (lat == -90)
			return new Point2D.Double(targetCenterX_ + poleX*rS_, targetCenterY_ + HEIGHT_FACTOR*rS_);
		
		double x, phiRad, y, thetaRad = 0;
		
		phiRad = toRadians(lat);
		double dthetaRad;
		if (Math.abs(lat) > JOIN_LAT)
		{
			double piSinPhi = Math.PI*Math.sin(phiRad);
			// This is Newton's method for evaluating theta in the Mollweide
			// equation. 
			thetaRad = phiRad;
			for (int iter=0; iter < 25; iter++)
			{
				double twoThetaRad = 2*thetaRad;
				// Newton step for f(theta) = 2 theta + sin 2theta - pi sin phi, whose derivative
				// is 2 + 2 cos 2theta; halving both terms gives this quotient.
				dthetaRad = 0.5*(piSinPhi - twoThetaRad - Math.sin(twoThetaRad))/(1 + Math.cos(twoThetaRad));
				thetaRad += dthetaRad;
				if (Math.abs(dthetaRad) < 1.e-5)
					break;
			}
			// Subtracting YSHIFT makes this section meet the sinusoidal one at JOIN_LAT.
			y = ROOT2*Math.sin(thetaRad);
			if (lat > 0)
				y -= YSHIFT;
			else
				y += YSHIFT;
		}
		else
		{
			y = phiRad;
		}
		if (!isShowingInterrupted())
		{
			x = lon2LambdaRad(lon);
			if (Math.abs(lat) > JOIN_LAT)
				x = x*ROOT2*Math.cos(thetaRad)/HALF_PI;
			else
				x = x*Math.cos(phiRad);
		}
		else
		{
			double[] region = getRegion(lon, lat);
			double clon = region[1];
			// Offset from the region's central meridian; longitudes past region[2] wrap by -360,
			// so with clon = -160 a longitude of 170 gives 330, then -30.
			double dlon = normalizeLon180(lon) - clon;
			if (normalizeLon180(lon) > region[2])
				dlon -= 360;
			double cx = lon2LambdaRad(clon);
			if (Math.abs(lat) > JOIN_LAT)
			{
				x = ROOT2*Math.cos(thetaRad)/HALF_PI;
			}
			else
				x = Math.cos(phiRad);
			// The region's centre x plus the scaled angular offset, so each lobe is drawn about
			// its own meridian.
			x = cx + toRadians(dlon)*x;
		}
	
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

		double phiRad, xFactor;
		if (Math.abs(y) > joinY_)
		{
			// Adds YSHIFT back to undo the shift the forward transform applied.
			double yOverRS = Math.abs(y)*oneOverRS_ + YSHIFT;
			double thetaRad = Math.asin(yOverRS*ONE_OVER_SQRT2);
			phiRad = Math.asin((2*thetaRad + Math.sin(2*thetaRad))*ONE_OVER_PI);

			if (phiRad > HALF_PI)
				return null;
			if (y < 0)
				phiRad = 0 - phiRad;
			xFactor = HALF_PI*oneOverRS_*ONE_OVER_SQRT2/Math.cos(thetaRad);
		}
		else
		{
			phiRad = y*oneOverRS_;
			xFactor = oneOverRS_/Math.cos(phiRad);
		}
		// A NaN longitude is returned as null, meaning the pixel is off the map.
		double lon = getLongitudeForX(x, xFactor, oneOverRS_, phiRad > 0);
		if (Double.isNaN(lon))
			return null;
		double phi = toDegrees(phiRad);
		return new PointLL(lon, phi);		
	}
	
	@Override
	protected synchronized void calculateInverseArray()
	{
		// Samples pixel centres at iy + 0.5. Rows past the south pole are skipped, and the first
		// row past the north pole ends the whole fill.
		for (int iy=-yMax_; iy < yMax_; iy++)
		{
			double y = iy + 0.5;
			double yOverRS = y*oneOverRS_;
			double phiRad, xFactor;
			
			if (Math.abs(y) > joinY_)
			{
				if (y > 0)
					yOverRS += YSHIFT;
				else
					yOverRS -= YSHIFT;
				double thetaRad = Math.asin(yOverRS*ONE_OVER_SQRT2);
				
				phiRad = Math.asin((2*thetaRad + Math.sin(2*thetaRad))*ONE_OVER_PI);
				if (phiRad < -HALF_PI)
					continue;
				if (phiRad > HALF_PI)
					return;
				xFactor = HALF_PI*oneOverRS_*ONE_OVER_SQRT2/Math.cos(thetaRad);
			}
			else
			{
				phiRad = y*oneOverRS_;
				xFactor = oneOverRS_/Math.cos(phiRad);
			}
			double phi = toDegrees(phiRad);

			for (int ix=-xMax_; ix < xMax_; ix++)
			{
				double x = ix + 0.5;
				double lon = getLongitudeForX(x, xFactor, oneOverRS_, phi > 0);
				if (Double.isNaN(lon))
					continue;
				setPoint(ix, iy, lon, phi);
			}
		}
	}
}
