/*
 * Stacks the contour and vector preference subpanels under one heading for a single preferences
 * tab, and passes refresh on to both subpanels.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.panoply.PanConstants;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/*******************************************************************
 * Preferences tab: superpanel for contour-related and vector-related
 * subpanels.
 */

public class PanContoursAndVectorsPrefsPanel extends PanAbstractPrefsPanel {
    
    private PanContourPrefsPanel contoursPanel_;
    private PanVectorPrefsPanel vectorsPanel_;
    
    public PanContoursAndVectorsPrefsPanel () {
        
        super();
        
        JLabel topText = new JLabel ("When creating a new plot, set\u2026");
        topText.setAlignmentX (0.5f);
        
        contoursPanel_ = new PanContourPrefsPanel();
        vectorsPanel_ = new PanVectorPrefsPanel();
        
        // A vertical BoxLayout; setAlignmentX(0.5f) on the heading centers it above the subpanels.
        setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
        
        setBorder (PanConstants.STD_BORDER);
        add (topText);
        add (Box.createVerticalStrut (4));
        add (contoursPanel_);
        add (Box.createVerticalStrut (2));
        add (vectorsPanel_);
        // Trailing glue takes leftover height, so the subpanels stay packed at the top.
        add (Box.createVerticalGlue());
        add (Box.createVerticalGlue());

    }
    
    
    /**
     * The subpanels load their own preference values; this panel only tells each one to refresh.
     */
    public void refresh () {
        contoursPanel_.refresh();
        vectorsPanel_.refresh();
    }


}

/* end class PanContoursAndVectorsPrefsPanel */
