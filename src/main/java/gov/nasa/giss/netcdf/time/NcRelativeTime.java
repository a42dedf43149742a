/*
 * Parses the time variable's units string into a DateUnit and picks a display pattern from the
 * length of the unit. Each value is then turned into a date through that unit.
 */
package gov.nasa.giss.netcdf.time;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcUtilities;

import ucar.nc2.Variable;
import ucar.nc2.units.DateUnit;

/**
 * Times given as "units since date", e.g. "days since 2000-01-01". The default pattern shows the
 * date alone for units of a day or longer, and adds the time of day otherwise.
 */
public class NcRelativeTime extends NcPatternTime
{
	private DateUnit dateUnit_;

	/**
	 * Reads the units of the time variable; the dataset is the one holding it.
	 * @throws Exception if the units are not "units since date"
	 */
	public NcRelativeTime(NcDataset dataset, Variable var) throws Exception {
		this(new DateUnit(NcUtilities.getUnits(var)));
	}

	private NcRelativeTime(DateUnit dateUnit) {
		// The pattern is chosen by seconds per unit. Hours (3600 s) lie between 60 and 86400 and
		// give yyyy-MM-dd HH:mm, while seconds fall below 60 and get HH:mm:ss.
		super(dateUnit.getTimeUnit().getValueInSeconds() >= 86400 ? "yyyy-MM-dd" :
			(dateUnit.getTimeUnit().getValueInSeconds() >= 60 ? "yyyy-MM-dd HH:mm" :
			"yyyy-MM-dd HH:mm:ss"));
		dateUnit_ = dateUnit;
	}

	public String format(double timeval) {
		// makeDate adds the value, counted in the unit, to the reference date.
		return formatDate(dateUnit_.makeDate(timeval));
	}
}
