/*
 * Exports the selected variable to a ".txt" file. It proposes the variable name, lets the user
 * pick a file in a save chooser that all instances share, and forces the ".txt" suffix. A
 * PanExportTextTask queued on the parent frame does the writing. The "path:save" preference gives
 * the chooser's first directory and is updated after each approved choice.
 */
package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.gui.filechooser.ExtFileFilter;
import gov.nasa.giss.gui.filechooser.SaveFileChooser;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.tasks.PanExportTextTask;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

public class PanExportTextAction extends AbstractAction 
{
  private static final String XYZ_EXT = "txt";
  private static final String DOT = ".";
  private static final String DOT_XYZ = ".txt";
  private static final String ACTION_NAME =
    PanResourceBundle.MENUS.getResource("export-xyz");
  private static final PanPreferences PREFS = PanPreferences.getPrefs();
  /**
   * Created lazily on first use and shared across instances, so the last browsed directory
   * persists for the rest of the run.
   */
  private static SaveFileChooser saveChooser_;

  private PanSourcesFrame parent_;


  public PanExportTextAction(PanSourcesFrame parent)
  {
    super(ACTION_NAME);
    parent_ = parent;
  }

  public void actionPerformed(ActionEvent e) 
  {
    /* Make sure we have something to work with */
    TreeTableNode node = parent_.getSelectedNode();
    if ( node == null ) return;
    if ( ! (node instanceof NcNode) ) return;
    // Only variables are exported; other selections return without any message.
    if ( ! (node instanceof NcVariable) ) return;

    /* Create an appropriate default filename */
    NcVariable ncvar = (NcVariable)node;
    String fnameRoot = null;
    fnameRoot = ncvar.getName();

    /* Query for a filename */
    File file = queryForFilename(fnameRoot);
    if ( file == null ) return;
    String fname = file.getName();
    if ( fname == null ) return;  // shouldn't happen 

    /* Make sure the filename ends with .txt */
    int lastDot = fname.lastIndexOf(DOT);
    // A chosen name like ".txt", whose only dot is first, gives lastDot 0 and stops the export.
    if ( lastDot == 0 ) return;
    if ( lastDot > -1 ) fnameRoot = fname.substring(0,lastDot);
    String lcname = fname.toLowerCase();
    // The comparison ignores case, so "v.TXT" stays; "v" becomes "v.txt" and "v.csv" becomes
    // "v.csv.txt" in the same directory.
    if ( ! lcname.endsWith(DOT_XYZ) )
    {
      fnameRoot = fname;
      fname = fnameRoot + DOT_XYZ;
      file = new File(file.getParent(),fname);
    }

    /* Create and launch a task to do the actual work */
    Task task = new PanExportTextTask(parent_, ncvar, file);
    // Writing happens later in the queued task; this handler only prepares the target.
    parent_.addTask(task);
  }


  /**
   * Null means the dialog was not approved or the name was empty; a returned file has already had
   * its directory stored as "path:save".
   */
  private File queryForFilename(String fnameRoot)
  {
    String plotname = fnameRoot + DOT_XYZ;

    /* Create a file chooser instance if needed */
    if ( saveChooser_ == null )
    {
      saveChooser_ = new SaveFileChooser(plotname);
      saveChooser_.setDialogTitle(ACTION_NAME+"\u2026");
      saveChooser_.addChoosableFileFilter(new ExtFileFilter(XYZ_EXT));

      String dpath = PREFS.getString("path:save");
      // With no saved directory, the chooser starts in its default; a directory that cannot be set
      // is ignored.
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
    PREFS.set("path:save", file.getParent() );

    /* Return result */
    return file;
  }

}
