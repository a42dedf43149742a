/*
 * Resamples a two-dimensional lon/lat array with one-dimensional coordinate axes onto a target
 * pixel grid. The grid spans the inherited lBound_/rBound_ longitude and tBound_/bBound_ latitude
 * window, and results are written through PanDataUtils into a flat target array sized gwidth_ by
 * gheight_. Each method first computes the map coordinate at the center of every target column and
 * row. The nearest-cell path maps each pixel to the source cell whose bounds contain it. The
 * interpolating path picks either a per-pixel bilinear routine or a per-cell rectangle-filling
 * routine, based on how the source resolution compares with the target size. Longitudes are
 * matched modulo 360, latitude axes are searched as if ordered north to south, and averaged pole
 * values can close the gaps near ±90.
 */
package gov.nasa.giss.panoply.data;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcAxis;

import java.awt.Dimension;

public class PanLonlatRegularGridder extends PanLonlatAbstractGridder {

    /**
     * The default grid is 100 by 50 pixels, and every constructor passes width and height to the
     * abstract gridder.
     */
    public PanLonlatRegularGridder() { this (100, 50);}
    public PanLonlatRegularGridder(Dimension size) { this(size.width, size.height);}
    public PanLonlatRegularGridder(int w, int h) { super(w, h);}
  
    /**
     * Nearest-cell resampling: each target pixel takes the value of the source cell containing its
     * center, and bad values become NaN. Pixels whose row or column matches no source cell are
     * left as they were in target.
     */
    @Override
    public void regridNoInterpolate(NcArray array, double[] target) {
      NcArray2D nca = (NcArray2D)array;
      boolean projected = false;

      double[] colXX = new double[gwidth_];
      double[] rowYY = new double[gheight_];
      // These are pixel sizes in map units. The latitude step is negative when bBound_ lies south
      // of tBound_, so row centers descend from the top. Example: bounds 90 to -90 over 50 rows
      // give -3.6, so row 0 is centered at 88.2.
      double   unitsPerXPxl = (rBound_ - lBound_)/gwidth_;
      double   unitsPerYPxl = (bBound_ - tBound_)/gheight_;
      
      for (int i=0; i<gwidth_; i++)
            colXX[i] = lBound_ + (i + 0.5)*unitsPerXPxl;
      for (int j=0; j<gheight_; j++)
            rowYY[j] = tBound_ + (j + 0.5)*unitsPerYPxl;
      
      boolean hasBad = nca.hasBadValues();
      NcAxis xAxis = nca.getXAxis();
      NcAxis yAxis = nca.getYAxis();
      int numXs = xAxis.getSize();
      int numYs = yAxis.getSize();
      double[][] xBounds = xAxis.getBounds();
      double[][] yBounds = yAxis.getBounds();
      
      int[] srcRow = new int[gheight_];
      int[] srcCol = new int[gwidth_];
      
      // The row lookup needs each yBounds entry to hold its upper edge first. A center matches
      // when it is at or below [0] and strictly above [1], and -1 marks no match.
      for (int j=0; j<gheight_; j++) {
        srcRow[j] = -1;
            
        for (int jj=0; jj<numYs; jj++) {
            if (rowYY[j] <= yBounds[jj][0] && rowYY[j] > yBounds[jj][1]) { 
                srcRow[j] = jj;
                break;
            }
        }
      }
      
      for (int i=0; i<gwidth_; i++) {
          srcCol[i] = -1;
          double lon = colXX[i];
                
          for (int ii=0; ii<numXs; ii++) {
                double leftII = xBounds[ii][0];
                double rightII = xBounds[ii][1];
                
                // lon is shifted by whole turns toward each candidate cell in turn, so a column at
                // -170 matches a cell spanning 185 to 195 once it becomes 190. The shifted value
                // carries over into the next candidate.
                while (lon < leftII)
                    lon += 360;
                    
                while (lon > rightII)
                    lon -= 360;
                
                if (lon >= leftII && lon < rightII) {
                    srcCol[i] = ii;
                    break;
                }
            }
        }

        // A pixel is written only where both a source row and a source column were found.
        for (int j=0; j<gheight_; j++) {
            if (srcRow[j] < 0)
                continue;
            
            for (int i=0; i<gwidth_; i++) {
                if (srcCol[i] < 0)
                    continue;
                
                double value = nca.valueAt(srcCol[i], srcRow[j]);
                
                // hasBad is read once before the loops, so isBadValue is called only for arrays
                // that report bad values.
                if (hasBad && nca.isBadValue(value))
                    value = Double.NaN;
                
                PanDataUtils.setValue(target, i, j, value, gwidth_, gheight_);
            }
        }
    }

    @Override
	public void regridInterpolate(NcArray array, double[] target) {
	  NcArray2D nca2D = (NcArray2D) array;

	  // Example: with a 100 by 50 target the thresholds are 40 and 20 after integer division. A 36
	  // by 18 source therefore goes coarse, while 72 by 36 goes fine.
	  int numXs = nca2D.getWidth();
	  int numYs = nca2D.getHeight();

	  // Use the coarse approach only when the source grid has at most 4/10 as many
	  // cells as the target has pixels in each direction.
	  if (numXs <= gwidth_ * 4 / 10 && numYs <= gheight_ * 4 / 10)
	      regridInterpolateCoarse(nca2D, target);
	  else
	      regridInterpolateFine(nca2D, target);
    }

    /**
     * Per-pixel bilinear interpolation between the four source centers that surround each pixel
     * center.
     */
    public void regridInterpolateFine(NcArray2D nca, double[] target) {

        boolean projected = false;    
        double[] colXX = new double[gwidth_];
        double[] rowYY = new double[gheight_];
        double   unitsPerXPxl = (rBound_ - lBound_)/gwidth_;
        double   unitsPerYPxl = (bBound_ - tBound_)/gheight_;

        for (int i=0; i<gwidth_; i++)
          colXX[i] = lBound_ + (i + 0.5)*unitsPerXPxl;
    
        for (int j=0; j<gheight_; j++)
          rowYY[j] = tBound_ + (j + 0.5)*unitsPerYPxl;

        boolean hasBad = nca.hasBadValues();

        NcAxis xAxis = nca.getXAxis();
        NcAxis yAxis = nca.getYAxis();

        double[] xValues = xAxis.getValues();
        double[] yValues = yAxis.getValues();
        xAxis.getBounds();
        double[][] yBounds = yAxis.getBounds();

        int numYs = yValues.length;
        int numXs = xValues.length;

        int lastY = numYs - 1;
        // On a wraparound axis the extra index lets the last center pair with the first center
        // plus 360, which closes the seam.
        int lastX = xAxis.isWraparound() ? numXs : numXs-1;

        double npValue = Double.NaN;
        double spValue = Double.NaN;

        boolean npAveraged = false;
        boolean spAveraged = false;

        // The top row is averaged into a north-pole value only when the first center lies close to
        // 90: its gap to the pole must be under 1.75 times its half-cell above the center.
        // Example: center 88.75 with upper bound 90 gives 1.25 < 2.1875, so the row is averaged.
        // If the average throws, npAveraged stays false and the cap is not used.
        if (90 - yValues[0] < (yBounds[0][0] - yValues[0]) * 1.75) {
            try { npValue = nca.rowAverageOf(0); npAveraged = true; } catch (Exception e) { npValue = Double.NaN; }
        }

        if (yValues[lastY] - -90 < (yValues[lastY] - yBounds[lastY][1]) * 1.75) {
            try { spValue = nca.rowAverageOf(lastY); spAveraged = true; } catch (Exception e) { spValue = Double.NaN; }
        }

        int[] srcRow = new int[gheight_];
        int[] srcCol = new int[gwidth_];
    
        for (int j=0; j<gheight_; j++) {
            srcRow[j] = -1;
 
            // -99 and -98 mark rows in the polar caps beyond the outermost centers. Other rows
            // look for the pair of consecutive centers that brackets them, which assumes the
            // centers descend; rows outside all centers stay -1.
            if (npAveraged && rowYY[j] > yValues[0] && rowYY[j] <= 90)
              srcRow[j] = -99;
            else if (spAveraged && rowYY[j] < yValues[lastY] && rowYY[j] >= -90)
              srcRow[j] = -98;
            else {
                for (int jj=0; jj<lastY; jj++) {
                    if (rowYY[j] <= yValues[jj] && rowYY[j] > yValues[jj+1]) {
                        srcRow[j] = jj;				
                        break;
                    }
                }
            }
        }

        for (int i=0; i<gwidth_; i++) {
    
            srcCol[i] = -1;
            double lon = colXX[i];	// auto wraparound
      
            // The search uses centers rather than bounds, and the match is the left center of the
            // bracketing pair.
            for (int ii=0; ii<lastX; ii++) {
                double leftII = xValues[ii];
                double rightII = (ii == numXs-1) ? xValues[0] + 360.0 : xValues[ii+1];

                while (lon < leftII) lon += 360;
                while (lon > rightII) lon -= 360;

                if (lon >= leftII && lon < rightII) {
                    srcCol[i] = ii;
                    break;
                }
            }
        }

        for (int j=0; j<gheight_; j++) {
        
            if (srcRow[j] == -1)
                continue;

            double yPct;

            if (srcRow[j] == -99) {
                if (npAveraged) {
                    // Cap rows interpolate from the pole (yPct 0) to the outermost center (yPct
                    // 1). Example: first center 88.75 and a pixel at 89.5 give
                    // (89.5-90)/(88.75-90) = 0.4.
                    yPct = (rowYY[j] - 90) / (yValues[0] - 90);
                }
                else
                    continue;
            }
            else if (srcRow[j] == -98) {
                if (spAveraged)
                    yPct = (rowYY[j] - yValues[lastY]) / (-90 - yValues[lastY]);
                else
                    continue;
            }
            else {
                // yPct is the fraction of the way from the upper center toward the lower one: 0 at
                // row srcRow[j] and 1 at the next row.
                yPct = (rowYY[j] - yValues[srcRow[j]]) / (yValues[srcRow[j]+1] - yValues[srcRow[j]]);
            }

            for (int i=0; i<gwidth_; i++) {
        
                int leftCol = srcCol[i];
        
                if (leftCol == -1)
                    continue;
        
                // Past the last column the right neighbour wraps to column 0, and rightLon is then
                // raised by 360 so the pair spans forward.
                int rightCol = ((leftCol + 1) < numXs) ? leftCol + 1 : 0;
        
                double leftLon = xValues[leftCol];
                double rightLon = xValues[rightCol];
        
                while (rightLon < leftLon) rightLon += 360;

                while (colXX[i] < leftLon) colXX[i] += 360;           
                while (colXX[i] > rightLon) colXX[i] -= 360;
        
                // colXX[i] is shifted into the pair's span in place, so later rows start from the
                // shifted value. xPct is then 0 at the left center and 1 at the right.
                double xPct = (colXX[i] - leftLon) / (rightLon - leftLon);

                double valTL, valTR, valBL, valBR;

                // In cap rows the pole value fills both top corners in the north or both bottom
                // corners in the south, so the surface converges on a single value at the pole.
                if (srcRow[j] == -99) {
                    valTL = npValue;
                    valTR = npValue;
                    valBL = nca.valueAt(leftCol, 0);
                    valBR = nca.valueAt(rightCol, 0);
                }
                else if (srcRow[j] == -98) {
                    valTL = nca.valueAt(leftCol, lastY);
                    valTR = nca.valueAt(rightCol, lastY);
                    valBL = spValue;
                    valBR = spValue;
                }
                else {
                    valTL = nca.valueAt(leftCol, srcRow[j]);		// top left
                    valTR = nca.valueAt(rightCol, srcRow[j]);		// top right
                    valBL = nca.valueAt(leftCol, srcRow[j]+1);		// bottom left
                    valBR = nca.valueAt(rightCol, srcRow[j]+1);		// bottom right
                }

	            // Bad corners become NaN before interpolation, and PanDataUtils.interpolateValue
	            // decides how NaN corners affect the result.
	            if (hasBad) {
	                if (nca.isBadValue(valTL)) valTL = Double.NaN;
	                if (nca.isBadValue(valTR)) valTR = Double.NaN;
	                if (nca.isBadValue(valBL)) valBL = Double.NaN;
	                if (nca.isBadValue(valBR)) valBR = Double.NaN;
	            }

	            double value = PanDataUtils.interpolateValue(xPct, yPct, valTL, valTR, valBL, valBR);

	            PanDataUtils.setValue(target, i, j, value, gwidth_, gheight_);
            }
        }
    }
  
	/**
	 * Cell-driven interpolation for sources much coarser than the target. Each band between
	 * neighbouring source centers is projected to a fractional pixel rectangle, which
	 * PanDataUtils.rectInterpolate fills from the four corner values.
	 */
	private void regridInterpolateCoarse(NcArray2D nca, double[] target) {
    
	  boolean projected = false;

      double[] colXX = new double[gwidth_];
      double[] rowYY = new double[gheight_];
      double   unitsPerXPxl = (rBound_ - lBound_)/gwidth_;
      double   unitsPerYPxl = (bBound_ - tBound_)/gheight_;
      // yPxlPerUnit takes the sign of unitsPerYPxl, so latitudes south of tBound_ map to positive
      // pixel rows.
      double   xPxlPerUnit = 1.0/unitsPerXPxl;
      double   yPxlPerUnit = 1.0/unitsPerYPxl;

      for (int i=0; i<gwidth_; i++)
            colXX[i] = lBound_ + (i + 0.5)*unitsPerXPxl;
      for (int j=0; j<gheight_; j++)
            rowYY[j] = tBound_ + (j + 0.5)*unitsPerYPxl;
      
      boolean hasBad = nca.hasBadValues();
      NcAxis xAxis = nca.getXAxis();
      NcAxis yAxis = nca.getYAxis();
      double[] xValues = xAxis.getValues();
      double[] yValues = yAxis.getValues();
      xAxis.getBounds();
      double[][] yBounds = yAxis.getBounds();
      int numYs = yValues.length;
      int numXs = xValues.length;
      
      int lastX = xAxis.isWraparound() ? numXs : numXs-1;
      int lastY = numYs-1;

      double npValue = Double.NaN;
      double spValue = Double.NaN;

      boolean npAveraged = false;
      boolean spAveraged = false;

      if (90 - yValues[0] < (yBounds[0][0] - yValues[0]) * 1.75) {
          try { npValue = nca.rowAverageOf(0); } catch (Exception e) { npValue = Double.NaN; }
          // Here the flag is set even when averaging throws, so the northern cap is still drawn,
          // with NaN pole corners; the southern block below behaves the same way.
          npAveraged = true;
      }

      if (yValues[lastY] - -90 < (yValues[lastY] - yBounds[lastY][1]) * 1.75) {
          try { spValue = nca.rowAverageOf(lastY); } catch (Exception e) { spValue = Double.NaN; }
          spAveraged = true;
      }
      
      for (int j=-1; j<numYs; j++) {
          // we include both poles in our top-down loop, so the slightest touch of
          // NP and SP data can be included in the interpolation.

          int jP1 = j + 1;
          double topLat, bottomLat;
          
          // Band j runs from center j down to center j+1. At j=-1 it is the northern cap, from the
          // pole (or the first cell's upper bound when not averaged) to the first center. The
          // final j runs from the last center to the south pole or the lower bound.
          if (j == -1) {
              if (npAveraged)
                  topLat = 90;
              else
                  topLat = yBounds[0][0];
              bottomLat = yValues[0];
          }
          else if (jP1 == numYs) {
              topLat = yValues[j];
              if (spAveraged)
                  bottomLat = -90;
              else
                  bottomLat = yBounds[lastY][1];
          }
          else {
              topLat = yValues[j];
              bottomLat = yValues[jP1];
          }
          
          double topY    = (topLat - tBound_) * yPxlPerUnit;
          double bottomY = (bottomLat - tBound_) * yPxlPerUnit;
          
          // Bands wholly above the top edge or at or below the bottom edge are skipped. Partly
          // visible bands are passed on with pixel edges outside the grid.
          if (bottomY < 0.0 || topY >= gheight_)
              continue;
          
          // On a wraparound axis the column pairs run to numXs, so the last center is paired with
          // the first.
          for (int i=0; i<lastX; i++) {
              
              int iP1 = (i < numXs-1) ? i+1 : 0;

              double leftLon = xValues[i];
              double rightLon = xValues[iP1];

              // leftLon is normalized into [lBound_, lBound_+360) and rightLon into (leftLon,
              // leftLon+360]. A left edge beyond rBound_ is then moved back one turn so the span
              // straddles the left edge instead. Example: a window of -180 to 180 with centers
              // 177.5 and -177.5 gives 177.5 to 182.5.
              while (leftLon < lBound_)
                  leftLon += 360;
              while (leftLon >= lBound_+360)
                  leftLon -= 360;
              while (rightLon <= leftLon)
                  rightLon += 360;
              while (rightLon > leftLon + 360)
                  rightLon -= 360;
              
              if (leftLon >= rBound_) {
                  leftLon -= 360;
                  rightLon -= 360;
              }

              if (rightLon <= lBound_)
                  continue;

              boolean overFlows = leftLon < lBound_ || rightLon > rBound_;

              double leftX    = (leftLon - lBound_) * xPxlPerUnit;
              double rightX   = (rightLon - lBound_) * xPxlPerUnit;

              double valBL, valBR, valTL, valTR; 
              // variables named for concrete position in top-down, left-right arrangement.
              
              if (j == -1) {
                  valBL = nca.valueAt(i, 0);
                  valBR = nca.valueAt(iP1, 0);
                  if (npAveraged) {
                      valTL = npValue;
                      valTR = npValue;
                  }
                  else {
                      // Without an averaged pole, the cap copies the first row's values upward,
                      // giving a flat band up to the cell bound.
                      valTL = valBL;
                      valTR = valBR;
                  }
              }
              else if (jP1 == numYs) {
                  valTL = nca.valueAt(i, j);
                  valTR = nca.valueAt(iP1, j);
                  if (spAveraged) {
                      valBL = spValue;
                      valBR = spValue;
                  }
                  else {
                      // Without an averaged pole, the last row's values are copied down to the
                      // lower cell bound.
                      valBL = valTL;
                      valBR = valTR;
                  }
              }
              else {
                  valTL = nca.valueAt(i, j);
                  valTR = nca.valueAt(iP1, j);
                  valBL = nca.valueAt(i, jP1);
                  valBR = nca.valueAt(iP1, jP1);
              }
    
	          if (hasBad) {
	              if (nca.isBadValue(valTL)) valTL = Double.NaN;
                  if (nca.isBadValue(valTR)) valTR = Double.NaN;
                  if (nca.isBadValue(valBL)) valBL = Double.NaN;
                  if (nca.isBadValue(valBR)) valBR = Double.NaN;
              }

              PanDataUtils.rectInterpolate(leftX, topY, rightX, bottomY, valTL, valTR, valBL, valBR, target, gwidth_, gheight_);
                
              // A span that crosses the right edge is drawn a second time one turn west.
              // Continuing the example, the piece from -182.5 to -177.5 fills the left edge.
              if (overFlows && rightLon >= rBound_) {
                  leftX = (leftLon - 360 - lBound_) * xPxlPerUnit;
                  rightX = (rightLon - 360 - lBound_) * xPxlPerUnit;
                  PanDataUtils.rectInterpolate(leftX, topY, rightX, bottomY, valTL, valTR, valBL, valBR, target, gwidth_, gheight_);
              }
          }
        }
    }
}
