package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.graphics.Bezier;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
  * "Raisz Armadillo" projection.
  * -- base projection tilted about the central longitude meridian
  *    from -90 to 90 (degrees).
  *
  * Ranges:
  *   domain of Earth's surface in Cartesian coordinates:
  *     longitude:  -180 to 180
  *     latitude:    -90 to 90
  *   outer lines are the tilted horizon and central longitude
  *   properties: world view
  *
  * Parameters:
  *   lamdbaC = central longitude (degrees)
  *   tilt = tilt angle about lambdaC (degrees), accepted range +- 90
  */
public class RaiszArmadillo extends BiSymmetricProjection {
  //---------
  // constants
  //---------

  public  static final String PROJECTION_NAME = "Raisz Armadillo";
  public  static final int PROPERTIES = 128;

  private static final double DEFAULT_TILT = 20.;
  private static final double MAX_TILT  =  90.;

  private static final double WIDTH_FACTOR  = 2;
  /**
   * Equals (2 cos 45° + 1)/2, the value prepareScaling computes for a 45° tilt; prepareScaling
   * sets the factors from the current tilt.
   */
  private static final double HEIGHT_FACTOR = 1.2071067811865475;

  //---------
  // data
  //---------

  private double tilt_;
  private double cosTilt_;
  private double sinTilt_;
  private double tanTilt_;
  private double yShift_;
  private double latMin_;
  private double latMax_;
  private double ycentMin_;
  private double ycentMax_;
  private double yhornMin_;
  private double yhornMax_;
  private Bezier[] bordersCurves_;

  //---------
  // constructor
  //---------

  public RaiszArmadillo(int width, int height)
  {
    this(width, height, 0, 0);
  }

  public RaiszArmadillo(Dimension fullSize, Dimension margins)
  {
    this(fullSize.width, fullSize.height, margins.width, margins.height);
  }

  public RaiszArmadillo(int width, int height, int xmargin, int ymargin)
  {
    super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
        WIDTH_FACTOR, HEIGHT_FACTOR);

    addParameter(new DoubleParameter("Tilt Angle", "\u00B0",
        DEFAULT_TILT, -MAX_TILT, MAX_TILT));
    autoscale();
  }

  //---------
  // parameter methods
  //---------

  @Override
  public void parameterChanged(ProjParameterEvent e)
  {
    //determine responsible parameter
    ExtraParameter p = (e==null? null: (ExtraParameter)e.getSource());

    //check parameter
    if( p==null)
      p = getParameter(0);
    else if( p!=getParameter(0))
      throw new IllegalArgumentException("Unknown parameter");

    //apply value
    setTiltAngle(((DoubleParameter)p).getValue());
  }

  /**
   * Tilts beyond ±90° are rejected. Each change recomputes the cached trig values and rescales.
   */
  public void setTiltAngle(double tilt)
  {
    //check limit
    if( Math.abs(tilt) > MAX_TILT)
      throw new IllegalArgumentException(
        "Specified tilt out of valid range");

    //set and autoscale
    tilt_ = tilt;
    double tiltRad  = toRadians(tilt_);
    cosTilt_ = Math.cos(tiltRad);
    sinTilt_ = Math.sin(tiltRad);
    // At zero tilt tanTilt_ is 0, but every horizon check first tests the sign of tilt_, so the
    // limit is never used then.
    tanTilt_ = Math.tan(tiltRad);
    autoscale();
  }

  @Override
  protected void prepareScaling()
  {
    // Untilted, y spans sin(phi) from -1 to 1, so the half-height is 1 (cos 0).
    if( Math.abs(tilt_) < 1e-05)
      setSizeFactors(2., cosTilt_);
    else
    {
      // The half-height is half the span between top y1 and bottom y2. Tilt 20°: y1 = 0.940, y2 =
      // -1 - 0.342 = -1.342, factor 1.141.
      double y1 = (tilt_ > 0.? +cosTilt_: -cosTilt_);
      double y2 = (tilt_ > 0.? -1.: +1.) - sinTilt_;
      setSizeFactors(2., .5*Math.abs(y1 - y2));
    }
  }

  @Override
  protected void finishScaling()
  {
    // yShift_ is minus the midpoint of y1 and y2, which centers the tilted span; tilt 20° gives
    // 0.201. It must be set before the transforms below, which use it.
    if( Math.abs(tilt_) < 1e-05)
      yShift_ = 0;
    else if( tilt_ > 0.)
      yShift_ = .5*(sinTilt_ - cosTilt_ + 1.);
    else
      yShift_ = .5*(sinTilt_ + cosTilt_ - 1.);

    // The central meridian ends are nudged 0.01° inside the horizon so the transform accepts them.
    // Tilt 20° puts the horizon at -70° there, so latMin_ = -69.99°.
    latMin_  = (tilt_ > 0.? -90.+ tilt_+.01: -90.);
    latMax_  = (tilt_ < 0.?  90.+ tilt_-.01: 90.);
    ycentMin_ = transformLL2XYIgnoreMargins(lambdaC_, latMin_).y;
    ycentMax_ = transformLL2XYIgnoreMargins(lambdaC_, latMax_).y;

    yhornMin_ = (tilt_ > 0.? ycentMax_:
      transformLL2XYIgnoreMargins(lambdaC_+180., -90.).y);
    yhornMax_ = (tilt_ < 0.? ycentMin_:
      transformLL2XYIgnoreMargins(lambdaC_+180., +90.).y);

    // Converted from screen y (down) to y up from the center, the form transformXY2LL compares
    // against.
    ycentMin_  = -(ycentMin_ - targetCenterY_);
    ycentMax_  = -(ycentMax_ - targetCenterY_);
    yhornMin_  = -(yhornMin_ - targetCenterY_);
    yhornMax_  = -(yhornMax_ - targetCenterY_);

    // Cleared so the next draw rebuilds the borders for the new tilt and scale.
    bordersCurves_ = null;
  }

  //---------
  // paint methods
  //---------

  @Override
  protected void drawBorderLines(Graphics2D g2d)
  {
    //create borders once if necessary
    if( bordersCurves_ == null)
      bordersCurves_ = makeBorders();

    //draw borders from array
    for( Bezier curve: bordersCurves_)
      if( curve != null)
        curve.paint(g2d);

    //draw flat top and bottom pole lines if no tilt
    if( Math.abs(tilt_) < 1e-05)
    {
      // Untilted, each pole is a flat line from the edge meridian's pole point to its mirror; the
      // mirror across the equator gives the other pole.
      Point2D.Double pt = transformLL2XY(lambdaC_+180.-0.05, 90.);
      g2d.draw(new Line2D.Double(pt.x,pt.y, 2*targetCenterX_-pt.x,pt.y));
      g2d.draw(new Line2D.Double(pt.x,2*targetCenterY_-pt.y,
        2*targetCenterX_-pt.x,2*targetCenterY_-pt.y));
    }
  }

  //---------
  // use loops to calculate border points or curves on the fly
  //---------

  private Bezier[] makeBorders()
  {
    //untilted case has its own borders
    if( Math.abs(tilt_) < 1e-05)
      return makeBorders0();

    //account for tilt, fixing points when near tilted central longitude
    //account for discontinuity at poles
    Vector rightUpper = new Vector(100); //right upper
    Vector leftUpper = new Vector(100); //left upper
    Vector rightLower = new Vector(100); //right lower
    Vector leftLower = new Vector(100); //left lower

    //points along the outer edge meridian
    int np = 60;
    // 61 points in 3° steps cover 90° down to -90°; for negative tilt the walk starts at the south
    // pole.
    double npfact = 3.;
    double edgeLon = lambdaC_ + 180.;
    Point2D.Double lastDot = null;
    for( int j=0; j<=np; j++)
    {
      //get y at constant x on edge
      double lat = 90. - npfact*j;
      if( tilt_ < 0.)
        lat *= -1.;

      //add point and its mirror
      Point2D.Double dot = transformLL2XY(edgeLon-.001, lat);
      if( dot==null)
        break;
      rightUpper.add(new Point2D.Double(dot.x, dot.y));
      leftUpper.add(new Point2D.Double(2*targetCenterX_-dot.x, dot.y));
      lastDot = dot;
    }

    //add point at lastDot for all fixes
    if( lastDot != null)
    {
      // The lower curves start at the last edge point so they join the upper ones.
      rightLower.add(new Point2D.Double(lastDot.x, lastDot.y));
      leftLower.add(new Point2D.Double(2*targetCenterX_-lastDot.x, lastDot.y));
    }

    //approach central longitude meridian
    for( double subtract=0.; subtract<180.;)
    {
      //dlon
      if( subtract==0.)
        subtract = 0.001;
      else if( Math.abs(tilt_) < 1. && subtract < 10.*Math.abs(tilt_))
        subtract += .5*Math.abs(tilt_);
      else if( subtract < 1.)
        subtract += .05;
      else if( subtract < 5.)
        subtract += .4;
      else if( subtract < 30.)
        subtract += 1.;
      else if( subtract < 60.)
        subtract += 2.;
      else
        subtract += 3.;

      //do not go past the central meridian
      double dlon = Math.max(180.-subtract, 0.);

      //find latitude limit of tilted horizon for dlon
      //adjust slightly away from limit
      double latLimit = findLatLimit(dlon) +
        (tilt_ > 0.? .01:-.01);
      // Latitude sits 0.01° on the visible side of the horizon, longitude 0.01° inside dlon, so
      // the transform accepts the point.
      Point2D.Double dot = transformLL2XY(lambdaC_+dlon-0.01, latLimit);
      // Rejected points are skipped, as are points outside lastDot.x, so the lower curve stays
      // within the end of the edge curve.
      if( dot==null)
        continue;

      //check whether to add
      if( dot.x > lastDot.x)
        continue;

      //add to both points
      rightLower.add(new Point2D.Double(dot.x, dot.y));
      leftLower.add(new Point2D.Double(2*targetCenterX_-dot.x, dot.y));
    }

    //line near the tilted pole
    int ew = 60;
    double ewfact = 3.;
    // The pole line runs at ±89.9° on the tilted pole's side, out to 179.9° in 3° steps, mirrored
    // into 121 points.
    double plat = (tilt_ > 0.? 89.9: -89.9);
    Point2D.Double[] poleDots = new Point2D.Double[2*ew+1];
    for( int i=0; i<=ew; i++)
    {
      //negated lon offset from central meridian
      double dlon = -ewfact*i;
      // The last step is pulled back 0.1° to stay inside the edge meridian.
      if( i==ew)
        dlon += .1;

      //add sym pair at [ew-i], [ew+i]
      Point2D.Double dot = transformLL2XY(lambdaC_-dlon, plat);
      poleDots[ew-i] = new Point2D.Double(dot.x, dot.y);
      poleDots[ew+i] = new Point2D.Double(2*targetCenterX_-dot.x, dot.y);
    }

    //final bezier curves
    //(drawn in the order shown)
    Bezier[] curves = new Bezier[5];
    curves[0] = new Bezier(false, rightUpper); //right upper
    curves[1] = new Bezier(false, leftUpper); //left upper
    curves[2] = new Bezier(false, rightLower); //right lower
    curves[3] = new Bezier(false, leftLower); //left lower
    curves[4] = new Bezier(false, poleDots); //pole line
    return curves;
  }

  protected Bezier[] makeBorders0()
  {
    //east and west edge meridians
    double edgeLon = lambdaC_ +180.-.05;
    // 31 points from 0° to 90° in 3° steps, mirrored across the equator and the central meridian
    // into 61-point east and west edges.
    int np = 30;
    double fact = 3;
    Point2D.Double[] dotsE = new Point2D.Double[2*np+1];
    Point2D.Double[] dotsW = new Point2D.Double[2*np+1];
    for( int j=0; j<=np; j++)
    {
      //mirror the northern eastern edge point across the equator
      //and across the central meridian
      double jj = fact*j;
      Point2D.Double dot = transformLL2XY(edgeLon, jj);
      dotsE[np-j] = new Point2D.Double(dot.x, dot.y);
      dotsE[np+j] = new Point2D.Double(dot.x, 2*targetCenterY_-dot.y);
      dotsW[np-j] = new Point2D.Double(2*targetCenterX_-dot.x, dot.y);
      dotsW[np+j] = new Point2D.Double(2*targetCenterX_-dot.x,
        2*targetCenterY_-dot.y);
    }

    //final bezier curves
    //(drawn in the order shown)
    Bezier[] curves = new Bezier[5];
    // Only two slots are filled; drawBorderLines skips null entries.
    curves[0] = new Bezier(false, dotsE); //east edge
    curves[1] = new Bezier(false, dotsW); //west edge
    return curves;
  }

  //---------
  // transform methods
  //---------

  @Override
  public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
  {
    //Public method:
    // verifies domain, converts to radians, transforms to display units,
    // applies target center and flip

    if (Math.abs(lat) > 90.)
      return null;

    //filter out lat+-90 beyond tilt limits
    double lambda = lon2Lambda(lon);
    // Points behind the tilted horizon are rejected: below it for positive tilt, above it for
    // negative. At zero tilt nothing is filtered.
    double latLimit = findLatLimit(lambda);
    if( (tilt_ > 0. && lat < latLimit) ||
        (tilt_ < 0. && lat > latLimit))
      return null;

    double phiRad    = toRadians(lat);

    double sinPhi    = Math.sin(phiRad);
    double onePlusCosPhi   = (1.+Math.cos(phiRad));
    // Degrees to radians (pi/180).
    double halfLambdaRad = .5*lambda*0.017453292519943295;

    double x = onePlusCosPhi*Math.sin(halfLambdaRad);
    double y = yShift_ + cosTilt_*sinPhi -
      sinTilt_*onePlusCosPhi*Math.cos(halfLambdaRad);

    x = targetCenterX_ + x*rS_;
    y = targetCenterY_ - y*rS_;

    return new Point2D.Double(x, y);
  }


  @Override
  public PointLL transformXY2LL(double xx, double yy)
  {
    //Public method:
    // applies origin center, verifies domain & validity,
    // transforms to rad, converts to arc, shifts to central longitude

    //apply origin shift
    double x = xx - targetCenterX_;
    double y = targetCenterY_ - yy;
    // x is odd in lambda, so only |x| is solved and the sign is restored at the end.
    double xa = Math.abs(x);

    //check domain
    if (xa > xMax_ || Math.abs(y) > yMax_)
      return null;

    //init lambdaRad, phiRad
    double  lambdaRad0  = 1e-05;
    double  phiRad0   = 1e-05;

    //case in heart section
    if( y >= ycentMin_ && y <= ycentMax_)
    {
      //seed latitude interpolated along the central meridian
      lambdaRad0 = 2.356194490192345;
      phiRad0    = (latMin_ + (y - ycentMin_)/(ycentMax_ - ycentMin_)*(latMax_ - latMin_))
        *0.017453292519943295;
    }

    //case in tilted horizon section
    else if( y > yhornMin_ && y < yhornMax_)
    {
      //get tilted border x vs y
      if( tilt_ > 0.)
      {
        // Seed lambda solves the y formula at phi = 90° (sin 1, cos 0); the negative branch uses
        // phi = -90°.
        lambdaRad0 = 2*Math.acos((yShift_ + cosTilt_ - y*oneOverRS_)/sinTilt_);
        phiRad0    = 1.5533430342749532;
      }
      else  if( tilt_ < 0.)
      {
        lambdaRad0 = 2*Math.acos((yShift_ - cosTilt_ - y*oneOverRS_)/sinTilt_);
        phiRad0    = -1.5533430342749532;
      }
      else
      {
        lambdaRad0 = 2.356194490192345;
        phiRad0    = 0.;
      }

      //verify against edge x
      double xMin = (int)(0.5+rS_*Math.sin(.5*lambdaRad0));
      // At phi = ±90° the x formula reduces to sin(lambda/2); a smaller |x| lies outside the
      // outline at this y.
      if( xa < xMin)
        return null;
    }
    else
      return null;

    //get pref. iterate
    double[] llRad = iterateRad(xa, y, lambdaRad0, phiRad0);
    if( llRad==null)
      return null;

    //convert out
    double lambda = toDegrees(llRad[0]);
    double phi = toDegrees(llRad[1]);
    if( x < 0.)
      lambda *= -1.;

    return new PointLL(lambdaC_ + lambda, phi);
  }



@Override
protected synchronized void calculateInverseArray()
{
  //loop over quadrant, apply symmetry
  for( int iy=-yMax_; iy<yMax_; iy++)
  {
    //init phiRad, lambdaRad
    double y = iy + 0.5;
    double lambdaRad, phiRad;
    int xMin;

    //init lambda, phi using loops per row
    //in heart part
    if( y >= ycentMin_ && y <= ycentMax_)
    {
      lambdaRad = 1e-05;
      phiRad = (latMin_ + (y - ycentMin_)/(ycentMax_ - ycentMin_)*(latMax_ - latMin_))
        *0.017453292519943295;
      xMin = 0;
    }

    //in tilted horizon part
    else if( y > yhornMin_ && y < yhornMax_)
    {
      if( tilt_ > 0.)
      {
        lambdaRad = 2*Math.acos((yShift_ + cosTilt_ - y*oneOverRS_)/sinTilt_);
        phiRad    = 1.5533430342749532;
      }
      else  if( tilt_ < 0.)
      {
        lambdaRad = 2*Math.acos((yShift_ - cosTilt_ - y*oneOverRS_)/sinTilt_);
        phiRad    = -1.5533430342749532;
      }
      else
      {
        lambdaRad = 0;
        phiRad    = 0;
      }

      //min x for end of curve
      xMin = (int)(0.5+rS_*Math.sin(.5*lambdaRad));
    }
    else
      continue;

    //loop across
    for( int ix=xMin; ix<xMax_; ix++)
    {
      //next seed (approaches edge obliquely, so twiddle phi)
      double x = ix + 0.5;
      // Each pixel seeds Newton with the previous pixel's solution, nudged off that exact point.
      lambdaRad += 1e-05;
      phiRad += 1e-05;

      //get pref. iterate
      double[] llRad = iterateRad(x, y, lambdaRad, phiRad);
      // The first failure ends the row; pixels further out are treated as outside.
      if( llRad==null)
        break;
      lambdaRad = llRad[0];
      phiRad = llRad[1];

      //symmetrically fill in array values
      setBiSymmetricPoints(ix, iy, toDegrees(lambdaRad),
        toDegrees(phiRad));
    }
  }
}

//---------
// find limits where domain borders intersect
//---------

private double findLatLimit(double dlambda)
{
  return toDegrees(findLatLimitRad(dlambda));
}

private double findLatLimitRad(double dlambda)
{
  //latitude of the tilted horizon at longitude offset dlambda (degrees)
  double lambdaRad = toRadians(dlambda);
  double coslam2 = Math.cos(.5*lambdaRad);
  // Horizon latitude is -atan(cos(lambda/2)/tan(tilt)). Tilt 20° gives -70° on the central
  // meridian and 0° at lambda = 180°; negative tilt flips the sign.
  double limit = -Math.atan(coslam2/tanTilt_);
  return limit;
}

//---------
// Newton iteration for lon & lat from x & y
//---------

//returns lambdaRad, phiRad, or null if not converged or out of domain
//iteration counter is i
private double[] iterateRad(double x, double y,
    double lambdaRad0, double phiRad0)
{
  //seed values in rad
  double     lambdaRad  = lambdaRad0;
  double     phiRad   = phiRad0;

  //compute once outside loop
  double     xfact    = x*oneOverRS_;
  double     yfact    = y*oneOverRS_;

  //iterate to solve for lon and lat
  int     i;
  // Newton's method on f1 = x error and f2 = y error, at most 25 steps.
  for( i=0; i<25; i++)
  {
    double     halfLambdaRad= 0.5*lambdaRad;
    double     cosHalfLambdaRad = Math.cos(halfLambdaRad);
    double     sinHalfLambdaRad = Math.sin(halfLambdaRad);
    double     cosPhiRad = Math.cos(phiRad);
    double     sinPhiRad = Math.sin(phiRad);
    double     onePlusCosPhi = 1. + Math.cos(phiRad);

    //f = x,y functions
    double     f1   = onePlusCosPhi*sinHalfLambdaRad - xfact;
    double     f2   = yShift_ + cosTilt_*sinPhiRad -
      sinTilt_*onePlusCosPhi*cosHalfLambdaRad - yfact;

    //derivatives
    double     del1delPhi = -sinHalfLambdaRad*sinPhiRad;
    double     del1dlambda  = .5*onePlusCosPhi * cosHalfLambdaRad;

    //deriv of f2 = del2 / del(x or y)
    double     del2delPhi = cosTilt_*cosPhiRad +
      sinTilt_*cosHalfLambdaRad*sinPhiRad;
    double     del2dlambda = .5*sinTilt_*onePlusCosPhi
      *sinHalfLambdaRad;

    //iteration change
    double     denom= del1delPhi*del2dlambda - del2delPhi*del1dlambda;
    double     delPhi   = (f1*del2dlambda - f2*del1dlambda)/denom;
    double     dellambda  = (f2*del1delPhi - f1*del2delPhi)/denom;

    //update from changes
    phiRad  -= delPhi;
    lambdaRad -= dellambda;

    //test for converge
    if( Math.abs(delPhi) < 1e-05 && Math.abs(dellambda) < 1e-05)
      break;
  }
  if( i >= 25)
    return null;

  //check valid lambdaRad, phiRad pair
  if( lambdaRad > Math.PI)
    return null;
  // Converged pairs beyond the edge meridian or behind the tilted horizon are rejected.
  double phi = toDegrees(phiRad);
  double phiLim = findLatLimit(toDegrees(lambdaRad));
  if( (tilt_ > 0. && phi < phiLim) ||
      (tilt_ < 0. && phi > phiLim))
    return null;

  return new double[]{lambdaRad, phiRad};
}

}
