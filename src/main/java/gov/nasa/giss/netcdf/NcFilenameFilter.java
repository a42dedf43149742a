/*
 * The static methods compare a lower-cased file name against a fixed table of extensions.
 */
package gov.nasa.giss.netcdf;

import java.io.File;

/**
 * Decides by name extension whether a file is a dataset the netCDF library can read.
 */
public final class NcFilenameFilter
{
    /** Lower-case extensions, without the dot. */
    private static final String[] EXTENSIONS = {
        "nc", "nc3", "nc4", "ncd", "cdf", "netcdf", "ncml",
        "hdf", "hdf4", "hdf5", "h4", "h5", "he4", "he5",
        "grb", "grb2", "grib", "grib1", "grib2"
    };

    private NcFilenameFilter() { }

    public static String[] getExtensions()
    {
        // Returns a copy, so callers cannot change the table the filters use.
        return EXTENSIONS.clone();
    }

    public static boolean accept(String fname)
    {
        String lcname = fname.toLowerCase();
        for (String ext : EXTENSIONS) {
            // The dot is required and case is ignored: DATA.NC4 passes, while a name ending in fnc
            // does not.
            if (lcname.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /** Directories are refused. */
    public static boolean accept(File f)
    {
        // isDirectory is checked first, so a directory named x.nc is refused.
        return !f.isDirectory() && accept(f.getName());
    }
}
