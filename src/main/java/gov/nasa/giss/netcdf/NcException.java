/*
 * Carries only a message and keeps no cause, so just the text of the underlying failure survives.
 */
package gov.nasa.giss.netcdf;

/**
 * Failure while opening or reading netCDF data. Unchecked, because it is thrown from methods that
 * declare no exceptions (array setup, value access, palette building).
 */
public class NcException extends RuntimeException
{
    public NcException(String message)
    {
        super(message);
    }
}
