package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.geom.Point2D;

/**
 * H&ouml;lzel projection.
 */
public class Hoelzel extends FlatPoleProjection
{

	public static final String PROJECTION_NAME =
		"H\u00f6lzel";

	public static final int PROPERTIES = 4;
	
	private static final double CONST_A = 0.322673;
	private static final double CONST_B = 0.369722;
	private static final double CONST_C = 0.40928;
	private static final double CONST_D = 1.161517;
	/**
	 * About 0.44101.
	 */
	private static final double CONST_E =
		1.0 / Math.sqrt(2.0 + Math.PI);

	/**
	 * x of λ=π on the equator: 2·E·π ≈ 2.771.
	 */
	private static final double WIDTH_FACTOR = 2. * CONST_E * Math.PI;

	/**
	 * y equals φ, so the pole lies at π/2.
	 */
	private static final double HEIGHT_FACTOR = Math.PI / 2.;

	/**  Projection with no margins.
	 * @param width width of the output area, pixels.
	 * @param height height of the output area, pixels.
	 */
	public Hoelzel(int width, int height)
	{
		this(width, height, 0, 0);
	}

	/** Projection with margins.
	 * @param size size of the output area, in pixels.
	 * @param margin x/y margin, in pixels.
	 */
	public Hoelzel(java.awt.Dimension size, java.awt.Dimension margin)
	{
		this(size.width, size.height, margin.width, margin.height);
	}

	/** Projection with margins.
	 * @param width width of the output area, pixels.
	 * @param height height of the output area, pixels.
	 * @param xmargin x margin, pixels.
	 * @param ymargin y margin, pixels.
	 */
	public Hoelzel(int width, int height,
		int xmargin, int ymargin)
	{
		super(PROJECTION_NAME, PROPERTIES, width, height,
			xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
	}

	/** Transform a long/lat position to an x/y position.
	 * 
	 * @param lon   Longitude (decimal degrees).
	 * @param lat   Latitude (decimal degrees).
	 * @return      Transformed position (x/y), or null if position 
	 *                could not be transformed.
	 */
	@Override
	public java.awt.geom.Point2D.Double transformLL2XYIgnoreMargins(
		double lon,
		double lat)
	{
		if (Math.abs(lat) > 90.)
		{
			return null;
		}

		double phiRad = toRadians(lat);
		double yFactor;
		double x = lon2LambdaRad(lon);
		// Above 80° a second curve sets the row width. At 80° both give about 0.5176, so widths
		// join there. At 90°, a is about 1, so the factor nears CONST_A and the pole is a line.
		if (Math.abs(lat) > 80.)
		{
			double a =
				Math.max(0.0, (Math.abs(phiRad) - CONST_C)/ (CONST_D));
			yFactor = CONST_A + CONST_B * Math.sqrt(1.0 - a*a);
			x *= yFactor;
		} else
		{
			yFactor = CONST_E * (1. + Math.cos(phiRad));
			x *= yFactor;
		}
		double y = phiRad;
		x = targetCenterX_ + x * rS_;
		y = targetCenterY_ - y * rS_;
		return new Point2D.Double(x, y);
	}
	
	/**  Transforms an x/y position to a long/lat position.
	 * @param xx   Horizontal position, pixels.
	 * @param yy   Vertical position, pixels.
	 * @return      Position as longitude/latitude, decimal degrees.
	 **/
	@Override
	public PointLL transformXY2LL(double xx, double yy)
	{
		double x = xx - targetCenterX_;
		double y = targetCenterY_ - yy;

		if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
		{
			return null;
		}
		double phiRad = y * oneOverRS_;
		if (Math.abs(phiRad) > Math.PI / 2.)
		{
			return null;
		}
		double phi = toDegrees(phiRad);
		double lambdaRad;
		double xFactor;
		// The branch must match the forward transform's 80° split, or round trips drift.
		if (Math.abs(phi) > 80.)
		{
			double a = (Math.abs(phiRad) - CONST_C) / (CONST_D);
			xFactor = oneOverRS_ / (CONST_A + CONST_B * Math.sqrt(1.0 - a*a));
		} else
		{
			xFactor = oneOverRS_ / (CONST_E * (1. + Math.cos(phiRad)));
		}
		lambdaRad = x * xFactor;
		if (Math.abs(lambdaRad) > Math.PI)
		{
			return null;
		}
		double lambda = toDegrees(lambdaRad);
		return new PointLL(lambdaC_ + lambda, phi);
	}
	
	@Override
	protected synchronized void calculateInverseArray()
	{
		double xy;
		double phiRad;
		double phi;
		double lambdaRad;
		double xFactor;
		// Only the quadrant ix, iy ≥ 0 is solved; setQSymmetricPoints receives each point once.
		for (int iy = 0; iy < yMax_; iy++)
		{
			xy = iy + .5;
			phiRad = xy * oneOverRS_;
			// Rows beyond π/2 are off the map, and later rows only grow.
			if (phiRad > Math.PI / 2.)
			{
				break;
			}
			phi = toDegrees(phiRad);
			if (phi > 80.)
			{
				double a = (phiRad - CONST_C) / (CONST_D);
				xFactor =
					oneOverRS_ / (CONST_A + CONST_B * Math.sqrt(1.0 - a*a));
			} else
			{
				xFactor = oneOverRS_ / (CONST_E * (1. + Math.cos(phiRad)));
			}
			for (int ix = 0; ix < xMax_; ix++)
			{
				xy = ix + .5;
				lambdaRad = xy * xFactor;
				// xFactor is fixed within a row, so λ only grows with ix.
				if (lambdaRad > Math.PI)
				{
					break;
				}
				setQSymmetricPoints(ix, iy,
					toDegrees(lambdaRad), phi);
			}
		}
	}


} // end Hoelzel
