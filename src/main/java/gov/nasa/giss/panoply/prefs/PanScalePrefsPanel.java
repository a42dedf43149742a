/*
 * Builds the color-scale preferences tab: a color-table menu with a reverse box, a tick-label
 * format field, major and minor division spinners and a min/max note check box. The check boxes
 * and spinners store themselves through the base helpers; the color-table menu and the format
 * field get their own handlers, attached after the first refresh so loading stores nothing.
 * refresh rebuilds the color-table menu from the current list each time, and the format field
 * stores a pattern only after test-formatting a number with it.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.MultiLineLabel;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.gui.PanColorTableList;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

/**
 * Preferences tab for the color scale of new plots: the color table, its direction, the tick
 * label format and divisions, and the min/max note.
 */
public class PanScalePrefsPanel extends PanAbstractPrefsPanel {

    private JComboBox tableMenu_;
    private JCheckBox reverseCB_;
    private JTextField formatTF_;
    private JSpinner majorSpinner_;
    private JSpinner minorSpinner_;
    private JCheckBox minmaxCB_;

    public PanScalePrefsPanel () {

        MultiLineLabel topText = new MultiLineLabel ("When creating a new plot, set\u2026");

        tableMenu_ = new JComboBox();
        tableMenu_.setMaximumRowCount (20);
        reverseCB_ = createCheckBox ("Reverse", "plot:colorbar.invert");
        formatTF_ = new JTextField (8);
        formatTF_.setMaximumSize (formatTF_.getPreferredSize());
        // Stored values outside 1..50 or 1..10 start clamped in these spinners.
        majorSpinner_ = createIntSpinner ("plot:scale.majordiv", 1, 50, 1);
        minorSpinner_ = createIntSpinner ("plot:scale.minordiv", 1, 10, 1);
        minmaxCB_ = createCheckBox ("Shown", "plot:scale.minmaxnote.visible");

        FlexingGridLayout fgl = new FlexingGridLayout (4, 8, 0, 2);
        fgl.setColumnWeight (0, 9999.f);
        fgl.setColumnWeight (3, 9999.f);
        fgl.setRowWeight (7, 9999.f);
        setLayout (fgl);
        setBorder (PanConstants.STD_BORDER);

        add (topText, new FGConstraint (0, 0, 4, 1));
        add (Box.createVerticalStrut (4), new FGConstraint (0, 1));
        add (new JLabel ("Color Table: "), new FGConstraint (1, 2, 1, 1, 1.0, 0.5));
        add (QuickBox.createLeftBox (tableMenu_, reverseCB_), new FGConstraint (2, 2, 1, 1, 0.0, 0.5));
        add (new JLabel ("Tick Label Format: "), new FGConstraint (1, 3, 1, 1, 1.0, 0.5));
        add (QuickBox.createLeftBox (formatTF_), new FGConstraint (2, 3, 1, 1, 0.0, 0.5));
        add (new JLabel ("Major Divisions: "), new FGConstraint (1, 4, 1, 1, 1.0, 0.5));
        add (QuickBox.createLeftBox (majorSpinner_), new FGConstraint (2, 4, 1, 1, 0.0, 0.5));
        add (new JLabel ("Minor Divisions: "), new FGConstraint (1, 5, 1, 1, 1.0, 0.5));
        add (QuickBox.createLeftBox (minorSpinner_), new FGConstraint (2, 5, 1, 1, 0.0, 0.5));
        add (new JLabel ("Min/Max Note: "), new FGConstraint (1, 6, 1, 1, 1.0, 0.5));
        add (minmaxCB_, new FGConstraint (2, 6, 1, 1, 0.0, 0.5));
        add (Box.createVerticalGlue(), new FGConstraint (0, 7));

        // Fills the color-table menu, which starts empty, and the format field, which starts
        // blank, before their listeners exist.
        refresh();

        tableMenu_.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
                // The table is stored as its text, which refresh passes to findByName to select it
                // again.
                PREFS.set ("plot:colorbar.name", tableMenu_.getSelectedItem().toString());
            }
        });

        // A format is stored only if it is a printf pattern of a number; else the field reverts.
        onEdited (formatTF_, new Runnable() {
            public void run () { handleFormat(); }
        });
    }

    private void handleFormat () {
        // Surrounding spaces are dropped before testing, so a pattern typed with leading or
        // trailing spaces is stored without them.
        String s = formatTF_.getText().trim();
        try {
            // Formatting 1.0 is the test: any exception from building or applying the pattern
            // leaves the stored format unchanged and puts it back in the field.
            new PrintfFormat (s).sprintf (1.);
            PREFS.set ("plot:scale.tick.format", s);
        }
        catch (Exception exc) {
            formatTF_.setText (PREFS.getString ("plot:scale.tick.format"));
        }
    }

    /** Also lists the color tables opened since the last refresh. */
    public void refresh () {
        refreshing_ = true;
        // A new model replaces the old one each time while the item listener, being on the combo
        // box, carries over; refreshing_ mutes any events the swap raises.
        tableMenu_.setModel (new DefaultComboBoxModel (PanColorTableList.getList().toArray()));
        Object table = PanColorTableList.getList().findByName (PREFS.getString ("plot:colorbar.name"));
        // If the stored name is not found, the selection stays where the new DefaultComboBoxModel
        // put it, which for a nonempty list is its first table.
        if (table != null) tableMenu_.setSelectedItem (table);
        // The preferred width depends on the entries, so the cap is reset after each rebuild.
        tableMenu_.setMaximumSize (tableMenu_.getPreferredSize());
        reverseCB_.setSelected (PREFS.getBoolean ("plot:colorbar.invert"));
        formatTF_.setText (PREFS.getString ("plot:scale.tick.format"));
        majorSpinner_.setValue (PREFS.getInt ("plot:scale.majordiv"));
        minorSpinner_.setValue (PREFS.getInt ("plot:scale.minordiv"));
        minmaxCB_.setSelected (PREFS.getBoolean ("plot:scale.minmaxnote.visible"));
        refreshing_ = false;
    }
}

/* end class PanScalePrefsPanel */
