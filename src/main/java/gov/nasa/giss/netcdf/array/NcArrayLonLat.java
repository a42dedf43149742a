/*
 * Rectilinear array whose columns follow longitude and whose rows follow latitude; passing null as
 * the averaging type means no dimension is marked for averaging.
 */
package gov.nasa.giss.netcdf.array;

import gov.nasa.giss.netcdf.NcAxisType;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVariable;

/**
 * A netCDF variable with a longitude (x) axis and a latitude (y) axis.
 */
public class NcArrayLonLat extends NcArrayRectilinear
{
    public NcArrayLonLat(NcVariable ncvar) throws NcException
    {
        super(ncvar);
    }

    @Override
    protected void setAxes()
    {
        setAxes(NcAxisType.LONGITUDE, NcAxisType.LATITUDE, null);
    }
}
