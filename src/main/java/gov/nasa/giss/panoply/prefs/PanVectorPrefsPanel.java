/*
 * Builds the Vectors group of the preferences dialog: a color menu joined in one box with an
 * opacity spinner, and a reference-length spinner followed by a pixels label, each made by the
 * inherited helpers with its plot:vector preference key. The constructor only creates and lays out
 * the controls; refresh copies the stored values back into them.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.gui.color.PaletteType;

import javax.swing.JLabel;
import javax.swing.JSpinner;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

/**
 * Preferences subpanel of the vector arrows of new plots: their color, opacity and the length in
 * pixels of the reference arrow.
 */
public class PanVectorPrefsPanel extends PanAbstractPrefsPanel {

    private ColorMenu colorMenu_;
    private PercentSpinner opacitySpinner_;
    private JSpinner lengthSpinner_;

    public PanVectorPrefsPanel () {

        colorMenu_ = createColorMenu (PaletteType.RAINBOW, "plot:vector.color");
        opacitySpinner_ = createPercentSpinner ("plot:vector.weight");
        lengthSpinner_ = createIntSpinner ("plot:vector.length", 4, 100, 2);

        FlexingGridLayout fgl = new FlexingGridLayout (3, 2, 0, 2);
        // Only columns 0 and 1 receive components below, so this heavy weight falls on a column
        // that holds nothing.
        fgl.setColumnWeight (2, 9999);
        setLayout (fgl);
        setBorder (GuiUtilities.createPaddedTitleBorder ("Vectors"));
        setOpaque (false);

        add (new JLabel ("Color: "), new FGConstraint (0, 0, 1., .5));
        add (createColorBox (colorMenu_, opacitySpinner_), new FGConstraint (1, 0, 0., .5));
        add (new JLabel ("Reference Length: "), new FGConstraint (0, 1, 1., .5));
        add (QuickBox.createLeftBox (lengthSpinner_, new JLabel (" pixels")),
            new FGConstraint (1, 1, 0., .5));
    }

    public void refresh () {
        // The inherited refreshing_ flag is true only while these three setters run, and is
        // cleared again right after them.
        refreshing_ = true;
        colorMenu_.setSelectedColor (PREFS.getColor ("plot:vector.color"));
        opacitySpinner_.setValue (PREFS.getInt ("plot:vector.weight"));
        lengthSpinner_.setValue (PREFS.getInt ("plot:vector.length"));
        refreshing_ = false;
    }
}

/* end class PanVectorPrefsPanel */
