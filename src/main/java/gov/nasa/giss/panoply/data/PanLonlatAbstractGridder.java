/*
 * Abstract base holding the target grid that the lon-lat regridders share: its size in cells,
 * fixed at construction, and its bounds in degrees, which default to the whole globe.
 * PanLonlatData sets the bounds before calling either regrid method, and each regrid method fills
 * a row-major target.
 */
package gov.nasa.giss.panoply.data;

import gov.nasa.giss.netcdf.NcArray;

/**
 * Base of the regridders that put a lon-lat array of some kind onto a gwidth_ by gheight_ grid
 * running from lBound_ to rBound_ in longitude and from tBound_ down to bBound_ in latitude
 * (row-major, row 0 at the top). The whole globe unless told otherwise.
 */
public abstract class PanLonlatAbstractGridder {

  protected int gwidth_, gheight_;
  /**
   * Top is north and lies above bottom, so rows count southward.
   */
  protected double lBound_ = -180., rBound_ = 180., tBound_ = 90., bBound_ = -90.;

  protected PanLonlatAbstractGridder(int w, int h) {
    gwidth_ = w;
    gheight_ = h;
  }

  /**
   * Sets the edges of the target grid, in degrees.
   * @param left west edge
   * @param right east edge
   * @param top north edge
   * @param bottom south edge
   */
  public void setBounds(double left, double right, double top, double bottom) {
    lBound_ = left;
    rBound_ = right;
    tBound_ = top;
    bBound_ = bottom;
  }

  /** Regrids the array onto target without interpolation. */
  public abstract void regridNoInterpolate(NcArray array, double[] target);

  /** Regrids the array onto target, interpolating between source values. */
  public abstract void regridInterpolate(NcArray array, double[] target);
}
