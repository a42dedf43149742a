/*
 * For a longitude-latitude plot, shows the projection, center, projection parameters, overlay and
 * grid spacing; for any other plot type, only a menu of grid line weights. The constructor builds
 * one set of widgets or the other, and refresh tells them apart by whether weightMenu_ is null.
 * Each control writes a plot setting through the frame. Changing the projection also clears the
 * old projection's parameter settings. The parameter fields in paramBox_ are rebuilt whenever
 * refresh finds that the projection name differs from paramProj_.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.map.ProjectionFactory;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.gui.ProjField;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.PanOverlayBrowser;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.gui.PanGridSpacingMenu;
import gov.nasa.giss.panoply.gui.PanOverlayList;
import gov.nasa.giss.panoply.gui.PanOverlayMenu;
import gov.nasa.giss.panoply.gui.PanProjectionMenu;
import gov.nasa.giss.panoply.gui.PanWidgetUtilities;
import gov.nasa.giss.panoply.plot.PanPlotDescription;
import gov.nasa.giss.text.DoubleDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The grid under the data: for a map its projection with its center and parameters, overlay and
 * the spacing of its lon-lat grid lines; for other plots the strength of the grid lines.
 */
@SuppressWarnings("serial")
class PanGridPanel extends PanControlsPanel {

	private static final String[] WEIGHT_LABELS = { "None", "25%", "50%", "75%", "100%" };
	/**
	 * Percent strengths parallel to WEIGHT_LABELS; refresh maps a stored value to the nearest of
	 * them.
	 */
	private static final int[] WEIGHTS = { 0, 25, 50, 75, 100 };

	private PanProjectionMenu projMenu_;
	private PanOverlayMenu overlayMenu_;
	private PanGridSpacingMenu spacingMenu_;
	private JComboBox weightMenu_;
	private JTextField lonTF_, latTF_;
	/** The fields of the parameters of paramProj_, a projection of the plot's kind. */
	private Box paramBox_;
	private AbstractProjection paramProj_;

	PanGridPanel(PanPlotFrame frame) {
		super(frame);
		if(frame.getPlotType() != PanPlotType.LON_LAT) {
			weightMenu_ = PanWidgetUtilities.getComboBox(WEIGHT_LABELS);
			addRow(PanWidgetUtilities.getLabel("Grid lines: "), weightMenu_);
			weightMenu_.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
					frame_.setParameter("plot:grid.weight", WEIGHTS[weightMenu_.getSelectedIndex()]);
				}
			});
			// Non-map plots stop here, so every map field below stays null for them.
			return;
		}
		projMenu_ = new PanProjectionMenu(true, true);
		overlayMenu_ = new PanOverlayMenu(false);
		spacingMenu_ = new PanGridSpacingMenu();
		lonTF_ = new JTextField(new DoubleDocument(), "", 5);
		latTF_ = new JTextField(new DoubleDocument(), "", 5);
		lonTF_.setHorizontalAlignment(SwingConstants.RIGHT);
		latTF_.setHorizontalAlignment(SwingConstants.RIGHT);
		lonTF_.setMaximumSize(lonTF_.getPreferredSize());
		latTF_.setMaximumSize(latTF_.getPreferredSize());
		// Starts empty; showParameters fills it with the current projection's parameter fields
		// during refresh.
		paramBox_ = Box.createHorizontalBox();
		addRow(PanWidgetUtilities.getLabel("Projection: "), projMenu_);
		addRow(PanWidgetUtilities.getLabel("Center on: Lon. "), lonTF_, PanWidgetUtilities.getLabel("\u00b0E, Lat. "),
			latTF_, PanWidgetUtilities.getLabel("\u00b0N"), paramBox_);
		addRow(PanWidgetUtilities.getLabel("Overlay: "), overlayMenu_);
		addRow(PanWidgetUtilities.getLabel("Grid spacing: "), spacingMenu_, PanWidgetUtilities.getLabel("\u00b0"));

		projMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
				// The parameters set were those of the projection left.
				for(int i = 0; i < paramProj_.getParameterCount(); i++) frame_.setParameter("plot:lonlat.map.param." + i, "");
				// The clearing above must come before refresh, because refresh replaces paramProj_
				// with the new projection, whose parameter count may differ.
				frame_.setParameter("plot:lonlat.map.projection", projMenu_.getSelectedItem().toString());
				refresh();
				// Its parameter fields may want another height.
				frame_.pack();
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
		// Reads both fields together, so editing either one rewrites both center settings. The
		// plot's current center is passed to readCoP along with the two fields.
		Runnable applyCenter = new Runnable() {
			public void run() {
				PanPlotDescription d = frame_.getDescription();
				PointLL c = PanOverlayBrowser.readCoP(lonTF_, latTF_,
					new PointLL(d.getDouble("plot:lonlat.map.center.lon"), d.getDouble("plot:lonlat.map.center.lat")));
				frame_.setParameter("plot:lonlat.map.center.lon", c.getLon());
				frame_.setParameter("plot:lonlat.map.center.lat", c.getLat());
			}
		};
		onEdit(lonTF_, applyCenter);
		onEdit(latTF_, applyCenter);
	}

	/** Shows the fields of the parameters of the named projection, with the plot's values. */
	private void showParameters(String name) {
		// The projection is made to supply the parameter count and the field widgets. paramProj_
		// keeps it so that refresh and the projection menu's listener know whose fields are shown.
		paramProj_ = ProjectionFactory.create(name, 2, 2);
		// Fields of an earlier projection are dropped before the new ones go in.
		paramBox_.removeAll();
		for(int i = 0; i < paramProj_.getParameterCount(); i++) {
			final String key = "plot:lonlat.map.param." + i;
			final ProjField pf = paramProj_.getParameterField(i);
			PanOverlayBrowser.setParameterValue(pf, frame_.getDescription().getString(key));
			// Each field writes its own numbered setting: the second field sets
			// "plot:lonlat.map.param.1". refresh then reads all settings back.
			pf.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					frame_.setParameter(key, pf.getStringValue());
					refresh();
				}
			});
			GuiUtilities.setSizeSmall(pf);
			pf.setMaximumSize(pf.getPreferredSize());
			// A semicolon separates the parameters from the center fields before them; commas
			// separate the parameters from each other.
			paramBox_.add(PanWidgetUtilities.getLabel(i == 0 ? "; " : ", "));
			paramBox_.add(pf);
		}
		// The box's contents changed after layout, so it must be laid out again.
		paramBox_.revalidate();
	}

	void refresh() {
		refreshing_ = true;
		PanPlotDescription d = frame_.getDescription();
		if(weightMenu_ != null) {
			weightMenu_.setSelectedIndex(nearestIndex(WEIGHTS, d.getInt("plot:grid.weight")));
		}
		else {
			String name = d.getString("plot:lonlat.map.projection");
			projMenu_.setSelectionByName(name);
			// Parameter fields are built and filled from the settings only when the projection
			// name changes. Refreshes of the same projection leave them as they are.
			if(paramProj_ == null || !paramProj_.getName().equals(name)) showParameters(name);
			// As in the overlay window: only oblique projections take a latitude, and an interrupted
			// one a longitude only when it can be recentered.
			lonTF_.setEnabled(!paramProj_.isInterrupted() || paramProj_.isRecenterableLon());
			latTF_.setEnabled(paramProj_.isOblique());
			lonTF_.setText(PanConstants.PFORMAT_4G.sprintf(d.getDouble("plot:lonlat.map.center.lon")));
			latTF_.setText(PanConstants.PFORMAT_4G.sprintf(d.getDouble("plot:lonlat.map.center.lat")));
			// Without an overlay object the plot shows the one the preferences name, as here.
			Object overlay = d.get("plot:lonlat.map.overlay");
			if(!(overlay instanceof AbstractOverlay)) {
				overlay = PanOverlayList.getList().findByName(
					PanPreferences.getPrefs().getString("lonlat.map.overlay"));
			}
			// When the list has no match either, the overlay menu keeps whatever it showed.
			if(overlay instanceof AbstractOverlay) overlayMenu_.setSelectedItem((AbstractOverlay) overlay);
			spacingMenu_.setSelectedItem(d.getDouble("plot:lonlat.map.grid.spacing"));
		}
		refreshing_ = false;
	}
}
