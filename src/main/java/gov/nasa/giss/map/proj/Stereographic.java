package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Stereographic projection.
 **/
public class Stereographic extends AzimuthalProjection {

	/** The name of this projection */
	public static final String PROJECTION_NAME = "Stereographic";

	/** Properties (feature flags) */
	public static final int PROPERTIES = 131104;

	/** Image width relative to the equator length */
	private static final double WIDTH_FACTOR = 2.0;

	/** Image height relative to the pole-to-pole distance */
	private static final double HEIGHT_FACTOR = 2.0;

	/** Default radius, degrees */
	private static final double DEFAULT_RADIUS = 90.0;

	/** Radius, in degrees */
	private double radiusDeg_ = DEFAULT_RADIUS;

	/** "Fill corners" flag */
	private boolean fillCorners_;

	/**
	 * Constructor.
	 **/
	public Stereographic(int width, int height) {
		this(width, height, 0, 0);
	}
	
	/**
	 * Constructor.
	 **/
	public Stereographic(Dimension size, Dimension margin) {
		this(size.width, size.height, margin.width, margin.height);
	}
	
	/**
	 * Constructor.
	 **/
	public Stereographic(int width, int height, int xmargin, int ymargin) {
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);

		// Add parameters
		addParameter(new DoubleParameter("Radius", "\u00B0",
			DEFAULT_RADIUS, 1e-4, 150, true, true));
		addParameter(new BooleanParameter("Fill corners", true));

		// Scale the projection
		autoscale();
	}

	/**
	 * Triggered when an extra projection parameter is changed.
	 **/
	public void parameterChanged(ProjParameterEvent e) {
		ExtraParameter p = e == null ? null : (ExtraParameter)e.getSource();

		// Update all parameters
		if (p == null) {
			setRadius(((DoubleParameter)getParameter(0)).getValue());
			setFillCorners(((BooleanParameter)getParameter(1)).isSelected());
		}

		// Depending on which parameter changed, do certain actions
		else if (p == getParameter(0))
			setRadius(((DoubleParameter)p).getValue());
		else if (p == getParameter(1)) {
			setFillCorners(((BooleanParameter)p).isSelected());
		}
		else
			throw new IllegalArgumentException("Unknown parameter");
	}

	/**
	 * Set a new radius in degrees.
	 **/ 
	public void setRadius(double r) {
		radiusDeg_ = r;

		// Re-scale the projection
		autoscale();
	}

	/**
	 * Set "fill corners" projection parameter.
	 **/ 
	public void setFillCorners(boolean fill) {
		fillCorners_ = fill;

		// Re-scale the projection
		autoscale();
	}

	/**
	 * Set correct scaling factors.
	 **/
	protected void prepareScaling() {

		// The half-width in units of rS_ is 2*tan(radius/2). Radius 90 gives 2, and radius 150
		// gives about 7.46.
		double factor = Math.tan(0.5 * toRadians(radiusDeg_));
		double wf = WIDTH_FACTOR * factor;
		setSizeFactors(wf, wf);
	}

	/**
	 * Set the maximum radius.
	 **/
	protected void finishScaling() {
		
		// Correct the max radius
		rhoMax_ = fillCorners_ && radiusDeg_ < 90 ? 2 * rS_ : wfRS_;
		// Kept squared so checks compare rho2 without a square root.
		rhoMax2_ = rhoMax_*rhoMax_;
	}

	/**
	 * Transform geographic coordinates to the screen coordinates.
	 * @param lon Longitude, in degrees.
	 * @param lat Latitude, in degrees.
	 * @return A Point2D.Double object with the transformed screen coordinates.
	 **/
	public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {
		if (Math.abs(lat) > 90)
			return null;

		// Transform latitude and longitude values to lambdaRad (delta long
		// in radians) and trig functions of phi (latitude):
		double lambdaRad = lon2LambdaRad(lon);
		double cosLambda = Math.cos(lambdaRad);
		double phiRad = toRadians(lat);
		double cosPhi = Math.cos(phiRad);
		double sinPhi = Math.sin(phiRad);

		// Find k value
		double k = 2 / (1 + sinPhiC_ * sinPhi + cosPhiC_ * cosPhi * cosLambda);

		// Find x and y:
		double x = k * cosPhi * Math.sin(lambdaRad);
		double y = k * (cosPhiC_ * sinPhi - sinPhiC_ * cosPhi * cosLambda);

		// Check if this point is outside the border
		double rho2 = x*x + y*y;
		// Clipped both to the rhoMax circle and to the rectangular frame.
		if (rho2*rS_*rS_ > rhoMax2_ || Math.abs(x*rS_) > xMax_ || Math.abs(y*rS_) > yMax_)
			return null;

		// Scale and return
		x = targetCenterX_ + x * rS_;
		y = targetCenterY_ - y * rS_;
		return new Point2D.Double(x, y);
	}

	/**
	 * Transform the screen coordinates back to geographic coordinates.
	 * @param xx X coordinate.
	 * @param yy Y coordinate.
	 * @return A PointLL object with the transformed geographic coordinates in degrees, or
	 * null if the point is outside the limits of the projection.
	 **/
	public PointLL transformXY2LL(double xx, double yy) {

		// Shift and invert y screen coordinate
		double x = xx - targetCenterX_;
		double y = targetCenterY_ - yy;
		
		// Check limits
		if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
			return null;

		// Not the center point
		if (x != 0 || y != 0) {

			// Check radius
			double rho2 = x*x + y*y;
			if (rho2 > rhoMax2_)
				return null;

			// Find rho and z:
			double rho = Math.sqrt(rho2);
			// Inverts rho = 2*tan(z/2) in units of rS_. z is the angular distance from the centre.
			double z = 2 * Math.atan(rho * 0.5 * oneOverRS_);

			// Trig functions of z:
			double sinZ = Math.sin(z);
			double cosZ = Math.cos(z);

			// Find phi and lambda:
			double phiRad = Math.asin(cosZ * sinPhiC_ + y * sinZ * cosPhiC_ / rho);
			double lambdaRad = Math.atan2(x * sinZ, rho * cosPhiC_ * cosZ - y * sinPhiC_ * sinZ);
			double phi = toDegrees(phiRad);
			double lambda = toDegrees(lambdaRad);

			// Return
			return new PointLL(lambdaC_ + lambda, phi);
		}

		// The center point
		else 
			return getCenter();
	}

	/**
	 * Create the inverse transformation array.
	 **/
	protected synchronized void calculateInverseArray() {

		for (int iy = -yMax_; iy < yMax_; iy ++) {
			double y = iy + 0.5;
			double y2 = y*y;

			// Only x >= 0 is solved. x starts at 0.5, so rho is never zero and no centre case is
			// needed.
			for (int ix = 0; ix < xMax_; ix ++) {

				// Find lambda and phi
				double x = ix + 0.5;

				// If out of range, object was not drawn
				double rho2 = x*x + y2;
				if (rho2 > rhoMax2_)
					continue;

				// Find rho and z:
				double rho = Math.sqrt(rho2);
				double z = 2 * Math.atan(rho * 0.5 * oneOverRS_);
	
				// Trig functions of z:
				double sinZ = Math.sin(z);
				double cosZ = Math.cos(z);
	
				// Find phi and lambda:
				double phiRad = Math.asin(cosZ * sinPhiC_ + y * sinZ * cosPhiC_ / rho);
				double lambdaRad = Math.atan2(x * sinZ, rho * cosPhiC_ * cosZ - y * sinPhiC_ * sinZ);

				// Save the point
				setBiSymmetricPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));
			}
		}
	}
}
