/*
 * Wraps a folder-style tabbed pane for the plot frame's panels and keeps the View menu's radio
 * items in step with the chosen tab. Every tab change asks the owning frame to refresh. Its own
 * refresh looks up the frame's menu bar and View menu and selects the radio item that matches the
 * current tab index.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.gui.FolderTabbedPane;
import gov.nasa.giss.gui.menu.GissMenu;
import gov.nasa.giss.panoply.menus.PanMenuBar;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**************************************************************
 * The tabbed pane for plot panels.  Its refresh keeps the View
 * menu's selection in step with the selected tab.
 * <p>
 * It is very tightly integrated into PanPlotFrame.
 */

public class PanPlotTabbedPane extends FolderTabbedPane {
    
    private PanPlotFrame pframe_;
    
    /************************************************************
     * Constructor.
     */
    
    public PanPlotTabbedPane (PanPlotFrame pframe) {
        
        super();
        
        pframe_ = pframe;
        
        setFixedButtonWidth (false);
        setBackgroundDraggable (true);
        
        // Each selection change, including one made in code, triggers a refresh of the whole
        // owning frame.
        addChangeListener (new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                pframe_.refresh();
            }
        });
        
    }
    
    
    /***************************************************************
     * Refresh.
     */
    
    public void refresh() {
    
        PanMenuBar mbar = pframe_.getPanMenuBar();
        
        // Returns quietly while the frame has no menu bar or View menu.
        if (mbar == null) return;
        
        GissMenu viewMenu = mbar.getMenuByName ("view-menu");
        
        if (viewMenu == null) return;
        
        int index = getSelectedIndex();
        
        // Tab 0 selects "show-size", tab 1 "show-array-1" and tab 2 "show-array-2". Any other
        // index, such as -1 when no tab is selected, leaves the menu alone. Each named item must
        // be a JRadioButtonMenuItem for the cast to hold.
        if (index == 0) ((JRadioButtonMenuItem) viewMenu.getItemByName ("show-size")).setSelected(true);
        
        else if (index == 1) ((JRadioButtonMenuItem) viewMenu.getItemByName ("show-array-1")).setSelected(true);
        
        else if (index == 2) ((JRadioButtonMenuItem) viewMenu.getItemByName ("show-array-2")).setSelected(true);
    }
    
}

/* end class PanPlotTabbedPane */
