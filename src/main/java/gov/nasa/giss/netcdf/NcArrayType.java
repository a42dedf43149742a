/*
 * Names the kinds of plotted array, and each constant carries a fixed display label that getName
 * returns.
 */
package gov.nasa.giss.netcdf;

/*
*   Enumeator to name various different shorthands for plotted
*   array types.
*/
public enum NcArrayType
{
    SIMPLE_XY("Simple X-Y"),
        /**
         * Every label from here through LL_FVCOM_ELEMENTS ends in "Lon-Lat"; the deeper indent is
         * layout only and does not nest them.
         */
        LON_LAT("Standard Lon-Lat"),
        LL_ALBERS_CONIC("Albers Equal-Area Conic Lon-Lat"),
        LL_AZIM_EQUAL_AREA("Azimuthal Equal-Area Lon-Lat"),
        LL_LAMBERT_CONFORMAL("Lambert Conformal Conic Lon-Lat"),
        LL_MERCATOR("Mercator Lon-Lat"),
        LL_POLAR_STEREOGRAPHIC("Polar Stereographic Lon-Lat"),
        LL_ROTATED_POLE("Rotated-Pole Lon-Lat"),
        LL_SINUSOIDAL("Sinusoidal Lon-Lat"),
        LL_STEREOGRAPHIC("Stereographic Lon-Lat"),
        LL_TRANSVERSE_MERCATOR("Transverse Mercator Lon-Lat"),
        LL_AUXILIARY_GRID("Auxiliary Lon-Lat"),
        LL_SCATTER_NODES("Scatter Lon-Lat"),
        LL_FVCOM_NODES("FVCOM Mesh Nodes Lon-Lat"),
        LL_FVCOM_ELEMENTS("FVCOM Mesh Elements Lon-Lat"),
    LAT_VERT("Latitude-Vertical"),
    LON_VERT("Longitude-Vertical"),
    TIME_LAT("Time-Latitude"),
    TIME_SERIES("Time Series");

    private String name_;

    NcArrayType(String name) {
        name_ = name;
    }

    /**
     * Returns the display label, not the Java name(); for example, LON_LAT gives "Standard
     * Lon-Lat" while name() gives "LON_LAT".
     */
    public String getName() {
        return name_;
    }
}
