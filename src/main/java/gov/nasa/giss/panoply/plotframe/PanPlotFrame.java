package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.panoply.PanFrame;

/**
 * A plot window.
 */
public class PanPlotFrame extends PanFrame
{
}
