/*
 * Builds the single preferences window: a tabbed pane of preference panels above a button that
 * resets everything to defaults. findFrame hands out the one instance, built on first request.
 * Switching tabs or resetting calls refresh, which reloads the frame and every panel from stored
 * preferences, so all visible controls match current values. The window is packed and then
 * centered on the main screen, or placed at a fixed spot when screen bounds are unavailable.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.FolderTabbedPane;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.menus.PanMenuBar;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*****************************************************************
 * Frame within which preferences get set.
 */

public class PanPreferencesFrame extends PanFrame {

    /**
     * Holds the one shared instance; it stays null until findFrame is called with create set.
     */
    private static PanPreferencesFrame frame_;
    
    private FolderTabbedPane mainTPane_;
    
    private PanAbstractPrefsPanel commonPanel_;
    private PanAbstractPrefsPanel scalePanel_;
    private PanAbstractPrefsPanel cnvPanel_;
    private PanLonlatPrefsPanel lonlatPanel_;
    private PanAbstractPrefsPanel projPanel_;
    private PanAbstractPrefsPanel latvertPanel_;
    private PanAbstractPrefsPanel lonvertPanel_;
    private PanAbstractPrefsPanel timelatPanel_;
    private PanAbstractPrefsPanel miscPanel_;
    
    /**
     * With create false this only looks up the window and returns null if it was never built. With
     * create true it builds the window once and then always returns that same object.
     */
    public static PanPreferencesFrame findFrame (boolean create) {
        if (frame_ == null && create) frame_ = new PanPreferencesFrame();
        return frame_;
    }
    
    
    /**************************************************************
     * Constructor
     */
    
    private PanPreferencesFrame () {
        
        super ("Preferences");
        setName (getTitle());
        setResizable (false);
        
        GuiUtilities.applyBrushMetalLook (this);
        setPanMenuBar (new PanMenuBar (this));
        
        commonPanel_ = new PanCommonPrefsPanel();
        scalePanel_ = new PanScalePrefsPanel();
        cnvPanel_ = new PanContoursAndVectorsPrefsPanel();
        lonlatPanel_ = new PanLonlatPrefsPanel();
        projPanel_ = new PanProjectionsPrefsPanel();
        miscPanel_ = new PanMiscPrefsPanel();
        // makeOtherPanel also fills the latvert, lonvert and timelat fields, so it must run before
        // any call to refresh, which uses them.
        JPanel otherPanel = makeOtherPanel();
        
        // The Proj tab takes the Lon-Lat panel's preferred size.
        projPanel_.setPreferredSize (lonlatPanel_.getPreferredSize());
        
        mainTPane_ = new FolderTabbedPane();
        mainTPane_.setFixedButtonWidth (false);
        mainTPane_.setBackgroundDraggable (true);
        mainTPane_.setName ("[main tpane]");

        // Tab order here is the order the user sees.
        mainTPane_.addTab ("All Plots", commonPanel_);
        mainTPane_.addTab ("Scale", scalePanel_);
        mainTPane_.addTab ("C&V", cnvPanel_);
        mainTPane_.addTab ("Lon-Lat", lonlatPanel_);
        mainTPane_.addTab ("Proj", projPanel_);
        mainTPane_.addTab ("Other", otherPanel);
        mainTPane_.addTab ("Misc.", miscPanel_);
        
        JButton resetButton = new JButton ("Reset All Prefs");
        resetButton.setHorizontalAlignment (JButton.CENTER);
        resetButton.setAlignmentX (0.5f);
        
        // Restores general and projection defaults first, then refreshes, so every panel shows the
        // restored values instead of the old ones.
        resetButton.addActionListener (new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                PanPreferences.getPrefs().restoreDefaults();
                PanProjectionPrefs.reset();
                refresh();
            }
        });
        
        QuickBox resetBox = QuickBox.createCenterBox (resetButton);
        resetBox.setOpaque (true);
        // Uses a fixed light gray background behind the reset button area.
        resetBox.setBackground (new Color (0xe6, 0xe6, 0xe6));
        resetBox.setBorder (BorderFactory.createEmptyBorder (0, 0, 8, 0));
        
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout (new BoxLayout (contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder (PanConstants.NO_BORDER);
        contentPanel.setOpaque (false);
        contentPanel.add (mainTPane_);
        contentPanel.add (resetBox);
        
        Container contentPane = getContentPane();
        contentPane.add (contentPanel);
        
        // Each tab switch reloads every panel, not only the selected one, so values changed
        // elsewhere appear when a tab is shown.
        mainTPane_.addChangeListener (new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refresh();
            }
        });
        
        // pack must come before the preferred size is read for centering.
        pack();
        
        Rectangle rr = GuiUtilities.getMainScreenBounds();
        if (rr == null) setLocation (250, 100);
        else {
            Dimension psize = contentPane.getPreferredSize();
            // Centers the content on the screen bounds. Example: bounds 1920x1080 at (0, 0) and
            // content 500x600 give a location of (710, 240).
            int x = (rr.width - psize.width) / 2;
            int y = (rr.height - psize.height) / 2;
            setLocation (rr.x + x, rr.y + y);
        }
    }
    
    
    /************************************************************
     * Create and configure the "other" panel.  This panel is used as 
     * a tab that contains other panels (latvert, lonvert, and
     * timelat).
     */
    
    private JPanel makeOtherPanel () {
        
        JPanel panel = new JPanel();
        panel.setLayout (new BoxLayout (panel, BoxLayout.Y_AXIS));
        panel.setBorder (PanConstants.STD_BORDER);
        
        latvertPanel_ = new PanLatvertPrefsPanel();
        lonvertPanel_ = new PanLonvertPrefsPanel();
        timelatPanel_ = new PanTimelatPrefsPanel();
        
        latvertPanel_.setBorder (GuiUtilities.createPaddedTitleBorder ("Lat-Vert Plots"));
        lonvertPanel_.setBorder (GuiUtilities.createPaddedTitleBorder ("Lon-Vert Plots"));
        timelatPanel_.setBorder (GuiUtilities.createPaddedTitleBorder ("Time-Lat Plots"));
        
        panel.add (latvertPanel_);
        panel.add (Box.createVerticalStrut (2));
        panel.add (lonvertPanel_);
        panel.add (Box.createVerticalStrut (2));
        panel.add (timelatPanel_);
        panel.add (Box.createVerticalGlue());
        panel.add (Box.createVerticalGlue());
        
        // The subpanels and their container are transparent so the tab's own background shows
        // behind them.
        latvertPanel_.setOpaque (false);
        lonvertPanel_.setOpaque (false);
        timelatPanel_.setOpaque (false);
        panel.setOpaque (false);
        
        return panel;
    }

    
    /**
     * Refreshes the frame itself, then each preference panel in turn. The "Other" container needs
     * no refresh, since its three inner panels are refreshed directly.
     */
    public void refresh () {
        super.refresh();
        commonPanel_.refresh();
        scalePanel_.refresh();
        cnvPanel_.refresh();
        lonlatPanel_.refresh();
        projPanel_.refresh();
        latvertPanel_.refresh();
        lonvertPanel_.refresh();
        timelatPanel_.refresh();
        miscPanel_.refresh();
    }
	
}

/* end class PanPreferencesFrame */
