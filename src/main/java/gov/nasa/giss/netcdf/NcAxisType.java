/*
 * Names the axis roles an array can ask for, separate from the netCDF library's types.
 */
package gov.nasa.giss.netcdf;

/**
 * Kinds of coordinate axis an array asks its coordinate system for.
 */
public enum NcAxisType
{
    LATITUDE, LONGITUDE, VERTICAL, TIME, GEOX, GEOY
}
