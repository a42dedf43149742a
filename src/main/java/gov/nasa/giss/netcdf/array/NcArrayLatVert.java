/*
 * Rectilinear array whose columns follow the latitude axis and whose rows follow the vertical
 * axis; if the variable also has a longitude dimension, that is the one marked for averaging.
 */
package gov.nasa.giss.netcdf.array;

import gov.nasa.giss.netcdf.NcAxisType;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVariable;

/**
 * A netCDF variable with a latitude (x) axis and a vertical (y) axis averaged
 * over longitude when it has one.
 */
public class NcArrayLatVert extends NcArrayRectilinear
{
    public NcArrayLatVert(NcVariable ncvar) throws NcException
    {
        super(ncvar);
    }

    @Override
    protected void setAxes()
    {
        setAxes(NcAxisType.LATITUDE, NcAxisType.VERTICAL, NcAxisType.LONGITUDE);
    }
}
