/*
 * Reads every coordinate of a one-dimensional NetCDF dimension variable once, at construction, and
 * caches both the raw values and display strings for them. The constructor checks the units to
 * pick a time parser (relative, Julian, modified Julian or absolute) or to shorten degree units.
 * It then dispatches, on the parser or else on the data type, to one handle method that fills the
 * caches. Each numeric and time handler calls findBoundsVariable, which allocates bounds_ only
 * when a fitting bounds variable exists, and then fills it. getFormattedBounds turns those pairs
 * into strings on first request, and the other getters return cached fields without rereading the
 * file.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.time.NcAbsoluteTime;
import gov.nasa.giss.netcdf.time.NcDataTime;
import gov.nasa.giss.netcdf.time.NcJulianTime;
import gov.nasa.giss.netcdf.time.NcRelativeTime;
import gov.nasa.giss.text.PrintfFormat;
import gov.nasa.giss.time.JulianType;

import java.io.IOException;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.ma2.Index;
import ucar.nc2.Variable;

/**
 * A class to manage individual dimension variables from a NetCDF dataset.
 * So that other classes can easily display this information, formatting
 * of time values is handled.
 *
 */
public class NcDimensionVariable {

// STATICS

    private static final PrintfFormat SFORMAT = new PrintfFormat("%G");

// ATTRIBUTES

    /**
     * The netCDF dataset that contains the fields we are providing support for.
     */
    private NcDataset dataset_;

    /**
     * The dimension variable we're wrapping.
     */
    private Variable dimVar_;

    /*
     * The bounds variable.
     */
    private String boundsName_;
    /**
     * Set only when the variable named by the bounds attribute exists and has shape
     * [numCoordinates_, 2]; otherwise it is null and no bounds are read.
     */
    private Variable boundsVar_;
    /**
     * Resolved from the edges attribute only after valid bounds were found; it stays null
     * otherwise.
     */
    private Variable edgesVar_;

    /**
     * Number of coordinates.
     */
    private int numCoordinates_;

    /**
     * Variable long name.
     */
    private String longName_;

    /**
     * Variable units.
     */
    private String units_;

    /**
     * Contains any initialized parser for time constants.
     */
    private NcDataTime timeParser_;

    /**
     * Cache of coordinate values (strings or numbers, depending on dimension variable type).
     */
    private Object[] values_;

    /**
     * Display strings parallel to values_, one per coordinate: time variables get parser output,
     * doubles get %G text, and other types use toString.
     */
    private String[] formattedValues_;

    /**
     * Cache of bounds values (strings or numbers, depending on dimension variable type).
     */
    private Object[][] bounds_;

    /**
     * Built on the first call to getFormattedBounds and reused afterwards, holding one "low —
     * high" string per coordinate.
     */
    private String[] formattedBounds_;

// CONSTRUCTORS

    /**
     * Placeholder for reversing a dimension variable; currently does nothing.
     */
    public void flip() {
    }

    /**
     * Constructs a dimension variable object.
     *
     * @param dataset The netCDF dataset that contains the fields we are
     * providing support for.
     * @param dimVar The dimension variable to be wrapped.
     * @throws IllegalArgumentException if either argument is null.
     * @throws IOException if a problem occurs when reading values.
     */
    public NcDimensionVariable(NcDataset dataset, Variable dimVar)
    throws IOException {
        if (dataset == null) {
            throw new IllegalArgumentException("Null dataset argument.");
        }

        if (dimVar == null) {
            throw new IllegalArgumentException("Null variable argument.");
        }

        dataset_ = dataset;
        dimVar_ = dimVar;

        longName_ = NcUtilities.getLongName(dimVar_);

        // Only the first dimension counts as the coordinate count; for a char variable the second
        // dimension is the string length, which handleCharVariable reads separately.
        numCoordinates_ = dimVar_.getShape()[0];

        // Both caches are sized up front so every handler can fill them by index; an empty
        // dimension gives zero-length arrays.
        values_ = new Object[numCoordinates_];
        formattedValues_ = new String[numCoordinates_];

        // Look to see if we have something that appears to be a time.
        units_ = NcUtilities.getUnits(dimVar_);
        // Empty units skip all detection, leaving timeParser_ null so the data type alone picks
        // the handler.
        if (units_.length() > 0) {
            String lcunits = units_.toLowerCase();
            // Units are matched in lowercase here, so "Degrees_East" also becomes "°E"; any other
            // degrees unit, such as plain "degrees", is kept unchanged.
            if (lcunits.startsWith("degrees")) {

                // Try to turn various units into single characters.

                if (lcunits.equals("degrees_east")) {
                    units_ = "\u00b0E";
                }
                else if (lcunits.equals("degrees_north")) {
                    units_ = "\u00b0N";
                }
                else if (lcunits.equals("degrees_west")) {
                    units_ = "\u00b0W";
                }
                else if (lcunits.equals("degrees_south")) {
                    units_ = "\u00b0S";
                }
            }
            else if (units_.indexOf(" since ") > 0) {
                try {
                    timeParser_ = new NcRelativeTime(dataset_, dimVar_);

                    // Units are cleared only after the parser is built, so getUnits returns an
                    // empty string for relative-time coordinates; if parsing fails the original
                    // units remain.
                    units_ = "";
                }
                catch (Exception exc) {
                    timeParser_ = null;
                    exc.printStackTrace();
                }
            }
            else if (units_.equalsIgnoreCase("Julian Date") ||
                units_.equalsIgnoreCase("Julian Day") ||
                units_.equalsIgnoreCase("True Julian Date") ||
                units_.equalsIgnoreCase("True Julian Day")
            ) {
                try {
                    // Julian units keep their original text in units_, unlike relative and
                    // absolute time.
                    timeParser_ = new NcJulianTime();
                }
                catch (Exception exc) {
                    timeParser_ = null;
                    exc.printStackTrace();
                }
            }
            else if (units_.equalsIgnoreCase("Modified Julian Date") ||
                units_.equalsIgnoreCase("Modified Julian Day")
            ) {
                try {
                    timeParser_ = new NcJulianTime(JulianType.MODIFIED);
                }
                catch (Exception exc) {
                    timeParser_ = null;
                    exc.printStackTrace();
                }
            }
            else if (units_.indexOf(" as ") > 0) {
                try {
                    timeParser_ = new NcAbsoluteTime(dimVar_);

                    units_ = ((NcAbsoluteTime)timeParser_).getUnits();
                }
                catch (Exception exc) {
                    timeParser_ = null;
                    exc.printStackTrace();
                }
            }
        }

        // A time parser takes priority over the data type, so an INT time axis is formatted by the
        // parser rather than shown as plain integers.
        try {
            DataType dtype = dimVar_.getDataType();

            if (timeParser_ != null) {
                if (timeParser_ instanceof NcAbsoluteTime)
                    handleAbsoluteTimeVariable();
                else if (timeParser_ instanceof NcRelativeTime)
                    handleRelativeTimeVariable();
                else if (timeParser_ instanceof NcJulianTime)
                    handleJulianTimeVariable();
            }
            else if (dtype == DataType.INT ||
                dtype == DataType.SHORT) {
                handleIntegerVariable();
            }
            else if (dtype == DataType.DOUBLE ||
                dtype == DataType.FLOAT) {
                handleDoubleVariable();
            }
            else if (dtype == DataType.CHAR) {
                handleCharVariable();
            }
            else if (dtype == DataType.BOOLEAN) {
                handleBooleanVariable();
            }
            else {
                // Any other type, such as LONG or BYTE when no time parser applies, is rejected,
                // so no object is returned with unfilled caches.
                throw new NcException(
                    "Unknown data type in dimension: " + dtype);
            }
        }
        catch (IOException exc) {
            throw exc;
        }
    }

    public String getLongName() {
        return longName_;
    }

// PUBLIC METHODS

    /**
     * Retrieves the units of this variable.
     */
    public String getUnits() {
        return units_;
    }

    /**
     * Returns the length of the values.
     *
     * @return The length of the values.
     */
    public int getLength() {
        // Equals numCoordinates_, the first dimension of the variable.
        return values_.length;
    }

    /**
     * Returns a particular value.
     *
     * @return A particular coordinate value.
     */
    public Object getValue(int index) {
        // An index outside 0 to getLength() - 1 throws ArrayIndexOutOfBoundsException; the element
        // is an Integer, Long, Double, Boolean or String depending on the handler that filled it.
        return values_[index];
    }

    /**
     * Returns the coordinate values produced when this was created.
     *
     * @return The coordinate values produced when this was created.
     */
    public Object[] getValues() {
        // The cached array itself is returned, so changes made by a caller are seen by every later
        // getter.
        return values_;
    }

    /**
     * Returns the formatted coordinate values produced when this was created.
     *
     * @return The formatted coordinate values produced when this was created.
     */
    public String[] getFormattedValues() {
        return formattedValues_;
    }

    /**
     * Returns true if this has bounds.
     */
    public boolean hasBounds() {
        // True only when findBoundsVariable found a bounds variable of shape [n, 2]; char and
        // Boolean variables never have bounds.
        return bounds_ != null;
    }

    /**
     * Returns the coordinate bounds produced when this was created.
     *
     * @return null if no bounds, otherwise bounds.
     */
    public Object[][] getBounds() {
        return bounds_;
    }

    /**
     * Returns the formatted bounds produced when this was created.
     *
     * @return null if no bounds, otherwise formatted bounds.
     */
    public String[] getFormattedBounds() {

        if (bounds_ == null) return null;

        if (formattedBounds_ == null) {
            formattedBounds_ = new String[values_.length];

            // Double bounds come only from handleDoubleVariable and get %G formatting; Integer
            // bounds and the preformatted strings stored for time variables are joined as they
            // are. Checking the first element is enough because each handler fills all pairs with
            // one type.
            if (bounds_.length > 0 && bounds_[0][0] instanceof Double) {
                for (int ii = 0; ii < values_.length; ++ii) {
                    formattedBounds_[ii] = SFORMAT.sprintf(bounds_[ii][0]) +
                    " \u2014 " + SFORMAT.sprintf(bounds_[ii][1]);
                }
            }
            else {
                for (int ii = 0; ii < values_.length; ++ii) {
                    // For integer bounds {10, 20} this gives "10 — 20"; with zero coordinates the
                    // loop does not run and an empty array is cached.
                    formattedBounds_[ii] = bounds_[ii][0] +
                    " \u2014 " + bounds_[ii][1];
                }
            }
        }

        return formattedBounds_;
    }

    /**
     * Retrieves character values for this dimension.
     */
    private void handleCharVariable() throws IOException {
        // The variable is read as a 2-D char array of shape [n, length], and each row becomes one
        // string.
        Array dimArray = dimVar_.read();
        Index dimIndex = dimArray.getIndex();

        int[] shape = dimVar_.getShape();

        for (int ii = 0; ii < numCoordinates_; ++ii) {
            StringBuffer coordinate = new StringBuffer("");

            for (int ix = 0; ix < shape[1]; ++ix) {
                char c = dimArray.getChar(dimIndex.set(ii, ix));
                // A NUL character ends the string early, so a row holding A, B, C, NUL, NUL yields
                // "ABC".
                if (c == 0) break;

                coordinate.append(c);
            }
            values_[ii] = coordinate.toString();
            // A string coordinate is its own display form.
            formattedValues_[ii] = (String)values_[ii];
        }
    }

    /**
     * Retrieves Boolean values for this dimension.
     */
    private void handleBooleanVariable() throws IOException {
        Array dimArray = dimVar_.read();
        Index dimIndex = dimArray.getIndex();

        for (int ii = 0; ii < numCoordinates_; ++ii) {
            // Boolean coordinates are shown through toString, as "true" or "false".
            values_[ii] = new Boolean(
                dimArray.getBoolean(dimIndex.set(ii)));
            formattedValues_[ii] = values_[ii].toString();
        }
    }

    /**
     * Retrieves float or double values for this dimension.
     */
    private void handleDoubleVariable() throws IOException {
        Array dimArray = dimVar_.read();
        Index dimIndex = dimArray.getIndex();

        // The modulo applies only to the bounds read below, not to the coordinate values.
        double modulo = findModulo();

        for (int ii = 0; ii < numCoordinates_; ++ii) {
            double value = dimArray.getDouble(dimIndex.set(ii));
            values_[ii] = new Double(value);
            formattedValues_[ii] = SFORMAT.sprintf(((Double)values_[ii]).doubleValue());
        }

        // Handle bounds.

        findBoundsVariable();

        // findBoundsVariable has just set boundsVar_ and allocated bounds_, which this loop fills
        // row by row; without valid bounds both stay null and nothing is read.
        if (boundsVar_ != null) {
            Array boundsArray = boundsVar_.read();
            Index boundsIndex = boundsArray.getIndex();

            for (int ii = 0; ii < numCoordinates_; ++ii) {
                double v1 = boundsArray.getDouble(boundsIndex.set(ii, 0));
                double v2 = boundsArray.getDouble(boundsIndex.set(ii, 1));

                if (modulo > 0) {
                    // With modulo 360 an upper bound of 370 becomes 10; Java's % keeps the
                    // dividend's sign, so -10 stays -10.
                    v1 = v1 % modulo;
                    v2 = v2 % modulo;
                }

                bounds_[ii][0] = new Double(v1);
                bounds_[ii][1] = new Double(v2);
            }
        }
    }

    /**
     * Retrieves int values for this dimension.
     */
    private void handleIntegerVariable() throws IOException {
        Array dimArray = dimVar_.read();
        Index dimIndex = dimArray.getIndex();

        double modulo = findModulo();

        for (int ii = 0; ii < numCoordinates_; ++ii) {
            int value = dimArray.getInt(dimIndex.set(ii));
            values_[ii] = new Integer(value);
            formattedValues_[ii] = values_[ii].toString();
        }

        // Handle bounds.

        findBoundsVariable();

        if (boundsVar_ != null) {
            Array boundsArray = boundsVar_.read();
            Index boundsIndex = boundsArray.getIndex();

            for (int ii = 0; ii < numCoordinates_; ++ii) {
                int v1 = boundsArray.getInt(boundsIndex.set(ii, 0));
                int v2 = boundsArray.getInt(boundsIndex.set(ii, 1));

                if (modulo > 0) {
                    // The modulo is truncated to int first, so 360.0 becomes 360 and a bound of
                    // 725 becomes 5.
                    v1 = v1 % (int)modulo;
                    v2 = v2 % (int)modulo;
                }

                bounds_[ii][0] = new Integer(v1);
                bounds_[ii][1] = new Integer(v2);
            }
        }

    }

    /**
     * Processes a dimension variable that represents absolute time.
     */
    private void handleAbsoluteTimeVariable() throws IOException {

        Array dimArray = dimVar_.read();
        Index dimIndex = dimArray.getIndex();

        // Only INT is read as int here; every other type, SHORT included, is read as double before
        // formatting.
        if (dimVar_.getDataType() == DataType.INT) {
            for (int ii = 0; ii < numCoordinates_; ++ii) {
                int value = dimArray.getInt(dimIndex.set(ii));
                values_[ii] = new Integer(value);
                formattedValues_[ii] = timeParser_.format(value);
            }
        }
        else {
            for (int ii = 0; ii < numCoordinates_; ++ii) {
                double value = dimArray.getDouble(dimIndex.set(ii));
                values_[ii] = new Double(value);
                formattedValues_[ii] = timeParser_.format(value);
            }
        }

        // Handle bounds.

        findBoundsVariable();

        if (boundsVar_ != null) {
            Array boundsArray = boundsVar_.read();
            Index boundsIndex = boundsArray.getIndex();

            if (dimVar_.getDataType() == DataType.INT) {
                for (int ii = 0; ii < numCoordinates_; ++ii) {
                    int v1 = boundsArray.getInt(boundsIndex.set(ii, 0));
                    int v2 = boundsArray.getInt(boundsIndex.set(ii, 1));

                    // Time bounds are stored as formatted strings rather than numbers, so
                    // getFormattedBounds joins them without %G.
                    bounds_[ii][0] = timeParser_.format(v1);
                    bounds_[ii][1] = timeParser_.format(v2);
                }
            }
            else {
                for (int ii = 0; ii < numCoordinates_; ++ii) {
                    double v1 = boundsArray.getDouble(boundsIndex.set(ii, 0));
                    double v2 = boundsArray.getDouble(boundsIndex.set(ii, 1));

                    bounds_[ii][0] = timeParser_.format(v1);
                    bounds_[ii][1] = timeParser_.format(v2);
                }
            }
        }
    }

    /**
     * Processes a dimension variable that represents relative time.
     */
    private void handleRelativeTimeVariable() throws IOException {

        Array dimArray = dimVar_.read();
        Index dimIndex = dimArray.getIndex();

        // INT and SHORT are read as int, LONG keeps its full width, and any other type is read as
        // double before formatting.
        if (dimVar_.getDataType() == DataType.INT ||
            dimVar_.getDataType() == DataType.SHORT
        ) {
            for (int ii = 0; ii < numCoordinates_; ++ii) {
                int value = dimArray.getInt(dimIndex.set(ii));
                values_[ii] = new Integer(value);
                formattedValues_[ii] = timeParser_.format(value);
            }
        }
        else if (dimVar_.getDataType() == DataType.LONG) {
            for (int ii = 0; ii < numCoordinates_; ++ii) {
                long value = dimArray.getLong(dimIndex.set(ii));
                values_[ii] = new Long(value);
                formattedValues_[ii] = timeParser_.format(value);
            }
        }
        else {
            for (int ii = 0; ii < numCoordinates_; ++ii) {
                double value = dimArray.getDouble(dimIndex.set(ii));
                values_[ii] = new Double(value);
                formattedValues_[ii] = timeParser_.format(value);
            }
        }

        // Retrieve bounds if we can.

        findBoundsVariable();

        if (boundsVar_ != null) {
            Array boundsArray = boundsVar_.read();
            Index boundsIndex = boundsArray.getIndex();

            // Only INT bounds are read as int here; SHORT and LONG bounds are read as double.
            if (dimVar_.getDataType() == DataType.INT) {
                for (int ii = 0; ii < numCoordinates_; ++ii) {
                    int v1 = boundsArray.getInt(boundsIndex.set(ii, 0));
                    int v2 = boundsArray.getInt(boundsIndex.set(ii, 1));

                    bounds_[ii][0] = timeParser_.format(v1);
                    bounds_[ii][1] = timeParser_.format(v2);
                }
            }
            else {
                for (int ii = 0; ii < numCoordinates_; ++ii) {
                    double v1 = boundsArray.getDouble(boundsIndex.set(ii, 0));
                    double v2 = boundsArray.getDouble(boundsIndex.set(ii, 1));

                    bounds_[ii][0] = timeParser_.format(v1);
                    bounds_[ii][1] = timeParser_.format(v2);
                }
            }
        }
    }

    /**
     * Processes a dimension variable that represents julian time.
     */
    private void handleJulianTimeVariable() throws IOException {

        Array dimArray = dimVar_.read();
        Index dimIndex = dimArray.getIndex();

        if (dimVar_.getDataType() == DataType.INT ||
            dimVar_.getDataType() == DataType.SHORT
        ) {
            for (int ii = 0; ii < numCoordinates_; ++ii) {
                int value = dimArray.getInt(dimIndex.set(ii));
                values_[ii] = new Integer(value);
                formattedValues_[ii] = timeParser_.format(value);
            }
        }
        else {
            for (int ii = 0; ii < numCoordinates_; ++ii) {
                double value = dimArray.getDouble(dimIndex.set(ii));
                values_[ii] = new Double(value);
                formattedValues_[ii] = timeParser_.format(value);
            }
        }

        // Retrieve bounds if we can.

        findBoundsVariable();

        if (boundsVar_ != null) {
            Array boundsArray = boundsVar_.read();
            Index boundsIndex = boundsArray.getIndex();

            if (dimVar_.getDataType() == DataType.INT ||
                dimVar_.getDataType() == DataType.SHORT
            ) {
                for (int ii = 0; ii < numCoordinates_; ++ii) {
                    int v1 = boundsArray.getInt(boundsIndex.set(ii, 0));
                    int v2 = boundsArray.getInt(boundsIndex.set(ii, 1));

                    bounds_[ii][0] = timeParser_.format(v1);
                    bounds_[ii][1] = timeParser_.format(v2);
                }
            }
            else {
                for (int ii = 0; ii < numCoordinates_; ++ii) {
                    double v1 = boundsArray.getDouble(boundsIndex.set(ii, 0));
                    double v2 = boundsArray.getDouble(boundsIndex.set(ii, 1));

                    bounds_[ii][0] = timeParser_.format(v1);
                    bounds_[ii][1] = timeParser_.format(v2);
                }
            }
        }
    }

    /**
     * Returns the modulo attribute only when the topology attribute reads exactly "circular";
     * otherwise, or when modulo is absent, returns 0, which callers treat as no wrapping.
     */
    private double findModulo() {
        double modulo = 0;

        // Get the modulo attribute if it exists on a circular dimension.

        if (dimVar_.findAttribute("topology") != null &&
            dimVar_.findAttribute("topology").getStringValue().equals("circular")
        ) {
            if (dimVar_.findAttribute("modulo") != null) {
                modulo = dimVar_.findAttribute("modulo").getNumericValue().doubleValue();
            }
        }
        return modulo;
    }

    /**
     * Resolves the bounds variable named by the bounds attribute and allocates bounds_ when its
     * shape fits. A missing attribute makes findAttribute return null, so the chained call throws;
     * the empty catch absorbs this and boundsName_ stays null.
     */
    private void findBoundsVariable() {

        // Look for plain bounds.

        try {
            boundsName_ = dimVar_.findAttribute("bounds").getStringValue();
        }
        catch (Exception exc) {
            ;
        }

        if (boundsName_ != null) {
            boundsVar_ = dataset_.findVariable(boundsName_);
        }

        if (boundsVar_ != null) {
            int rank = boundsVar_.getRank();
            int[] varShape = boundsVar_.getShape();

            // Bounds must be rank 2 with shape [numCoordinates_, 2], one low/high pair per
            // coordinate; for 12 coordinates that is [12, 2].
            if (boundsVar_.getRank() != 2 || varShape[0] != numCoordinates_ ||
                varShape[1] != 2
            )

            {
                // Looks wrong--let's pretend there are no bounds for now.

                System.err.println(
                    "WARNING: Dimension variable " + dimVar_.getName() +
                    " has unintelligible bounds.");

                // Dropping the variable keeps bounds_ null, so the handlers skip reading and
                // hasBounds reports false.
                boundsVar_ = null;
            }
            else {
                // Allocated here rather than in the handlers, and the caller's loop then fills
                // every pair.
                bounds_ = new Object[numCoordinates_][2];
            }
        }

        // If there are bounds, look for an edges variable as well.

        if (bounds_ != null) {

            // Edges are looked up only once bounds are valid; a missing attribute or variable
            // leaves edgesVar_ null.
            String edgesName = null;

            try {
                edgesName = dimVar_.findAttribute("edges").getStringValue();
            }
            catch (Exception exc) {
                edgesName = null;
            }

            if (edgesName != null) {
                edgesVar_ = dataset_.findVariable(edgesName);
            }
        }
    }
}
