/*
 * Turns an integer weight into a BasicStroke width by dividing by 100, e.g. 150 gives 1.5 pixels.
 */
package gov.nasa.giss.panoply.utils;

import java.awt.BasicStroke;

/**
 * Strokes for plots. A weight is a line width in hundredths of a pixel, so 100 gives 1 pixel.
 */
public final class PanUtilities {

	private PanUtilities() {}

	public static BasicStroke squareMiterStroke(int weight) {
		return new BasicStroke(weight / 100f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
	}

	/**
	 * @param dash the dash pattern, or null for a solid line
	 */
	public static BasicStroke buttMiterStroke(int weight, float[] dash) {
		// Uses a miter limit of 10 and starts the dash pattern at phase 0.
		return new BasicStroke(weight / 100f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10f, dash, 0f);
	}
}
