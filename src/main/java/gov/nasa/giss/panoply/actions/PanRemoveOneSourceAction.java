/*
 * Removes the selected source from the subpanel that holds it. An NcDataset goes from the datasets
 * subpanel, an NcCatalog from the catalogs subpanel, and a PanBookmarksNode from the bookmarks
 * subpanel. Any other node, including other NcNode or NcCatalogNode types, is left alone. The
 * NcNode and NcCatalogNode tests return early, so a node of those types never reaches the
 * bookmarks test.
 */
package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcCatalog;
import gov.nasa.giss.netcdf.NcCatalogNode;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.bookmarks.PanBookmarksNode;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PanRemoveOneSourceAction extends AbstractAction 
{
  private PanSourcesFrame parent_;

  public PanRemoveOneSourceAction(PanSourcesFrame f)
  {
    super(PanResourceBundle.MENUS.getResource("clear"));
    parent_ = f;
  }

  public void actionPerformed(ActionEvent e) 
  {
    TreeTableNode node = parent_.getSelectedNode();
    if ( node == null ) return;

    if ( node instanceof NcNode )
    {
      if ( node instanceof NcDataset )
      {
        parent_.getSubpanel(PanSourcesFrame.Subpanel.DATASETS).removeNode(node);
      }
      // The early return stops non-dataset NcNodes from falling through to the catalog and
      // bookmark checks.
      return;
    }
    if ( node instanceof NcCatalogNode )
    {
      if ( node instanceof NcCatalog )
      { 
        parent_.getSubpanel(PanSourcesFrame.Subpanel.CATALOGS).removeNode(node);
      }
      // Catalog nodes that are not NcCatalog are kept, and the bookmark check is skipped.
      return;
    }
    if ( node instanceof PanBookmarksNode )
    {
      parent_.getSubpanel(PanSourcesFrame.Subpanel.BOOKMARKS).removeNode(node);
    }
  }

}
