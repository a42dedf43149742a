/*
 * Reuses the lat-vert panel with lonvert keys, a lon axis shown in °E and bounds clamped to
 * -360..360.
 */
package gov.nasa.giss.panoply.prefs;

/**
 * Preferences subpanel for longitude-vertical plots: the grid, the bounds of the longitude axis
 * and whether the vertical axis is inverted.
 */
public class PanLonvertPrefsPanel extends PanLatvertPrefsPanel {

    public PanLonvertPrefsPanel () {
        super ("lonvert", "lon", "\u00B0E", 360.);
    }
}

/* end class PanLonvertPrefsPanel */
