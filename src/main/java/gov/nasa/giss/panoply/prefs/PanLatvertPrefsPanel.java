/*
 * Builds the preference section for one kind of vertical cross-section plot, with every key built
 * from the type and axis words passed to the constructor; e.g. type "latvert" and axis "lat" give
 * plot:latvert.grid.color and plot:latvert.lataxis.min. The grid color, opacity and inverted-axis
 * controls store themselves through the base helpers, while the two bound fields go through
 * joinBounds, which clamps to the given limit and keeps min below max.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.MultiLineLabel;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.gui.color.PaletteType;
import gov.nasa.giss.panoply.PanConstants;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

/**
 * Preferences subpanel for latitude-vertical plots: the grid, the bounds of the horizontal
 * (latitude) axis and whether the vertical axis is inverted. The longitude-vertical subpanel is
 * the same for its own keys.
 */
public class PanLatvertPrefsPanel extends PanAbstractPrefsPanel {

    private String prefix_;
    private String hAxisPrefix_;
    private ColorMenu gColorMenu_;
    private PercentSpinner gOpacitySpinner_;
    private JTextField minTF_, maxTF_;
    private JCheckBox flipVertCB_;

    public PanLatvertPrefsPanel () {
        // The default is the latitude form, with bounds limited to -90..90.
        this ("latvert", "lat", "\u00B0N", 90.);
    }

    /**
     * @param type the plot type's word in the keys ("latvert")
     * @param hAxis the horizontal axis's word in the keys ("lat")
     * @param unit the unit shown after the bounds
     * @param limit the largest magnitude of a bound
     */
    protected PanLatvertPrefsPanel (String type, String hAxis, String unit, double limit) {

        prefix_ = "plot:" + type + ".";
        hAxisPrefix_ = prefix_ + hAxis + "axis.";
        MultiLineLabel topText = new MultiLineLabel ("When creating a new " + hAxis
            + "-vert plot, set\u2026");

        gColorMenu_ = createColorMenu (PaletteType.RAINBOW, prefix_ + "grid.color");
        gOpacitySpinner_ = createPercentSpinner (prefix_ + "grid.weight");
        minTF_ = createNumberField();
        maxTF_ = createNumberField();
        flipVertCB_ = createCheckBox ("Inverted", prefix_ + "vaxis.flipped");

        FlexingGridLayout fgl = new FlexingGridLayout (3, 5, 0, 2);
        fgl.setColumnWeight (2, 9999);
        setLayout (fgl);
        setBorder (PanConstants.STD_BORDER);

        add (topText, new FGConstraint (0, 0, 3, 1));
        add (Box.createVerticalStrut (2), new FGConstraint (1, 1, 0., .5));
        add (new JLabel ("Grid Color: "), new FGConstraint (0, 2, 1., .5));
        add (createColorBox (gColorMenu_, gOpacitySpinner_), new FGConstraint (1, 2, 0., .5));
        // Any hAxis other than "lat" gets the "Lon Axis: " label.
        add (new JLabel (hAxis.equals ("lat") ? "Lat Axis: " : "Lon Axis: "),
            new FGConstraint (0, 3, 1., .5));
        add (QuickBox.createLeftBox (new JLabel ("Min "), minTF_, new JLabel (unit + ", Max "),
            maxTF_, new JLabel (unit)), new FGConstraint (1, 3, 0., .5));
        add (new JLabel ("Vertical Axis: "), new FGConstraint (0, 4, 1., .5));
        add (flipVertCB_, new FGConstraint (1, 4, 0., .5));

        // The number fields start empty from createNumberField, so this refresh fills them before
        // joinBounds attaches the handlers that store edits.
        refresh();
        joinBounds (minTF_, hAxisPrefix_ + "min", maxTF_, hAxisPrefix_ + "max", limit);
    }

    public void refresh () {
        refreshing_ = true;
        gColorMenu_.setSelectedColor (PREFS.getColor (prefix_ + "grid.color"));
        gOpacitySpinner_.setValue (PREFS.getInt (prefix_ + "grid.weight"));
        // The bound fields are only redrawn here; they have no change listener, so refreshing_
        // matters only for the menu, spinner and check box.
        showNumber (minTF_, hAxisPrefix_ + "min");
        showNumber (maxTF_, hAxisPrefix_ + "max");
        flipVertCB_.setSelected (PREFS.getBoolean (prefix_ + "vaxis.flipped"));
        refreshing_ = false;
    }
}

/* end class PanLatvertPrefsPanel */
