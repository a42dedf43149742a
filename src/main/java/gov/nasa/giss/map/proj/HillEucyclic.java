package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.graphics.GraphicUtilities;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/** 
 * Hill's Eucyclic projection.
 */

public class HillEucyclic extends BiSymmetricProjection
{

	/**
	 * Shown under this name to users and passed to the superclass constructor.
	 */
	public static final String PROJECTION_NAME = "Hill Eucyclic";
	public static final int PROPERTIES = 256;


	/**
	 * Horizontal size factor handed to the superclass; prepareScaling passes it on unchanged.
	 */
	private static final double WIDTH_FACTOR =
		4.0 * Math.PI / Math.sqrt(22.43597501544853);

	private static final double HEIGHT_FACTOR = Math.PI / 2.;
	private static final double DEFAULT_K = 1.;

	private DoubleParameter kRatioParameter;
	private BooleanParameter northOrientationParameter;

	private boolean northOrientation_ = true;
	private double k_;
	private double onePlusK_;
	private double sqrOnePlusK_;
	private double twoOnePlusK_;
	private double beta_;
	private double k2Beta_;
	private double a_;
	private double oneOverA2_;
	private double aRS_;
	private double rho0_;
	private double piPlusFourBetaOnePlusK_;
	private java.awt.geom.Point2D.Double c2_;
	private java.awt.geom.Point2D.Double c1_;
	/**
	 * One shared arc, reused by every border and parallel draw; each draw sets it in full before
	 * g2d.draw.
	 */
	private java.awt.geom.Arc2D.Double arc_ = new java.awt.geom.Arc2D.Double(0);

	/** Projection with no margins.
	 * @param width width of the output area, pixels.
	 * @param height height of the output area, pixels.
	 */
	public HillEucyclic(int width, int height)
	{
		this(width, height, 0, 0);
	}

	/** Projection with margins.
	 * @param size size of the output area, in pixels.
	 * @param margin x/y margin, in pixels.
	 */
	public HillEucyclic(java.awt.Dimension size, java.awt.Dimension margin)
	{
		this(size.width, size.height, margin.width, margin.height);
	}

	/** Projection with margins.
	 * @param width width of the output area, pixels.
	 * @param height height of the output area, pixels.
	 * @param xmargin x margin, pixels.
	 * @param ymargin y margin, pixels.
	 */
	public HillEucyclic(int width, int height, int xmargin, int ymargin)
	{
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
			WIDTH_FACTOR, HEIGHT_FACTOR);

		kRatioParameter = new DoubleParameter("K ratio", "(K\u22650)",
			DEFAULT_K, 0., Double.POSITIVE_INFINITY, true, true);
		addParameter(kRatioParameter);

		northOrientationParameter = new BooleanParameter("North orientation",
			true);
		addParameter(northOrientationParameter);
	}

	/** Override of ProjParameterListener method. Invoked when one of the
	 * above parameters changes, or with no source to reset them.
	 */
	@Override
	public void parameterChanged(ProjParameterEvent e)
	{

		super.parameterChanged(e);

		// A null event or a null source resets K to 1 and the orientation to north. Each setter
		// calls autoscale, so a reset rescales twice.
		if (e == null || e.getSource() == null)
		{
			// No specific source: reset all the special parameters.
			setKRatio(DEFAULT_K);
			setNorthOrientation(true);
		} else
		{
			if (e.getSource() == kRatioParameter)
			{
				setKRatio(kRatioParameter.getValue());
			} else if (e.getSource() == northOrientationParameter)
			{
				setNorthOrientation(northOrientationParameter.isSelected());
			}
		}

	}

	/**
	 * The orientation flips y, so the pole ends and arc centres from finishScaling must be
	 * recomputed.
	 */
	public void setNorthOrientation(boolean northOrientation)
	{
		northOrientation_ = northOrientation;
		autoscale();
	}

	/**
	 * All cached terms must be set before autoscale, since scaling and both transforms read them.
	 * For k=1: beta=asin(0.5)≈0.5236, the denominator π+4·beta·2≈7.330, a≈2·√(π/7.330)≈1.309,
	 * rho0≈0.5·1.309·(2+√3)≈2.443. For k=0: beta=π/2 and a=2/√3≈1.155.
	 */
	public void setKRatio(double k)
	{
		k_ = k;
		onePlusK_ = 1. + k_;
		sqrOnePlusK_ = onePlusK_ * onePlusK_;
		twoOnePlusK_ = 2. * onePlusK_;
		beta_ = Math.asin(1. / onePlusK_);
		k2Beta_ = k_ * k_ * beta_;
		a_ =
			2. * Math.sqrt(
				Math.PI / (Math.PI + 4. * beta_
					* onePlusK_));
		oneOverA2_ = 1. / (a_ * a_);
		rho0_ = 0.5 * a_ * (onePlusK_ + Math.sqrt(k_ * (2. + k_)));
		// Same denominator as in a_, kept for the latitude equation and its inverse.
		piPlusFourBetaOnePlusK_ = Math.PI + 4. * beta_ * onePlusK_;

		autoscale();

	}

	/** Sets the size factors; the height is the distance between the
	 * pole lines.
	 */
	@Override
	protected void prepareScaling()
	{
		// Radius of the -90 latitude line. Its offset from rho0 gives the vertical factor; for k=1
		// that is |2.443−3.928|≈1.485.
		double rho = a_ * (k_ + 2.);
		setSizeFactors(WIDTH_FACTOR, Math.abs(Math.abs(rho0_) - rho));
	}

	/**
	 *
	 * This method calculates center points of the arcs that comprise the 
	 * side borders and each parallel.
	 */
	@Override
	protected void finishScaling()
	{
		// Pixel radius of the two side-border semicircles.
		aRS_ = a_ * rS_;
		// Longitude just short of +180 from the centre puts these points on the right-hand border.
		java.awt.geom.Point2D.Double nEnd =
			transformLL2XYIgnoreMargins(lambdaC_ + 179.99, 90.);
		java.awt.geom.Point2D.Double sEnd =
			transformLL2XYIgnoreMargins(lambdaC_ + 179.99, -90.);
		// The right border arc is centred midway between its two pole ends.
		c2_ =
			new java.awt.geom.Point2D.Double(0.5 * (nEnd.x + sEnd.x), 0.5
				* (nEnd.y + sEnd.y));
		// With the pole ends less than 0.1 pixel apart in x, the line through them never reaches
		// the central meridian. A null c1_ then makes parallels straight lines.
		if (Math.abs(nEnd.x - sEnd.x) < .1)
		{
			c1_ = null;
		} else
		{
			// c1_ is where the line through both pole ends crosses the central meridian; all
			// parallel arcs share this centre.
			double dydx = (nEnd.y - c2_.y) / (nEnd.x - c2_.x);
			double c1y = c2_.y + dydx * (targetCenterX_ - c2_.x);
			c1_ = new java.awt.geom.Point2D.Double(targetCenterX_, c1y);
		}
	}

	/** Draws the borders for Hill's Eucyclic.
	 */
	@Override
	protected void drawBorderLines(java.awt.Graphics2D g2d)
	{
		drawParallel(g2d, 90.);
		drawParallel(g2d, -90.);
		// The side semicircles are turned by beta, in degrees, and swept in the opposite sense for
		// south orientation because y is flipped.
		double a = toDegrees(beta_);
		if (northOrientation_)
		{
			arc_.setArcByCenter(c2_.x, c2_.y, aRS_, 270. + a, 180., Arc2D.OPEN);
		} else
		{
			arc_.setArcByCenter(c2_.x, c2_.y, aRS_, 90. - a, -180., Arc2D.OPEN);
		}
		g2d.draw(arc_);
		if (northOrientation_)
		{
			// The left border mirrors the right one about targetCenterX_.
			arc_.setArcByCenter(
				2 * targetCenterX_ - c2_.x,
				c2_.y,
				aRS_,
				90. - a,
				180.,
				Arc2D.OPEN);
		} else
		{
			arc_.setArcByCenter(
				2 * targetCenterX_ - c2_.x,
				c2_.y,
				aRS_,
				270. + a,
				-180.,
				Arc2D.OPEN);
		}
		g2d.draw(arc_);

	}

	@Override
	protected void drawParallel(java.awt.Graphics2D g2d, double lat)
	{
		java.awt.geom.Point2D.Double pt =
			transformLL2XYIgnoreMargins(lambdaC_ + 179.99, lat);
		if (c1_ == null)
		{
			// Straight parallels run from the right edge to its mirror point on the left.
			double xleft = targetCenterX_ - (pt.x - targetCenterX_);
			GraphicUtilities.drawLine(
				g2d,
				(float) pt.x,
				(float) pt.y,
				(float) xleft,
				(float) pt.y);
			return;
		}
		double dx = pt.x - c1_.x;
		double dy = pt.y - c1_.y;
		double rRho = Math.hypot(dx, dy);
		// The angle is negated below because screen y grows downward.
		double startAngle = toDegrees(Math.asin(dy / rRho));
		if (northOrientation_)
		{
			// The arc ends at startAngle−180, the mirror of -startAngle across the central
			// meridian, so it spans right edge to left edge.
			double extent = 2 * startAngle - 180.;
			arc_.setArcByCenter(
				c1_.x,
				c1_.y,
				rRho,
				-startAngle,
				extent,
				Arc2D.OPEN);

		} else
		{
			double extent = 2. * startAngle + 180.;
			arc_.setArcByCenter(
				c1_.x,
				c1_.y,
				rRho,
				-startAngle,
				extent,
				Arc2D.OPEN);
		}
		g2d.draw(arc_);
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
		double lambdaRad = lon2LambdaRad(lon);
		double phiRad = toRadians(lat);
		double rho;
		double beta1;

		if (Math.abs(lambdaRad) > Math.PI)
		{
			return null;
		}

		if (!northOrientation_)
		{
			phiRad = -phiRad;
			lat = -lat;
		}

		// Poles are handled exactly, with no iteration. The tests use lat after the south flip,
		// as phiRad does, so +90 after the flip maps to the inner radius a·k.
		if (lat == 90.)
		{
			rho = a_ * k_;
			beta1 = 0;
		} else if (lat == -90.)
		{
			rho = a_ * (k_ + 2.);
			beta1 = 0;
		} else
		{

			double sinPhi = Math.sin(phiRad);
			// Right-hand side of the latitude equation. It is 0 at the +90 end and equals the full
			// denominator at the -90 end.
			double lastTerm = 0.5 * (1. - sinPhi) * piPlusFourBetaOnePlusK_;
			// initial guess
			double thetaRad = Math.PI / 2. - phiRad;

			//   Iterate.
			for (int iter = 0; iter < 25; iter++)
			{

				double cosTheta = Math.cos(thetaRad);
				double sinTheta = Math.sin(thetaRad);
				double beta11 =
					Math.atan2(sinTheta, onePlusK_ - cosTheta);
				double betaPlusBeta1 = beta_ + beta11;
				double func =
					thetaRad
						- k2Beta_
						- onePlusK_ * sinTheta
						+ (1. + sqrOnePlusK_ - twoOnePlusK_ * cosTheta)
							* betaPlusBeta1
						- lastTerm;
				double dfunc = twoOnePlusK_ * sinTheta * betaPlusBeta1;
				double dthetaRad = -func / dfunc;
				thetaRad += dthetaRad;
				if (Math.abs(thetaRad) < 1.e-5)
				{
					break;
				}
			} // end iteration

			double cosTheta = Math.cos(thetaRad);
			double sinTheta = Math.sin(thetaRad);
			rho =
				a_
					* Math.sqrt(1. + sqrOnePlusK_ - twoOnePlusK_ * cosTheta);
			beta1 = Math.atan2(sinTheta, onePlusK_ - cosTheta);
		}

		// The full longitude range ±π spreads over ±(beta1+beta) radians of arc.
		double omegaRad = lambdaRad * (beta1 + beta_) / Math.PI;

		double x = rho * Math.sin(omegaRad);
		// y is measured from rho0, and then the screen row subtracts it because pixel y grows
		// downward.
		double y = rho0_ - rho * Math.cos(omegaRad);
		if (!northOrientation_)
		{
			y = -y;
		}

		x = targetCenterX_ + x * rS_;
		y = targetCenterY_ - y * rS_;
		return new Point2D.Double(x, y);

	} // end transformLL2XYIgnoreMargins()

	/** Transforms an x/y position to a long/lat position.
	 */
	@Override
	public gov.nasa.giss.geom.PointLL transformXY2LL(double xx, double yy)
	{
		double x = xx - targetCenterX_;
		double y = targetCenterY_ - yy;

		if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
		{
			return null;
		}

		if (!northOrientation_)
		{
			y = -y; // flip it for south orientation
		}

		double xOverRs = x * oneOverRS_;
		double yOverRs = y * oneOverRS_;
		// move origin for calculations
		double yOverRsMinusRho0 = yOverRs - rho0_;
		double rho2 =
			xOverRs * xOverRs + yOverRsMinusRho0 * yOverRsMinusRho0;
		double rho = Math.sqrt(rho2);
		// atan2 gives omega over ±π, as acos does in calculateInverseArray.
		double omegaRad = Math.atan2(xOverRs, -yOverRsMinusRho0);
		double rho2OverA2 = rho2 * oneOverA2_;

		// Law of cosines inverting the rho formula used in the forward transform. Values outside
		// [-1,1] make acos return NaN, and the NaN check below rejects them.
		double cosTheta = (1 + sqrOnePlusK_ - rho2OverA2) / twoOnePlusK_;
		double thetaRad = Math.acos(cosTheta);
		double sinTheta = Math.sin(thetaRad);
		double beta1 = Math.atan2(sinTheta, onePlusK_ - cosTheta);
		double betaPlusBeta1 = beta_ + beta1;
		double lambdaRad = omegaRad * Math.PI / betaPlusBeta1;

		if (Double.isNaN(lambdaRad) || Math.abs(lambdaRad) > Math.PI)
		{
			return null;
		}

		double fleft =
			thetaRad
				- k2Beta_
				- onePlusK_ * sinTheta
				+ (1. + sqrOnePlusK_ - twoOnePlusK_ * cosTheta) * betaPlusBeta1;
		// Inverts lastTerm: sinφ = 1 − 2·f / denominator.
		double sinPhi = 1.0 - 2.0 * fleft / piPlusFourBetaOnePlusK_;
		double phiRad = Math.asin(sinPhi);
		double phi = toDegrees(phiRad);
		double lambda = toDegrees(lambdaRad);

		if (!northOrientation_)
		{
			phi = -phi;
		}

		return new PointLL(lambdaC_ + lambda, phi);

	}

	/** This is called to create an inverse array. Each point found for
	 * x>0 is mirrored about the central meridian.
	 **/
	@Override
	protected synchronized void calculateInverseArray()
	{
		double y;
		double yOverRs;
		double yOverRsMinusRho0;
		double sqrYOverRsMinusRho0;
		// Pixel centres (+0.5) over the full height but only x ≥ 0; setBiSymmetricPoints is given
		// each point once.
		for (int iy = -yMax_; iy < yMax_; iy++)
		{ // do all scan lines
			y = iy + 0.5;
			if (!northOrientation_)
			{
				y = -y;
			}
			yOverRs = y * oneOverRS_;
			yOverRsMinusRho0 = yOverRs - rho0_;
			sqrYOverRsMinusRho0 = (yOverRsMinusRho0) * (yOverRsMinusRho0);

			for (int ix = 0; ix < xMax_; ix++)
			{ // do x>0 quadrants; mirror them elsewhere
				double x = ix + 0.5;

				double xOverRs = x * oneOverRS_;
				double rho2 = xOverRs * xOverRs + sqrYOverRsMinusRho0;
				double rho = Math.sqrt(rho2);
				// acos covers 0..π here, so only the positive λ bound needs checking.
				double omegaRad = Math.acos(-yOverRsMinusRho0 / rho);

				double rho2OverA2 = rho2 * oneOverA2_;
				double cosTheta =
					(1. + sqrOnePlusK_ - rho2OverA2) / twoOnePlusK_;
				double thetaRad = Math.acos(cosTheta);
				double sinTheta = Math.sin(thetaRad);
				double beta1 = Math.atan2(sinTheta, onePlusK_ - cosTheta);
				double betaPlusBeta1 = beta_ + beta1;
				double lambdaRad = omegaRad * Math.PI / betaPlusBeta1;
				if (Double.isNaN(lambdaRad) || lambdaRad > Math.PI)
				{
					continue;
				}
				double fleft =
					thetaRad
						- k2Beta_
						- onePlusK_ * sinTheta
						+ (1. + sqrOnePlusK_ - twoOnePlusK_ * cosTheta)
							* betaPlusBeta1;
				double sinPhi = 1.0 - 2.0 * fleft / piPlusFourBetaOnePlusK_;
				double phiRad = Math.asin(sinPhi);
				if (Math.abs(phiRad) > Math.PI / 2.)
				{
					continue;
				}
				// Latitude is negated for south orientation because y was flipped before solving.
				if (northOrientation_)
				{
					setBiSymmetricPoints(
						ix,
						iy,
						toDegrees(lambdaRad),
						toDegrees(phiRad));
				} else
				{
					setBiSymmetricPoints(
						ix,
						iy,
						toDegrees(lambdaRad),
						-toDegrees(phiRad));
				}
			} // drew all points on this line
		} // all scan lines done
	}

} // end HillEucyclic
