package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
* Putnins P2 projection. A variant of the Parabolic.
* Semi-axials of 0.947449 pi*hf for X, SQRT3*0.859241*hf for Y.
* The point at LL is in the upper right quadrant (lambda and phi positive).
* Calculate x and y, then reflect in the four quadrants.
*/

public class PutninsP2 extends PointPoleProjection
    {
    public static final String PROJECTION_NAME = "Putni\u0146\u0161 P2";
    public static final int PROPERTIES = 4;
    
    private static final double SQRT3 = Math.sqrt(3);
    
    private static final double TERMA = 0.947449;
    private static final double TERMB = 1.718482;
    /**
     * Value of 2*psi + sin(2*psi) - 2*sin(psi) at psi = pi/3. That makes sin(phi) = 1, the pole,
     * map to psi = pi/3.
     */
    private static final double TERMC = (4 * Math.PI - 3 * SQRT3) / 6;

    private static final double ONE_OVER_C = 1.0 / TERMC;

    /**
     * Equator (psi = 0): x = TERMA * pi. Pole (psi = pi/3): y = TERMB * sin(pi/3) = 0.859241 *
     * sqrt(3).
     */
    private static final double WIDTH_FACTOR = TERMA * Math.PI;
    private static final double HEIGHT_FACTOR = 0.859241 * SQRT3;

    private double oneOverRSA_;     
    private double oneOverRSB_;

    public PutninsP2(int width, int height)
        {
        this(width, height, 0, 0);
        }
        
    public PutninsP2(Dimension size, Dimension margin)
        {
        this(size.width, size.height, margin.width, margin.height);
        }      

    public PutninsP2(int width, int height, int xmargin, int ymargin)
        {
        super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
                WIDTH_FACTOR, HEIGHT_FACTOR);
        // Needs oneOverRS_, which the superclass sets up first.
        finishScaling();
        }
    
    /**
* Reseting one's global-projection characteristics
*/
   protected void finishScaling()
      {
      oneOverRSA_ = oneOverRS_ / TERMA;
      oneOverRSB_ = oneOverRS_ / TERMB;
      }

  /**
* Transforms LL to XY - no screen margins yet
*/  
  public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
      {
      if (Math.abs(lat) > 90)
         return null;
      double phiRad = toRadians(lat);
      double cSinPhi = TERMC * Math.sin(phiRad);
      
      // Newton-Raphson - first guess
      double psiRad = 0.5 * phiRad;
      
      double twoPsiRad;
      for (int iter = 0; iter < 25; iter++)
         {
         twoPsiRad = 2 * psiRad;
         double func = twoPsiRad + Math.sin(twoPsiRad) - 2 * Math.sin(psiRad) - cSinPhi;
         // Derivative of func. It is 0 at psi = pi/3, the pole, so steps slow there. The loop
         // stops after 25 steps whether or not the 1e-5 tolerance is met.
         double dfunc = 2 * (1 + Math.cos(twoPsiRad) - Math.cos(psiRad));
         double dpsiRad =  -func / dfunc;
         psiRad += dpsiRad;

// converged
         if (Math.abs(dpsiRad) < 0.00001)
            break;
         }

      // At psi = pi/3 the factor 2*cos(psi) - 1 is 0, so the pole is a point.
      double x = TERMA * lon2LambdaRad(lon) * (2 * Math.cos(psiRad) - 1);
      double y = TERMB * Math.sin(psiRad);
      
      // map to proper xy
      x = targetCenterX_ + x * rS_;
      y = targetCenterY_ - y * rS_;
      return new Point2D.Double(x, y);
      }        

  /**
* Transforms XY to LL
*/  
  public PointLL transformXY2LL(double xx, double yy)
   {
// normalize - center on targetCenterX_, targetCenterY_,
   // still on edge of the World
   double x = xx - targetCenterX_;
   double y = targetCenterY_ - yy;
   if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
                          return null;
   // The inverse needs no iteration. psi comes straight from y, then phi from the closed form.
   double psiRad = Math.asin(y * oneOverRSB_);
   double sinPhi = (2 * psiRad + Math.sin(2 * psiRad) - 2 * Math.sin(psiRad)) * ONE_OVER_C;
   double phiRad = Math.asin(sinPhi);
   if (Math.abs(phiRad) > Math.PI/2)
      return null;

   // looks like there might be some x,y that map to points outside this range,
   // but only near the edges
   
   double lambdaRad = x * oneOverRSA_ / (2 * Math.cos(psiRad) - 1);
   if (Math.abs(lambdaRad) > Math.PI)
      return null;
          
   // all is well, turn to lat and lon
   double phi = toDegrees(phiRad);
   double lambda = toDegrees(lambdaRad);
   return new PointLL(lambdaC_ + lambda, phi);
   }

/**
* Calculates the value for the given screen coordinates in the group containing (0,0)
* Set the points {0..xMax_-1,0..yMax_-1} in dataLatLon_
*/
    protected synchronized void calculateInverseArray()
        {
        for (int iy = 0; iy < yMax_; iy++)
            {
            double y = iy + 0.5;
            double psiRad = Math.asin(y * oneOverRSB_);
            double sinPhi = (2 * psiRad + Math.sin(2 * psiRad) - 2 * Math.sin(psiRad)) * ONE_OVER_C;
            double phiRad = Math.asin(sinPhi);
            
            if (phiRad > Math.PI/2)
                break;
            
            double phi = toDegrees(phiRad);
            // Pixel-to-lambda scale for this row. lambda rises with x, so the first value past pi
            // ends the row.
            double xFactor =  oneOverRSA_ / (2 * Math.cos(psiRad) - 1);
            for (int ix = 0; ix < xMax_; ix++)
                {
                double x = ix + 0.5;
                double lambdaRad = x * xFactor;

            // looks like there might be some x,y that map to points outside this range
                if (lambdaRad > Math.PI)
                        break;
            
                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);

                }

            }

        }
    
    }
