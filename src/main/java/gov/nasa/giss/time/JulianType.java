/*
 * Pairs each Julian day-count convention with the day number at which Unix time starts.
 */
package gov.nasa.giss.time;

/**
 * Day-count conventions for Julian dates: the standard Julian Day and the Modified Julian Day
 * (standard minus 2400000.5).
 */
public enum JulianType
{
    STANDARD(2440587.5),
    /**
     * 40587.0 is 2440587.5 minus 2400000.5.
     */
    MODIFIED(40587.0);

    /** Day number of 1970-01-01 00:00 UTC in this convention. */
    private double unixEpoch_;

    JulianType(double unixEpoch) {
        unixEpoch_ = unixEpoch;
    }

    public double getUnixEpoch() {
        return unixEpoch_;
    }
}
