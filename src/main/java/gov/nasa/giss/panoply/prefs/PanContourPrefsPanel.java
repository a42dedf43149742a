/*
 * Builds the contour-line section of the preferences: a color menu with an opacity spinner and two
 * label menus, each storing under its own plot:contour key as soon as it changes. The style and
 * location menus show readable labels but store the matching words from STYLES and LOCATIONS, so
 * each label array must keep the same order and length as its value array. refresh maps the stored
 * words back to menu positions.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.gui.color.PaletteType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

/**
 * Preferences subpanel of the contour lines of new plots: their color, opacity (0% draws none),
 * line style and whether they follow the major ticks of the scale or all its ticks.
 */
public class PanContourPrefsPanel extends PanAbstractPrefsPanel {

    private static final String[] STYLES = { "solid", "dashed" };
    private static final String[] STYLE_LABELS = { "Solid", "Dashed" };
    private static final String[] LOCATIONS = { "major", "all" };
    private static final String[] LOCATION_LABELS = { "Major Ticks", "All Ticks" };

    private ColorMenu colorMenu_;
    private PercentSpinner opacitySpinner_;
    private JComboBox styleMenu_;
    private JComboBox locationMenu_;

    public PanContourPrefsPanel () {

        colorMenu_ = createColorMenu (PaletteType.RAINBOW, "plot:contour.color");
        opacitySpinner_ = createPercentSpinner ("plot:contour.weight");
        styleMenu_ = createChoiceMenu ("plot:contour.style", STYLES, STYLE_LABELS);
        locationMenu_ = createChoiceMenu ("plot:contour.location", LOCATIONS, LOCATION_LABELS);
        // createChoiceMenu sets no selection, so this refresh is what loads the stored style and
        // location; the listeners already attached are muted by refreshing_.
        refresh();

        FlexingGridLayout fgl = new FlexingGridLayout (3, 3, 0, 2);
        fgl.setColumnWeight (2, 9999);
        setLayout (fgl);
        setBorder (GuiUtilities.createPaddedTitleBorder ("Contours"));
        setOpaque (false);

        add (new JLabel ("Color: "), new FGConstraint (0, 0, 1., .5));
        add (createColorBox (colorMenu_, opacitySpinner_), new FGConstraint (1, 0, 0., .5));
        add (new JLabel ("Style: "), new FGConstraint (0, 1, 1., .5));
        add (QuickBox.createLeftBox (styleMenu_), new FGConstraint (1, 1, 0., .5));
        add (new JLabel ("At: "), new FGConstraint (0, 2, 1., .5));
        add (QuickBox.createLeftBox (locationMenu_), new FGConstraint (1, 2, 0., .5));
    }

    /** A menu of labels that stores the value of the label chosen under key. */
    private JComboBox createChoiceMenu (final String key, final String[] values, String[] labels) {
        final JComboBox menu = new JComboBox (labels);
        menu.setMaximumSize (menu.getPreferredSize());
        menu.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
                // The selected index doubles as the index into values, e.g. choosing "Dashed"
                // (index 1) stores "dashed".
                PREFS.set (key, values[menu.getSelectedIndex()]);
            }
        });
        return menu;
    }

    public void refresh () {
        refreshing_ = true;
        colorMenu_.setSelectedColor (PREFS.getColor ("plot:contour.color"));
        opacitySpinner_.setValue (PREFS.getInt ("plot:contour.weight"));
        // An unrecognized stored word gives indexOf -1, which Math.max turns into 0, so e.g. a
        // stored "dotted" shows "Solid".
        styleMenu_.setSelectedIndex (Math.max (0,
            Arrays.asList (STYLES).indexOf (PREFS.getString ("plot:contour.style"))));
        locationMenu_.setSelectedIndex (Math.max (0,
            Arrays.asList (LOCATIONS).indexOf (PREFS.getString ("plot:contour.location"))));
        refreshing_ = false;
    }
}

/* end class PanContourPrefsPanel */
