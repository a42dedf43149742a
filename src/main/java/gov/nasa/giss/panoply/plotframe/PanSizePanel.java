/*
 * Shows a plot frame's size as a menu of percent factors beside a label of the plot's pixel size.
 * Picking a factor passes it to the frame, and refresh loads the frame's factor and plot size back
 * into the controls, setting refreshing_ so the menu listener does not send that value back to the
 * frame.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.panoply.gui.PanWidgetUtilities;
import gov.nasa.giss.panoply.prefs.PanPlotSizeMenu;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;

/**
 * The size of the plot, in percent of the standard size.
 */
@SuppressWarnings("serial")
class PanSizePanel extends PanControlsPanel {

	private PanPlotSizeMenu sizeMenu_;
	private JLabel pixelsLabel_;

	PanSizePanel(PanPlotFrame frame) {
		super(frame);
		sizeMenu_ = new PanPlotSizeMenu();
		pixelsLabel_ = PanWidgetUtilities.getLabel("");
		addRow(PanWidgetUtilities.getLabel("Plot size: "), sizeMenu_, pixelsLabel_);
		sizeMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A change of choice also raises a DESELECTED event for the old item, so only the
				// SELECTED one is acted on.
				if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
				frame_.setSizeFactor(sizeMenu_.getSelectedSizeFactor());
			}
		});
	}

	void refresh() {
		refreshing_ = true;
		sizeMenu_.setSelectedSize(frame_.getSizeFactor());
		Dimension d = frame_.getPlot().getSize();
		pixelsLabel_.setText("  " + d.width + " \u00d7 " + d.height + " pixels");
		refreshing_ = false;
	}
}
