/*
 * Reads absolute time units of the form "<name> as <format>" and renders numeric times in which
 * each field takes two decimal digits, as 19900808 for 1990-08-08. init picks the increment field
 * from the name, and the biggest and smallest fields from the format. format then peels two digits
 * per field, from the increment field up to the biggest field, joining them with "-", " " and ":".
 * A single DecimalFormat is reconfigured for every field, so all calls share that state.
 */
package gov.nasa.giss.netcdf.time;

import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcUtilities;

import java.text.DecimalFormat;
import java.text.ParseException;

import ucar.nc2.Variable;

/**
 * NcAbsoluteTime is an implementation of the NcDataTime interface, which manages 
 * absolute time units: a units name followed by " as " and a strftime-style
 * format, e.g. "day as %Y%m%d.%f".
 */

public class NcAbsoluteTime implements NcDataTime 
{
	private static final int SECOND = 1;
	private static final int MINUTE = 2;
	private static final int HOUR   = 3;
	private static final int DAY    = 4;
	private static final int MONTH  = 5;
	private static final int YEAR   = 6;
	
	private int biggestField_;  // largest field present in the format
	private int smallestField_; // smallest field present in the format
	private int incrementField_;  // field given by the units name (e.g. "day" in "day as %Y%m%d")
	
	/**
	 * Set when the format contains %f; only the smallest field then prints three decimal places.
	 */
	private boolean hasFraction_;
	
	private String unitsName_;
	
	private DecimalFormat nf_;
	
	public NcAbsoluteTime( String units ) throws ParseException {
		init( units );
	}
	/**
	 * Reads the variable's units; empty units give an NcException, and unparseable ones give a
	 * ParseException from init.
	 */
	public NcAbsoluteTime( Variable dimVar ) throws NcException, ParseException {
		String units = NcUtilities.getUnits( dimVar );
		if ( units.length() == 0 ) {
			throw new NcException("Variable has no units!");
		}
		init( units );
	}
	
	/**
	 * Parses the units string into the units name, the increment field and
	 * the largest and smallest fields of the format.
	 *
	 * @throws ParseException If the units string is not recognizable absolute time units.
	 */
	private void init( String units ) throws ParseException {
		// The part before " as " is the units name
		int asIndex = units.indexOf(" as ");
		// An index of -1 means there is no " as ", and 0 means an empty units name; both are
		// rejected.
		if ( asIndex < 1 ) {
			throw new ParseException("Not absolute time units",-1);
		}
		unitsName_ = units.substring(0,asIndex);
		// The part after is the part which has <strftime>-style sprintf characters
		String formatString = units.substring( asIndex + 4 );
		
		// Matching is by prefix of the whole units string, so "days", "hours" and "seconds" all
		// match, and "calendar_month as %Y%m" gives MONTH.
		if ( units.startsWith("year") || 
			 units.startsWith("calendar_year") ) 
		{
			incrementField_ = YEAR;		
		}
		else if ( units.startsWith("month") ||
			 	  units.startsWith("calendar_month") ) 
		{
			incrementField_ = MONTH;		
		}
		else if ( units.startsWith("day") ) {
			incrementField_ = DAY;		
		}	
		else if ( units.startsWith("hour") ) {
			incrementField_ = HOUR;		
		}
		else if ( units.startsWith("minute") ) {
			incrementField_ = MINUTE;		
		}
		else if ( units.startsWith("sec") ) {
			incrementField_ = SECOND;		
		}
		else {
			throw new ParseException("Unrecognized abs. time units '" + units + "'", -1);
		}

		if ( formatString.indexOf("%f") > -1 ) {
			hasFraction_ = true;	
		}
		
		if ( formatString.indexOf("%Y") > -1 ) {
			biggestField_ = YEAR;	
		}
		else if ( formatString.indexOf("%m") > -1 ) {
			biggestField_ = MONTH;
		}
		else if ( formatString.indexOf("%d") > -1 ) {
			biggestField_ = DAY;
		}
		else if ( formatString.indexOf("%H") > -1 ) {
			biggestField_ = HOUR;
		}
		else if ( formatString.indexOf("%M") > -1 ) {
			biggestField_ = MINUTE;
		}
		else if ( formatString.indexOf("%S") > -1 ) {
			biggestField_ = SECOND;
		}
		else if ( hasFraction_ ) {
			biggestField_ = incrementField_;
		}
		else {
			throw new ParseException("Unrecognized abs. time format '" + formatString + "'", -1);
		}
		
		// Searched from seconds upward, the mirror of the biggest-field search above.
		if ( formatString.indexOf("%S") > -1 ) {
			smallestField_ = SECOND;
		}
		else if ( formatString.indexOf("%M") > -1 ) {
			smallestField_ = MINUTE;
		}
		else if ( formatString.indexOf("%H") > -1 ) {
			smallestField_ = HOUR;
		}
		else if ( formatString.indexOf("%d") > -1 ) {
			smallestField_ = DAY;
		}
		else if ( formatString.indexOf("%m") > -1 ) {
			smallestField_ = MONTH;
		}
		else if ( formatString.indexOf("%Y") > -1 ) {
			smallestField_ = YEAR;
		}
		else if ( hasFraction_ ) {
			smallestField_ = incrementField_;
		}
		else {
			throw new ParseException("Unrecognized absolute time format '" + formatString + "'",-1);
		}
		
		// The digit limits are set per field inside format.
		nf_ = new DecimalFormat();
	}
	
	public String getUnits() { return unitsName_; }
	
	/**
	 * Widens to double and is formatted the same way.
	 */
	public String format( int timeval ) {
		return format((double)timeval);
	}
	/**
	 * The switch enters at the increment field and falls through each larger field until the
	 * biggest one. For "day as %Y%m%d.%f" and 19900808.5: DAY takes 19900808.5 % 100 = 8.5,
	 * printed "08.500" and leaving 199008. MONTH takes 8 as "08", leaving 1990. YEAR prints 1990,
	 * giving "1990-08-08.500".
	 */
	public String format( double timeval ) {
		
		StringBuffer sb = new StringBuffer();
		
		double thisOne = 0.0;
		
		// For a time with a minimum resolution of "days" we need to return 
		// this in the format (shown here with %Y %m %d) of 1990-08-08
		
		switch ( incrementField_ ) {
			
		case SECOND:
			// The remainder keeps any fraction, while the int cast drops it from the part carried
			// to the next field.
			thisOne = timeval % 100;
			timeval = (int)(timeval / 100.0);
			if ( hasFraction_ ) {
				if ( smallestField_ == SECOND ) {
					// Only the smallest field carries a fraction, to three places. Each case
					// resets all limits because nf_ still holds the previous field's settings.
					nf_.setMinimumFractionDigits(3);
					nf_.setMaximumFractionDigits(3);
				}
				else {
					nf_.setMinimumFractionDigits(0);
					nf_.setMaximumFractionDigits(0);
				}
			}
			else {
				nf_.setMinimumFractionDigits(0);
				nf_.setMaximumFractionDigits(0);
			}
			// Fields below the biggest one are fixed at two digits and followed by a separator;
			// the biggest field allows up to 12 digits and ends the formatting.
			if ( biggestField_ > SECOND ) {
				nf_.setMinimumIntegerDigits(2);
				nf_.setMaximumIntegerDigits(2);
			}
			else {
				nf_.setMinimumIntegerDigits(1);
				nf_.setMaximumIntegerDigits(12);				
			}
			sb.insert( 0, nf_.format(thisOne) );
			// A separator means a larger field remains, so control falls through into the next
			// case instead of breaking.
			if ( biggestField_ > SECOND ) {
				sb.insert( 0, ":" );
			}
			else {
				break;
			}
			
		case MINUTE:
			// now the hi minutes
			thisOne = timeval % 100;
			timeval = (int)(timeval / 100.0);
			if ( hasFraction_ ) {
				if ( smallestField_ == MINUTE ) {
					nf_.setMinimumFractionDigits(3);
					nf_.setMaximumFractionDigits(3);
				}
				else {
					nf_.setMinimumFractionDigits(0);
					nf_.setMaximumFractionDigits(0);
				}
			}
			else {
				nf_.setMinimumFractionDigits(0);
				nf_.setMaximumFractionDigits(0);
			}
			if ( biggestField_ > MINUTE ) {
				nf_.setMinimumIntegerDigits(2);
				nf_.setMaximumIntegerDigits(2);
			}
			else {
				nf_.setMinimumIntegerDigits(1);
				nf_.setMaximumIntegerDigits(12);				
			}
			sb.insert( 0, nf_.format(thisOne) );
			if ( biggestField_ > MINUTE ) {
				sb.insert( 0, ":" );
			}
			else {
				break;
			}
			
		case HOUR:
			// now the hi hours
			thisOne = timeval % 100;
			timeval = (int)(timeval / 100.0);
			if ( hasFraction_ ) {
				if ( smallestField_ == HOUR ) {
					nf_.setMinimumFractionDigits(3);
					nf_.setMaximumFractionDigits(3);
				}
				else {
					nf_.setMinimumFractionDigits(0);
					nf_.setMaximumFractionDigits(0);
				}
			}
			else {
				nf_.setMinimumFractionDigits(0);
				nf_.setMaximumFractionDigits(0);
			}
			if ( biggestField_ > HOUR ) {
				nf_.setMinimumIntegerDigits(2);
				nf_.setMaximumIntegerDigits(2);
			}
			else {
				nf_.setMinimumIntegerDigits(1);
				nf_.setMaximumIntegerDigits(12);				
			}
			sb.insert( 0, nf_.format(thisOne) );
			if ( biggestField_ > HOUR ) {
				// Hours are split from the date part by a space, whereas time fields use ":" and
				// date fields use "-".
				sb.insert( 0, " " );
			}
			else {
				break;
			}
			
		case DAY:
			// now the hi days
			thisOne = timeval % 100;
			timeval = (int)(timeval / 100.0);

			if ( hasFraction_ ) {
				if ( smallestField_ == DAY ) {
					nf_.setMinimumFractionDigits(3);
					nf_.setMaximumFractionDigits(3);
				}
				else {
					nf_.setMinimumFractionDigits(0);
					nf_.setMaximumFractionDigits(0);
				}
			}
			else {
				nf_.setMinimumFractionDigits(0);
				nf_.setMaximumFractionDigits(0);
			}
			if ( biggestField_ > DAY ) {
				nf_.setMinimumIntegerDigits(2);
				nf_.setMaximumIntegerDigits(2);
			}
			else {
				nf_.setMinimumIntegerDigits(1);
				nf_.setMaximumIntegerDigits(12);				
			}
			sb.insert( 0, nf_.format(thisOne) );
			if ( biggestField_ > DAY ) {
				sb.insert( 0, "-" );
			}
			else {
				break;
			}
			
		case MONTH:
			// now the hi months
			thisOne = timeval % 100;
			timeval = (int)(timeval / 100.0);
			
			if ( hasFraction_ ) {
				if ( smallestField_ == MONTH ) {
					nf_.setMinimumFractionDigits(3);
					nf_.setMaximumFractionDigits(3);
				}
				else {
					nf_.setMinimumFractionDigits(0);
					nf_.setMaximumFractionDigits(0);
				}
			}
			else {
				nf_.setMinimumFractionDigits(0);
				nf_.setMaximumFractionDigits(0);
			}
			if ( biggestField_ > MONTH ) {
				nf_.setMinimumIntegerDigits(2);
				nf_.setMaximumIntegerDigits(2);
			}
			else {
				nf_.setMinimumIntegerDigits(1);
				nf_.setMaximumIntegerDigits(12);				
			}
			sb.insert( 0, nf_.format(thisOne) );
			if ( biggestField_ > MONTH ) {
				sb.insert( 0, "-" );
			}
			else {
				break;
			}
			

		// The year is everything left after two digits were peeled for each smaller field, so it
		// is not reduced modulo 100.
		case YEAR:
			// the remaining value is the year

			if ( hasFraction_ ) {
				if ( smallestField_ == YEAR ) {
					nf_.setMinimumFractionDigits(3);
					nf_.setMaximumFractionDigits(3);
				}
				else {
					nf_.setMinimumFractionDigits(0);
					nf_.setMaximumFractionDigits(0);
				}
			}
			else {
				nf_.setMinimumFractionDigits(0);
				nf_.setMaximumFractionDigits(0);
			}
			nf_.setMinimumIntegerDigits(1);
			nf_.setMaximumIntegerDigits(12);		
			// With at most 12 integer digits, a grouping size of 12 keeps separators out of the
			// year.
			nf_.setGroupingSize(12);
			sb.insert( 0, nf_.format(timeval) );

			
		// The YEAR case falls through into this empty default.
		default:
			;
		}
		
		return sb.toString();
	}
	

}
