package gov.nasa.giss.netcdf.array;

import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcAxis;
import gov.nasa.giss.netcdf.NcAxisType;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcTimeAxis;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.text.PrintfFormat;

import ucar.nc2.dataset.CoordinateAxis;

/**
NcArrayTimeLat represents a netCDF variable with a time (x) axis
and a latitude (y) axis.
*/
public class NcArrayTimeLat
	extends NcArray2D
{
	public NcArrayTimeLat(NcDataset dataset, String varname)
		throws NcException
	{
		super(dataset, varname);
	}

	public NcArrayTimeLat(NcVariable ncvar)
		throws NcException
	{
		super(ncvar);
	}

	// Find the time and latitude axes.
	@Override
	protected void setAxes()
	{
		// Try to find an x axis.

		CoordinateAxis x = getCoordinateAxis(NcAxisType.TIME);
		// setAxes declares no checked exceptions, so NcException must be unchecked. Time is x and
		// latitude is y; both axes are required.
		CoordinateAxis y = getCoordinateAxis(NcAxisType.LATITUDE);

		if (x == null)
			{ throw new NcException("Got null for time axis coordinate variable"); }

		if (y == null)
			{ throw new NcException("Got null for latitude axis coordinate variable"); }

		xAxis_ = new NcTimeAxis(getDataset(), x);
		yAxis_ = new NcAxis(getDataset(), y);

		// -1 means the axis matches no dimension of the variable.
		xDimIndex_ = findDimensionIndex(x);
		yDimIndex_ = findDimensionIndex(y);

		if (xDimIndex_ == -1)
			{ throw new NcException("Unable to determine length of x axis"); }
		if (yDimIndex_ == -1)
			{ throw new NcException("Unable to determine length of y axis"); }

		// Longitude, if present, is the dimension to average over.
		CoordinateAxis lonAxis = getCoordinateAxis(NcAxisType.LONGITUDE);
		// Without a longitude axis, aveDimIndex_ keeps its earlier value.
		if (lonAxis != null)
		{
			aveDimIndex_ = findDimensionIndex(lonAxis);
		}
	}

	/**
	 * Appends nothing, so cell descriptions for this array are empty.
	 */
	@Override
	public void describeCell(int col, int row, StringBuilder sb,
		PrintfFormat valFormat)
	{
	}

}
