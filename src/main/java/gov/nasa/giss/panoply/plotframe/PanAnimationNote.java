/*
 * Builds a panel that shows a single emphasized two-line notice saying an animation is running and
 * that ESC ends it early.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.gui.MultiLineLabel;
import gov.nasa.giss.gui.plaf.EmphasizedMultiLineLabelUI;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

/****************************************************************
 * A simple component indicating that an animation is in progress 
 * and how to kill it.
 */

class PanAnimationNote extends JPanel {

    PanAnimationNote () {
        
        super();
        
        // A three-by-three grid: the note goes in the middle cell (1, 1), and the outer rows and
        // columns get very heavy weights so they take the spare space around it.
        FlexingGridLayout fgl = new FlexingGridLayout (3, 3, 0, 0);
        setLayout (fgl);
        
        fgl.setRowWeight(0, 9999f);
        fgl.setRowWeight(2, 9999f);
        fgl.setColumnWeight(0, 9999f);
        fgl.setColumnWeight(2, 9999f);

        MultiLineLabel note = new MultiLineLabel ("Animation in progress.\n" +
                    "Press ESC to terminate early.", JLabel.CENTER);
        note.setUI (new EmphasizedMultiLineLabelUI());
        // Opaque is required for the light gray background set next to be painted behind the text.
        note.setOpaque (true);
        note.setBackground (new Color (237, 237, 237));
        // The etched outline plus a 12-pixel empty inset on each side separates the text from the
        // frame edge.
        note.setBorder (BorderFactory.createCompoundBorder (
            BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(12, 12, 12, 12)));
        add (note, new FGConstraint (1, 1));
        
    }
    
}
