/*
 * Regrids latitude-vertical arrays onto a plot grid of gridWidth_ by gridHeight_ cells. findEdges
 * takes the vertical range from the outer cell bounds of the Y axis and from its direction, then
 * places each column and row at its cell centre. The regrid methods look up, for each centre, the
 * source cell or the source centres around it. The horizontal range defaults to -90 to 90 and
 * changes only through setXRange; a change of range or inversion marks every regridded value
 * stale.
 */
package gov.nasa.giss.panoply.data;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcAxis;
import gov.nasa.giss.panoply.enums.PanCombinationType;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;

/**
 * Maps a latitude/vertical grid. Columns run from lBound_ to rBound_ along the horizontal axis;
 * rows run from tBound_ to bBound_ over the whole vertical axis, its largest values at the top
 * unless the axis is positive down (such as pressure) or the plot inverts it.
 */
public class PanLatvertData extends PanAbstractData2D {

  private static final PrintfFormat VALUE_FORMAT = new PrintfFormat("%G");

  private boolean yInverted_;

  public PanLatvertData(NcArray2D nca2D, Dimension size) {
    super(nca2D, size.width, size.height);
    setXRange(-90., 90.);
  }

  @Override public String getXAxisName() { return "Latitude"; }
  @Override public String getXAxisUnits() { return "degrees_north"; }
  @Override public String getYAxisName() { return getYAxis().getName(); }
  @Override public String getYAxisUnits() { return getYAxis().getUnits(); }

  /** Whether a horizontal coordinate may be matched 360 degrees away. */
  protected boolean wrapsX() {
    // False here, so findColumn and regridInterpolate never retry 360 degrees away unless a
    // subclass overrides this method.
    return false;
  }

  /** Sets the horizontal range shown, left to right. */
  public void setXRange(double left, double right) {
    lBound_ = left;
    rBound_ = right;
    setBoundsChanged();
  }

  /** Turns the vertical axis upside down. */
  public void setYInverted(boolean inverted) {
    yInverted_ = inverted;
    setBoundsChanged();
  }

  public double getLeftBound() { return lBound_; }
  public double getRightBound() { return rBound_; }
  public double getTopBound() { return tBound_; }
  public double getBottomBound() { return bBound_; }

  protected void findEdges() {
    double b[][] = getYAxis().getBounds();
    // The extremes come from the first cell's first bound and the last cell's second bound: cells
    // from 1000..850 to 20..0 give hi 1000 and lo 0.
    double hi = Math.max(b[0][0], b[b.length-1][1]);
    double lo = Math.min(b[0][0], b[b.length-1][1]);
    // Inversion flips whichever direction the axis has: an uninverted pressure axis from 1000 to 0
    // gets tBound_ 0 and bBound_ 1000, and inverting it puts 1000 at the top.
    boolean down = isPositiveDown(getYAxis()) != yInverted_;
    tBound_ = down ? lo : hi;
    bBound_ = down ? hi : lo;
    // Cell centres: with lBound_ -90, rBound_ 90 and 180 columns, colX_[0] is -89.5 and colX_[179]
    // is 89.5.
    for(int i=0; i<gridWidth_; i++) colX_[i] = lBound_ + (i+0.5) * (rBound_-lBound_) / gridWidth_;
    // Rows step from tBound_ toward bBound_, so row 0 is the top whichever way the axis runs.
    for(int j=0; j<gridHeight_; j++) rowY_[j] = tBound_ + (j+0.5) * (bBound_-tBound_) / gridHeight_;
  }

  /** True when the vertical coordinate grows downward, by its "positive" attribute or as pressure. */
  private boolean isPositiveDown(NcAxis axis) {
    // The axis is looked up by name in the first array's underlying netCDF dataset to read its
    // positive attribute and its axis type; an axis not found there counts as not positive down.
    CoordinateAxis ca = ((NcArray2D)ncArrays_[0]).getDataset().getDataset().findCoordinateAxis(axis.getName());
    if(ca == null) return false;
    if(ca.getPositive() != null) return ca.getPositive().equalsIgnoreCase("down");
    return ca.getAxisType() == AxisType.Pressure;
  }

  /** Index of the column holding the horizontal coordinate, or -1. */
  private int findColumn(NcAxis xAxis, double x) {
    // The code reads a negative index as x lying off the axis, which both the retries and the
    // callers test for.
    int col = xAxis.findNearestIndex(x);
    if(col < 0 && wrapsX()) col = xAxis.findNearestIndex(x + 360.);
    if(col < 0 && wrapsX()) col = xAxis.findNearestIndex(x - 360.);
    return col;
  }

  private static double sourceValue(NcArray2D nca2D, int col, int row) {
    double v = nca2D.valueAt(col, row);
    // Bad values become NaN so that they read as no data further on.
    return (nca2D.hasBadValues() && nca2D.isBadValue(v)) ? Double.NaN : v;
  }

  protected void regridNoInterpolate(NcArray nca, double target[]) {
    NcArray2D nca2D = (NcArray2D)nca;
    for(int j=0; j<gridHeight_; j++) {
      // The row index is found once per target row; a row off the axis leaves that whole target
      // row untouched.
      int row = nca2D.getYAxis().findNearestIndex(rowY_[j]);
      if(row < 0) continue;
      for(int i=0; i<gridWidth_; i++) {
        int col = findColumn(nca2D.getXAxis(), colX_[i]);
        if(col >= 0) setValue(target, i, j, sourceValue(nca2D, col, row));
      }
    }
  }

  /**
   * Where a coordinate lies between the cell centres: {index, fraction toward index+1}, or null
   * outside the first and last centres.
   */
  private static double[] locate(double values[], double v) {
    // Works on ascending or descending centres: for 10, 20, 30 and v = 25 it returns {1, 0.5}, and
    // for 30, 20, 10 and v = 25 it returns {0, 0.5}.
    for(int k=0; k+1<values.length; k++) {
      double a = values[k], b = values[k+1];
      if((v >= a && v <= b) || (v <= a && v >= b)) {
        // Equal neighbours would divide by zero, so the fraction is 0.
        return new double[] { k, (a == b) ? 0 : (v - a) / (b - a) };
      }
    }
    return null;
  }

  /**
   * Interpolates bilinearly between the four nearest cell centres; beyond the outer centres each
   * cell takes the value of the cell it lies in.
   */
  protected void regridInterpolate(NcArray nca, double target[]) {
    NcArray2D nca2D = (NcArray2D)nca;
    double xValues[] = nca2D.getXAxis().getValues();
    double yValues[] = nca2D.getYAxis().getValues();
    // The nearest-cell pass fills every cell it can reach first, so cells outside the outer
    // centres keep that value and only cells between centres are overwritten.
    regridNoInterpolate(nca, target);
    double yls[][] = new double[gridHeight_][];
    for(int j=0; j<gridHeight_; j++) yls[j] = locate(yValues, rowY_[j]);
    for(int i=0; i<gridWidth_; i++) {
      double xl[] = locate(xValues, colX_[i]);
      if(xl == null && wrapsX()) xl = locate(xValues, colX_[i] + 360.);
      if(xl == null && wrapsX()) xl = locate(xValues, colX_[i] - 360.);
      if(xl == null) continue;
      int c0 = (int)xl[0];
      for(int j=0; j<gridHeight_; j++) {
        double yl[] = yls[j];
        if(yl == null) continue;
        int r0 = (int)yl[0];
        // c0+1 and r0+1 stay in range because locate only returns an index k when k+1 is also
        // inside the values.
        setValue(target, i, j, interpolateValue(xl[1], yl[1],
          sourceValue(nca2D, c0, r0), sourceValue(nca2D, c0+1, r0),
          sourceValue(nca2D, c0, r0+1), sourceValue(nca2D, c0+1, r0+1)));
      }
    }
  }

  /** The horizontal and vertical coordinates at (x, y) pixels of the grid. */
  public Point2D.Double transformXY2GridCoords(double x, double y) {
    // Maps pixels to coordinates linearly between the bounds: with -90 to 90 over 180 pixels, x 0
    // gives -90 and x 90 gives 0.
    return new Point2D.Double(lBound_ + x * (rBound_-lBound_) / gridWidth_,
      tBound_ + y * (bBound_-tBound_) / gridHeight_);
  }

  /** Appends the point's coordinates and the cell of each array shown under it. */
  public void describeData(StringBuilder sb, double x, double y) {
    sb.append("Point: ").append(VALUE_FORMAT.sprintf(x)).append(", ").append(VALUE_FORMAT.sprintf(y));
    sb.append("\n");
    for(int i=0; i<2; i++) {
      // An array that the combination hides is not described.
      if(ncArrays_[i] == null || (i == 0 && combination_ == PanCombinationType.ARRAY_2_ONLY)
          || (i == 1 && combination_ == PanCombinationType.ARRAY_1_ONLY)) continue;
      NcArray2D nca2D = (NcArray2D)ncArrays_[i];
      sb.append("Array ").append(i+1).append(": ");
      int col = findColumn(nca2D.getXAxis(), x);
      int row = nca2D.getYAxis().findNearestIndex(y);
      if(col >= 0 && row >= 0) nca2D.describeCell(col, row, sb, VALUE_FORMAT);
      else sb.append("Outside array bounds\n");
    }
  }
}
