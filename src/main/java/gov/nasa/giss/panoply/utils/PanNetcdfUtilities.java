/*
 * Turns a variable into a plot array along the axes that match a plot type. The dataset-and-name
 * overload and the node overload check their input, build or cast an NcVariable, and then call the
 * variable overload. That overload maps each of the four handled plot types to the axes of the
 * same name.
 */
package gov.nasa.giss.panoply.utils;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.enums.PanPlotType;

import javax.swing.JFrame;

public final class PanNetcdfUtilities {

	private PanNetcdfUtilities() { }


    public static NcArray createArray(PanPlotType ptype, NcDataset dataset, String varname, JFrame parent) throws NcException
    {
        if (dataset == null) {
			throw new IllegalArgumentException ("Dataset is null");
		}

        // The variable is built by name from the dataset, and varname is not checked here.
        NcVariable ncvar = new NcVariable(dataset, varname);
        return createArray(ptype, ncvar, parent);
    }

    public static NcArray createArray(PanPlotType ptype, NcNode node, JFrame parent) throws NcException
    {
        if (node == null) {
			throw new IllegalArgumentException("Node is null");
		}

        if (!(node instanceof NcVariable)) {
			throw new IllegalArgumentException("Node is not a variable");
		}

        return createArray(ptype, (NcVariable) node, parent);
    }

    public static NcArray createArray(PanPlotType ptype, NcVariable ncvar, JFrame parent) throws NcException
    {
        if (ncvar == null) {
			throw new IllegalArgumentException("Variable is null");
		}

        if (ptype == null) {
			throw new IllegalArgumentException("Plot type is null");
		}

        if (ptype == PanPlotType.LON_LAT) {
			return ncvar.getArray(NcVariable.Axes.LON_LAT);
		}

        if (ptype == PanPlotType.LAT_VERT) {
			return ncvar.getArray(NcVariable.Axes.LAT_VERT);
		}

        if (ptype == PanPlotType.LON_VERT) {
			return ncvar.getArray(NcVariable.Axes.LON_VERT);
		}

        if (ptype == PanPlotType.TIME_LAT) {
			return ncvar.getArray(NcVariable.Axes.TIME_LAT);
		}

        // Any plot type other than the four handled above ends here with an unchecked exception
        // instead of a null array.
        throw new RuntimeException("Unknown plot type: " + ptype);
    }
}
