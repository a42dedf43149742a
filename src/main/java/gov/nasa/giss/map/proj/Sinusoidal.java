package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Sinusoidal projection.
 **/
public class Sinusoidal extends InterruptedPseudocylindric {

	/** The name of this projection */
	public static final String PROJECTION_NAME = "Sinusoidal";

	/** The Projection properties bitmask */
	public static final int PROPERTIES = 524292;

	/** Image width relative to the equator length */
	private static final double WIDTH_FACTOR = Math.PI;

	/** Image height relative to the pole-to-pole distance */
	private static final double HEIGHT_FACTOR = Math.PI/2;

	/**
	 * Constructor.
	 **/
	public Sinusoidal(int width, int height) {
		this(width, height, 0, 0);
	}
	
	/**
	 * Constructor.
	 **/
	public Sinusoidal(Dimension size, Dimension margin) {
		this(size.width, size.height, margin.width, margin.height);
	}
	
	/**
	 * Constructor.
	 **/
	public Sinusoidal(int width, int height, int xmargin, int ymargin) {
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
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

		// Transform the latitude to radians
		double phiRad = toRadians(lat);
		double cosPhi = Math.cos(phiRad);

		// Simple projection has y = Phi in radians. The "scale" of phiRad is the same as
		// for x, actually...
		double x, y = phiRad;

		// Simple projection
		if (!isShowingInterrupted()) {
			// Worked example: at the equator lambda = pi gives x = pi, the WIDTH_FACTOR, and y =
			// phi reaches pi/2, the HEIGHT_FACTOR.
			x = lon2LambdaRad(lon) * cosPhi;
		}

		// Interrupted projection
		else {
			// region[1] serves as the lobe's central longitude. A longitude beyond region[2] is
			// measured 360 degrees back.
			double[] region = getRegion(lon, lat);
			double clon = region[1];
			double dlon = normalizeLon180(lon) - clon;
			if (normalizeLon180(lon) > region[2])
				dlon -= 360;
			double cx = lon2LambdaRad(clon);
			x = cx + toRadians(dlon) * cosPhi;
		}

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

		// Scale coordinates and convert y to Phi
		double phiRad = y * oneOverRS_;
		if (Math.abs(phiRad) > Math.PI/2)
			return null;

		// Find the longitude
		double cosPhi = Math.cos(phiRad);
		// At the poles cos(phi) is 0, and a zero xFactor avoids dividing by it.
		double xFactor = cosPhi == 0 ? 0 : oneOverRS_ / cosPhi;
		// A NaN result means x falls outside the map at this latitude.
		double lon = getLongitudeForX(x, xFactor, oneOverRS_, phiRad > 0);
		if (Double.isNaN(lon))
			return null;
		double phi = toDegrees(phiRad);

		// Return
		return new PointLL(lon, phi);
	}

	/**
	 * Create the inverse transformation array.
	 **/
	protected synchronized void calculateInverseArray() {

		// phiRad grows with iy, so rows below -pi/2 are skipped and the first row above pi/2 ends
		// the loop.
		for (int iy = -yMax_; iy < yMax_; iy ++) {
			double y = iy + 0.5;
			double phiRad = y * oneOverRS_;
			if (phiRad < -Math.PI/2)
				continue;
			if (phiRad > Math.PI/2)
				break;
			double phi = toDegrees(phiRad);
			double cosPhi = Math.cos(phiRad);
			double xFactor = cosPhi == 0 ? 0 : oneOverRS_ / cosPhi;

			// Both signs of x are solved, and each point is stored on its own with setPoint.
			for (int ix = -xMax_; ix < xMax_; ix ++) {

				// Find lambda and phi
				double x = ix + 0.5;
				double lon = getLongitudeForX(x, xFactor, oneOverRS_, phi > 0);
				if (!Double.isNaN(lon))
					setPoint(ix, iy, lon, phi);
			}
		}
	}
}
