package gov.nasa.giss.panoply.data;

import gov.nasa.giss.data.DataGrid2D;
import gov.nasa.giss.math.Geometry2D;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcAxis;
import gov.nasa.giss.panoply.enums.PanCombinationType;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Container class for data (including coordinate variables) for a 2D slice.
 */
public abstract class PanAbstractData2D extends PanAbstractData implements DataGrid2D {

  /**
   * Values are stored row-major, so cell (col, row) lives at index row*gridWidth_+col. rowY_ holds
   * one coordinate per row and colX_ one per column.
   */
  protected int gridWidth_, gridHeight_;
  protected double rowY_[], colX_[];
  protected double lBound_, rBound_, tBound_, bBound_;  // for data boundaries
  
  protected PanAbstractData2D(NcArray nca, int gw, int gh) {
    super(nca);
    setSize(gw, gh);
  }
  
  // DataGrid methods
  
  @Override
  public int getWidth() {
    return gridWidth_;
  }
  
  @Override
  public int getHeight() {
    return gridHeight_;
  }
  
  @Override
  public Dimension getSize() {
    return new Dimension(gridWidth_, gridHeight_);
  }
  
  @Override
  public void setSize(int size) {
    // A single length cannot give both width and height, so this overload always throws. Callers
    // must use setSize(int,int).
    throw new RuntimeException("Use setSize(int,int) for 2D data");
  }
  
  /**
   * Sets the width and height of the data fields, and allocates coordinate fields.
   * @param gw grid width
   * @param gh grid height
   */
  public void setSize(int gw, int gh) {
    // Both coordinate arrays are allocated fresh, so any row or column coordinates set earlier are
    // lost and must be filled again after resizing.
    gridWidth_ = gw;
    gridHeight_ = gh;
    rowY_ = new double[gridHeight_];
    colX_ = new double[gridWidth_];
    super.setSize(gridHeight_*gridWidth_);
  }
  
  // *** Axis information *** //
  
  public NcAxis getXAxis() {
    // The second array's axis is used only when that array exists and the combination is
    // ARRAY_2_ONLY. In every other case the first array supplies the axis. Either array must be an
    // NcArray2D or the cast fails.
    if(ncArrays_[1] != null) {
      if(combination_ == PanCombinationType.ARRAY_2_ONLY) {
        return ((NcArray2D)ncArrays_[1]).getXAxis();
      }
    }
    return ((NcArray2D)ncArrays_[0]).getXAxis();
  }
  
  public NcAxis getYAxis() {
    if(ncArrays_[1] != null) {
      if(combination_ == PanCombinationType.ARRAY_2_ONLY) {
        return ((NcArray2D)ncArrays_[1]).getYAxis();
      }
    }
    return ((NcArray2D)ncArrays_[0]).getYAxis();
  }
  
  public String getXAxisLabel() {
    // Units are appended in parentheses only when they are not null. For example, name "lon" with
    // units "degrees_east" gives "lon (degrees_east)".
    StringBuilder xsb = new StringBuilder(getXAxisName());
    if(getXAxisUnits() != null) xsb.append(" (").append(getXAxisUnits()).append(")");
    return xsb.toString();
  }
  
  public String getYAxisLabel() {
    StringBuilder ysb = new StringBuilder(getYAxisName());
    if(getYAxisUnits() != null) ysb.append(" (").append(getYAxisUnits()).append(")");
    return ysb.toString();
  }
  
  @Override
  public Point2D.Double getXY(int col, int row) {
    return new Point2D.Double(colX_[col], rowY_[row]);
  }

  @Override
  public double getColX(int col) {
    return colX_[col];
  }

  @Override
  public double getRowY(int row) {
    return rowY_[row];
  }
  
  /**
   * Gets the data value at the specified index location.
   * @param col column number (0..gridWidth-1)
   * @param row row number (0..gridHeight-1)
   * @return data value
   */
  @Override
  public double valueAt(int col, int row) {
    // There is no range check here. A col of gridWidth_ or more lands in the next row rather than
    // failing. Example: width 360, col 10, row 2 reads index 730.
    return super.valueAt(row*gridWidth_+col);
  }
  
  /**
   * Gets the logarithm of the data value at the specified index location.
   * @param col column number (0..gridWidth-1)
   * @param row row number (0..gridHeight-1)
   * @return data value
   */
  public double logOfValueAt(int col, int row) {
    return super.logOfValueAt(row*gridWidth_+col);
  }
  
  public double angleAt(int col, int row) {
    return super.angleAt(row*gridWidth_+col);
  }
  
  protected void setValue(double array[], int col, int row, double value) {
    // Cells outside the grid are ignored silently, which lets the fill and interpolation loops
    // below pass unclipped indices.
    if(col < 0 || col >= gridWidth_) return;
    if(row < 0 || row >= gridHeight_) return;
    super.setValue(array, row*gridWidth_+col, value);
  }
  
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
  protected void rectInterpolate(double xLeft, double yTop, double xRight, double yBottom, 
      double zTL, double zTR, double zBL, double zBR, double target[]) {
    
    // Cell i has its centre at i+0.5. The scan range is padded and truncated, then clipped to the
    // grid and to centres lying within the edges. Example: xLeft 2.3 and xRight 4.8 give i from 1
    // to 6, but only centres 2.5, 3.5 and 4.5 are written. The first of these gets xPct 0.2/2.5 =
    // 0.08.
    int xmin = (int)(xLeft-0.75);
    int xmax = (int)(xRight+1.25);
    int ymin = (int)(yTop-0.75);
    int ymax = (int)(yBottom+1.25);
        
    int badCorners = 0;
        
    for(int i=xmin; i<=xmax; i++) {
      if(i<0) continue;
      if(i>=gridWidth_) break;
      double x = 0.5+i;
      if(x<xLeft) continue;
      // Edges must be ordered so that left <= right and top <= bottom. Otherwise the first
      // in-range centre breaks the loop and nothing is written.
      if(x>xRight) break;
      double xPct = (x-xLeft) / (xRight-xLeft);

      for(int j=ymin; j<=ymax; j++) {
        if(j<0) continue;
        if(j>=gridHeight_) break;
        double y = 0.5+j;
        if(y<yTop) continue;
        if(y>yBottom) break;
        double yPct = (y-yTop) / (yBottom-yTop);

        double value = interpolateValue(xPct, yPct, zTL, zTR, zBL, zBR);
        setValue(target, i, j, value);
      }
    }
  }
  
  /**
   * Bilinear interpolation that tolerates NaN corners. The cell is split into quadrants at 0.5,
   * and a value of exactly 0.5 counts as right or bottom. The quadrant around a NaN corner always
   * yields NaN; the other quadrants get a value. With one NaN corner, the mean of the other three
   * stands in for it. With two adjacent NaN corners, the valid half interpolates along its edge.
   * With four, every result is NaN.
   */
  protected final double interpolateValue(double xPct, double yPct, 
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
      // Each quadrant returns its own corner's value, which is NaN for all but the one valid
      // corner.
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
        // The valid corners are rotated so that value4, the mean, sits where the missing corner
        // was. Example: TR 3, BL 6, BR 9 at xPct 0.75, yPct 0.25 gives 4.875, the same as plain
        // bilinear with TL set to the mean 6.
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
  private final double twoPoints(double value1, double value2, 
      double percent) {
    return (value1)*(1-percent) + (value2)*(percent);
  }
  
  // Interpolate a triangle, using the mean of the three values as the fourth corner
  private final double threePoints(double value1, double value2, double value3,  
      double percentA, double percentB) {
    double value4 = (value1+value2+value3)/3;
    return value1*(1-percentB)*(1-percentA) + value2*(1-percentB)*(percentA) + value3*(percentB)*(1-percentA) + value4*(percentB)*(percentA);
  }
  
  // hyperbolic interpolation of data value at some point within quadrilateral
  private final double fourPoints(double valueTL, double valueTR,
      double valueBL, double valueBR, 
      double percentLR, double percentTB) {
    // The four weights sum to 1 and reduce to the corner value at each corner. Example: corners 0,
    // 10, 20, 30 at (0.5, 0.5) give 15.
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
  protected final void quadFill(double x1, double y1, double x2, double y2,
      double x3, double y3, double x4, double y4, double value, double target[]) {
    
    // A cell is set only when its centre lies inside the quadrilateral. The padded bounding box
    // only limits the scan.
    int xmin = (int)(Math.min(Math.min(x1, x2), Math.min(x3, x4))-0.75);
    int xmax = (int)(Math.max(Math.max(x1, x2), Math.max(x3, x4))+1.25);
    int ymin = (int)(Math.min(Math.min(y1, y2), Math.min(y3, y4))-0.75);
    int ymax = (int)(Math.max(Math.max(y1, y2), Math.max(y3, y4))+1.25);
    
    for(int i=xmin; i<=xmax; i++) {
      if(i < 0) continue;
      if(i >= gridWidth_) break;
      double x = i+0.5;
      for(int j=ymin; j<=ymax; j++) {
        if(j < 0) continue;
        if(j >= gridHeight_) break;
        double y = j+0.5;
        if(Geometry2D.isPointInQuadrilateral(x, y, x1, y1, x2, y2, x3, y3, x4, y4)) {
          setValue(target, i, j, value);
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
  protected final void quadInterpolate(double x1, double y1, double z1, double x2, double y2, double z2, 
                                       double x3, double y3, double z3, double x4, double y4, double z4, double target[]) {
    
    // The quadrilateral is split along the diagonal from corner 1 to corner 3, so the corners must
    // be given in order around the edge. A single NaN corner leaves the triangle of the other
    // three. Two or more NaN corners leave nothing written.
    if(Double.isNaN(z1)) {
      if(Double.isNaN(z2) || Double.isNaN(z3) || Double.isNaN(z4)) {
        // nothing to do
      } else {
        triInterpolate(x2, y2, z2, x3, y3, z3, x4, y4, z4, target);
      }
    } else if(Double.isNaN(z2)) {
      if(Double.isNaN(z3) || Double.isNaN(z4)) {
        // nothing to do
      } else {
        triInterpolate(x1, y1, z1, x3, y3, z3, x4, y4, z4, target);
      }
    } else if(Double.isNaN(z3)) {
      if(Double.isNaN(z4)) {
        // nothing to do
      } else {
        triInterpolate(x1, y1, z1, x2, y2, z2, x4, y4, z4, target);
      }
    } else if(Double.isNaN(z4)) {
      triInterpolate(x1, y1, z1, x2, y2, z2, x3, y3, z3, target);
    } else {
      triInterpolate(x1, y1, z1, x2, y2, z2, x3, y3, z3, target);
      // Cells centred on the shared diagonal can be written twice. Both planes pass through
      // corners 1 and 3, so the second write matches the first along that line.
      triInterpolate(x1, y1, z1, x3, y3, z3, x4, y4, z4, target);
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
  protected final void triFill(double x1, double y1, double x2, double y2, 
      double x3, double y3, double z, double target[]) {
    
    // Only cells whose centre lies inside the triangle are set; the padded box just bounds the
    // scan.
    int xmin = (int)(Math.min(x1, Math.min(x2, x3))-0.5);
    int xmax = (int)(Math.max(x1, Math.max(x2, x3))+1.0);
    int ymin = (int)(Math.min(y1, Math.min(y2, y3))-0.5);
    int ymax = (int)(Math.max(y1, Math.max(y2, y3))+1.0);
    
    for(int i=xmin; i<=xmax; i++) {
      if(i < 0) continue;
      if(i >= gridWidth_) break;
      double x = i+0.5;
      for(int j=ymin; j<=ymax; j++) {
        if(j < 0) continue;
        if(j >= gridHeight_) break;
        double y = j+0.5;
        if(Geometry2D.isPointInTriangle(x, y, x1, y1, x2, y2, x3, y3)) {
          setValue(target, i, j, z);
        }
      }
    }
  }

  // Interpolates triangle - usually invoked via quadInterpolate()
  protected final void triInterpolate(double x1, double y1, double z1, 
      double x2, double y2, double z2, double x3, double y3, double z3, double target[]) {
    // Find the plane 0 = ax + by + cz + d through the three corners and
    // evaluate z = -(ax + by + d) / c at each pixel inside the triangle.
    
    double a = y1*(z2-z3) + y2*(z3-z1) + y3*(z1-z2);
    double b = z1*(x2-x3) + z2*(x3-x1) + z3*(x1-x2);
    // c is twice the signed area of the triangle in x-y. It is zero when the corners are collinear
    // or repeated. In that case the method returns without writing anything, so the division below
    // never divides by zero.
    double c = x1*(y2-y3) + x2*(y3-y1) + x3*(y1-y2);
    // Example: corners (0,0,0), (2,0,2) and (0,2,4) give a -4, b -8, c 4, d 0. That makes z = x +
    // 2y, so the cell centred at (0.5, 0.5) gets 1.5.
    double d = -(x1*(y2*z3 - y3*z2) + x2*(y3*z1 - y1*z3) + x3*(y1*z2 - y2*z1));
        
    // interpolate triangle
    
    if(c == 0) return;
    
    int xmin = (int)Math.min(x1, Math.min(x2, x3));
    int xmax = (int)(Math.max(x1, Math.max(x2, x3))+0.5);
    int ymin = (int)Math.min(y1, Math.min(y2, y3));
    int ymax = (int)(Math.max(y1, Math.max(y2, y3))+0.5);
    
    for(int i=xmin; i<=xmax; i++) {
      if(i < 0) continue;
      if(i >= gridWidth_) break;
      double x = i+0.5;
      for(int j=ymin; j<=ymax; j++) {
        if(j < 0) continue;
        if(j >= gridHeight_) break;
        double y = j+0.5;
        if(Geometry2D.isPointInTriangle(x, y, x1, y1, x2, y2, x3, y3)) {
          // A NaN corner value makes every written z NaN. quadInterpolate screens NaN corners out
          // before calling.
          double z = -(a*x+b*y+d)/c;
          setValue(target, i, j, z);
        }
      }
    }
  }
}
