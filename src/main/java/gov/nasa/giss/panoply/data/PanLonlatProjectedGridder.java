package gov.nasa.giss.panoply.data;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcAxis;
import gov.nasa.giss.netcdf.array.NcArrayLonLatProjectedGrid;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * <code>PanLonlatProjectedGridder</code> lets you re-sample 2D map-projected data to a descrete grid.
 * <p>For all regridding methods, the destination grid is expressed in terms of a target size, together with
 * left- right-, top-, and bottom-edge bounds (and <code>rBound</code> must be bigger than <code>lBound</code>,
 * and <code>bBound</code> must be bigger than <code>tBound</code>). The left- and top-edges are the positions
 * of the top-left pixel in the destination grid; the right- and bottom-edges are the positions of the bottom-right
 * pixel. 
 */
public class PanLonlatProjectedGridder
	extends PanLonlatAbstractGridder
{
	/**
	 * These are the edges of the source grid in projected coordinates. makeIntermediateGrid sets
	 * them, so it must run before they are read.
	 */
	private double lSecBound_, tSecBound_, rSecBound_, bSecBound_;
	
	public PanLonlatProjectedGridder() { this(100,50); }
	public PanLonlatProjectedGridder(Dimension size) { this(size.width, size.height); }
	public PanLonlatProjectedGridder(int w, int h)
	{
		super(w,h);
	}
	/**
     * Regrid a 2D map-projected NcArray to data to the target grid.
     * Sub-pixel areas are filled-in (nearest neighbor).
     * Destination pixels that have no source are set to NaN.
     *
     * @param array  the 2D rectilinear NcArray
     * @param target the grid
     */
	public void regridNoInterpolate(NcArray array, double[] target) 
	{
		NcArray2D nca = (NcArray2D)array;
		// This must come first, because it sets the projected bounds used in the next few lines
		// and NaN-fills the intermediate grid.
		double[] bgrid = makeIntermediateGrid(nca, target);

		// Generate transform grid values for longitude & latitude
		double[] colXX =  new double[gwidth_];
		double[] rowYY =  new double[gheight_];
		// These are pixel centres in projected units. For example, with bounds 0..1000 and gwidth_
		// 100, the step is 10 and column 0 sits at 5.
		double unitsPerXPxl = (rSecBound_ - lSecBound_) / gwidth_;
		double unitsPerYPxl = (bSecBound_ - tSecBound_) / gheight_;
		for (int i = 0; i < gwidth_; i++)
			colXX[i] = (lSecBound_ + (i + 0.5) * unitsPerXPxl);
		for (int j = 0; j < gheight_; j++)
			rowYY[j] = (tSecBound_ + (j + 0.5) * unitsPerYPxl);

		boolean hasBad = nca.hasBadValues();
        NcAxis xAxis = nca.getXAxis();
        NcAxis yAxis = nca.getYAxis();
        int numXs    = xAxis.getSize();
        int numYs    = yAxis.getSize();
        double[][] xBounds = xAxis.getBounds(); // x grid boundaries
        double[][] yBounds = yAxis.getBounds(); // y grid boundaries

		int srcRow[] = new int[gheight_];
		int srcCol[] = new int[gwidth_];

            // Don't interpolate, just fill.
    		// First, identify the source pixel location for each target pixel
			for (int j=0; j<gheight_; j++) { // rows - y dim
				srcRow[j] = -1;  // default - outside source bounds
				for (int jj=0; jj<numYs; jj++) { // check each source row to find the right one
					// A row matches when the y value is at most bound [0] and strictly above bound
					// [1]. This expects each row's first bound to be the larger. The first
					// matching row wins.
					if (rowYY[j] <= yBounds[jj][0] && rowYY[j] >  yBounds[jj][1]) {
						srcRow[j] = jj;
						break;
					}
				}
			}
            for (int i=0; i<gwidth_; i++) {  // cols - x dim
                srcCol[i] = -1;   // default - outside source bounds
                double lon = colXX[i];
                for (int ii=0; ii<numXs; ii++) { // check each source col to find the right one
                    double leftII = xBounds[ii][0];
                    double rightII = xBounds[ii][1];
                    // Columns are half-open, [left, right), so a point on a shared edge belongs to
                    // the right-hand column.
                    if (lon >= leftII && lon < rightII) {
                        srcCol[i] = ii;
                        break;
                    }
                }
            }

            // Assign source values to nearest neighbors
            for (int j=0; j<gheight_; j++) { // rows - y dim
                // -1 marks no source. The intermediate pixel stays NaN.
                if (srcRow[j] < 0) continue;  // leave target NaNs as is
                for (int i=0; i<gwidth_; i++) { // cols - x dim
                    if (srcCol[i] < 0) continue;  // leave target NaNs as is
                    double value = nca.valueAt(srcCol[i], srcRow[j]);
                    // Flagged bad values become NaN, so later stages treat them as missing.
                    if (hasBad && nca.isBadValue(value)) value = Double.NaN;
        			PanDataUtils.setValue(bgrid, i, j, value, gwidth_, gheight_);
                }
            }
    		// bgrid is laid out in projected coordinates. This step resamples it onto the lon-lat
    		// target.
    		transformProjectedGrid(nca,bgrid,target);		
	}
	
	/**
	 * Regrid a 2D map-projected NcArray to data to the target grid.
	* Sub-pixel areas are interpolated between four source pixels (NW, NE, SW, SE).
	* If less than two of the source pixels are valid, the destination is set to NaN.
	* If only two source pixels are valid, the destination is set the linear interpolation
	* between those.
	*
	 * @param array the rectilinear NcArray
	 * @param target the grid
	 */
  public void regridInterpolate(NcArray array, double[] target) 
  {
		NcArray2D nca = (NcArray2D)array;
		double[] bgrid = makeIntermediateGrid(nca, target);
		
		// Generate transform grid values for longitude & latitude
		double[] colXX =  new double[gwidth_];
		double[] rowYY =  new double[gheight_];
		double unitsPerXPxl = (rSecBound_ - lSecBound_) / gwidth_;
	    double unitsPerYPxl = (bSecBound_ - tSecBound_) / gheight_;
	    for (int i = 0; i < gwidth_; i++)
	        colXX[i] = (lSecBound_ + (i + 0.5) * unitsPerXPxl);
	    for (int j = 0; j < gheight_; j++)
	        rowYY[j] = (tSecBound_ + (j + 0.5) * unitsPerYPxl);
	    
	      boolean hasBad = nca.hasBadValues();
	      NcAxis xAxis = nca.getXAxis();
	      NcAxis yAxis = nca.getYAxis();
	      double[] xValues = xAxis.getValues();
	      double[] yValues = yAxis.getValues();
	      double[][] xBounds = xAxis.getBounds(); // x grid boundaries
	      double[][] yBounds = yAxis.getBounds(); // y grid boundaries
	      
	      int numYs = yValues.length;
	      int numXs = xValues.length;
	      int lastY  = numYs - 1;
	      int lastX  = numXs - 1;
	      int srcRow[] = new int[gheight_];
	      
      		// First, identify the source pixel location for each target pixel
			for (int j=0; j<gheight_; j++) { // rows
				srcRow[j] = -1;  // default - outside source bounds
				// This searches between adjacent cell centres, not cell bounds, so the last index
				// can only appear as the lower partner jj+1.
				for (int jj=0; jj<lastY; jj++) { // check each source row to find the right one
					if (rowYY[j] <= yValues[jj] && rowYY[j] >  yValues[jj+1]) {
						srcRow[j] = jj;
						break;
					}
				}
			}
			int srcCol[] = new int[gwidth_];
            for (int i=0; i<gwidth_; i++) {
                srcCol[i] = -1;   // default - outside source bounds
                for (int ii=0; ii<lastX; ii++) { // check each source col to find the right one
                    double leftII = xValues[ii];
                    double rightII = xValues[ii+1];
                    if (colXX[i] >= leftII && colXX[i] < rightII) {
                        srcCol[i] = ii;
                        break;
                    }
                }
            }
      
      // Interpolate source values and assign to the intermediate grid
      for (int j=0; j<gheight_; j++) { // rows - y dim
          if (srcRow[j] == -1 || srcRow[j] == -99 || srcRow[j] == -98) continue;  // leave target NaNs as is
          
          // This is the fraction of the way from row srcRow to srcRow+1. For example, with centres
          // 10 and 0 and rowYY 7.5, yPct = (7.5-10)/(0-10) = 0.25.
          double yPct = (rowYY[j] - yValues[srcRow[j]]) / (yValues[srcRow[j]+1] - yValues[srcRow[j]]);
          for (int i=0; i<gwidth_; i++) { // cols - x dim
              int leftCol  = srcCol[i];
              if (leftCol == -1) continue;
              int rightCol = (leftCol + 1 < numXs)? leftCol + 1 : 0;

              double leftLon  = xValues[leftCol];
              double rightLon = xValues[rightCol];

              
              // This is the fraction of the way from the left centre to the right one. For
              // example, with centres 20 and 30 and colXX 22, xPct = 0.2.
              double xPct = (colXX[i] - leftLon) / (rightLon - leftLon);
              
              
              double valTL, valTR, valBL, valBR;
              if (srcRow[j] == -99) {
                  valTL = Double.NaN;
                  valTR = Double.NaN;
                  valBL = nca.valueAt(leftCol, 0);
                  valBR = nca.valueAt(rightCol, 0);
              } else if (srcRow[j] == -98) {
                  valTL = nca.valueAt(leftCol, lastY);
                  valTR = nca.valueAt(rightCol, lastY);
                  valBL = Double.NaN;
                  valBR = Double.NaN;
              } else {
                  valTL = nca.valueAt(leftCol, srcRow[j]);
                  valTR = nca.valueAt(rightCol, srcRow[j]);
                  valBL = nca.valueAt(leftCol, srcRow[j] + 1);
                  valBR = nca.valueAt(rightCol, srcRow[j] + 1);
              }
              if (hasBad) {
                  if (nca.isBadValue(valTL)) valTL = Double.NaN;
                  if (nca.isBadValue(valTR)) valTR = Double.NaN;
                  if (nca.isBadValue(valBL)) valBL = Double.NaN;
                  if (nca.isBadValue(valBR)) valBR = Double.NaN;
              }
              
              // interpolateValue receives NaN for any corner that is missing or bad.
              double value = PanDataUtils.interpolateValue(xPct, yPct, valTL, valTR, valBL, valBR);
	          PanDataUtils.setValue(bgrid, i, j, value, gwidth_, gheight_);
          }
      }
		transformProjectedGrid(nca,bgrid,target);		
  }

  private double[] makeIntermediateGrid(NcArray nca, double[] target)
  {
		// Starting from NaN means pixels that never get a source read as missing.
		double[] bgrid = new double[target.length];
		for (int i=target.length-1; i>=0; i--)
			bgrid[i] = Float.NaN;
		// The bounds array is ordered left, top, right, bottom.
		double[] bounds = ((NcArrayLonLatProjectedGrid)nca).getBounds();
		lSecBound_ = bounds[0];
		tSecBound_ = bounds[1];
		rSecBound_ = bounds[2];
		bSecBound_ = bounds[3];
		return bgrid;
  }
  
  /**
   * For each lon-lat destination pixel centre, this projects to source x/y and copies the
   * intermediate pixel found by rounding that position.
   */
  private void transformProjectedGrid(NcArray array, double[] fromArray, double[] toArray)
  {
		NcArrayLonLatProjectedGrid projGrid = (NcArrayLonLatProjectedGrid)array;
		// These are the steps of the lon-lat target grid, while xPxlPerUnit and yPxlPerUnit below
		// are for the projected intermediate grid.
		double latStep = (bBound_ - tBound_) / gheight_;
		double lonStep = (rBound_ - lBound_) / gwidth_;
		double l, t, r, b;
		l = lSecBound_;
		t = tSecBound_;
		r = rSecBound_;
		b = bSecBound_;
		double xPxlPerUnit = gwidth_ / (r - l);
		double yPxlPerUnit = gheight_ / (b - t);
		for (int row=0; row<gheight_; row++){ // dest grid rows->
			double rowLat = tBound_ + (row + 0.5) * latStep;
			for (int col=0; col<gwidth_; col++) { // dest grid columns->
				double colLon = lBound_ + (col + 0.5) * lonStep;
				Point2D.Double altXY = projGrid.transformLL2XY(colLon, rowLat);  // projection alternate source coords
				// A null projection result leaves the destination pixel untouched rather than
				// setting it to NaN.
				if (altXY != null) {
					int altCol = (int) ((altXY.x - l) * xPxlPerUnit + 0.5);  // with rounding
					int altRow = (int) ((altXY.y - t) * yPxlPerUnit + 0.5);  // from the target position
					// Positions that fall outside the intermediate grid are set to NaN.
					if (altCol >= 0 && altCol < gwidth_ && altRow >= 0 && altRow < gheight_)
						toArray[row*gwidth_ + col] = fromArray[altRow*gwidth_ + altCol];
					else
						toArray[row*gwidth_ + col] = Double.NaN;
				}
			}
		}
	}
}
