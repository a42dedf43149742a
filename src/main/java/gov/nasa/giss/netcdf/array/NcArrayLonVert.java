/*
 * Rectilinear array whose columns follow the longitude axis and whose rows follow the vertical
 * axis; if the variable also has a latitude dimension, that is the one marked for averaging.
 */
package gov.nasa.giss.netcdf.array;

import gov.nasa.giss.netcdf.NcAxisType;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVariable;

/**
 * A netCDF variable with a longitude (x) axis and a vertical (y) axis averaged
 * over latitude when it has one.
 */
public class NcArrayLonVert extends NcArrayRectilinear
{
    public NcArrayLonVert(NcVariable ncvar) throws NcException
    {
        super(ncvar);
    }

    @Override
    protected void setAxes()
    {
        setAxes(NcAxisType.LONGITUDE, NcAxisType.VERTICAL, NcAxisType.LATITUDE);
    }
}
