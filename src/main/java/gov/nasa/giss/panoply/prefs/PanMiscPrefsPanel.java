/*
 * Builds the program-wide preferences tab: two launch check boxes, an always-ask-on-save check box
 * and a history length spinner of 1 to 365 days. Every control is made by the base helpers, so
 * each already shows its stored value and stores its own changes; the constructor only lays them
 * out and, unlike the plot panels, does not call refresh.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.panoply.PanConstants;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

/**
 * Preferences tab for the program rather than its plots: what opens at launch, how long the
 * history lasts and whether saving an image always asks for a file name.
 */
public class PanMiscPrefsPanel extends PanAbstractPrefsPanel {

    private JCheckBox splashCB_;
    private JCheckBox dialogCB_;
    private JSpinner historySpinner_;
    private JCheckBox saveDialogCB_;

    public PanMiscPrefsPanel () {

        splashCB_ = createCheckBox ("Show the About window", "launch:splash");
        dialogCB_ = createCheckBox ("Show the Open dialog", "launch:dialog");
        saveDialogCB_ = createCheckBox ("Always ask for a file name", "save:dialog.always");
        // A stored history outside 1..365 is shown clamped but stays as stored until the spinner
        // is changed.
        historySpinner_ = createIntSpinner ("history:days", 1, 365, 1);

        FlexingGridLayout fgl = new FlexingGridLayout (4, 7, 0, 2);
        // Columns 1 and 2 carry the labels and controls; the outer columns 0 and 3 get the large
        // weights.
        fgl.setColumnWeight (0, 9999.f);
        fgl.setColumnWeight (3, 9999.f);
        fgl.setRowWeight (6, 9999.f);
        setLayout (fgl);
        setBorder (PanConstants.STD_BORDER);

        add (new JLabel ("At launch: "), new FGConstraint (1, 0, 1, 1, 1.0, 0.5));
        add (splashCB_, new FGConstraint (2, 0, 1, 1, 0.0, 0.5));
        add (dialogCB_, new FGConstraint (2, 1, 1, 1, 0.0, 0.5));
        add (Box.createVerticalStrut (8), new FGConstraint (1, 2));
        add (new JLabel ("Saving an image: "), new FGConstraint (1, 3, 1, 1, 1.0, 0.5));
        add (saveDialogCB_, new FGConstraint (2, 3, 1, 1, 0.0, 0.5));
        add (new JLabel ("Keep history: "), new FGConstraint (1, 4, 1, 1, 1.0, 0.5));
        add (QuickBox.createLeftBox (historySpinner_, new JLabel (" days")),
            new FGConstraint (2, 4, 1, 1, 0.0, 0.5));
        // Vertical glue in row 6, the row given the large weight, sits below the last control row.
        add (Box.createVerticalGlue(), new FGConstraint (0, 6));
    }

    public void refresh () {
        refreshing_ = true;
        splashCB_.setSelected (PREFS.getBoolean ("launch:splash"));
        dialogCB_.setSelected (PREFS.getBoolean ("launch:dialog"));
        saveDialogCB_.setSelected (PREFS.getBoolean ("save:dialog.always"));
        historySpinner_.setValue (PREFS.getInt ("history:days"));
        refreshing_ = false;
    }
}

/* end class PanMiscPrefsPanel */
