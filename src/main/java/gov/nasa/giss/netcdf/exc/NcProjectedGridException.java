/*
 * Thrown during projected-grid setup when the mapping variable or its grid_mapping_name is
 * missing; it carries only a message.
 */
package gov.nasa.giss.netcdf.exc;

import gov.nasa.giss.netcdf.NcException;

/**
 * A projected grid variable lacks the mapping or parameters its projection needs.
 */
public class NcProjectedGridException extends NcException
{
    public NcProjectedGridException(String message)
    {
        super(message);
    }
}
