/*
 * Keeps a plot's regridded and combined values as a lazy cache. Setters only raise stale flags and
 * notify listeners; update, reached through every value or range getter, recomputes only what is
 * stale, in this order: the target edges, then each array's regrid, then the combination with its
 * finite minimum and maximum. Subclasses supply the grid geometry through findEdges and the two
 * regrid methods, which fill a target of size_ values that starts as all NaN. size_ starts at
 * zero, so setSize must be given the real target size before any values are read.
 */
package gov.nasa.giss.panoply.data;

import gov.nasa.giss.data.DataEvent;
import gov.nasa.giss.data.DataListener;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.panoply.enums.PanCombinationType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Data of a plot: one or two arrays, each regridded onto the same target of size_ values, and
 * their combination. The values are computed when first read after a change of the arrays, the
 * size, the bounds, the interpolation or the combination; every such change is told to the data
 * listeners.
 */
public abstract class PanAbstractData {

  /**
   * Index 0 holds the first array, which the value and units code reads without a null check;
   * index 1 is null for a one-array plot.
   */
  protected NcArray ncArrays_[] = new NcArray[2];
  protected PanCombinationType combination_ = PanCombinationType.ONE_ARRAY_DEFAULT;

  private int size_;
  private boolean interpolate_;
  /** Regridded values of each array, and their combination. */
  private double regridded_[][] = new double[2][];
  private double values_[];
  private boolean needsEdges_ = true;
  private boolean needsRegrid_[] = { true, true };
  private boolean needsCombine_ = true;
  /**
   * The finite range of values_, valid only after update.
   */
  private double minimum_, maximum_;
  private ArrayList<DataListener> listeners_ = new ArrayList<DataListener>();

  protected PanAbstractData(NcArray nca) {
    // listeners_ is still empty here, so the change event fired by addVariable reaches no one.
    addVariable(0, nca);
  }

  /** Sets the number of values of the regridding target. */
  public void setSize(int size) {
    size_ = size;
    setBoundsChanged();
  }

  /**
   * Sets the array at index 0 or 1. Setting the second array of a one-array plot switches to
   * the two-array default combination.
   */
  protected synchronized void addVariable(int vindex, NcArray nca) {
    // Only the first arrival of a second array switches to the two-array default; replacing the
    // second array keeps the combination already chosen.
    if(vindex == 1 && ncArrays_[1] == null && nca != null) {
      combination_ = PanCombinationType.TWO_ARRAYS_DEFAULT;
    }
    ncArrays_[vindex] = nca;
    needsRegrid_[vindex] = true;
    setChanged();
  }

  /** Adds (or replaces) the second array. */
  public void addSecondArray(NcArray nca) {
    addVariable(1, nca);
  }

  /** The array at index 0 or 1, or null. */
  public NcArray getArray(int vindex) {
    return ncArrays_[vindex];
  }

  public synchronized void setCombination(PanCombinationType ctype) {
    combination_ = ctype;
    needsCombine_ = true;
    fireDataChanged();
  }

  public PanCombinationType getCombination() {
    return combination_;
  }

  public synchronized void setInterpolate(boolean interpolate) {
    // An unchanged setting returns early, so the cached regrids are kept and no event is fired.
    if(interpolate == interpolate_) return;
    interpolate_ = interpolate;
    setArraysChanged();
  }

  /** Marks the target edges (and so every regridded value) as stale. */
  protected synchronized void setBoundsChanged() {
    // findEdges runs on the next read; the chain through setArraysChanged and setChanged also
    // fires one event.
    needsEdges_ = true;
    setArraysChanged();
  }

  /** Marks the values of both arrays as stale, e.g. after a change of their slice indices. */
  public synchronized void setArraysChanged() {
    needsRegrid_[0] = needsRegrid_[1] = true;
    setChanged();
  }

  /**
   * Every caller holds this object's lock, so listeners are notified under that lock.
   */
  private void setChanged() {
    needsCombine_ = true;
    fireDataChanged();
  }

  /** Computes the edges of the target grid (coordinates and bounds of its cells). */
  protected abstract void findEdges();

  /** Regrids an array onto the target, each cell taking the value of the source cell under it. */
  protected abstract void regridNoInterpolate(NcArray nca, double target[]);

  /** Regrids an array onto the target, interpolating between source cells. */
  protected abstract void regridInterpolate(NcArray nca, double target[]);

  public abstract String getXAxisName();
  public abstract String getXAxisUnits();
  public abstract String getYAxisName();
  public abstract String getYAxisUnits();

  /** Makes sure the combined values are up to date, and returns them. */
  private synchronized double[] update() {
    if(needsEdges_) {
      findEdges();
      needsEdges_ = false;
    }
    for(int i=0; i<2; i++) {
      // Besides the stale flag and a regrid never done, the length check catches a result left
      // over from an earlier size_.
      if(ncArrays_[i] != null && (needsRegrid_[i] || regridded_[i] == null || regridded_[i].length != size_)) {
        double target[] = new double[size_];
        // Target cells the regridder never writes stay NaN, which means no data.
        Arrays.fill(target, Double.NaN);
        if(interpolate_) {
          regridInterpolate(ncArrays_[i], target);
        } else {
          regridNoInterpolate(ncArrays_[i], target);
        }
        regridded_[i] = target;
        needsRegrid_[i] = false;
        needsCombine_ = true;
      }
    }
    if(needsCombine_ || values_ == null) {
      values_ = new double[size_];
      minimum_ = maximum_ = Double.NaN;
      for(int i=0; i<size_; i++) {
        // With one array, regridded_[1] may be null and is not read; combine then returns v1.
        double v = combine(regridded_[0][i], (ncArrays_[1] == null ? Double.NaN : regridded_[1][i]));
        values_[i] = v;
        // NaN and infinite results stay in values_ but are left out of the range.
        if(Double.isNaN(v) || Double.isInfinite(v)) continue;
        // Comparisons with NaN are false, so the first finite value sets both ends: for 3 then 1,
        // the minimum goes from 3 to 1 and the maximum stays 3.
        if(!(v >= minimum_)) minimum_ = v;
        if(!(v <= maximum_)) maximum_ = v;
      }
      needsCombine_ = false;
    }
    return values_;
  }

  private double combine(double v1, double v2) {
    // With one array the combination setting is ignored.
    if(ncArrays_[1] == null) return v1;
    switch(combination_) {
      case ARRAY_2_ONLY: return v2;
      case ARRAY_1MINUS2: return v1 - v2;
      case ARRAY_2MINUS1: return v2 - v1;
      case ARRAY_1PLUS2: return v1 + v2;
      case ARRAY_1TIMES2: return v1 * v2;
      case ARRAY_1OVER2: return v1 / v2;
      case ARRAY_2OVER1: return v2 / v1;
      // Relative difference: v1 = 6 and v2 = 4 give 0.5; v2 = 0 gives an infinity or NaN, which
      // the range then skips.
      case ARRAY_1MINUS2OVER2: return (v1 - v2) / v2;
      case ARRAY_2MINUS1OVER1: return (v2 - v1) / v1;
      case ARRAY_AVERAGE12: return (v1 + v2) / 2;
      case ARRAY_COMBINE12: return Double.isNaN(v1) ? v2 : v1;   // array 2 fills the gaps of array 1
      // The length of the vector with the two values as components: 3 and 4 give 5.
      case ARRAY_MAGNITUDE12: return Math.sqrt(v1*v1 + v2*v2);
      default: return v1;
    }
  }

  /** The combined value at a target index. */
  public double valueAt(int index) {
    return update()[index];
  }

  /** The base-10 logarithm of the combined value at a target index (NaN for values <= 0). */
  public double logOfValueAt(int index) {
    double v = valueAt(index);
    // 100 gives 2, while zero, negative values and NaN give NaN.
    return (v > 0) ? Math.log10(v) : Double.NaN;
  }

  /**
   * The direction, in radians counterclockwise from the x direction, of the vector whose
   * components are the values of array 1 and array 2 at a target index; NaN with one array.
   */
  public synchronized double angleAt(int index) {
    update();
    if(ncArrays_[1] == null) return Double.NaN;
    // Array 2 is the y component and array 1 the x component: values of 1 and 1 give pi/4.
    return Math.atan2(regridded_[1][index], regridded_[0][index]);
  }

  protected void setValue(double array[], int index, double value) {
    array[index] = value;
  }

  /** Units of the combined values: those of the array shown, none for ratios and products. */
  public String getUnits() {
    if(ncArrays_[1] != null) {
      switch(combination_) {
        case ARRAY_2_ONLY: return ncArrays_[1].getUnits();
        case ARRAY_1TIMES2: case ARRAY_1OVER2: case ARRAY_2OVER1:
        case ARRAY_1MINUS2OVER2: case ARRAY_2MINUS1OVER1: return null;
        default: break;
      }
    }
    // Sums, differences, averages and every other combination not listed above keep the first
    // array's units.
    return ncArrays_[0].getUnits();
  }

  /** The smallest finite combined value (NaN if none). */
  public synchronized double getMinimumValue() {
    update();
    return minimum_;
  }

  /** The largest finite combined value (NaN if none). */
  public synchronized double getMaximumValue() {
    update();
    return maximum_;
  }

  public synchronized void addDataListener(DataListener l) {
    // A listener already registered is not added again, so it gets one event per change.
    if(!listeners_.contains(l)) listeners_.add(l);
  }

  public synchronized void removeDataListener(DataListener l) {
    listeners_.remove(l);
  }

  protected void fireDataChanged() {
    DataEvent e = new DataEvent(this);
    // Iterates over a copy, so a listener may add or remove listeners while it is being notified.
    for(DataListener l : new ArrayList<DataListener>(listeners_)) {
      l.dataChanged(e);
    }
  }
}
