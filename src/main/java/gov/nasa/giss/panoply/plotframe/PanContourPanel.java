/*
 * Offers the contour line weight and location as two menus, and writes both as plot settings
 * through the frame whenever either menu picks an item. Menu positions map to stored values
 * through the parallel label and value arrays, so WEIGHT_LABELS and WEIGHTS, and LOCATION_LABELS
 * and LOCATIONS, must keep the same length and order.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.panoply.gui.PanWidgetUtilities;
import gov.nasa.giss.panoply.plot.PanPlotDescription;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * The contour lines: their weight (none at all by default) and whether they lie at the major or
 * at all ticks of the color scale.
 */
@SuppressWarnings("serial")
class PanContourPanel extends PanControlsPanel {

	private static final String[] WEIGHT_LABELS = { "None", "0.5 px", "1 px", "1.5 px", "2 px" };
	private static final int[] WEIGHTS = { 0, 50, 100, 150, 200 };
	private static final String[] LOCATION_LABELS = { "major ticks", "all ticks" };
	private static final String[] LOCATIONS = { "major", "all" };

	private JComboBox weightMenu_, locationMenu_;

	PanContourPanel(PanPlotFrame frame) {
		super(frame);
		weightMenu_ = PanWidgetUtilities.getComboBox(WEIGHT_LABELS);
		locationMenu_ = PanWidgetUtilities.getComboBox(LOCATION_LABELS);
		addRow(PanWidgetUtilities.getLabel("Contour lines: "), weightMenu_,
			PanWidgetUtilities.getLabel("  at the scale's "), locationMenu_);
		// One listener serves both menus and always writes both settings, so picking a weight also
		// rewrites the location with the location menu's current choice.
		ItemListener l = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
				frame_.setParameter("plot:contour.location", LOCATIONS[locationMenu_.getSelectedIndex()]);
				frame_.setParameter("plot:contour.weight", WEIGHTS[weightMenu_.getSelectedIndex()]);
			}
		};
		weightMenu_.addItemListener(l);
		locationMenu_.addItemListener(l);
	}

	void refresh() {
		refreshing_ = true;
		PanPlotDescription d = frame_.getDescription();
		// A stored weight between menu values shows the nearest one: 120 picks 100, shown as "1
		// px". Any location other than "major" shows "all ticks".
		weightMenu_.setSelectedIndex(nearestIndex(WEIGHTS, d.getInt("plot:contour.weight")));
		locationMenu_.setSelectedIndex(d.getString("plot:contour.location").equals("major") ? 0 : 1);
		refreshing_ = false;
	}
}
