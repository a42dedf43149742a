/*
 * Holds one SimpleDateFormat in UTC that subclasses feed through formatDate; the pattern can be
 * read or replaced at any time.
 */
package gov.nasa.giss.netcdf.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Base of the time formats that turn values into dates shown in UTC with a changeable
 * SimpleDateFormat pattern.
 */
public abstract class NcPatternTime implements NcDataTime
{
	private SimpleDateFormat format_;

	protected NcPatternTime(String pattern) {
		format_ = new SimpleDateFormat(pattern);
		// The time zone is set once here, and applyPattern changes only the pattern, so output
		// stays in UTC.
		format_.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public String getPattern() {
		return format_.toPattern();
	}

	public void applyPattern(String pattern) {
		format_.applyPattern(pattern);
	}

	protected String formatDate(Date date) {
		return format_.format(date);
	}

	/**
	 * Widens the value to double, so subclasses need implement only format(double).
	 */
	public String format(int timeval) {
		return format((double) timeval);
	}
}
