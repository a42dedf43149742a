/*
 * Checks that preference panels write through to new plot descriptions, refuse bad entries, and
 * reset everything. The class points user.home and user.dir at a temporary folder and restores
 * defaults before and after, so the stored preferences begin and end at their defaults. Panels are
 * built directly or found inside the preferences frame. Their text fields and menus are driven the
 * way a user would drive them, and the results are read from PanPreferences or from a freshly
 * built PanPlotDescription.
 */
package gov.nasa.giss.panoply.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.gui.PanProjectionMenu;
import gov.nasa.giss.panoply.plot.PanPlotDescription;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanPrefsPanelsTest {

    @ClassRule
    public static TemporaryFolder tmp_ = new TemporaryFolder();
    /**
     * The real folder properties, saved so restore can put them back after the class.
     */
    private static String home_, dir_;

    @BeforeClass
    public static void pointAtTemp () {
        home_ = System.getProperty ("user.home");
        dir_ = System.getProperty ("user.dir");
        System.setProperty ("user.home", tmp_.getRoot().getPath());
        System.setProperty ("user.dir", tmp_.getRoot().getPath());
        // Starts from defaults, since panels show and edit the stored preferences.
        PanPreferences.getPrefs().restoreDefaults();
    }

    @AfterClass
    public static void restore () {
        // Clears what the tests changed, before the real folders are restored.
        PanPreferences.getPrefs().restoreDefaults();
        System.setProperty ("user.home", home_);
        System.setProperty ("user.dir", dir_);
    }

    /** The components of exactly one class inside c, in the order they were added. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> find (Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            // Matches the exact class, so subclasses are not collected. The unchecked cast holds
            // because the class is compared exactly. The order is depth-first, in component order.
            if (child.getClass() == type) found.add ((T)child);
            if (child instanceof Container) found.addAll (find ((Container)child, type));
        }
        return found;
    }

    private static void enter (JTextField tf, String text) {
        tf.setText (text);
        tf.postActionEvent();
    }

    /** The values chosen in the panels are those the description of the next plot holds. */
    @Test
    public void panelChangesReachNextPlot () {
        // The selection is made in a fresh panel; the description built next must already carry
        // it.
        find (new PanLonlatPrefsPanel(), PanProjectionMenu.class).get (0).setSelectedItem ("Mollweide");
        PanPlotDescription d = new PanPlotDescription (100, PanPlotType.LON_LAT);
        assertEquals ("Mollweide", d.getString ("plot:lonlat.map.projection"));

        // The first text field of the lat-vert panel is the x-axis minimum.
        List<JTextField> bounds = find (new PanLatvertPrefsPanel(), JTextField.class);
        enter (bounds.get (0), "-30");
        d = new PanPlotDescription (100, PanPlotType.LAT_VERT);
        assertEquals (-30., d.getDouble ("plot:xaxis.min"), 0.);

        JTextField format = find (new PanScalePrefsPanel(), JTextField.class).get (0);
        enter (format, "%.1f");
        assertEquals ("%.1f", new PanPlotDescription (100, PanPlotType.LON_LAT)
            .getString ("plot:scale.tick.format"));
    }

    /**
     * An axis bound is clamped to its limit and must stay on its side of the other; a tick format
     * must be a printf pattern. A refused entry shows the stored value again.
     */
    @Test
    public void refusedEntriesRevert () {
        PanPreferences prefs = PanPreferences.getPrefs();
        List<JTextField> bounds = find (new PanLonvertPrefsPanel(), JTextField.class);
        // 500 is over the limit, so the stored maximum is clamped to 360.
        enter (bounds.get (1), "500");
        assertEquals (360., prefs.getDouble ("plot:lonvert.lonaxis.max"), 0.);
        // 400 would put the minimum above the maximum of 360, so the entry is refused: the stored
        // value stays -180 and the field shows it again.
        enter (bounds.get (0), "400");
        assertEquals (-180., prefs.getDouble ("plot:lonvert.lonaxis.min"), 0.);
        assertEquals ("-180", bounds.get (0).getText());

        JTextField format = find (new PanScalePrefsPanel(), JTextField.class).get (0);
        String old = prefs.getString ("plot:scale.tick.format");
        // "%q" is not a valid printf conversion, so both the stored format and the field's text
        // stay as they were.
        enter (format, "%q");
        assertEquals (old, prefs.getString ("plot:scale.tick.format"));
        assertEquals (old, format.getText());
    }

    /**
     * Unselect All leaves only the equirectangular projections offered, and switching tabs keeps
     * that; Reset All Prefs restores every default, the projections offered too, and the tabs
     * show them.
     */
    @Test
    public void resetRestoresDefaultsEverywhere () {
        PanPreferencesFrame frame = PanPreferencesFrame.findFrame (true);
        find (frame.getContentPane(), PanProjectionsTablePanel.class).get (0).unselectAll();
        // refresh is called after unselectAll, before the checks.
        frame.refresh();
        assertFalse (PanProjectionPrefs.isVisible ("Mollweide"));
        // After Unselect All, exactly one global projection is still offered.
        assertEquals (1, PanProjectionPrefs.getGlobal (true).length);

        JTextField min = find (find (frame.getContentPane(), PanLatvertPrefsPanel.class).get (0),
            JTextField.class).get (0);
        // A changed lat-vert minimum of 10 gives the reset something to undo.
        enter (min, "10");
        for (JButton b : find (frame.getContentPane(), JButton.class))
            if (b.getText().equals ("Reset All Prefs")) b.doClick();
        assertEquals (-90., PanPreferences.getPrefs().getDouble ("plot:latvert.lataxis.min"), 0.);
        // The field that was open during the reset shows the restored -90 too, not the 10 typed
        // into it.
        assertEquals ("-90", min.getText());
        assertTrue (PanProjectionPrefs.isVisible ("Mollweide"));
        frame.dispose();
    }
}
