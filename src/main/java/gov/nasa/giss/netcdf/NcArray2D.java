package gov.nasa.giss.netcdf;

import gov.nasa.giss.text.PrintfFormat;

/**
 * Presents a variable as a rows-by-columns grid along two chosen dimensions, reading it in row
 * bands so very large grids are never loaded whole. When the averaging dimension's index is -1,
 * values are the mean across that dimension.
 */
public abstract class NcArray2D
        extends NcArray
{
    /**
     * Element counts. Grids below MAX_ELEMENTS are read whole; larger ones are read in bands of
     * about SECT_ELEMENTS. A band has at least MIN_ROWS rows unless the grid itself is shorter.
     */
    private static final int MAX_ELEMENTS = 14000000;
    private static final int SECT_ELEMENTS = 12000000;
    private static final int MIN_ROWS = 25;

    /*
    *   Axes are the working (probably fundamental/innermost) coordinate axes
    *   for x and y in a 2D array.
    *   The dimension numbers can be used directly with API functions from
    *   the base class.
    */
    protected NcAxis xAxis_;
    protected NcAxis yAxis_;
    
    protected int xDimIndex_ = -1;
    protected int yDimIndex_ = -1;
    protected int aveDimIndex_ = -1;

    // dimension information
    private int   numCols_ = -1;
    private int   numRows_ = -1;
    private int   maxRows_;     // max rows per slice

    private int	rowOffset_; // start row of current slice
    private int	sectionRows_;   // number of rows in current slice

    private double averages_[][];

	public NcArray2D( NcDataset dataset, String varname )
        throws NcException
	{
		super(dataset, varname);
        init();
    }

    public NcArray2D(NcVariable ncvar)
        throws NcException
	{
		super(ncvar);
        init();
    }

    /**
     * Order matters: measure needs the dimension indices set by setAxes. The averaging dimension
     * starts at -1, so a new averaging array shows the mean.
     */
    private void init()
    {
        setAxes();
        measure();
        if (aveDimIndex_ > -1) {
            setSliceIndex(aveDimIndex_, -1);
        }
    }

    /*
    *   Should set the axes and the dimension indices xDimIndex_ and
    *   yDimIndex_ (and aveDimIndex_ if averaging).
    */
    protected abstract void setAxes();

    private void measure()
    {
        if (xDimIndex_ < 0) throw new NcException("X-dimension index is not set.");
        if (yDimIndex_ < 0) throw new NcException("Y-dimension index is not set.");

		// The x dimension gives columns and the y dimension gives rows.
		numCols_ = shape_[xDimIndex_];
		numRows_ = shape_[yDimIndex_];
        // set slice size
		long total = (long)numCols_ * numRows_;
		if (total < MAX_ELEMENTS) {
			maxRows_ = numRows_;
        }
        else {
			// Example: 10000 columns by 5000 rows is 50,000,000 elements. 50,000,000 / 12,000,000
			// = 4, and 5000 / 4 = 1250 rows, rounded down to 1200. Each read is then 12,000,000
			// elements.
			maxRows_ = (int)(numRows_ / (total / SECT_ELEMENTS));
			maxRows_ = (maxRows_ / 100) * 100;
		}
        // Rounding to hundreds can give 0 for short grids. Clamp up to MIN_ROWS, then down to the
        // row count.
        maxRows_ = Math.max(maxRows_, MIN_ROWS);
        maxRows_ = Math.min(maxRows_, numRows_);
	}

    /*
    *   Builds array of dimensions for plot.
    */
    protected void createDimensions()
    {
        // Built once; later calls keep the existing array.
        if (dimensions_ != null) return;
        dimensions_ = new NcDimension[rank_];
        for (int i = 0; i < rank_; i++) {
            // The x and y entries stay null because they span the plotted plane rather than being
            // a selectable index.
            if (i != xDimIndex_ && i != yDimIndex_) {
                dimensions_[i] = ncvar_.getDimension(i);
            }
            else {
                dimensions_[i] = null;
            }
        }
    }

    public int getWidth()
    {
        return numCols_;
    }
    public int getHeight()
    {
        return numRows_;
    }
    public NcAxis getXAxis() {
        return xAxis_;
    }
    public NcAxis getYAxis() {
        return yAxis_;
    }

    public boolean isAveragingDimension(int dimIndex)
    {
        return dimIndex == aveDimIndex_;
    }

	/**
	*	Values are cached and accessed from stored slices or averages, as needed.
	**/
	public double valueAt(int col, int row)
    {
        if (row < 0 || row >= numRows_) {
            throw new IllegalArgumentException("Row index out of range: " + row + " : " + numRows_);
        }
        if (col < 0 || col >= numCols_) {
            throw new IllegalArgumentException("Column index out of range: " + col + " : " + numCols_);
        }
        // An index of -1 on the averaging dimension selects average mode, so values come from
        // averages_ instead of slice_.
        if (aveDimIndex_ > -1 && sIndex_[aveDimIndex_] == -1) {
            return dimensionAverageAt(col, row);
        }
        

        // check to see if we need to (re)slice
        if (needsSlice_ || slice_ == null || row < rowOffset_ || row >= rowOffset_ + maxRows_) {
            // Reread when an index changed, nothing is cached yet, or the row lies outside the
            // cached band.
            doSlice(row);
        }

        try {
            int offRow = row - rowOffset_;
			// After doSlice's transpose and reduce, the slice is two-dimensional in (row, column)
			// order.
			return slice_.getDouble(slice_.getIndex().set(offRow, col));
        }
        catch (Exception exc) {
            System.err.println("ERROR: slice getDouble failed -  row,col = " + row + "," + col);
            exc.printStackTrace();
            throw new NcException(exc.toString());
        }
    }

    public double dimensionAverageAt(int col, int row)
        throws NcException
    {
        // Without a dimension to average, a row's average is its own value.
        if (aveDimIndex_ == -1) {
            return valueAt(col, row);
        }
        // averages_ is kept while the row stays inside the current band; rowOffset_ is shared with
        // doSlice.
        if (averages_ == null || row < rowOffset_ || row >= rowOffset_ + maxRows_) {
            doAverage(row);
        }
        return averages_[row - rowOffset_][col];
    }

    private synchronized void doSlice(int row)
        throws NcException
    {
        // set variable offset for slice
        rowOffset_ = maxRows_ * (row / maxRows_);
        // The band starts on a multiple of maxRows_, but is moved back so it begins at most two
        // rows before the requested row. Example: with maxRows_ 1200 and row 2401, the start moves
        // from 2400 to 2399; for row 2500 it stays at 2400.
        if (rowOffset_ > row - 2) {
            rowOffset_ = Math.max(row - 2, 0);
        }
        // The last band is shortened to the rows that remain.
        if (rowOffset_ + maxRows_ > numRows_) {
            sectionRows_ = numRows_ - rowOffset_;
        }
        else {
            sectionRows_ = maxRows_;
        }

        // slice netCDF data
        // set up origins and sizes for a starting slice
        int[] sOrigin = new int[rank_];
        int[] sShape = new int[rank_];

        try {
            // Stays true if the read below throws, so the next access retries.
            needsSlice_ = true;
            for (int i = 0; i < rank_; i++) {
                // Every dimension outside the plotted plane is read at its current index with
                // length 1.
                sOrigin[i] = sIndex_[i];
                sShape[i] = 1;
            }
            sOrigin[xDimIndex_] = 0;    	    // start from beginning of row
            if (yAxis_.isFlipped()) {
                // With y flipped, the band is read from the mirrored rows and then flipped.
                // Example: with 100 rows, rowOffset_ 0 and 25 rows, file rows 75..99 are read, and
                // row 0 becomes file row 99.
                sOrigin[yDimIndex_] = numRows_ - rowOffset_ - sectionRows_;
            }
            else {
                sOrigin[yDimIndex_] = rowOffset_;   // starting row from which to read
            }
            sShape[xDimIndex_] = numCols_;          // read entire row
            sShape[yDimIndex_] = sectionRows_;      // for the section

            // get the slice
            slice_= varDS_.read(sOrigin, sShape);

            // flip and/or transpose as needed
            if (xAxis_.isFlipped()) {
                slice_ = slice_.flip(xDimIndex_);
            }
            if (yAxis_.isFlipped()) {
                slice_ = slice_.flip(yDimIndex_);
            }

            // Puts y before x so the reduced result is indexed (row, column).
            if (xDimIndex_ < yDimIndex_) {
                slice_ = slice_.transpose(yDimIndex_, xDimIndex_);
            }

            // must reduce in reverse order to preserve id numbers
            for (int i = rank_ - 1; i >= 0; i--) {
                // Removing length-1 dimensions from the highest index down leaves the lower
                // indices, including x and y, unchanged.
                if (i != xDimIndex_ && i != yDimIndex_) {
                    slice_ = slice_.reduce(i);
                }
            }
            needsSlice_ = false;
        }
        catch (Exception exc) {
            exc.printStackTrace();
            throw new NcException("DS: " + exc.toString());
        }
    }

    /*
	*	We handle possible need to do dimesion averaging here.
	*	We will use a technique that computes for each element of the
	*	current slice by accumulating each element's value from every
	*	other slice of the averaging dimension, and computing the
	*	average of these values.
	*
	*	Two questions arise:
	*	  How does this scheme get along with caching?
	*	  How to obtain a value to determine if data value is missing/bad.
	**/
	private void doAverage(int row)
		throws NcException
	{
		if (aveDimIndex_ < 0) {
			throw new NcException("Array has no averaging dimension.");
		}
		// Clearing the slice forces valueAt to reread once averaging is turned off.
		slice_ = null;
        if (averages_ == null) {
			// Allocated once for a full band and reused across bands; only sectionRows_ rows are
			// reset below.
			averages_ = new double[maxRows_][numCols_];
		}

        // set variable offset for slice
        rowOffset_ = maxRows_ * (row / maxRows_);
        if (rowOffset_ > row - 2) {
            rowOffset_ = Math.max(row - 2, 0);
        }
        if (rowOffset_ + maxRows_ > numRows_) {
            sectionRows_ = numRows_ - rowOffset_;
        }
        else {
            sectionRows_ = maxRows_;
        }

        // slice netCDF data
        int[] sOrigin = new int[rank_];
        int[] sShape = new int[rank_];

		// keeps track of the number of non-bad values
		// that are being averaged
		int[][] aveCount = new int[sectionRows_][numCols_];

		//	In order to do averages correctly in the case where some elements
		//	of the average dimension contain bad values
		for (int k = 0; k < sectionRows_; k++) {
			for (int j = 0; j < numCols_; j++) {
				averages_[k][j] = 0;
				aveCount[k][j] = 0;
			}
		}

		int xsize = xAxis_.getSize();

		try {
            for (int i = 0; i < rank_; i++) {
                sOrigin[i] = sIndex_[i];
                sShape[i] = 1;
            }
            sOrigin[xDimIndex_] = 0;    	    // start from beginning of row
            if (yAxis_.isFlipped()) {
                sOrigin[yDimIndex_] = numRows_ - rowOffset_ - sectionRows_;
            }
            else {
                sOrigin[yDimIndex_] = rowOffset_;   // starting row from which to read
            }
            sShape[xDimIndex_] = numCols_;          // for the entire row we are interested in
            sShape[yDimIndex_] = sectionRows_;      // for the first slice

			// loop over entire averaging dimension, appropriately
			// cropping to current slice
			for (int iave = 0; iave < shape_[aveDimIndex_]; iave++) {
				// Every index of the averaging dimension is read in turn for the same band, so
				// cost grows with that dimension's length.
				sOrigin[aveDimIndex_] = iave;
				sShape[aveDimIndex_] = 1;

				// get the slice
                slice_= varDS_.read(sOrigin, sShape);

				// flip and/or transpose as needed
                if (xAxis_.isFlipped()) {
                    slice_ = slice_.flip(xDimIndex_);
                }
                if (yAxis_.isFlipped()) {
                    slice_ = slice_.flip(yDimIndex_);
                }

                if (xDimIndex_ < yDimIndex_) {
                    slice_ = slice_.transpose(yDimIndex_, xDimIndex_);
                }

                // must reduce in reverse order to preserve id numbers
                for (int i = rank_ - 1; i >= 0; i--) {
                    if (i != xDimIndex_ && i != yDimIndex_) {
                        slice_ = slice_.reduce(i);
                    }
                }

				for (int k = 0; k < sectionRows_; k++) {
					for (int j = 0; j < xsize; j++) {
						double v = slice_.getDouble(slice_.getIndex().set(k, j));
						// get the value and, if non-bad, add it to the current average
						if (!isBadValue(v)) {
							averages_[k][j] += v;
							aveCount[k][j]++;
						}
					} // end row scan
				} // end section scan

				slice_ = null;   // not doing caching with dimension averages
			}
        }
        catch (Exception exc) {
            exc.printStackTrace();
            throw new NcException("DA: " + exc.toString());
        }

		// Now divide by number of good values
		// (could be zero in some cases)
		for (int k = 0; k < sectionRows_; k++) {
			for (int j = 0; j < xsize; j++) {
                // A cell with no good value at any index becomes NaN. With a count of 1, the sum
                // already equals the value.
                if (aveCount[k][j] == 0) {
                    averages_[k][j] = Double.NaN;
                }
                else if (aveCount[k][j] > 1) {
                    averages_[k][j] /= aveCount[k][j];
                }
		    } // end row scan
        } // end section scan

        // Marks the current index state as handled so the next value access does not reread.
        needsSlice_ = false; // not using cache
    }

    /**
        Average values across a row (also of a dimension average slice.)
    **/
    public double rowAverageOf(int row)
        throws NcException
    {
        double result = 0;
        int count = 0;

        for (int i = 0; i < numCols_; i++) {
            double value = valueAt(i, row);
            // NaN and bad values are skipped, including averaged cells that had no good value; a
            // row with no valid values gives NaN.
            if (!Double.isNaN(value) && !isBadValue(value)) {
                result += value;
                count++;
            }
        }
        if (count == 0) {
            return Double.NaN;
        }
        if (count == 1) {
            return result;
        }
        return (result /= count);
    }

    /**
     * Averages survive only when the averaging dimension is set to a fixed index. Any other
     * change, or switching averaging on with -1, discards them so they are recomputed.
     */
    public void setSliceIndex(int dimNum, int index)
    {
        // optimize cache and computations
        if (dimNum != aveDimIndex_ || index == -1) {
            // cache for average is not needed/wanted
            averages_ = null;
        }

        super.setSliceIndex(dimNum, index);
    }

    /*
	*	TODO: May need to worry about non-point type arrays here
	*   in the case where attempting to read the minimum for a coordinate
	*   variable ... check this out later.
	*/
	protected void findExtrema()
    {
        // Starting inverted lets the first good value set both extrema. If no value is good, they
        // stay at positive and negative infinity.
        minimum_ = Double.POSITIVE_INFINITY;
        maximum_ = Double.NEGATIVE_INFINITY;
        
        try {
            for (int j = 0; j < numRows_; j++) {
                for (int i = 0; i < numCols_; i++) {
                    double value = valueAt(i, j);
                    // Scans every cell, so each band or average is read in turn.
                    if (!Double.isNaN(value) && !isBadValue(value)) {
                        if (maximum_ < minimum_) {
                            minimum_ = value;
                            maximum_ = value;
                        }
                        else if (value < minimum_) {
                            minimum_ = value;
                        }
                        else if (value > maximum_) {
                            maximum_ = value;
                        }
                    }
                }
            }
        }
        catch (Exception exc) {
            // Errors are only printed. The extrema found so far stand, and the scan is not retried
            // because needsExtrema_ is cleared anyway.
            System.err.println("ERROR: variable.findExtrema : " + exc.toString());
        }
        needsExtrema_ = false;
    }

    public abstract void describeCell(int col, int row, java.lang.StringBuilder sb, PrintfFormat fmt);
}
