/*
 * Fixed list of plot kinds, each carrying the label shown in the dataset tree.
 */
package gov.nasa.giss.netcdf;

/**
 * What kind of plot a variable's coordinates allow. The LL_ values and LON_LAT name the lon-lat
 * grid kinds, as in NcArrayType; LAT_VERT, LON_VERT and TIME_LAT are for variables with no lon-lat
 * grid but another plottable pair of axes.
 */
public enum NcVarType
{
    NOT_PLOTTABLE("Not plottable"),
    LON_LAT("Lon-Lat"),
    LL_ALBERS_CONIC("Albers Conic Lon-Lat"),
    LL_LAMBERT_CONFORMAL("Lambert Conformal Lon-Lat"),
    LL_SINUSOIDAL("Sinusoidal Lon-Lat"),
    LL_AUXILIARY_GRID("Auxiliary Lon-Lat"),
    LL_SCATTER_NODES("Scatter Lon-Lat"),
    LL_FVCOM_NODES("FVCOM Lon-Lat"),
    LAT_VERT("Lat-Vertical"),
    LON_VERT("Lon-Vertical"),
    TIME_LAT("Time-Lat");

    private String name_;

    NcVarType(String name) {
        name_ = name;
    }

    /**
     * Returns the display label, such as Sinusoidal Lon-Lat; the enum's own name() still gives the
     * constant name, such as LL_SINUSOIDAL.
     */
    public String getName() {
        return name_;
    }
}
