/*
 * Plot kinds, each named by the pair of axes it spans.
 */
package gov.nasa.giss.panoply.enums;

/** The kinds of plot: which two axes a plotted array spans.
 */
public enum PanPlotType {
	LON_LAT,
	LAT_VERT,
	LON_VERT,
	TIME_LAT
}
