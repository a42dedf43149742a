/*
 * Regrids lon-lat arrays onto a fixed global plot grid and describes the data under a point. Each
 * regrid call picks a new gridder by the array's class, sized to the plot and bounded by the edges
 * that findEdges set. Arrays on an auxiliary grid have no gridder and are instead painted one
 * quadrilateral at a time through quadFill, with the same result whether or not interpolation is
 * asked for. describeData chooses its lookup by the same array classes: nearest node, nearest cell
 * point, or axis index after any projection.
 */
package gov.nasa.giss.panoply.data;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcAxis;
import gov.nasa.giss.netcdf.array.NcArrayLonLatAuxiliary;
import gov.nasa.giss.netcdf.array.NcArrayLonLatFvcomNodes;
import gov.nasa.giss.netcdf.array.NcArrayLonLatProjectedGrid;
import gov.nasa.giss.netcdf.array.NcArrayLonLatScatterNodes;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.enums.PanCombinationType;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Lon-lat data regridded onto a global grid, 180W to 180E and 90N to 90S, by the gridder that
 * fits each array's kind: regular, map-projected, FVCOM mesh or scattered nodes. Arrays on an
 * auxiliary (curvilinear) lon-lat grid are filled cell by cell here.
 */
public class PanLonlatData extends PanAbstractData2D {

  public PanLonlatData(NcArray nca, Dimension size) {
    super(nca, size.width, size.height);
  }

  @Override public String getXAxisName() { return "Longitude"; }
  @Override public String getXAxisUnits() { return "degrees_east"; }
  @Override public String getYAxisName() { return "Latitude"; }
  @Override public String getYAxisUnits() { return "degrees_north"; }

  /** West, east, north and south edges of the grid, in degrees. */
  public double getWestBound() { return lBound_; }
  public double getEastBound() { return rBound_; }
  public double getNorthBound() { return tBound_; }
  public double getSouthBound() { return bBound_; }

  /**
   * Whatever the bounds held before, each edge computation resets them to the whole globe.
   */
  protected void findEdges() {
    lBound_ = -180.;
    rBound_ = 180.;
    tBound_ = 90.;
    bBound_ = -90.;
    // Cell centres: with 360 columns colX_[0] is -179.5, and with 180 rows rowY_[0] is 89.5, with
    // rows running south.
    for(int i=0; i<gridWidth_; i++) colX_[i] = lBound_ + (i+0.5) * (rBound_-lBound_) / gridWidth_;
    for(int j=0; j<gridHeight_; j++) rowY_[j] = tBound_ + (j+0.5) * (bBound_-tBound_) / gridHeight_;
  }

  /** The gridder for the kind of the array, or null for an auxiliary grid. */
  private PanLonlatAbstractGridder getGridder(NcArray nca) {
    // A new gridder on each call picks up the current plot size and bounds.
    PanLonlatAbstractGridder g;
    // Checked first, since auxiliary arrays go to regridAuxiliary instead of a gridder.
    if(nca instanceof NcArrayLonLatAuxiliary) {
      return null;
    } else if(nca instanceof NcArrayLonLatProjectedGrid) {
      g = new PanLonlatProjectedGridder(gridWidth_, gridHeight_);
    } else if(nca instanceof NcArrayLonLatFvcomNodes) {
      g = new PanLonlatFvcomGridder(gridWidth_, gridHeight_);
    } else if(nca instanceof NcArrayLonLatScatterNodes) {
      g = new PanLonlatScatterGridder(gridWidth_, gridHeight_);
    } else {
      // Any other array is treated as a regular grid.
      g = new PanLonlatRegularGridder(gridWidth_, gridHeight_);
    }
    g.setBounds(lBound_, rBound_, tBound_, bBound_);
    return g;
  }

  protected void regridNoInterpolate(NcArray nca, double[] target) {
    PanLonlatAbstractGridder g = getGridder(nca);
    if(g == null) {
      regridAuxiliary((NcArrayLonLatAuxiliary)nca, target);
    } else {
      g.regridNoInterpolate(nca, target);
    }
  }

  protected void regridInterpolate(NcArray nca, double[] target) {
    PanLonlatAbstractGridder g = getGridder(nca);
    if(g == null) {
      // Auxiliary grids are never interpolated: both regrid paths fill the same quadrilaterals.
      regridAuxiliary((NcArrayLonLatAuxiliary)nca, target);
    } else {
      g.regridInterpolate(nca, target);
    }
  }

  /** Fills each cell's quadrilateral with its value, again one turn away where it crosses an edge. */
  private void regridAuxiliary(NcArrayLonLatAuxiliary nca, double[] target) {
    // Degrees to pixels: with 720 columns xPerDeg is 2; yPerDeg is negative because bBound_ lies
    // below tBound_, so latitude 90 maps to y 0 and -90 to gridHeight_.
    double xPerDeg = gridWidth_ / (rBound_ - lBound_);
    double yPerDeg = gridHeight_ / (bBound_ - tBound_);
    for(int row=0; row<nca.getHeight(); row++) {
      for(int col=0; col<nca.getWidth(); col++) {
        double c[][] = nca.getCellCornerLonLats(col, row);
        // Cells with no corner coordinates are skipped.
        if(c == null) continue;
        double value = nca.valueAt(col, row);
        // Skipping a bad value leaves the target NaN there.
        if(nca.isBadValue(value)) continue;
        double minLon = Math.min(Math.min(c[0][0], c[1][0]), Math.min(c[2][0], c[3][0]));
        double maxLon = Math.max(Math.max(c[0][0], c[1][0]), Math.max(c[2][0], c[3][0]));
        // Draws the cell at shifts of -360, 0 and +360 degrees so that a cell crossing the date
        // line shows at both edges: corners from 170 to 190 are drawn unshifted at the east edge
        // and, shifted by -360, at -190 to -170 on the west.
        for(double shift = -360.; shift <= 360.; shift += 360.) {
          // A copy lying wholly outside the grid is not drawn.
          if(maxLon + shift < lBound_ || minLon + shift > rBound_) continue;
          double x[] = new double[4], y[] = new double[4];
          for(int k=0; k<4; k++) {
            x[k] = (c[k][0] + shift - lBound_) * xPerDeg;
            // Latitude needs no shift.
            y[k] = (c[k][1] - tBound_) * yPerDeg;
          }
          quadFill(x[0], y[0], x[1], y[1], x[2], y[2], x[3], y[3], value, target);
        }
      }
    }
  }

  /**
   * Appends a description of the point (lon, lat) and of the nearest source cell or node of each
   * array shown.
   */
  public void describeData(StringBuilder sb, double lon, double lat) {
    sb.append("Point: ");
    appendDeg(sb, lon, "E", "W").append(", ");
    appendDeg(sb, lat, "N", "S").append("\n");
    for(int i=0; i<2; i++) {
      NcArray nca = ncArrays_[i];
      // Skips an array that is absent or that the combination hides.
      if(nca == null || (i == 0 && combination_ == PanCombinationType.ARRAY_2_ONLY)
          || (i == 1 && combination_ == PanCombinationType.ARRAY_1_ONLY)) continue;
      sb.append("Array ").append(i+1).append(": ");
      if(nca instanceof NcArrayLonLatFvcomNodes) {
        NcArrayLonLatFvcomNodes fv = (NcArrayLonLatFvcomNodes)nca;
        fv.describeNode(fv.findClosestNode(lon, lat), sb, PanConstants.PFORMAT_4G, PanConstants.PFORMAT_D2);
        sb.append("\n");
      } else if(nca instanceof NcArrayLonLatScatterNodes) {
        NcArrayLonLatScatterNodes sn = (NcArrayLonLatScatterNodes)nca;
        sn.describeNode(sn.findClosestNode(lon, lat), sb, PanConstants.PFORMAT_4G, PanConstants.PFORMAT_D2);
        sb.append("\n");
      } else if(nca instanceof NcArrayLonLatAuxiliary) {
        // When no closest point is found, describeCell is given -1 for both indices.
        Point p = ((NcArrayLonLatAuxiliary)nca).findClosestPoint(lon, lat);
        ((NcArray2D)nca).describeCell(p == null ? -1 : p.x, p == null ? -1 : p.y, sb, PanConstants.PFORMAT_4G);
      } else {
        NcArray2D nca2D = (NcArray2D)nca;
        double x = lon, y = lat;
        if(nca instanceof NcArrayLonLatProjectedGrid) {
          // A projected grid's axes are in projection coordinates, so the point is projected
          // first; a failed projection gives NaN.
          Point2D.Double p = ((NcArrayLonLatProjectedGrid)nca).transformLL2XY(lon, lat);
          x = (p == null ? Double.NaN : p.x);
          y = (p == null ? Double.NaN : p.y);
        }
        NcAxis xAxis = nca2D.getXAxis();
        int col = xAxis.findNearestIndex(x);
        // Longitude wrap retries apply only to unprojected axes, whose values are in degrees.
        if(col < 0 && !(nca instanceof NcArrayLonLatProjectedGrid)) {
          col = xAxis.findNearestIndex(x + 360.);
          if(col < 0) col = xAxis.findNearestIndex(x - 360.);
        }
        nca2D.describeCell(col, nca2D.getYAxis().findNearestIndex(y), sb, PanConstants.PFORMAT_4G);
      }
    }
  }

  private static StringBuilder appendDeg(StringBuilder sb, double d, String pos, String neg) {
    // The sign becomes a hemisphere letter after the absolute value: -30 prints 30 and then W, and
    // zero takes the positive letter.
    return sb.append(PanConstants.PFORMAT_D2.sprintf(Math.abs(d))).append(d < 0 ? neg : pos);
  }
}
