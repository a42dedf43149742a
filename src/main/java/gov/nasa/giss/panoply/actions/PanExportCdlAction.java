/*
 * Exports the selected dataset or variable as a CDL file. A default name is built from the node,
 * and the user picks a file in a save chooser that all instances share. The name is forced to end
 * in ".cdl", and the node and file are handed to a PanExportCdlTask queued on the parent frame.
 * The chooser's starting directory comes from the "path:save" preference, and every approved
 * choice writes that preference back.
 */
package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.gui.filechooser.ExtFileFilter;
import gov.nasa.giss.gui.filechooser.SaveFileChooser;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.tasks.PanExportCdlTask;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

public class PanExportCdlAction extends AbstractAction 
{
  private static final String CDL_EXT = "cdl";
  private static final String DOT = ".";
  private static final String DOT_CDL = ".cdl";
  private static final String ACTION_NAME =
    PanResourceBundle.MENUS.getResource("export-cdl");
  private static final PanPreferences PREFS = PanPreferences.getPrefs();
  /**
   * Static, so one chooser serves every instance of this action; it is created lazily on first use
   * and then keeps its own current directory.
   */
  private static SaveFileChooser saveChooser_;

  private PanSourcesFrame parent_;


  public PanExportCdlAction(PanSourcesFrame parent)
  {
    super(ACTION_NAME);
    parent_ = parent;
  }

  public void actionPerformed(ActionEvent e) 
  {
    /* Make sure we have something to work with */
    TreeTableNode node = parent_.getSelectedNode();
    if ( node == null ) return;
    if ( ! (node instanceof NcNode) )
    {
      System.err.println("WARNING: Trying to Export CDL from non-NcNode");
      return;
    }

    if ( node instanceof NcDataset || node instanceof NcVariable )
    {
      /* Create an appropriate default filename */
      String fnameRoot = null;
      if ( node instanceof NcDataset )
      {
        fnameRoot = ((NcDataset)node).getName();
        int lastDot = fnameRoot.lastIndexOf(DOT);
        // lastDot is 0 only when the sole dot is the first character, as in ".nc", and then no
        // export is offered; "data.nc" gives lastDot 4 and root "data".
        if ( lastDot == 0 ) return;
        if ( lastDot > -1 ) fnameRoot = fnameRoot.substring(0,lastDot);
      }
      else
      {
        // Variable names are used whole, with no extension stripping.
        fnameRoot = ((NcVariable)node).getName();
      }

      /* Query for a filename */
      File file = queryForFilename(fnameRoot);
      if ( file == null ) return;
      String fname = file.getName();
      if ( fname == null ) return;  // shouldn't happen 

      /* Make sure the filename ends with .cdl */
      int lastDot = fname.lastIndexOf(DOT);
      // A chosen name like ".cdl", whose only dot is first, abandons the export.
      if ( lastDot == 0 ) return;
      if ( lastDot > -1 ) fnameRoot = fname.substring(0,lastDot);
      String lcname = fname.toLowerCase();
      // The test ignores case, so "out.CDL" is kept; "out" becomes "out.cdl", and "out.txt"
      // becomes "out.txt.cdl", both in the chosen directory.
      if ( ! lcname.endsWith(DOT_CDL) )
      {
        fnameRoot = fname;
        fname = fnameRoot + DOT_CDL;
        file = new File(file.getParent(),fname);
      }

      /* Create and launch a task to do the actual work */
      Task task = new PanExportCdlTask(parent_, (NcNode)node, file);
      // The actual writing happens in the task run by the parent frame, not on this call.
      parent_.addTask(task);
    }
  }


  /**
   * Returns the chosen File, or null when the dialog is not approved or the name is empty; only on
   * success is the file's directory stored in "path:save".
   */
  private File queryForFilename(String fnameRoot)
  {
    String plotname = fnameRoot + DOT_CDL;

    /* Create a file chooser instance if needed */
    if ( saveChooser_ == null )
    {
      saveChooser_ = new SaveFileChooser(plotname);
      saveChooser_.setDialogTitle(ACTION_NAME+"\u2026");
      saveChooser_.addChoosableFileFilter(new ExtFileFilter(CDL_EXT));

      String dpath = PREFS.getString("path:save");
      // An empty preference means no saved directory; if setting the directory throws, the error
      // is ignored and the chooser keeps its default.
      if ( dpath.length() > 0 )
      {
        try { saveChooser_.setCurrentDirectory(new File(dpath)); }
        catch ( Exception ignore ) { }
      }
    }

    /* Otherwise just update the default filename */
    else
    { saveChooser_.setFileName(plotname); }


    /* Select a filename */
    int returnVal = saveChooser_.showSaveDialog(parent_);
    if ( returnVal != SaveFileChooser.APPROVE_OPTION ) return null;
    File file = saveChooser_.getSelectedFile();
    if ( file == null ) return null;
    String fname = file.getName();
    if ( fname == null || fname.equals("") ) return null;
    // The stored path is read back only when a new chooser is created, so within one run the
    // shared chooser's own directory is what carries over.
    PREFS.set("path:save", file.getParent() );

    /* Return result */
    return file;
  }

}
