package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.gui.PanGridSpacingMenu;
import gov.nasa.giss.panoply.gui.PanOverlayList;
import gov.nasa.giss.panoply.gui.PanOverlayMenu;
import gov.nasa.giss.panoply.gui.PanProjectionMenu;
import gov.nasa.giss.panoply.gui.PanWidgetUtilities;
import gov.nasa.giss.panoply.plot.PanPlotDescription;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * The grid under the data: for a map its projection, overlay and the spacing of its lon-lat grid
 * lines; for other plots the strength of the grid lines.
 */
@SuppressWarnings("serial")
class PanGridPanel extends PanControlsPanel {

	private static final String[] WEIGHT_LABELS = { "None", "25%", "50%", "75%", "100%" };
	private static final int[] WEIGHTS = { 0, 25, 50, 75, 100 };

	private PanProjectionMenu projMenu_;
	private PanOverlayMenu overlayMenu_;
	private PanGridSpacingMenu spacingMenu_;
	private JComboBox weightMenu_;

	PanGridPanel(PanPlotFrame frame) {
		super(frame);
		if(frame.getType_2() != PanPlotType.LON_LAT) {
			weightMenu_ = PanWidgetUtilities.getComboBox(WEIGHT_LABELS);
			addRow(PanWidgetUtilities.getLabel("Grid lines: "), weightMenu_);
			weightMenu_.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
					frame_.setParameter("plot:grid.weight", WEIGHTS[weightMenu_.getSelectedIndex()]);
				}
			});
			return;
		}
		projMenu_ = new PanProjectionMenu(true, true);
		overlayMenu_ = new PanOverlayMenu(false);
		spacingMenu_ = new PanGridSpacingMenu();
		addRow(PanWidgetUtilities.getLabel("Projection: "), projMenu_);
		addRow(PanWidgetUtilities.getLabel("Overlay: "), overlayMenu_);
		addRow(PanWidgetUtilities.getLabel("Grid spacing: "), spacingMenu_, PanWidgetUtilities.getLabel("\u00b0"));

		projMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
				frame_.setParameter("plot:lonlat.map.projection", projMenu_.getSelectedItem().toString());
			}
		});
		overlayMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
				frame_.setParameter("plot:lonlat.map.overlay", overlayMenu_.getOverlay());
			}
		});
		spacingMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
				frame_.setParameter("plot:lonlat.map.grid.spacing", spacingMenu_.getSpacing());
			}
		});
	}

	void refresh() {
		refreshing_ = true;
		PanPlotDescription d = frame_.getDescription();
		if(weightMenu_ != null) {
			weightMenu_.setSelectedIndex(nearestIndex(WEIGHTS, d.getInt("plot:grid.weight")));
		}
		else {
			projMenu_.setSelectionByName(d.getString("plot:lonlat.map.projection"));
			// Without an overlay object the plot shows the one the preferences name, as here.
			Object overlay = d.get("plot:lonlat.map.overlay");
			if(!(overlay instanceof AbstractOverlay)) {
				overlay = PanOverlayList.getList().findByName(
					PanPreferences.getPrefs().getString("lonlat.map.overlay"));
			}
			if(overlay instanceof AbstractOverlay) overlayMenu_.setSelectedItem((AbstractOverlay) overlay);
			spacingMenu_.setSelectedItem(d.getDouble("plot:lonlat.map.grid.spacing"));
		}
		refreshing_ = false;
	}
}
