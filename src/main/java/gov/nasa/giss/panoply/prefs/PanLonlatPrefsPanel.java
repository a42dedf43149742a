/*
 * Builds the lon-lat map preferences tab: projection, grid spacing, grid color and opacity, and an
 * overlay with its color, opacity and invert flag. The color, opacity and invert controls store
 * themselves through the base helpers, while the projection, spacing and overlay menus get their
 * own listeners, added only after the first refresh so the initial loading stores nothing. The
 * overlay is kept in two forms, the object itself and its name, and refresh rebuilds the selection
 * from whichever is available.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.MultiLineLabel;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.gui.color.PaletteType;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.gui.PanGridSpacingMenu;
import gov.nasa.giss.panoply.gui.PanOverlayList;
import gov.nasa.giss.panoply.gui.PanOverlayMenu;
import gov.nasa.giss.panoply.gui.PanProjectionMenu;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

/**
 * Preferences tab for lon-lat maps: the projection, the grid and the map overlay.
 */
public class PanLonlatPrefsPanel extends PanAbstractPrefsPanel {

    private PanProjectionMenu projMenu_;
    private PanGridSpacingMenu spacingMenu_;
    private ColorMenu gColorMenu_;
    private PercentSpinner gOpacitySpinner_;
    private PanOverlayMenu overlayMenu_;
    private ColorMenu oColorMenu_;
    private PercentSpinner oOpacitySpinner_;
    private JCheckBox oInvertCB_;

    public PanLonlatPrefsPanel () {

        MultiLineLabel topText = new MultiLineLabel ("When creating a new lon-lat map plot, set\u2026");

        projMenu_ = new PanProjectionMenu (false, false);
        spacingMenu_ = new PanGridSpacingMenu();
        gColorMenu_ = createColorMenu (PaletteType.RAINBOW, "plot:lonlat.map.grid.color");
        gOpacitySpinner_ = createPercentSpinner ("plot:lonlat.map.grid.weight");
        overlayMenu_ = new PanOverlayMenu (false);
        oColorMenu_ = createColorMenu (PaletteType.RAINBOW, "plot:lonlat.map.overlay.color");
        oOpacitySpinner_ = createPercentSpinner ("plot:lonlat.map.overlay.opacity");
        oInvertCB_ = createCheckBox ("Invert", "plot:lonlat.map.overlay.invert");

        FlexingGridLayout fgl = new FlexingGridLayout (3, 9, 0, 2);
        fgl.setColumnWeight (2, 9999);
        // Row 8 gets the large weight and holds the vertical glue added below the controls.
        fgl.setRowWeight (8, 9999);
        setLayout (fgl);
        setBorder (PanConstants.STD_BORDER);

        add (topText, new FGConstraint (0, 0, 3, 1));
        // A 4-pixel strut in row 1 spaces the heading from the first control row.
        add (Box.createVerticalStrut (4), new FGConstraint (1, 1, 0., .5));
        add (new JLabel ("Projection: "), new FGConstraint (0, 2, 1., .5));
        add (QuickBox.createLeftBox (projMenu_), new FGConstraint (1, 2, 0., .5));
        add (new JLabel ("Grid Spacing: "), new FGConstraint (0, 3, 1., .5));
        add (QuickBox.createLeftBox (spacingMenu_, new JLabel ("\u00B0")), new FGConstraint (1, 3, 0., .5));
        add (new JLabel ("Grid Color: "), new FGConstraint (0, 4, 1., .5));
        add (createColorBox (gColorMenu_, gOpacitySpinner_), new FGConstraint (1, 4, 0., .5));
        add (new JLabel ("Overlay: "), new FGConstraint (0, 5, 1., .5));
        add (QuickBox.createLeftBox (overlayMenu_, oInvertCB_), new FGConstraint (1, 5, 0., .5));
        add (new JLabel ("Overlay Color: "), new FGConstraint (0, 6, 1., .5));
        add (createColorBox (oColorMenu_, oOpacitySpinner_), new FGConstraint (1, 6, 0., .5));
        add (Box.createVerticalGlue(), new FGConstraint (0, 8));

        // Runs before the projection, spacing and overlay listeners exist, so their first
        // selections are not written back; later refreshes rely on refreshing_ instead.
        refresh();

        projMenu_.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
                // The projection is stored as the text of the selected item, which refresh hands
                // back to setSelectionByName.
                PREFS.set ("plot:lonlat.map.projection", projMenu_.getSelectedItem().toString());
            }
        });

        spacingMenu_.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
                // The spacing is stored as a double, the same type refresh reads back with
                // getDouble.
                PREFS.setDouble ("plot:lonlat.map.grid.spacing", spacingMenu_.getSpacing());
            }
        });

        // The overlay object lasts for the session; its name is what is kept between runs.
        overlayMenu_.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
                AbstractOverlay o = overlayMenu_.getOverlay();
                PREFS.set ("plot:lonlat.map.overlay", o);
                // With no overlay chosen the name is stored as an empty string, which refresh
                // treats as no name.
                PREFS.set ("lonlat.map.overlay", o == null ? "" : o.toString());
            }
        });
    }

    public void refresh () {
        refreshing_ = true;
        projMenu_.setSelectionByName (PREFS.getString ("plot:lonlat.map.projection"));
        spacingMenu_.setSelectedItem (PREFS.getDouble ("plot:lonlat.map.grid.spacing"));
        gColorMenu_.setSelectedColor (PREFS.getColor ("plot:lonlat.map.grid.color"));
        gOpacitySpinner_.setValue (PREFS.getInt ("plot:lonlat.map.grid.weight"));
        // With no overlay object stored, the one of the stored name (else the first) is shown.
        Object o = PREFS.get ("plot:lonlat.map.overlay");
        String name = PREFS.getString ("lonlat.map.overlay");
        // An empty name means none was chosen, so no lookup is tried and o stays null.
        if (o == null && name.length() > 0) o = PanOverlayList.getList().findByName (name);
        // The guard skips the selection when the menu holds no overlays.
        if (overlayMenu_.getItemCount() > 0) overlayMenu_.setSelectedItem (o);
        oColorMenu_.setSelectedColor (PREFS.getColor ("plot:lonlat.map.overlay.color"));
        oOpacitySpinner_.setValue (PREFS.getInt ("plot:lonlat.map.overlay.opacity"));
        oInvertCB_.setSelected (PREFS.getBoolean ("plot:lonlat.map.overlay.invert"));
        refreshing_ = false;
    }
}

/* end class PanLonlatPrefsPanel */
