/*
 * Tab strip holding the sources subpanels; a tab change through either selection method rebuilds
 * the newly visible subpanel's layout and then refreshes its actions, so the info pane and enabled
 * actions follow the shown tab.
 */
package gov.nasa.giss.panoply.sources;

import gov.nasa.giss.gui.FolderTabbedPane;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;

public class PanSourcesTabbedPane extends FolderTabbedPane {

  public PanSourcesTabbedPane() {
  	setInnerBorder(BorderFactory.createEmptyBorder(4,0,0,0));
    
  	setMinimumSize(new Dimension(600, 300));
  	setFixedButtonWidth(false);
  	setBackgroundDraggable(true);
  }

  public void setSelectedIndex(int index) {
    super.setSelectedIndex(index);
    getVisibleSubpanel().remakeLayout();
    getVisibleSubpanel().refreshActions();
  }


  public void setSelectedComponent(Component c) {
    super.setSelectedComponent(c);
    getVisibleSubpanel().remakeLayout();
    getVisibleSubpanel().refreshActions();
  }


  /**
   * Every tab component must be a PanSourcesSubpanel; any other component makes this cast throw
   * ClassCastException.
   */
  public PanSourcesSubpanel getVisibleSubpanel() {
		return(PanSourcesSubpanel)getSelectedComponent();
  }
}
