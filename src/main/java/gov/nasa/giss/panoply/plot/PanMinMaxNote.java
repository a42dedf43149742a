/*
 * Defines a plot note whose text is rebuilt on every paint from the data's current minimum and
 * maximum, formatted with the plot's tick-format pattern. The note registers itself as a data
 * listener when it is built, so each data change triggers a repaint, and flush removes that
 * registration. The formatter is rebuilt whenever the tick-format parameter or "all" changes.
 */
package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.data.DataEvent;
import gov.nasa.giss.data.DataListener;
import gov.nasa.giss.panoply.data.PanAbstractData;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.Graphics2D;

/**
Plot note which reports data minimum and maximum values.
**/
public class PanMinMaxNote extends PanPlotNote implements DataListener {

	private PanAbstractData data_;
	private PrintfFormat formatter_;
	private String formatString_;

	public PanMinMaxNote(PanAbstractData data, PanPlotDescription description) {
		super("", description);
		data_ = data;
		data_.addDataListener(this);
		// Builds the formatter before any paint can happen; a null tick format makes the
		// constructor throw IllegalArgumentException.
		localParameterChanged("all");
	}

	protected synchronized void paintPiece(Graphics2D gx, boolean printing) {

		double min = data_.getMinimumValue();
		double max = data_.getMaximumValue();
		String s = "Data " + "Min = " + formatter_.sprintf(min) + ", " + "Max = " + formatter_.sprintf(max);

		// The text is set before super.paintPiece so the base note draws the values just read.
		setText(s);
		super.paintPiece(gx, printing);
	}

	public void flush() {
		data_.removeDataListener(this);
	}

	public void dataChanged(DataEvent e) {

if(e == null) {
	return;
}

		repaint();
	}

	protected void parameterChangedSelf(String pname) {

		super.parameterChangedSelf(pname);
		localParameterChanged(pname);
	}

	private void localParameterChanged(String pname) {

		// A null parameter name is treated like "all" and refreshes every setting.
		boolean changeAll = pname == null || pname.equals("all");

		if(changeAll || pname.equals("plot:scale.tick.format")) {
			String s = description_.getString("plot:scale.tick.format");
			if(s == null) {
				throw(new IllegalArgumentException("Null format string"));
			}
			formatString_ = s;
			formatter_ = new PrintfFormat(formatString_);
		}
	}
}
