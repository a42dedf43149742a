/*
 * Formatting contract for time-axis values, with double and int overloads that each return a date
 * string.
 */
package gov.nasa.giss.netcdf.time;

/**
 * Turns coordinate values of a time axis into date strings.
 */
public interface NcDataTime
{
	public String format(double timeval);

	public String format(int timeval);
}
