/*
 * Formats Julian day values by converting them to Unix milliseconds and passing the resulting Date
 * to the UTC pattern formatter.
 */
package gov.nasa.giss.netcdf.time;

import gov.nasa.giss.time.JulianType;

import java.util.Date;

/**
 * Times given as Julian (or Modified Julian) day numbers.
 */
public class NcJulianTime extends NcPatternTime
{
	private static final double MILLIS_PER_DAY = 86400000.0;

	private JulianType type_;

	public NcJulianTime() {
		this(JulianType.STANDARD);
	}

	public NcJulianTime(JulianType type) {
		super("yyyy-MM-dd HH:mm");
		type_ = type;
	}

	public String format(double timeval) {
		// The value's days after the type's Unix-epoch day number, times 86400000, rounded. A
		// value 1.5 days past that number gives 129600000 ms, shown as 1970-01-02 12:00.
		long millis = Math.round((timeval - type_.getUnixEpoch()) * MILLIS_PER_DAY);
		return formatDate(new Date(millis));
	}
}
