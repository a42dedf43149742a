/*
 * Turns the node selected in a sources frame into a PanBookmark and adds it to the bookmarks. The
 * bookmark type is chosen from the node's class, and for datasets also from the URL protocol. A
 * "file" URL gives a local dataset bookmark, and "http", "https" or "ftp" give a remote one.
 * NcCatalog nodes and NcCatalogDataset nodes that allow children give catalog bookmarks. Any other
 * node, or a failure while building the bookmark, ends the action without adding anything; after a
 * successful add, the owning frame's menu bar is refreshed.
 */
package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcCatalog;
import gov.nasa.giss.netcdf.NcCatalogDataset;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.bookmarks.PanBookmark;
import gov.nasa.giss.panoply.bookmarks.PanBookmarkType;
import gov.nasa.giss.panoply.menus.PanMenuBar;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;

public class PanAddBookmarkAction extends AbstractAction
{
  private static final PanPreferences PREFS = PanPreferences.getPrefs();
  private PanSourcesFrame parent_;


  public PanAddBookmarkAction(PanSourcesFrame f)
  {
    super(PanResourceBundle.MENUS.getResource("add-bookmark"));
    parent_ = f;
  }

  public void actionPerformed(ActionEvent e) 
  {
    TreeTableNode node = parent_.getSelectedNode();
    if ( node == null ) return;

    PanBookmark b = null;
    if ( node instanceof NcNode )
    {
      // NcNode types other than NcDataset cannot be bookmarked, so the action stops silently here.
      if ( !( node instanceof NcDataset) ) return;
      NcDataset ncd = (NcDataset)node;
      URL url = ncd.getURL();
      String prot = url.getProtocol();
      try
      {
        if ( prot.equals("file") )
          b = new PanBookmark(PanBookmarkType.LOCAL_DATASET, url, null);
        else
        {
          if ( prot.equals("http") ||
               prot.equals("https") ||
               prot.equals("ftp") )
          {
            b = new PanBookmark(PanBookmarkType.REMOTE_DATASET, url, null);
          }
          else
          {
            // Thrown only so that the shared catch below logs it; b stays null, and nothing is
            // added.
            throw new IllegalArgumentException("Dataset access protocol not understood");
          }
        }
      }
      catch ( Exception exc )
      {
        // Construction failures are logged, not rethrown; b stays null, and the null check after
        // the branches ends the action.
        System.err.println("WARNING: Bad bookmark : " + exc.toString() );
      }
    }
    else
    {
      if ( node instanceof NcCatalog )
      {
        NcCatalog cc = (NcCatalog)node;
        try
        {
          b = new PanBookmark(PanBookmarkType.CATALOG,cc.getURI(),cc.getName());
        }
        catch ( Exception exc )
        {
          System.err.println("WARNING: Bad bookmark : " + exc.toString() );
        }
      }
      else
      {
        if ( node instanceof NcCatalogDataset )
        {
          NcCatalogDataset cd = (NcCatalogDataset)node;
          // Only catalog datasets that can hold children are bookmarked, using their catalog URL
          // rather than their own.
          if ( cd.getAllowsChildren() == false ) return;
          try
          {
            b = new PanBookmark(PanBookmarkType.CATALOG,cd.getCatalogURL(),cd.getName());
          }
          catch ( Exception exc )
          {
            System.err.println("WARNING: Bad bookmark : " + exc.toString() );
          }
        }
        else
        {
          return;
        }
      }
    }

    if ( b == null ) return;
    // The bookmark goes to the frame returned by PanSourcesFrame.findFrame(true), not through
    // parent_.
    PanSourcesFrame.findFrame(true).addBookmarksNode(b);

    PanMenuBar mbar = parent_.getPanMenuBar();
    // When the parent has no menu bar, the refresh is skipped and the bookmark stays added.
    if ( mbar == null ) return;
    mbar.refresh();
  }

}
