/*
 * Shows opened remote catalogs in a tree table beside an info pane, and keeps the parent frame's
 * actions in step with the selected node. Tree table events for selection and addition call
 * refreshActions, which enables actions by node kind and loads the node's detail text into the
 * info pane. A double-click on a dataset node with a URI runs the parent's open-catalog-dataset
 * action. Each newly added catalog is bookmarked in the history list. Activated links in the info
 * pane open http or ftp URLs as remote datasets.
 */
package gov.nasa.giss.panoply.sources;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.event.TreeTableEvent;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcCatalog;
import gov.nasa.giss.netcdf.NcCatalogDataset;
import gov.nasa.giss.netcdf.NcCatalogNode;
import gov.nasa.giss.netcdf.gui.NcCatalogTreeTablePanel;
import gov.nasa.giss.panoply.bookmarks.PanHistoryList;
import gov.nasa.giss.panoply.utils.PanFileUtilities;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class PanCatalogsPanel extends PanSourcesSplitSubpanel
 implements HyperlinkListener {
  public PanCatalogsPanel(PanSourcesFrame parent) {
    super(parent);

    // Activated links in the catalog detail text go to hyperlinkUpdate; infoPane_ already exists
    // here because the superclass constructor built the info box.
    infoPane_.addHyperlinkListener(this);
  }

  /**
   * Called from the superclass constructor, before this class's constructor body runs; it sets
   * ttPanel_ and registers this panel as the tree table listener whose events drive
   * refreshActions.
   */
  protected JComponent makeTreeBox() {

    ttPanel_ = new NcCatalogTreeTablePanel();
    ttPanel_.setOpaque(true);
    ttPanel_.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
    ttPanel_.addTreeTableListener(this);

    return ttPanel_;
  }

  /**
   * Everything is disabled first, then toggle-info is always enabled, remove-all needs at least
   * one catalog, and the remaining actions depend on the kind of the selected node.
   */
  public synchronized void refreshActions() {
    // Guards calls made before makeTreeBox has set ttPanel_.
    if(ttPanel_ != null) {
      ((NcCatalogTreeTablePanel)ttPanel_).setExpandNewNodes(
        PREFS.getBoolean("sources:nodes.expanded"));
    }

    parent_.disableActions();

    parent_.enableAction("toggle-info", true);
    parent_.enableAction("remove-all", getCatalogCount()>0);

    TreeTableNode node = getSelectedNode();
    if(node!=null) {
      if(node instanceof NcCatalog) {
        parent_.enableAction("add-bookmark", true);       // a catalog can be bookmarked
        parent_.enableAction("remove-one", true);         // and removed
      }
      else if(node instanceof NcCatalogDataset) {
        // A dataset can be opened only if it has a URI and bookmarked only if it allows children;
        // neither remove action is enabled for a dataset.
        parent_.enableAction("open-catalog-dataset", ((NcCatalogDataset)node).getURI()!=null);
        parent_.enableAction("add-bookmark", ((NcCatalogDataset)node).getAllowsChildren());
      }
    }

    if(node==null) {
      infoPane_.setContentType("text/plain");
      infoPane_.setText("");
    }
    else {
      String oldText = infoPane_.getText();
      String newText = ((NcCatalogNode)node).getDetail();
      if((oldText==null)||(!newText.equals(oldText))) {   // only update when the text has changed
        String newType = ((NcCatalogNode)node).getDetailType();
        // The content type is set before the text so the detail is parsed as that type; resetting
        // the caret scrolls the pane back to the top.
        infoPane_.setContentType(newType);
        infoPane_.setText(newText);
        infoPane_.setCaretPosition(0);
      }
    }
  }

  /**
   * Each catalog goes through removeNode, so every removal also refreshes the actions.
   */
  public void clear() {
    for(Object o : ((NcCatalogTreeTablePanel)ttPanel_).getCatalogs())
      removeNode((TreeTableNode)o);
  }

  public TreeTableNode getSelectedNode() {
    return ttPanel_.getTreeTable().getSelectedNode();
  }

  /**
   * A null URL returns null and leaves the tree unchanged; bad URLs surface as the declared
   * exceptions.
   */
  public synchronized NcCatalogNode addCatalog(URL url)
   throws MalformedURLException,URISyntaxException {

    if(url==null)
      return null;

    return ((NcCatalogTreeTablePanel)ttPanel_).addCatalog(url);
  }

  public void removeNode(TreeTableNode node) {
    if(node==null)
      return;

    // Only catalog nodes can be removed; a dataset node throws IllegalArgumentException, while
    // null is ignored.
    if(!(node instanceof NcCatalog))
      throw new IllegalArgumentException("Can only remove a Catalog");
    ((NcCatalogTreeTablePanel)ttPanel_).removeCatalog((NcCatalog)node);
    refreshActions();
  }

  public synchronized int getCatalogCount() {
    return ((NcCatalogTreeTablePanel)ttPanel_).getCatalogCount();
  }

  public void removalRequested(TreeTableEvent e) {
    return;
  }

  /**
   * Actions are refreshed for every selection event, including those that return early below.
   */
  public void selectionMade(TreeTableEvent e) {        // for TreeTableListener
    refreshActions();

    NcCatalogNode node = (NcCatalogNode)e.getNode();
    if(node == null)
      return;

    int id = e.getID();
    e.getPoint();

    // Only a double-click event on a dataset node goes on to open it.
    if(id != TreeTableEvent.SELECTION_MADE_DCLICK | !(node instanceof NcCatalogDataset))
      return;

    URI uri = ((NcCatalogDataset)node).getURI();
    if(uri == null) { // nodes without a URI cannot be opened
      return;
    }

    // Opening goes through the parent's shared action, the one refreshActions enabled for this
    // node, with a null event.
    parent_.getAction("open-catalog-dataset").actionPerformed(null);
  }

  public void itemAdded(TreeTableEvent e) {
    refreshActions();
    repaint();

    Object node = e.getNode();
    if(node==null || !(node instanceof NcCatalog))
      return;

    // Every catalog added to the tree is recorded in the history list, and the front frame's menu
    // bar is then refreshed.
    PanHistoryList.getList().addBookmark((NcCatalog)node);
    GuiUtilities.refreshFrontFrameMenuBar();
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
      return;

    // Links activated inside HTML frames are ignored.
    if(e instanceof HTMLFrameHyperlinkEvent)
      return;

    try {
      URL url = e.getURL();

      String s = url.toString();
      // Only http: and ftp: prefixes pass; any other scheme, such as file: or https:, throws here
      // and is caught below, so nothing opens.
      if(!s.startsWith("http:") && !s.startsWith("ftp:"))
        throw new RuntimeException("Unknown protocol in " + s);

      PanFileUtilities.openRemoteDataset(parent_, url);

    }
    catch (Exception exc) {
      // Failures, including a rejected scheme, are only printed; no dialog is shown.
      exc.printStackTrace();
    }
  }
}
