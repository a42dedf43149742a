package gov.nasa.giss.panoply.data;

import gov.nasa.giss.math.Geometry2D;

/**
 * Static utilities supporting grid data.
 */
public class PanDataUtils {

  /**
   * Holds only static helpers, so no instances are made.
   */
  private PanDataUtils() {}
  
  /**
   * Interpolate a rectangular quadrilateral of data.
   * @param xLeft left edge (floating point)
   * @param yTop top edge (floating point)
   * @param xRight right edge (floating point)
   * @param yBottom bottom edge (floating point)
   * @param zTL data value at upper-left
   * @param zTR data value at upper-right
   * @param zBL data value at lower-left
   * @param zBR data value at lower-right
   * @param target array to store interpolated values
   */
  protected static void rectInterpolate(double xLeft, double yTop, double xRight, double yBottom, 
      double zTL, double zTR, double zBL, double zBR, double target[], int width, int height) {
    
    // Cell centres sit at i+0.5. The padded scan range is clipped to width and height and to
    // centres lying within the edges. Edges must be ordered left <= right and top <= bottom, or
    // nothing is written. Example: xLeft 2.3 and xRight 4.8 write centres 2.5, 3.5 and 4.5.
    int xmin = (int)(xLeft-0.75);
    int xmax = (int)(xRight+1.25);
    int ymin = (int)(yTop-0.75);
    int ymax = (int)(yBottom+1.25);
        
    int badCorners = 0;
        
    for(int i=xmin; i<=xmax; i++) {
      if(i<0) continue;
      if(i>=width) break;
      double x = 0.5+i;
      if(x<xLeft) continue;
      if(x>xRight) break;
      double xPct = (x-xLeft) / (xRight-xLeft);

      for(int j=ymin; j<=ymax; j++) {
        if(j<0) continue;
        if(j>=height) break;
        double y = 0.5+j;
        if(y<yTop) continue;
        if(y>yBottom) break;
        double yPct = (y-yTop) / (yBottom-yTop);

        double value = interpolateValue(xPct, yPct, zTL, zTR, zBL, zBR);
        setValue(target, i, j, value, width, height);
      }
    }
  }
  
  /**
   * NaN-tolerant bilinear interpolation with quadrants split at 0.5, where exactly 0.5 counts as
   * right or bottom. The quadrant around a NaN corner always yields NaN, and every other quadrant
   * gets a value. One missing corner is replaced by the mean of the other three.
   */
  protected static double interpolateValue(double xPct, double yPct, 
      double valTL, double valTR, double valBL, double valBR) {
    
    int badCorners = 0;
    if(Double.isNaN(valTL)) badCorners++;
    if(Double.isNaN(valTR)) badCorners++;
    if(Double.isNaN(valBL)) badCorners++;
    if(Double.isNaN(valBR)) badCorners++;
    
    if(badCorners == 0) {
      return fourPoints(valTL, valTR, valBL, valBR, xPct, yPct);
      
    } else if(badCorners == 4) {
      return Double.NaN;
      
    } else if(badCorners == 3) {
      if(xPct < 0.5 && yPct < 0.5) {
        return valTL;
      } else if(yPct < 0.5) {
        return valTR;
      } else if(xPct < 0.5) {
        return valBL;
      } else {
        return valBR;
      }
      
    } else if(badCorners == 2) {
      if(Double.isNaN(valTL) && Double.isNaN(valTR)) {
        if(yPct < 0.5) {
          return Double.NaN;
        } else {
          return twoPoints(valBL, valBR, xPct);
        }
      } else if(Double.isNaN(valBL) && Double.isNaN(valBR)) {
        if(yPct < 0.5) {
          return twoPoints(valTL, valTR, xPct);
        } else {
          return Double.NaN;
        }
      } else if(Double.isNaN(valTL) && Double.isNaN(valBL)) {
        if(xPct < 0.5) {
          return Double.NaN;
        } else {
          return twoPoints(valTR, valBR, yPct);
        }
      } else if(Double.isNaN(valTR) && Double.isNaN(valBR)) {
        if(xPct < 0.5) {
          return twoPoints(valTL, valBL, yPct);
        } else {
          return Double.NaN;
        }
      } else { // diagonal
        if(xPct < 0.5 && yPct < 0.5) {
          return valTL;
        } else if(yPct < 0.5) {
          return valTR;
        } else if(xPct < 0.5) {
          return valBL;
        } else {
          return valBR;
        }
      }
    } else { // badCorners == 1
      if(Double.isNaN(valTL)) {
        if(xPct < 0.5 && yPct < 0.5) {
          return Double.NaN;
        }
        // The corners are rotated so the mean of the three valid ones takes the missing corner's
        // place. Example: TR 3, BL 6, BR 9 at (0.75, 0.25) gives 4.875.
        return threePoints(valBR, valBL, valTR, 1-xPct, 1-yPct);
        
      } else if(Double.isNaN(valTR)) {
        if(xPct >= 0.5 && yPct < 0.5) {
          return Double.NaN;
        }
        return threePoints(valBL, valTL, valBR, 1-yPct, xPct);

      } else if(Double.isNaN(valBL)) {
        if(xPct < 0.5 && yPct >= 0.5) {
          return Double.NaN;
        }
        return threePoints(valTR, valBR, valTL, yPct, 1-xPct);

      } else { // Double.isNaN(valBR)
        if(xPct < 0.5 || yPct < 0.5) {
          return threePoints(valTL, valTR, valBL, xPct, yPct);
        } else {
          return Double.NaN;
        }

      }
    }
  }
  
  // interpolate between two points, weighted by percentage between them
  private static double twoPoints(double value1, double value2, 
      double percent) {
    return (value1)*(1-percent) + (value2)*(percent);
  }
  
  // Interpolate a triangle, using the mean of the three values as the fourth corner
  private static double threePoints(double value1, double value2, double value3,  
      double percentA, double percentB) {
    double value4 = (value1+value2+value3)/3;
    return value1*(1-percentB)*(1-percentA) + value2*(1-percentB)*(percentA) + value3*(percentB)*(1-percentA) + value4*(percentB)*(percentA);
  }
  
  // hyperbolic interpolation of data value at some point within quadrilateral
  private static double fourPoints(double valueTL, double valueTR,
      double valueBL, double valueBR, 
      double percentLR, double percentTB) {
    // The bilinear weights sum to 1. Example: corners 0, 10, 20, 30 at (0.5, 0.5) give 15.
    return valueTL*(1-percentTB)*(1-percentLR) + valueTR*(1-percentTB)*(percentLR) + valueBL*(percentTB)*(1-percentLR) + valueBR*(percentTB)*(percentLR);
  }
  
  /**
   * Set all gridded data within quadrilateral to a single value. If the quadrilateral
   * has zero area, no data will be affected.
   * @param x1 x coordinate of first corner
   * @param y1 y coordinate of first corner
   * @param x2 x coordinate of second corner
   * @param y2 y coordinate of second corner
   * @param x3 x coordinate of third corner
   * @param y3 y coordinate of third corner
   * @param x4 x coordinate of fourth corner
   * @param y4 y coordinate of fourth corner
   * @param value
   * @param target
   */
  protected static void quadFill(double x1, double y1, double x2, double y2,
      double x3, double y3, double x4, double y4, double value, double target[],
      int width, int height) {
    
    // Cells are set only where the centre lies inside the quadrilateral. The padded box only
    // bounds the scan.
    int xmin = (int)(Math.min(Math.min(x1, x2), Math.min(x3, x4))-0.75);
    int xmax = (int)(Math.max(Math.max(x1, x2), Math.max(x3, x4))+1.25);
    int ymin = (int)(Math.min(Math.min(y1, y2), Math.min(y3, y4))-0.75);
    int ymax = (int)(Math.max(Math.max(y1, y2), Math.max(y3, y4))+1.25);
    
    for(int i=xmin; i<=xmax; i++) {
      if(i < 0) continue;
      if(i >= width) break;
      double x = i+0.5;
      for(int j=ymin; j<=ymax; j++) {
        if(j < 0) continue;
        if(j >= height) break;
        double y = j+0.5;
        if(Geometry2D.isPointInQuadrilateral(x, y, x1, y1, x2, y2, x3, y3, x4, y4)) {
          setValue(target, i, j, value, width, height);
        }
      }
    }
  }
  
  /**
   * Interpolate data values within the specified quadrilateral. Corners with NaN
   * values are dropped; if fewer than three corners remain, nothing is done.
   * @param x1 x coordinate of first corner
   * @param y1 y coordinate of first corner
   * @param z1 data value
   * @param x2 x coordinate of second corner
   * @param y2 y coordinate of second corner
   * @param z2 data value
   * @param x3 x coordinate of third corner
   * @param y3 y coordinate of third corner
   * @param z3 data value
   * @param x4 x coordinate of fourth corner
   * @param y4 y coordinate of fourth corner
   * @param z4 data value
   * @param target
   */
  protected static void quadInterpolate(double x1, double y1, double z1, double x2, double y2, double z2, 
                                       double x3, double y3, double z3, double x4, double y4, double z4, double target[],
                                       int width, int height) {
    
    // The quadrilateral is split along the diagonal from corner 1 to corner 3, so the corners must
    // run in order around the edge. One NaN corner leaves the triangle of the other three. Two or
    // more NaN corners write nothing.
    if(Double.isNaN(z1)) {
      if(Double.isNaN(z2) || Double.isNaN(z3) || Double.isNaN(z4)) {
        // nothing to do
      } else {
        triInterpolate(x2, y2, z2, x3, y3, z3, x4, y4, z4, target, width, height);
      }
    } else if(Double.isNaN(z2)) {
      if(Double.isNaN(z3) || Double.isNaN(z4)) {
        // nothing to do
      } else {
        triInterpolate(x1, y1, z1, x3, y3, z3, x4, y4, z4, target, width, height);
      }
    } else if(Double.isNaN(z3)) {
      if(Double.isNaN(z4)) {
        // nothing to do
      } else {
        triInterpolate(x1, y1, z1, x2, y2, z2, x4, y4, z4, target, width, height);
      }
    } else if(Double.isNaN(z4)) {
      triInterpolate(x1, y1, z1, x2, y2, z2, x3, y3, z3, target, width, height);
    } else {
      triInterpolate(x1, y1, z1, x2, y2, z2, x3, y3, z3, target, width, height);
      // Cells on the shared diagonal may be written twice, with matching values, since both planes
      // contain corners 1 and 3.
      triInterpolate(x1, y1, z1, x3, y3, z3, x4, y4, z4, target, width, height);
    }
  }
  
  /**
   * Sets all gridded data values within triangle to a single value. If the 
   * triangle has zero area, no data will be set.
   * @param x1 x coordinate of first corner
   * @param y1 y coordinate of first corner
   * @param x2 x coordinate of second corner
   * @param y2 y coordinate of second corner
   * @param x3 x coordinate of third corner
   * @param y3 y coordinate of third corner
   * @param z data value
   * @param target
   */
  protected static void triFill(double x1, double y1, double x2, double y2, 
      double x3, double y3, double z, double target[],
      int width, int height) {
    
    int xmin = (int)(Math.min(x1, Math.min(x2, x3))-0.5);
    int xmax = (int)(Math.max(x1, Math.max(x2, x3))+1.0);
    int ymin = (int)(Math.min(y1, Math.min(y2, y3))-0.5);
    int ymax = (int)(Math.max(y1, Math.max(y2, y3))+1.0);
    
    for(int i=xmin; i<=xmax; i++) {
      if(i < 0) continue;
      if(i >= width) break;
      double x = i+0.5;
      for(int j=ymin; j<=ymax; j++) {
        if(j < 0) continue;
        if(j >= height) break;
        double y = j+0.5;
        if(Geometry2D.isPointInTriangle(x, y, x1, y1, x2, y2, x3, y3)) {
          setValue(target, i, j, z, width, height);
        }
      }
    }
  }

  // Interpolates triangle - usually invoked via quadInterpolate()
  protected static void triInterpolate(double x1, double y1, double z1, 
      double x2, double y2, double z2, double x3, double y3, double z3, 
      double target[], int width, int height) {
    // Find the plane 0 = ax + by + cz + d through the three corners and
    // evaluate z = -(ax + by + d) / c at each pixel inside the triangle.
    
    double a = y1*(z2-z3) + y2*(z3-z1) + y3*(z1-z2);
    double b = z1*(x2-x3) + z2*(x3-x1) + z3*(x1-x2);
    // c is twice the signed triangle area. It is zero for collinear corners, and then nothing is
    // written and the division below is never reached.
    double c = x1*(y2-y3) + x2*(y3-y1) + x3*(y1-y2);
    // Example: corners (0,0,0), (2,0,2) and (0,2,4) give a -4, b -8, c 4, d 0, which means z = x +
    // 2y. The cell centred at (0.5, 0.5) gets 1.5.
    double d = -(x1*(y2*z3 - y3*z2) + x2*(y3*z1 - y1*z3) + x3*(y1*z2 - y2*z1));
        
    // interpolate triangle
    
    if(c == 0) return;
    
    int xmin = (int)Math.min(x1, Math.min(x2, x3));
    int xmax = (int)(Math.max(x1, Math.max(x2, x3))+0.5);
    int ymin = (int)Math.min(y1, Math.min(y2, y3));
    int ymax = (int)(Math.max(y1, Math.max(y2, y3))+0.5);
    
    for(int i=xmin; i<=xmax; i++) {
      if(i < 0) continue;
      if(i >= width) break;
      double x = i+0.5;
      for(int j=ymin; j<=ymax; j++) {
        if(j < 0) continue;
        if(j >= height) break;
        double y = j+0.5;
        if(Geometry2D.isPointInTriangle(x, y, x1, y1, x2, y2, x3, y3)) {
          double z = -(a*x+b*y+d)/c;
          setValue(target, i, j, z, width, height);
        }
      }
    }
  }

  /**
   * Out-of-grid cells are dropped silently, so callers can pass unclipped indices. Storage is
   * row-major: width 360, col 10, row 2 writes index 730.
   */
  protected static void setValue(double array[], int col, int row, double value, int width, int height) {
    if(col < 0 || col >= width) return;
    if(row < 0 || row >= height) return;
    int index = row*width+col;
    
    array[index] = value;
  }
}
