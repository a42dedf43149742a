/*
 * Resamples two-dimensional time-by-latitude arrays (time on x, latitude on y) onto a pixel grid
 * for plotting. The constructor sets a latitude window, findEdges turns the bounds into per-pixel
 * scale factors and pixel-centre positions (rowY_ in degrees, colX_ in time-index units), and the
 * regrid methods read those to fill a target array through setValue. Filling is either by nearest
 * cell or by interpolation; interpolation picks a coarse rectangle pass or a per-pixel bilinear
 * pass from the source size. Rows next to a pole can be treated as polar caps filled from
 * dimensionAverageAt. transformXY2GridCoords and describeData map pixels back to time and latitude
 * using the x axis's actual bound values.
 */
package gov.nasa.giss.panoply.data;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcAxis;
import gov.nasa.giss.netcdf.NcTimeAxis;
import gov.nasa.giss.netcdf.time.NcDataTime;
import gov.nasa.giss.netcdf.time.NcJulianTime;
import gov.nasa.giss.netcdf.time.NcRelativeTime;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.enums.PanCombinationType;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class PanTimelatData extends PanAbstractData2D
	{
	/**
	 * Shared by describeData to print the pointer time, each cell time and each data value.
	 */
	static private final PrintfFormat timeFormatter_ = new PrintfFormat("%G");
	
	/**
	 * Pixel-column centres in actual x-axis values, filled by regridInterpolateFine; colX_ holds
	 * the same centres in index units.
	 */
	private double[] colX2_;
	private double lBoundVal2_, rBoundVal2_;	// x boundaries in terms of actual plot x coords
	/**
	 * yPxlPerDeg_ is negative whenever tBound_ is north of bBound_, because its denominator is
	 * bBound_ - tBound_; for a 180-pixel grid spanning 90N to 90S it is -1, so y grows southward.
	 */
	private double xPxlPerT_, yPxlPerDeg_;
	
	public PanTimelatData(NcArray2D nca2D, Dimension size)
		{ this(nca2D, size.width, size.height); }
		
	public PanTimelatData(NcArray2D nca2D, int gridWidth, int gridHeight)
		{ 
		super(nca2D, gridWidth, gridHeight); 
		// Starts on the whole globe; setLatRange clamps any narrower request into -90..90.
		setLatRange(-90., 90.);
		// Sized once from the construction width.
		colX2_ = new double[gridWidth_];
		}
	
	@Override public String getXAxisName() { return "XXX"; }
	
	@Override public String getXAxisUnits() { return null; }	
	
	@Override public String getYAxisName() { return "Latitude"; }
	@Override public String getYAxisUnits() { return "degree_north"; }

	
	/**
	 * Copies the first array's time display pattern onto a newly added array, but only when both x
	 * axes are formatted and both formatters are the same kind (relative or Julian); mixed kinds
	 * keep their own pattern. Both x axes are cast to NcTimeAxis, so a non-time x axis raises
	 * ClassCastException. The pattern is applied before super.addVariable is called.
	 */
	@Override 
	protected synchronized void addVariable(int vindex, NcArray nca)
		{
		// copy time pattern from 1st array to subsequent arrays
		if(ncArrays_[0] != null)
			{
			NcArray2D nca2D = (NcArray2D)nca;
			NcTimeAxis tAxis1 = (NcTimeAxis)((NcArray2D)ncArrays_[0]).getXAxis();
			NcTimeAxis tAxis2 = (NcTimeAxis)nca2D.getXAxis();
			if(tAxis1.isFormattedTime() && tAxis2.isFormattedTime())
				{	
				NcDataTime formatter1 = tAxis1.getFormatter();
				NcDataTime formatter2 = tAxis2.getFormatter();
				if(formatter1 instanceof NcRelativeTime && formatter2 instanceof NcRelativeTime)
					{ 
					String pattern = ((NcRelativeTime)tAxis1.getFormatter()).getPattern();
					((NcRelativeTime)tAxis2.getFormatter()).applyPattern(pattern);
					}
				else if(formatter1 instanceof NcJulianTime && formatter2 instanceof NcJulianTime)
					{
					String pattern = ((NcJulianTime)tAxis1.getFormatter()).getPattern();
					((NcJulianTime)tAxis2.getFormatter()).applyPattern(pattern);
					}
				}
			}
		
		super.addVariable(vindex, nca);
		}
	
	/**
	 * Applies one pattern to every loaded array whose x axis is formatted with a relative or
	 * Julian formatter; other arrays are left as they are.
	 */
	public void setTimePattern(String pattern)
		{
		for(NcArray nca : ncArrays_)
			if(nca != null)
				{
				NcTimeAxis tAxis = (NcTimeAxis)((NcArray2D)nca).getXAxis();
				if(tAxis.isFormattedTime())
					{ 
					NcDataTime formatter = tAxis.getFormatter();
					if(formatter instanceof NcRelativeTime)
						((NcRelativeTime)formatter).applyPattern(pattern);
					else if(formatter instanceof NcJulianTime)
						((NcJulianTime)formatter).applyPattern(pattern);
					}
				}
		}
	
	/**
	 * Each limit is clamped to the poles independently; south above north is not rejected, and the
	 * result is always true.
	 */
	public boolean setLatRange(double south, double north)
		{
		tBound_ = Math.min(90., north);
		bBound_ = Math.max(-90., south);
			
		setBoundsChanged();
		return true;
		}
	
	/**
	 * Sets x bounds in index units so each time step sits centred in a slot one unit wide.
	 * Example: 12 steps on a 240-pixel width give rBound_ 11.5 and 20 pixels per step, so colX_[0]
	 * is -0.475; with tBound_ 90 and -1 px/deg, rowY_[0] is 89.5.
	 */
	protected void findEdges()
		{	
		NcAxis xAxis = getXAxis();
		
		lBound_ = -.5;										// left
		rBound_ = (xAxis.getSize() - 1.) + .5;	// right
		
		// Outer edges of the first and last time cells in axis values, used by the fine pass and
		// by the pixel-to-coordinate mappings.
		lBoundVal2_ = xAxis.boundsAt(0)[0];								// left, in plot coords
		rBoundVal2_ = xAxis.boundsAt(xAxis.getSize() - 1)[1];		// right, in plot coords
		
		xPxlPerT_ = gridWidth_ / (rBound_ - lBound_);
		yPxlPerDeg_ = gridHeight_ / (bBound_ - tBound_);
		
		for(int j = 0; j < gridHeight_; j++)
			rowY_[j] = tBound_ + (j + .5) / yPxlPerDeg_;
		for(int i = 0; i < gridWidth_; i++)
			colX_[i] = lBound_ + (i + .5) / xPxlPerT_;
		}
	
	/**
	 * Nearest-cell fill: each pixel row and column is matched to the source cell containing its
	 * centre by linear scan, and pixels matching no cell (index -1) leave target untouched.
	 */
	protected void regridNoInterpolate(NcArray nca, double[] target)
		{
		NcArray2D nca2D = (NcArray2D)nca;
		boolean hasBad = nca2D.hasBadValues();
		
		NcAxis xAxis = nca2D.getXAxis();
		NcAxis yAxis = nca2D.getYAxis();
		int numXs = nca2D.getWidth();
		int numYs = nca2D.getHeight();
		xAxis.getBounds();
		double yBounds[][] = yAxis.getBounds();
		
		int[] srcRow = new int[gridHeight_];
		int[] srcCol = new int[gridWidth_];
		
		// A row matches only if its latitude is below bound [0] and at or above bound [1], so each
		// cell's first bound must be its northern edge.
		for(int j = 0; j < gridHeight_; j++)
			{
			srcRow[j] = -1;
			for(int jj = 0; jj < numYs; jj++)
				if(rowY_[j] < yBounds[jj][0] && rowY_[j] >= yBounds[jj][1])
					{ srcRow[j] = jj; break; }
			}
	
		for(int i = 0; i < gridWidth_; i++)
			{
			srcCol[i] = -1;
			// Column centres match index ii over the half-open interval (ii - 0.5, ii + 0.5].
			for(int ii = 0; ii < numXs; ii++)
				if(colX_[i] > ii - .5 && colX_[i] <= ii + .5)
					{ srcCol[i] = ii; break; }	
			}
		
		for(int j = 0; j < gridHeight_; j++)
			if(srcRow[j] >= 0)
				for(int i = 0; i < gridWidth_; i++)
					if(srcCol[i] >= 0)
						{	
						double value = nca2D.valueAt(srcCol[i], srcRow[j]);
						if(hasBad)
							if(nca2D.isBadValue(value))
								value = Double.NaN;
						setValue(target, i, j, value);
						}
		}
	
	protected void regridInterpolate(NcArray nca, double[] target)
		{
		NcArray2D nca2D = (NcArray2D)nca;
		int numXs = nca2D.getWidth();
		int numYs = nca2D.getHeight();
		
		// Integer arithmetic: on a 500 by 300 grid the limits are 200 columns and 120 rows, so a
		// 200 by 100 source goes to the coarse pass and anything larger in either direction goes
		// to the fine pass.
		if(numXs <= (gridWidth_ * 4/10) && numYs <= (gridHeight_ * 4/10))
			regridInterpolateCoarse(nca2D, target);
		else
			regridInterpolateFine(nca2D, target);
		
		}
	
	
	/**
	 * Per-pixel bilinear interpolation: each pixel is located between its two bracketing latitude
	 * centres and two bracketing time values, then the four corner values are blended.
	 */
	protected void regridInterpolateFine(NcArray2D nca2D, double[] target)
		{
		// Column centres here come from the axis value bounds, unlike colX_, so time spacing
		// follows actual axis values.
		double xPxlPerT = gridWidth_ / (rBoundVal2_ - lBoundVal2_);
		for(int i = 0; i < gridWidth_; i++)
			colX2_[i] = lBoundVal2_ + (i + .5) / xPxlPerT;
		
		boolean hasBad = nca2D.hasBadValues();
		
		NcAxis xAxis = nca2D.getXAxis();
		NcAxis yAxis = nca2D.getYAxis();
		double[] xValues = xAxis.getValues();
		double[] yValues = yAxis.getValues();

		xAxis.getBounds();
		double yBounds[][] = yAxis.getBounds();
		int numYs = yValues.length;
		int numXs = xValues.length;
		int lastY = numYs - 1;
		int lastX = numXs - 1;
		boolean npAveraged = false;
		boolean spAveraged = false;
		
		// Is the top row a polar cap?  Treat it as one if the gap to 90N
		// is less than 1.75 times the upper half of the top cell.
		if(90. - yValues[0] < ((yBounds[0][0] - yValues[0]) * 1.75))
			npAveraged = true;
			
		// Is the bottom row a polar cap?  Treat it as one if the gap to 90S
		// is less than 1.75 times the lower half of the bottom cell.
		if(yValues[lastY] - -90. < ((yValues[lastY] - yBounds[lastY][1]) * 1.75))
			spAveraged = true;
		
		int[] srcRow = new int[gridHeight_];	// each value holds index of nearest yValue above
		int[] srcCol = new int[gridWidth_];		// each value holds index nearest xValue to left
			
		// -1 -- no source row
		// -99 -- north polar cap
		// -98 -- south polar cap

		double rowY;
		// Above the top centre a row goes to the north cap only when npAveraged; otherwise that
		// band stays -1 and is not drawn, and likewise at the south.
		for(int j = 0; j < gridHeight_; j++)
			{
			rowY = rowY_[j];	// computed in findEdges
			srcRow[j] = -1;
			if(npAveraged && rowY > yValues[0] && rowY <= 90.)
				srcRow[j] = -99;
			else if(spAveraged && rowY < yValues[lastY] && rowY >= -90.)
				srcRow[j] = -98;
			else
				for(int jj = 0; jj < lastY; jj++)
					if(rowY <= yValues[jj] && rowY > yValues[jj + 1])	// assumes monotonic descending values
						{ srcRow[j] = jj; break; }
			}
		
		double colX2;
		for(int i = 0; i < gridWidth_; i++)
			{
			colX2 = colX2_[i];
			srcCol[i] = -1;
			// Columns before the first or after the last time value stay -1, so the outer half of
			// each end cell is blank in this pass.
			for(int ii = 0; ii < numXs - 1; ii++)
				if(colX2 >= xValues[ii] && colX2 < xValues[ii + 1])	// assumes monotonic ascending values
					{ srcCol[i] = ii; break; }	
			}
		
		for(int j = 0; j < gridHeight_; j++)
			if(srcRow[j] != -1)
				{
				double yPct;
				if(srcRow[j] == -99)	// from top bound to topmost yValue
					{
					if(!npAveraged)
						continue;
					// Runs from 0 at tBound_ to 1 at the top centre; with tBound_ 90, yValues[0]
					// 87.5 and a row at 88.75, yPct is 0.5.
					yPct = (rowY_[j] - tBound_) / (yValues[0] - tBound_);
					}
				else if(srcRow[j] == -98)	// from bottom yValue to bottom bound
					{
					if(!spAveraged)
						continue;
					yPct = (rowY_[j] - yValues[lastY]) / (bBound_ - yValues[lastY]);
					}
				else
					{
					// Example: centres 87.5 and 82.5 with the row at 85 give (85 - 87.5) / (82.5 -
					// 87.5) = 0.5.
					yPct = (rowY_[j] - yValues[srcRow[j]]) / (yValues[srcRow[j] + 1] - yValues[srcRow[j]]);
					}
				for(int i = 0; i < gridWidth_; i++)
					{
					int leftCol = srcCol[i];
					int rightCol = srcCol[i] + 1;
					if(leftCol < 0 || rightCol < 0 || rightCol >= numXs)
						continue;
					
					double valTL, valTR, valBL, valBR;
					// For a cap, the pole-side corners take dimensionAverageAt and the other
					// corners take the row's own data, so pixels blend from the averaged value at
					// the pole into the data.
					if(srcRow[j] == -99)	// top row is polar cap
						{
						valTL = nca2D.dimensionAverageAt(leftCol, 0);
						valTR = nca2D.dimensionAverageAt(rightCol, 0);
						valBL = nca2D.valueAt(leftCol, 0);
						valBR = nca2D.valueAt(rightCol, 0);
						}
					else if(srcRow[j] == -98)	// bottom row is polar cap
						{
						valTL = nca2D.valueAt(leftCol, lastY);
						valTR = nca2D.valueAt(rightCol, lastY);
						valBL = nca2D.dimensionAverageAt(leftCol, lastY);
						valBR = nca2D.dimensionAverageAt(rightCol, lastY);
						}
					else		// normal -- no polar cap, just use data
						{
						valTL = nca2D.valueAt(leftCol, srcRow[j]);
						valTR = nca2D.valueAt(rightCol, srcRow[j]);
						valBL = nca2D.valueAt(leftCol, srcRow[j] + 1);
						valBR = nca2D.valueAt(rightCol, srcRow[j] + 1);
						}
					// Fraction of the way from the left time value to the right one, in axis
					// units.
					double xPct = (colX2_[i] - xValues[leftCol]) / (xValues[rightCol] - xValues[leftCol]);
					if(hasBad)
						{
						if(nca2D.isBadValue(valTL))
							valTL = Double.NaN;
						if(nca2D.isBadValue(valTR))
							valTR = Double.NaN;
						if(nca2D.isBadValue(valBL))
							valBL = Double.NaN;
						if(nca2D.isBadValue(valBR))
							valBR = Double.NaN;
						}
					
					double value = interpolateValue(xPct, yPct, valTL, valTR, valBL, valBR);
					setValue(target, i, j, value);
					}
				}
		}
	
	/**
	 * Walks pairs of adjacent source centres instead of pixels and hands each quadrilateral to
	 * rectInterpolate in pixel coordinates, which suits sources much smaller than the grid.
	 */
	protected void regridInterpolateCoarse(NcArray2D nca2D, double[] target)
		{
		boolean hasBad = nca2D.hasBadValues();
		
		NcAxis xAxis = nca2D.getXAxis();
		NcAxis yAxis = nca2D.getYAxis();
		double[] xValues = xAxis.getValues();
		double[] yValues = yAxis.getValues();

		xAxis.getBounds();
		double yBounds[][] = yAxis.getBounds();
		int numXs = xValues.length;
		int numYs = yValues.length;
		int lastX = numXs - 1;
		int lastY = numYs - 1;

		boolean npAveraged = false;	// is top row a polar cap?  Averaged at 90N
		boolean spAveraged = false;	// is bottom row a polar cap?  Averaged at 90S

		// Treat a row as a polar cap if the gap to the pole is less than
		// 1.75 times the outer half of the top/bottom cell
		if(90. - yValues[0] < ((yBounds[0][0] - yValues[0]) * 1.75))
			npAveraged = true;
		if(yValues[lastY] - -90. < ((yValues[lastY] - yBounds[lastY][1]) * 1.75))
			spAveraged = true;
		
		// Bands run from j = -1 (above the first centre) to numYs - 1 (below the last), so numYs +
		// 1 bands in all.
		for(int j = -1; j < numYs; j++)			// start with -1 so we can handle a north polar cap
			{
			int jP1 = j + 1;
			
			double topLat, bottomLat;
			if(j == -1)													// top edge, possibly north polar cap
				{
				// Without a cap the top band stops at the cell's bound and copies the row values
				// to both edges, making it flat vertically.
				topLat = npAveraged ? 90. : yBounds[0][0];
				bottomLat = yValues[0];
				}
			else if(jP1 == numYs)								// bottom edge, possibly south polar cap
				{
				topLat = yValues[j];
				bottomLat = spAveraged ? -90. : yBounds[lastY][1];
				}
			else
				{
				topLat = yValues[j];
				bottomLat = yValues[jP1];
				}
			
			// Latitude to pixel y; with tBound_ 90 and -1 px/deg, latitude 87.5 maps to y 2.5.
			double topY = (topLat - tBound_) * yPxlPerDeg_;
			double bottomY = (bottomLat - tBound_) * yPxlPerDeg_;
			// Bands lying wholly above or below the grid are skipped.
			if(bottomY < 0 || topY >= gridHeight_)
				continue;	// above top or below bottom -- not drawn

			// Only spans between adjacent time centres are drawn; with 20 pixels per step and
			// lBound_ -0.5, the span for i = 0 runs from x 10 to 30.
			for(int i = 0; i < lastX; i++)
				{
				int iP1 = i + 1;
				double leftT = i;
				double rightT = i + 1.0;
				double leftX = (leftT - lBound_) * xPxlPerT_;
				double rightX = (rightT - lBound_) * xPxlPerT_;
				
				if(leftT == rightT)
					continue;
				
				double valBL, valBR, valTL, valTR;
				if(j == -1)	// top row -- sometimes a polar cap
					{
					valBL = nca2D.valueAt(i, 0);
					valBR = nca2D.valueAt(iP1, 0);
					
					if(npAveraged)
						{
						valTL = nca2D.dimensionAverageAt(i, 0);
						valTR = nca2D.dimensionAverageAt(iP1, 0);
						}
					else
						{
						valTL = valBL;
						valTR = valBR;
						}
					}
				else if(jP1 == numYs)	// bottom row -- sometimes a polar cap
					{
					valTL = nca2D.valueAt(i, j);
					valTR = nca2D.valueAt(iP1, j);
					
					if(spAveraged)
						{
						valBL = nca2D.dimensionAverageAt(i, j);
						valBR = nca2D.dimensionAverageAt(iP1, j);
						}
					else
						{
						valBL = valTL;
						valBR = valTR;
						}
					}
				else		// normal
					{
					valTL = nca2D.valueAt(i, j);
					valTR = nca2D.valueAt(iP1, j);
					valBL = nca2D.valueAt(i, jP1);
					valBR = nca2D.valueAt(iP1, jP1);
					}
				
				// Bad values become NaN before interpolation.
				if(hasBad)
					{
					if(nca2D.isBadValue(valTL))
						valTL = Double.NaN;
					if(nca2D.isBadValue(valTR))
						valTR = Double.NaN;
					if(nca2D.isBadValue(valBL))
						valBL = Double.NaN;
					if(nca2D.isBadValue(valBR))
						valBR = Double.NaN;
					}
				
				rectInterpolate(leftX, topY, rightX, bottomY, valTL, valTR, valBL, valBR, target);		
				}
			}
		}

	
	
	/**
	 * The returned point holds time in x and latitude in y.
	 */
	public Point2D.Double transformXY2GridCoords(double x, double y)
		{
		double xper = gridWidth_ / (rBoundVal2_ - lBoundVal2_);
		double time = lBoundVal2_ + x / xper;
		double lat = tBound_ + y / yPxlPerDeg_;
		return new Point2D.Double(time, lat);
		}
	
	/**
	 * Appends a line with the pointer's time and latitude, then one line per shown array giving
	 * the nearest cell's 1-based indices, centre coordinates and value.
	 */
	public void describeData(StringBuilder sb, int x, int y)
		{
		double xper = gridWidth_ / (rBoundVal2_ - lBoundVal2_);
		double lat = tBound_ + y / yPxlPerDeg_;
		double time = lBoundVal2_ + x / xper;
		
		getXAxis().getUnits();
		
		sb.append("Point: ");
		sb.append(timeFormatter_.sprintf(time));
		sb.append(", ");
		appendLat(sb, lat);
		sb.append("\n");
		
		// Array 1 is skipped when only array 2 is combined, and array 2 when only array 1 is.
		for(int i = 0; i < 2; i++)
			if(ncArrays_[i] != null && !( i == 0 && combination_ == PanCombinationType.ARRAY_2_ONLY ) && !( i == 1 && combination_ == PanCombinationType.ARRAY_1_ONLY))
				{
				NcArray2D nca2D = (NcArray2D)ncArrays_[i];
				int row = nca2D.getYAxis().findNearestIndex(lat);
				int col = nca2D.getXAxis().findNearestIndex(time);
					
				sb.append("Array ").append(i + 1).append(": ");
				
				// A negative index from findNearestIndex means the point fell outside that array.
				if(row >= 0 && col >= 0)
					{
					sb.append("cell [").append(col + 1).append(", ").append(row + 1).append("] at [t=");
				
					double cellTime = nca2D.getXAxis().valueAt(col);
					sb.append(timeFormatter_.sprintf(cellTime));
					sb.append(", ");
					appendLat(sb, nca2D.getYAxis().valueAt(row));
					sb.append("], value = ");
					double value = nca2D.valueAt(col, row);
					sb.append(timeFormatter_.sprintf(value));
					// Units follow the value only when the array has units and the value is not
					// NaN.
					if(ncArrays_[i].getUnits() != null)
						if(!Double.isNaN(value))
							sb.append(" ").append(nca2D.getUnits());
					sb.append("\n");
					}
				else
					sb.append(" Outside Array Bounds : col = " + col + ", row = " + row);
				}
		}
		
		/**
		 * Negative latitudes print as their absolute value with S; zero and above print with N.
		 */
		private void appendLat(StringBuilder sb, double lat)
			{
			if(lat < 0)
				sb.append(PanConstants.PFORMAT_D2.sprintf(-lat)).append("S");
			else
				sb.append(PanConstants.PFORMAT_D2.sprintf(lat)).append("N");
			}
	}
