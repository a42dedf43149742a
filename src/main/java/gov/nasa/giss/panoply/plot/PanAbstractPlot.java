/*
 * Ties a plot to the description that holds its settings. The constructor sizes the plot from that
 * description and registers the plot with it, and subclasses answer point queries.
 */
package gov.nasa.giss.panoply.plot;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Top piece of a plot: sized by "plot:size.pixels" of its description, shown by a PanPlotHolder,
 * painted or printed through paint/print. Changes of the description reach it as
 * parameterChanged(key).
 */
public abstract class PanAbstractPlot extends PanPlotPiece {

	protected PanPlotDescription description_;

	protected PanAbstractPlot(PanPlotDescription description) {
		description_ = description;
		Dimension size = description_.getDimension("plot:size.pixels");
		setSize(size.width, size.height);
		// Done after sizing, so the description is handed a plot that already has its size.
		description_.setPlot(this);
	}

	/**
	 * Returns the grid coordinates (e.g. longitude and latitude) under the point (x, y) of the
	 * plot, or null if the point is not on the data.
	 */
	public abstract Point2D.Double transformXY2GridCoords(double x, double y);

	/**
	 * Returns a human-readable description of the data under the point (x, y) of the plot, or null
	 * if the point is not on the data.
	 */
	public abstract String describePoint(int x, int y);
}
