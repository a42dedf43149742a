/*
 * Extends a coordinate axis with a time parser chosen from its units by the same tests as
 * dimension variables: " since " for relative time, Julian or modified Julian day names, and " as
 * " for absolute time. When a parser exists, getUnits reports "Date/Time" and the formatted
 * accessors turn numeric values and bounds from NcAxis into display strings. Without a parser
 * those accessors return nulls.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.time.NcAbsoluteTime;
import gov.nasa.giss.netcdf.time.NcDataTime;
import gov.nasa.giss.netcdf.time.NcJulianTime;
import gov.nasa.giss.netcdf.time.NcRelativeTime;
import gov.nasa.giss.time.JulianType;

import ucar.nc2.dataset.CoordinateAxis;

/**
 * Represents a single coordinate axis that happens to represent
 * time.
 *
 */
public class NcTimeAxis extends NcAxis {

// ATTRIBUTES

    private NcDataTime timeParser_;

// OPERATIONS

    public NcTimeAxis(NcDataset dataset, CoordinateAxis axis) {
        super(dataset, axis);

        // getUnits runs before timeParser_ is set, so it still returns the axis's own units rather
        // than "Date/Time".
        String units = getUnits();
        // With no units the axis stays a plain, unformatted axis.
        if (units == null) return;

        if (units.indexOf(" since ") > 0) {
            try {
                timeParser_ = new NcRelativeTime(dataset, axis);
            }
            catch (Exception exc) {
                // A relative-time parser that fails is dropped without printing a trace, unlike
                // the other cases.
                timeParser_ = null;
            }
        }
        else if (units.equalsIgnoreCase("Julian Date") ||
            units.equalsIgnoreCase("Julian Day") ||
            units.equalsIgnoreCase("True Julian Date") ||
            units.equalsIgnoreCase("True Julian Day")
        ) {
            try {
                timeParser_ = new NcJulianTime();
            }
            catch (Exception exc) {
                timeParser_ = null;
                exc.printStackTrace();
            }
        }
        else if (units.equalsIgnoreCase("Modified Julian Date") ||
            units.equalsIgnoreCase("Modified Julian Day")
        ) {
            try {
                timeParser_ = new NcJulianTime(JulianType.MODIFIED);
            }
            catch (Exception exc) {
                timeParser_ = null;
                exc.printStackTrace();
            }
        }
        else if (units.indexOf(" as ") > 0) {
            try {
                timeParser_ = new NcAbsoluteTime(axis);
            }
            catch (Exception exc) {
                timeParser_ = null;
                exc.printStackTrace();
            }
        }
    }

    public NcDataTime getFormatter() {
        return timeParser_;
    }

    public boolean isFormattedTime() {
        return (timeParser_ != null);
    }

// PUBLIC METHODS

    @Override
    public String getUnits() {
        if (timeParser_ != null) {
            return "Date/Time";
        }
        else {
            return super.getUnits();
        }
    }

    public String formattedValueAt(int index) {
        if (timeParser_ == null) return null;

        return timeParser_.format(valueAt(index));
    }

    public String[] formattedBoundsAt(int index) {
        if (timeParser_ == null) {
            // Without a parser a two-element array of nulls is returned, so callers can still
            // index [0] and [1].
            return new String[] { null, null };
        }

        double[] bounds = boundsAt(index);

        String[] formatted = {
            timeParser_.format(bounds[0]),
            timeParser_.format(bounds[1]),
        };

        return formatted;
    }

    /**
     * Formats the single bound picked by the two indices, or returns null without a parser.
     */
    public String formattedBoundsAt(int index1, int index2) {
        if (timeParser_ == null) return null;

        return timeParser_.format(boundsAt(index1, index2));
    }
}
