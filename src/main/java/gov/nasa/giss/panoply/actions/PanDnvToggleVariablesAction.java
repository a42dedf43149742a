/*
 * Toggles the "sources:nodes.plottables" preference and pushes the new value to the datasets
 * subpanel. It then refreshes the menu bar and rebuilds the frame layout.
 */
package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PanDnvToggleVariablesAction extends AbstractAction 
{
  private static final PanPreferences PREFS = PanPreferences.getPrefs();
  private PanSourcesFrame parent;

  public PanDnvToggleVariablesAction(PanSourcesFrame f)
  {
    super(PanResourceBundle.SOURCES.getResource("toggle-plottables"));
    parent = f;
  }

  public void actionPerformed(ActionEvent e) 
  {
    boolean newVal;
    // The preference, not the subpanel, holds the current state, so each call flips whatever was
    // last stored.
    newVal = !PREFS.getBoolean("sources:nodes.plottables");
    PREFS.setBoolean("sources:nodes.plottables", newVal);
    parent.getDatasetsSubpanel().setShowOnlyPlottables(newVal);
    parent.getPanMenuBar().refresh();
    parent.remakeLayout();
  }

}
