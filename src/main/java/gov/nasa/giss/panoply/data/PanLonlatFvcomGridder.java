package gov.nasa.giss.panoply.data;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.array.NcArrayLonLatFvcomNodes;

import java.awt.Dimension;

/**
 * <code>PanLonlatFvcomGridder</code> lets you re-sample triangular-mesh (FVCOM node) data to a
 * discrete lon-lat grid.
 */
public class PanLonlatFvcomGridder
	extends PanLonlatAbstractGridder
{
	public PanLonlatFvcomGridder() { this(100,50); }
	public PanLonlatFvcomGridder(Dimension size) { this(size.width, size.height); }
	public PanLonlatFvcomGridder(int w, int h)
	{
		super(w,h);
	}
    /**
     * Regrid a NcArray to data to the target grid.
     * Each mesh triangle is filled with the mean of its three node values.
     *
     * @param array  the NcArray
     * @param target the grid
     */  
    public void regridNoInterpolate(NcArray array, double[] target)
    {
    	// The cast throws ClassCastException unless the array is an NcArrayLonLatFvcomNodes.
    	NcArrayLonLatFvcomNodes nca = (NcArrayLonLatFvcomNodes)array;
        regrid(nca, target, false);
    }
    /**
     * Regrid a NcArray to data to the target grid.
     * Values inside each mesh triangle are interpolated between its three node values.
     *
     * @param array  the NcArray
     * @param target the grid
     */
    public void regridInterpolate(NcArray array, double[] target) 
    {
    	NcArrayLonLatFvcomNodes nca = (NcArrayLonLatFvcomNodes)array;
        regrid(nca, target, true);
    }
    private void regrid(NcArrayLonLatFvcomNodes nca, double[] target, boolean interpolate)
    {
        // Generate transform grid values for longitude & latitude
        double[] colXX = new double[gwidth_];
        double[] rowYY = new double[gheight_];
        double unitsPerXPxl = (rBound_ - lBound_) / gwidth_;
        double unitsPerYPxl = (bBound_ - tBound_) / gheight_;
        for (int i = 0; i < gwidth_; i++)
            colXX[i] = (lBound_ + (i + 0.5) * unitsPerXPxl);
        for (int j = 0; j < gheight_; j++)
            rowYY[j] = (tBound_ + (j + 0.5) * unitsPerYPxl);    	
        double xPxlPerUnit = gwidth_ / (rBound_ - lBound_);
        double yPxlPerUnit = gheight_ / (bBound_ - tBound_);
		boolean hasBad = nca.hasBadValues();
		int isize = nca.getElementCount();

		// Each element is one mesh triangle, given by the indices of its three nodes.
		for (int i=0; i<isize ;i++){ //element
			int nodes[] = nca.getElementNodes(i);   // the element's three nodes
			double z1 = nca.valueAt(nodes[0]);  // value at that node
			double z2 = nca.valueAt(nodes[1]);
			double z3 = nca.valueAt(nodes[2]);
			// A triangle with any NaN or missing-value corner is never drawn, so the target pixels
			// under it keep whatever value they already had.
			if (Double.isNaN(z1) || Double.isNaN(z2) || Double.isNaN(z3)
				|| (hasBad && (nca.isBadValue(z1) || nca.isBadValue(z2) || nca.isBadValue(z3))))
				continue; // one or more of the 3 values was bad - skip the triangle
			// Converts lon/lat to fractional grid pixel positions. For example, with lBound_ -180,
			// rBound_ 180 and gwidth_ 360, xPxlPerUnit is 1, so longitude 10 gives x 190.
			double x1 = (nca.getLongitudeAt(nodes[0]) - lBound_) * xPxlPerUnit;
			double y1 = (nca.getLatitudeAt(nodes[0])  - tBound_) * yPxlPerUnit;
			double x2 = (nca.getLongitudeAt(nodes[1]) - lBound_) * xPxlPerUnit;
			double y2 = (nca.getLatitudeAt(nodes[1])  - tBound_) * yPxlPerUnit;
			double x3 = (nca.getLongitudeAt(nodes[2]) - lBound_) * xPxlPerUnit;
			double y3 = (nca.getLatitudeAt(nodes[2])  - tBound_) * yPxlPerUnit;
			
	        // This skips triangles lying entirely left of or above the grid.
	        if (x1 < 0 && x2 < 0 && x3 < 0)
	            continue;
	        if (y1 < 0 && y2 < 0 && y3 < 0)
	            continue;

	        if (interpolate)
				PanDataUtils.triInterpolate( x1,y1,z1, x2,y2,z2, x3,y3,z3, target, gwidth_,gheight_);
	        else {
				// The non-interpolating fill paints the whole triangle with this one mean value.
				double z = (z1+z2+z3)/3; // value at center of the triangle
				PanDataUtils.triFill( x1,y1,x2,y2,x3,y3,z, target, gwidth_,gheight_);
	        }
		}
    }	
}
