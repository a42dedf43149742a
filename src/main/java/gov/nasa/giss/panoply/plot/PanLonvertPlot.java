/*
 * Reuses the latitude-vertical plot for longitude-vertical data, changing only the horizontal axis
 * name.
 */
package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.panoply.data.PanLonvertData;

/**
X-axis is longitude, Y-axis is the vertical coordinate.
**/
public class PanLonvertPlot extends PanLatvertPlot {

	public PanLonvertPlot(PanLonvertData data, PanPlotDescription description) {
		super(data, description);
	}

	protected String getXAxisLabel() {
		return "Longitude (\u00b0E)";
	}
}
