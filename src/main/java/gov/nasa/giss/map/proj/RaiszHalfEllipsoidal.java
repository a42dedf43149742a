package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.graphics.Bezier;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Raisz half-ellipsoidal projection.
 **/
public class RaiszHalfEllipsoidal extends BiSymmetricProjection {

	/** The name of this projection */
	public static final String PROJECTION_NAME = "Raisz Half Ellipsoidal";

	/** Properties (feature flags) */
	public static final int PROPERTIES = 128;

	/** Default tilt angle, in degrees */
	private static final double DEFAULT_TILT = 20.0;

	/** Maximum tilt angle */
	private static final double MAX_TILT = 90.0;

	/** Image width relative to the equator length */
	private static final double WIDTH_FACTOR = 2.0;

	/** Image height relative to the pole-to-pole distance */
	private static final double HEIGHT_FACTOR = 1.0;

	/** Tilt angle, in degrees */
	private double tilt_;

	/** Cosine of the tilt angle */
	private double cosTilt_;

	/** Sine of the tilt angle */
	private double sinTilt_;
	
	/** Tangent of the tilt angle */
	private double tanTilt_;

	/** Minimum representable latitude, in degrees */
	private double latMin_;

	/** Maximum representable latitude, in degrees */
	private double latMax_;

	/** Vertical screen coordinate shift, in "normalized" pixels */
	private double yShift_;

	/** Minimal y coordinate of the visible area (in screen pixels) */
	private double yMin_;

	/** Maximal y coordinate of the visible area (in screen pixels) */
	private double yMax_;

	/** Ellipse-like curves that limit the projection */
	private Bezier[] bordersCurves_;

	/**
	 * Constructor.
	 **/
	public RaiszHalfEllipsoidal(int width, int height) {
		this(width, height, 0, 0);
	}
	
	/**
	 * Constructor.
	 **/
	public RaiszHalfEllipsoidal(Dimension size, Dimension margin) {
		this(size.width, size.height, margin.width, margin.height);
	}
	
	/**
	 * Constructor.
	 **/
	public RaiszHalfEllipsoidal(int width, int height, int xmargin, int ymargin) {
		super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);

		// Add parameters
		addParameter(new DoubleParameter("Tilt Angle", "\u00B0", DEFAULT_TILT, -MAX_TILT, MAX_TILT));

		// Scale the projection
		autoscale();
	}

	/**
	 * Triggered when an extra projection parameter is changed.
	 **/
	public void parameterChanged(ProjParameterEvent e) {
		ExtraParameter p = e == null ? null : (ExtraParameter)e.getSource();
		if (p == null)
			p = getParameter(0);
		else if (p != getParameter(0))
			throw new IllegalArgumentException("Unknown parameter");

		// Tilt angle
		setTiltAngle(((DoubleParameter)p).getValue());
	}

	/**
	 * Set a new tilt angle value.
	 **/ 
	public void setTiltAngle(double tilt) {
		tilt_ = tilt;
		double tiltRad = tilt_ * (Math.PI / 180);
		cosTilt_ = Math.cos(tiltRad);
		sinTilt_ = Math.sin(tiltRad);
		tanTilt_ = Math.tan(tiltRad);

		// Re-scale the projection
		autoscale();
	}

	/**
	 * Set correct scaling factors.
	 **/
	protected void prepareScaling() {

		// Set default scaling values
		if (Math.abs(tilt_) < 1e-5)
			setSizeFactors(WIDTH_FACTOR, cosTilt_);

		// Set scaling values for a tilted projection
		else {

			// Find ymax and ymin
			double y1 = tilt_ > 0 ? cosTilt_ : -cosTilt_;
			// Only the magnitude of the tilt is used here. The sign reaches y1 and y2 through y1
			// itself and through sinTilt_.
			double abstan = Math.abs(Math.tan(tilt_ * (Math.PI / 180)));
			double phisx = -Math.atan(0.5/abstan);
			double cos2T = Math.cos(2*tilt_*(Math.PI/180));
			// (1+cos 2T)/(1-cos 2T) equals cot^2 T. This branch runs only when |tilt| >= 1e-5, so
			// the denominator is never zero.
			double squCotT = (1+cos2T)/(1-cos2T);
			// Worked example for tilt 20: cot^2 = 7.55, so y2 = -0.342*sqrt(11.55) = -1.162 and y1
			// = 0.940. The height factor is then 0.5*2.102 = 1.051.
			double y2 = -sinTilt_ * Math.sqrt(squCotT + 4);

			// Set new scaling factors
			setSizeFactors(WIDTH_FACTOR, 0.5 * Math.abs(y1 - y2));
		}
	}

	/**
	 * Set a correct y coordinate shift.
	 **/
	protected void finishScaling() {

		// Default y limits
		if (Math.abs(tilt_) < 1e-5) {
			// With no tilt the image is symmetric about the equator, so no shift is needed.
			yShift_ = 0;
		}

		// Correct the y shift and calculate limits
		else {
			double y1 = tilt_ > 0 ? cosTilt_ : -cosTilt_;
			double abstan = Math.abs(Math.tan(tilt_ * (Math.PI / 180)));
			double phisx = -Math.atan(0.5/abstan);
			double cos2T = Math.cos(2*tilt_*(Math.PI/180));
			double squCotT = (1+cos2T)/(1-cos2T);
			double y2 = -sinTilt_ * Math.sqrt(squCotT + 4);
			// Centres the span [y2, y1] on zero. For tilt 20 this gives yShift_ = -0.5*(0.940 -
			// 1.162) = 0.111.
			yShift_ = -0.5 * (y1 + y2);
		}

		// Find latitude limits
		latMin_ = tilt_ > 0 ? findLatLimit(0)+0.01 : -90;
		latMax_ = tilt_ < 0 ? findLatLimit(0)-0.01 : 90;

		// Find y coordinate limits
		yMin_ = transformLL2XYIgnoreMargins(lambdaC_, latMin_).y;
		yMax_ = transformLL2XYIgnoreMargins(lambdaC_, latMax_).y;
		yMin_ = -(yMin_ - targetCenterY_);
		yMax_ = -(yMax_ - targetCenterY_);

		// Reset border curves
		bordersCurves_ = null;
	}

	/**
	 * Draw curves that surround the half of ellipsoid.
	 **/
	protected void drawBorderLines(Graphics2D g2d) {
		// Borders are built lazily and cached. finishScaling clears the cache so they follow the
		// current tilt and scale.
		if (bordersCurves_ == null)
			bordersCurves_ = makeBorders();
		for (Bezier curve: bordersCurves_)
			if (curve != null)
				curve.paint(g2d);
	}

	/**
	 * Find points for the borders.
	 **/
	private Bezier[] makeBorders() {

		// Non-tilted borders
		if (Math.abs(tilt_) < 1e-5)
			return makeBorders0();

		// Otherwise...

		// Find Bezier curve dots
		Vector<Point2D.Double> rightUpper = new Vector<Point2D.Double>(100);
		Vector<Point2D.Double> leftUpper = new Vector<Point2D.Double>(100);
		Vector<Point2D.Double> rightLower = new Vector<Point2D.Double>(100);
		Vector<Point2D.Double> leftLower = new Vector<Point2D.Double>(100);


		// Side parts
		int numPt = 90;
		double numPtFact = 2.0;
		// Kept 0.05 degrees inside +180 from the centre so the points stay on the eastern edge.
		double edgeLon = lambdaC_ + 180 - 0.05;
		Point2D.Double lastDot = null;
		// Walks 91 latitudes in 2-degree steps, starting at the visible pole (90, or -90 for
		// negative tilt). It stops at the first latitude that no longer projects.
		for (int j = 0; j <= numPt; j++) {
			double lat = 90-numPtFact*j;
			if (tilt_ < 0)
				lat *= -1;
			Point2D.Double dot = transformLL2XY(edgeLon, lat);
			if (dot == null)
				break;
			rightUpper.add(new Point2D.Double(dot.x, dot.y));
			// The western curve mirrors the eastern one about targetCenterX_.
			leftUpper.add(new Point2D.Double(2*targetCenterX_-dot.x, dot.y));
			lastDot = dot;
		}

		// The rim curves start at the last side point so they join the side curves.
		if (lastDot != null) {
			rightLower.add(new Point2D.Double(lastDot.x, lastDot.y));
			leftLower.add(new Point2D.Double(2*targetCenterX_-lastDot.x, lastDot.y));

			// Up and down parts
			double lon = 0;
			// dlon runs from 180 down to 0. Steps grow from 0.5 to 3 degrees as lon rises. The
			// finest 0.05 steps are used only while tilt_ < 0.5.
			while (lon < 180) {
				if (lon < 0.75 && tilt_ < 0.5)
					lon += 0.05;
				else if (lon < 5)
					lon += 0.5;
				else if (lon < 30)
					lon += 1;
				else if (lon < 60)
					lon += 2;
				else
					lon += 3;
	
				double dlon = Math.max(180 - lon, 0);
				double latLimit = findLatLimit(dlon) + (tilt_ > 0 ? 0.01 : -0.01);
	
				Point2D.Double dot = transformLL2XY(lambdaC_ + dlon - 0.01, latLimit);
	
				// Points that do not project, or that lie east of the side curve's end, are
				// skipped.
				if (dot == null || dot.x > lastDot.x)
					continue;
	
				// Save this dot
				rightLower.add(new Point2D.Double(dot.x, dot.y));
				leftLower.add(new Point2D.Double(2*targetCenterX_-dot.x, dot.y));
			}
		}

		// Return
		Bezier[] curves = new Bezier[4];
		curves[0] = new Bezier(false, rightUpper);
		curves[1] = new Bezier(false, leftUpper);
		curves[2] = new Bezier(false, rightLower);
		curves[3] = new Bezier(false, leftLower);
		return curves;
	}

	/** Make borders when tilt_ == 0 */
	protected Bezier[] makeBorders0() {

		// Find Bezier curve dots
		double edgeLon = lambdaC_ + 180 - 0.05;
		int numPt = 30;
		double fact = 3.0;
		Point2D.Double[] dotsE = new Point2D.Double[2*numPt+1];
		Point2D.Double[] dotsW = new Point2D.Double[2*numPt+1];
		for (int j = 0; j <= numPt; j++) {
			double jj = fact * j;
			Point2D.Double dot = transformLL2XY(edgeLon, jj);
			// Latitudes 0..90 in 3-degree steps, mirrored about targetCenterY_. Index 0 is one
			// pole, index 30 the equator and index 60 the other pole.
			dotsE[numPt-j] = new Point2D.Double(dot.x, dot.y);
			dotsE[numPt+j] = new Point2D.Double(dot.x, 2*targetCenterY_ - dot.y);
			dotsW[numPt-j] = new Point2D.Double(2*targetCenterX_ - dot.x, dot.y);
			dotsW[numPt+j] = new Point2D.Double(2*targetCenterX_ - dot.x, 2*targetCenterY_ - dot.y);
		}

		// Return
		Bezier[] curves = new Bezier[5];
		curves[0] = new Bezier(false, dotsE);
		curves[1] = new Bezier(false, dotsW);
		return curves;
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

		// Transform longitude to "lambda"
		double lambda = lon2Lambda(lon);

		// If the latitude is out of range, return null
		double latLimit = findLatLimit(lambda);
		// Points past the limit lie on the hidden half.
		if (tilt_ > 0 && lat < latLimit || tilt_ < 0 && lat > latLimit)
			return null;

		// Calculate x and y coordinates
		double phiRad = toRadians(lat);
		double cosPhi = Math.cos(phiRad);
		double sinPhi = Math.sin(phiRad);
		double halfLambdaRad = 0.5 * toRadians(lambda);
		double x = 2*Math.sin(halfLambdaRad) * cosPhi;
		// With no tilt, lambda 180 and lat 0 give x = 2, matching WIDTH_FACTOR, and y = sin(lat)
		// stays within +-1.
		double y = yShift_ + sinPhi * cosTilt_ - 2*sinTilt_ * cosPhi * Math.cos(halfLambdaRad);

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
		if (y < yMin_ || y > yMax_)
			return null;
		double xa = Math.abs(x);
		if (xa > xMax_ || Math.abs(y) > yMax_)
			return null;

		// Get initial guess approximations for Phi and Lambda
		double phiRad0 = (latMin_ + (y - yMin_) / (yMax_ - yMin_) * (latMax_ - latMin_)) * (Math.PI/180);
		// The latitude guess interpolates linearly over [yMin_, yMax_]. Only |x| is solved, and
		// the sign of lambda is restored below.
		double[] llRad = iterateRad(xa, y, Math.PI*3/4, phiRad0);

		// Transform radians to degrees and return
		if (llRad == null)
			return null;
		double lambda = toDegrees(llRad[0]);
		double phi = toDegrees(llRad[1]);
		if (x < 0)
			lambda = -lambda;
		return new PointLL(lambdaC_ + lambda, phi);
	}

	/**
	 * Create the inverse transformation array.
	 **/
	protected synchronized void calculateInverseArray() {

		// yMax_ here is this class's double field, hence the cast for the integer row bounds.
		for (int iy = -(int)yMax_; iy < yMax_; iy ++) {
			double y = iy + 0.5;
			if (y < yMin_ || y > yMax_)
				continue;

			double lambdaRad = 1e-5;
			double phiRad = (latMin_ + (y - yMin_) / (yMax_ - yMin_) * (latMax_ - latMin_)) * (Math.PI/180);

			// Only columns with x >= 0 are solved. A row ends at the first pixel with no solution.
			for (int ix = 0; ix < xMax_; ix ++) {

				// Find lambda and phi
				double x = ix + 0.5;

				// Start from the previous solution, slightly nudged
				lambdaRad += 1e-5;
				phiRad += 1e-5;
				double[] llRad = iterateRad(x, y, lambdaRad, phiRad);
				
				// If we are outside of the limits of this projection, stop this row
				if (llRad == null)
					break;
				lambdaRad = llRad[0];
				phiRad = llRad[1];

				// Transform radians to degrees and save the point
				setBiSymmetricPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));
			}
		}
	}

	/**
	 * Find the latitude limit for a point with the given lambda.
	 * @param dlambda delta longitude "lambda" value for a grid point, in degrees
	 * @return The latitude limit (top or bottom) for the given lambda, in degrees.
	 **/
	private double findLatLimit(double dlambda) {
		return toDegrees(findLatLimitRad(dlambda));
	}

	/**
	 * Find the latitude limit Phi (in radians) for a point with the given lambda.
	 * @param dlambda delta longitude "lambda" value for a grid point, in degrees
	 * @return The latitude limit (top or bottom) for the given lambda.
	 **/
	private double findLatLimitRad(double dlambda) {
		// The visible-half boundary is tan(phi) = -0.5*cos(dlambda/2)/tan(tilt). For tilt 20 at
		// dlambda 0: atan(0.5/0.364) = 53.9, so the limit is -53.9. Callers apply the limit only
		// for nonzero tilt.
		double phiRad = -Math.atan(0.5 * Math.cos(0.5*dlambda*(Math.PI/180)) / tanTilt_);
		return phiRad;
	}

	/**
	 * Iteratively solve equations for Lambda and Phi  (in radians).
	 * @param x The x coordinate of the point in our internal coordinate system.
	 * @param y The y coordinate of the point in our internal coordinate system.
	 * @param lambdaRad0 approximation guess for Lambda in radians
	 * @param phiRad0 approximation guess for Phi in radians
	 * @return Solutions for Lambda and Phi in radians, or null, if they don't exist.
	 **/
	private double[] iterateRad(double x, double y, double lambdaRad0, double phiRad0) {

		double lambdaRad = lambdaRad0;
		double phiRad = phiRad0;

		// Scaled screen coordinates
		double xOverRS = x * oneOverRS_;
		double yOverRS = y * oneOverRS_;

		// Iterate
		int iters = 0;
		// Newton's method on f1 = f2 = 0 (the forward formulas minus the target), with at most 25
		// steps.
		for (int iter = 0; iter < 25; iter++) {

			// Function values for X and Y
			double halfLambdaRad = 0.5*lambdaRad;
			double cosHalfLambda = Math.cos(halfLambdaRad);
			double sinHalfLambda = Math.sin(halfLambdaRad);
			double cosPhi = Math.cos(phiRad);
			double sinPhi = Math.sin(phiRad);
			double f1 = 2*sinHalfLambda * cosPhi - xOverRS;
			double f2 = yShift_ + sinPhi * cosTilt_ - 2*sinTilt_ * cosHalfLambda * cosPhi - yOverRS;

			// Partial derivatives
			double df1dPhi = -2*sinHalfLambda * sinPhi;
			double df1dLambda = cosHalfLambda * cosPhi;
			double df2dPhi = cosTilt_ * cosPhi + 2*sinTilt_ * cosHalfLambda * sinPhi;
			double df2dLambda = sinTilt_ * sinHalfLambda * cosPhi;

			// Set delta values
			double denom = df1dPhi * df2dLambda - df2dPhi * df1dLambda;
			double dphi = (f1 * df2dLambda - f2 * df1dLambda) / denom;
			double dlambda = (f2 * df1dPhi - f1 * df2dPhi) / denom;

			// Apply deltas
			phiRad -= dphi;
			lambdaRad -= dlambda;

			// Precision
			if (Math.abs(dphi) < 1e-5 && Math.abs(dlambda) < 1e-5)
				break;

			// Count iterations without convergence
			iters++;
		}

		// If we didn't converge
		if (iters >= 25)
			return null;

		// Check if we converged outside of the valid limits
		if (lambdaRad > Math.PI || lambdaRad < 0)
			return null;

		double phi = toDegrees(phiRad);
		double phiLim = findLatLimit(toDegrees(lambdaRad));
		if (tilt_ > 0 && phi < phiLim || tilt_ < 0 && phi > phiLim)
			return null;

		// Return
		return new double[]{lambdaRad, phiRad};
	}
}
