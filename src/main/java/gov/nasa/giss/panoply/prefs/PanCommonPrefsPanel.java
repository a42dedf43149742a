/*
 * Builds the preferences panel for settings that apply to every new plot: size, interpolation,
 * background color and label typeface. The constructor lays out labels and controls in a grid and
 * loads their values with refresh. It then attaches listeners that write each user change straight
 * to PREFS. refresh sets refreshing_ while it pushes stored values into the controls, and each
 * listener checks that flag so reloading never writes back to the preferences.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.gui.color.PaletteType;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.gui.PanFontMenu;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

/*************************************************************
 * Preferences subpanel:  refers to elements that are common to 
 * all kinds of plots.
 */

public class PanCommonPrefsPanel extends PanAbstractPrefsPanel {
    
    /**
     * Each control maps to one preference key: plot:size.factor, plot:scale.interpolate,
     * plot:colors.background and plot:font.master.
     */
    private PanPlotSizeMenu sizeMenu_;
    private JCheckBox interpolateCB_;
    private JComboBox fontMenu_;
    private ColorMenu backgroundMenu_;

    
    /*************************************************************
     * Constructor
     */
    
    public PanCommonPrefsPanel () {
        
        super();
        
        JLabel topText = new JLabel ("When creating a new plot, set\u2026", JLabel.CENTER);
        topText.setAlignmentX (0.5f);
        
        sizeMenu_ = new PanPlotSizeMenu();
        interpolateCB_ = new JCheckBox ("On");
        backgroundMenu_ = new ColorMenu (PaletteType.BLACK_WHITE);
        fontMenu_ = new PanFontMenu();
        
        interpolateCB_.setOpaque (false);
        
        // Columns 0 and 3 are empty and heavily weighted, so the label column 1 and control column
        // 2 stay centered as the panel widens.
        FlexingGridLayout fgl = new FlexingGridLayout (4, 9, 0, 2);
        fgl.setColumnWeight (0, 9999.f);
        fgl.setColumnWeight (3, 9999.f);
        fgl.setRowWeight (8, 9999.f);
        setLayout (fgl);
        setBorder (PanConstants.STD_BORDER);
        int row = 0;
        // The heading spans all four columns.
        add (topText, new FGConstraint (0, row, 4, 1));
        row++;
        add (Box.createVerticalStrut(4), new FGConstraint (0, row));
        row++;

        add (new JLabel ("Plot Size: "), new FGConstraint (1, row, 1, 1, 1.0, 0.5));
        add (sizeMenu_, new FGConstraint (2, row, 1, 1, 0.0, 0.5));
        row++;
            
        add (new JLabel ("Interpolation: "), new FGConstraint (1, row, 1, 1, 1.0, 0.5));
        add (interpolateCB_, new FGConstraint (2, row, 1, 1, 0.0, 0.5));
        row++;

        add (new JLabel ("Background: "), new FGConstraint (1, row, 1, 1, 1.0, 0.5));
        add (QuickBox.createLeftBox (backgroundMenu_), new FGConstraint (2, row, 1, 1, 0.0, 0.5));
        row++;

        add (new JLabel ("Labels Typeface: "), new FGConstraint (1, row, 1, 1, 1.0, 0.5));
        add (fontMenu_, new FGConstraint (2, row, 1, 1, 0.0, 0.5));
        row++;
        // Vertical glue below the last row absorbs extra height.
        add (Box.createVerticalGlue(), new Point (0, row));

        // Loads stored values before any listener exists, so this first fill cannot write to
        // PREFS.
        refresh();

        interpolateCB_.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                // A checkbox change is saved in both directions, so unlike the menus there is no
                // SELECTED-only test.
                if (refreshing_) return;
                PREFS.setBoolean ("plot:scale.interpolate", interpolateCB_.isSelected());
            }
        });

        backgroundMenu_.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                // Selection changes also fire a DESELECTED event for the old item. Acting only on
                // SELECTED stores each change once.
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                if (refreshing_) return;
                PREFS.set ("plot:colors.background", backgroundMenu_.getSelectedColor());
            }
        });

        fontMenu_.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                if (refreshing_) return;
                // The typeface is stored by the selected item's string form, which refresh later
                // passes back to setSelectedItem.
                PREFS.set ("plot:font.master", fontMenu_.getSelectedItem().toString());
            }
        });

        sizeMenu_.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                if (refreshing_) return;
                PREFS.setInt ("plot:size.factor", sizeMenu_.getSelectedSizeFactor());
            }
        });
                
    }
   
    
    /**
     * Reloads every control from PREFS, for example after a reset or a tab switch. The refreshing_
     * flag silences the listeners while the values are set in code.
     */
    public void refresh () {
        
        refreshing_ = true;
        
        sizeMenu_.setSelectedSize (PREFS.getInt("plot:size.factor"));
        interpolateCB_.setSelected (PREFS.getBoolean("plot:scale.interpolate"));
        backgroundMenu_.setSelectedColor (PREFS.getColor("plot:colors.background"));
        fontMenu_.setSelectedItem (PREFS.getString("plot:font.master"));

        refreshing_ = false;
        
    }
    
}

/* end public class PanCommonPrefsPanel */
