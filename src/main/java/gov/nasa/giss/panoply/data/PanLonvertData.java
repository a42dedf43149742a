/*
 * Plot data for a longitude-by-vertical slice: built like its latitude-vertical parent, then given
 * a longitude x axis from -180 to 180 in degrees east.
 */
package gov.nasa.giss.panoply.data;

import gov.nasa.giss.netcdf.NcArray2D;

import java.awt.Dimension;

/**
 * Maps a longitude/vertical grid, 180W to 180E unless set otherwise; longitudes are matched to
 * the data 360 degrees away too.
 */
public class PanLonvertData extends PanLatvertData {

  public PanLonvertData(NcArray2D nca2D, Dimension size) {
    super(nca2D, size);
    setXRange(-180., 180.);
  }

  @Override public String getXAxisName() { return "Longitude"; }
  @Override public String getXAxisUnits() { return "degrees_east"; }

  /**
   * Always true, since longitude is periodic.
   */
  protected boolean wrapsX() {
    return true;
  }
}
