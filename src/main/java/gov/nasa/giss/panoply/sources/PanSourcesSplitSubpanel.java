/*
 * Base for a sources subpanel that shows a tree table either alone or split with a read-only info
 * pane, chosen by the sources:info.visible preference. Subclasses supply the tree component
 * through makeTreeBox, called from the constructor, and set ttPanel_ there. remakeLayout moves the
 * tree box between this panel and the split pane, and propertyChange records divider moves. The
 * divider position is kept in a static field, so every subpanel shares it and it survives hiding
 * and showing the info pane.
 */
package gov.nasa.giss.panoply.sources;

import gov.nasa.giss.gui.TreeTablePanel;
import gov.nasa.giss.gui.event.TreeTableEvent;
import gov.nasa.giss.gui.event.TreeTableListener;
import gov.nasa.giss.gui.plaf.BlackSplitPaneUI;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.PanPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/*
 * Base class for a sources subpanel that shows a tree table of sources and,
 * optionally, an info pane with details of the selected node beside it.
 */
public abstract class PanSourcesSplitSubpanel extends JPanel
 implements PropertyChangeListener, PanSourcesSubpanel, TreeTableListener {
  protected static final PanPreferences PREFS = PanPreferences.getPrefs();

  protected PanSourcesFrame parent_;
  protected TreeTablePanel ttPanel_;
  private JComponent treeBox_;
  private JComponent infoBox_;
  protected JEditorPane infoPane_;
  private JSplitPane splitPane_;
  /**
   * Last recorded divider position in pixels; a value below 1, as at start, means none is recorded
   * and the 0.67 proportion is used.
   */
  private static int dividerLocation_;
  /**
   * Set while the split pane is removed so divider changes fired during removal do not overwrite
   * the saved position.
   */
  private static boolean ignorePCEvent_;

  public PanSourcesSplitSubpanel(PanSourcesFrame parent) {
    parent_ = parent;

    setLayout(new BorderLayout());
    setBorder(PanConstants.NO_BORDER);
    setOpaque(false);

    splitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
    splitPane_.setUI(new BlackSplitPaneUI());
    // remakeLayout sets the location again each time the split pane is added.
    splitPane_.setDividerLocation(.67);
    splitPane_.setDividerSize(2);
    splitPane_.setBorder(PanConstants.NO_BORDER);
    splitPane_.setResizeWeight(.5);
    splitPane_.setOpaque(false);
    splitPane_.addPropertyChangeListener(this);

    setMinimumSize(new Dimension(540, 300));
    setPreferredSize(getMinimumSize());

    // makeTreeBox runs before any subclass constructor body or field initializer, so an override
    // cannot rely on the subclass's own initialized fields.
    treeBox_ = makeTreeBox();
    infoBox_ = makeInfoBox();

    treeBox_.setMinimumSize(new Dimension(135, 300));
    infoBox_.setMinimumSize(new Dimension(135, 300));
  }

  protected abstract JComponent makeTreeBox();

  private JComponent makeInfoBox() {
    infoPane_ = new JEditorPane("text/plain", "");
    infoPane_.setFont(new Font("Monospaced", Font.PLAIN, 12));
    infoPane_.setEditable(false);
    infoPane_.setBorder(PanConstants.NO_BORDER);

    JScrollPane infoSPane = new JScrollPane(infoPane_);
    infoSPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    infoSPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    infoSPane.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));

    return infoSPane;
  }

  public TreeTableNode getSelectedNode() {
    return ttPanel_.getTreeTable().getSelectedNode();
  }

  public void remakeLayout() {

    if(PREFS.getBoolean("sources:info.visible")) { // info displayed
      if(isAncestorOf(treeBox_)) {
        if(treeBox_.getParent() == this)		// tree box sits directly in this panel
          remove(treeBox_);
      }
      if(!isAncestorOf(splitPane_)) {

        splitPane_.setLeftComponent(treeBox_);
        splitPane_.setRightComponent(infoBox_);
        // With no saved position the 67% split is used; a saved one is reused only if it leaves 20
        // pixels on the right, e.g. 700 on an 800-wide panel but not 790.
        if(dividerLocation_ < 1)
          splitPane_.setDividerLocation(.67);
        else if(dividerLocation_ < (getWidth() - 20)) 		// restore only if it fits the panel
          splitPane_.setDividerLocation(dividerLocation_);

        add(splitPane_, BorderLayout.CENTER);
        // The resulting location is saved at once so the check below treats it as current.
        dividerLocation_ = splitPane_.getDividerLocation();
      }

      if(splitPane_.getDividerLocation() != dividerLocation_)
        splitPane_.setDividerLocation(dividerLocation_);
    }
    else {			// info not displayed
      if(isAncestorOf(splitPane_)) {
        // The position is saved before removal so the next showing restores it.
        dividerLocation_ = splitPane_.getDividerLocation();

        ignorePCEvent_ = true;
        remove(splitPane_);
        ignorePCEvent_ = false;
      }

      if(treeBox_.getParent() == splitPane_)
        splitPane_.remove(treeBox_);

      add(treeBox_, BorderLayout.CENTER);
    }
    // Lays out the changed child structure at once.
    validate();
  }

  public void propertyChange(PropertyChangeEvent e) {

    if(ignorePCEvent_) {
      return;
    }
    String pname = e.getPropertyName();

    // The split pane fires other properties too; only divider moves are recorded.
    if(!pname.equals("dividerLocation"))
      return;

    if(isAncestorOf(splitPane_)) {
      if(pname.equals("dividerLocation")) {
        int newLocation = splitPane_.getDividerLocation();

        int panelWidth = splitPane_.getWidth();

        // Positions at 0 or at or beyond the pane width are dropped, e.g. with width 600, both 0
        // and 600 are ignored while 400 is kept.
        if(newLocation > 0 && newLocation < panelWidth)
          dividerLocation_ = newLocation;
      }
    }
  }

  /**
   * Removing an item may change which actions apply, so the subclass's refreshActions recomputes
   * them.
   */
  public void itemRemoved(TreeTableEvent e) {
    refreshActions();
    repaint();
  }
}
