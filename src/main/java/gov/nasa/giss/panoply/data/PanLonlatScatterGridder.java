/*
 * Places scattered lon/lat nodes onto a target pixel grid without interpolation. Each node is
 * mapped linearly from the inherited lon/lat window into pixel space, and its value is written to
 * the pixel that contains it. The interpolating entry point delegates here and gives the same
 * result.
 */
package gov.nasa.giss.panoply.data;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.array.NcArrayLonLatScatterNodes;

import java.awt.Dimension;

public class PanLonlatScatterGridder extends PanLonlatAbstractGridder {

    public PanLonlatScatterGridder() { this (100, 50);}
    public PanLonlatScatterGridder(Dimension size) { this(size.width, size.height);}
    public PanLonlatScatterGridder(int w, int h) { super(w, h);}
  
    @Override
    public void regridNoInterpolate(NcArray array, double[] target) {
        NcArrayLonLatScatterNodes nca = (NcArrayLonLatScatterNodes) array;
      
        double[] colXX = new double[gwidth_];
        double[] rowYY = new double[gheight_];
        double   unitsPerXPxl = (rBound_ - lBound_)/gwidth_;
        double   unitsPerYPxl = (bBound_ - tBound_)/gheight_;
      
        for (int i=0; i<gwidth_; i++)
            colXX[i] = lBound_ + (i + 0.5)*unitsPerXPxl;
        
        for (int j=0; j<gheight_; j++)
            rowYY[j] = tBound_ + (j + 0.5)*unitsPerYPxl;
        
        double xPxlPerUnit = gwidth_ / (rBound_ - lBound_);
        double yPxlPerUnit = gheight_ / (bBound_ - tBound_);
        
        nca.hasBadValues();
        int isize = nca.getNodeCount();
        float[][] points = new float[isize][2];

        for (int i=0; i<isize; i++) {
            // Map each node's lon/lat linearly onto the pixel plane.
            double x = (nca.getLongitudeAt(i) - lBound_)*xPxlPerUnit;
            double y = (nca.getLatitudeAt(i)  - tBound_)*yPxlPerUnit;

            points[i][0] = (float) x;
            points[i][1] = (float) y;
            // Each node colours the grid cell it falls in.
            double value = nca.valueAt(i);
            // Bad values are skipped rather than written as NaN. Math.floor maps a coordinate such
            // as -0.3 to -1, not the 0 a cast would give, so nodes just left of or above the
            // window are not placed on pixel 0.
            if (!nca.isBadValue(value))
                PanDataUtils.setValue(target, (int) Math.floor(x), (int) Math.floor(y), value, gwidth_, gheight_);
        }
    }

	@Override
	public void regridInterpolate(NcArray array, double[] target) {
        regridNoInterpolate(array, target);
    }

}
