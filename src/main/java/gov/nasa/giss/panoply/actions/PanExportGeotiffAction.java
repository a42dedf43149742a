/*
 * Writes the plot in a display frame to a GeoTIFF file. The default name root is the frame title,
 * and after an export it is the root of the last chosen name until flush resets it. The user picks
 * a file in a save chooser that all instances share, and the name is forced to end in ".tiff". The
 * plot's image and bounds are then written synchronously with a static PanGeoTiffWriter. The frame
 * must be a PanPlotFrame holding a PanLonlatPlot, because saveGeotiff casts to both.
 */
package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.gui.filechooser.ExtFileFilter;
import gov.nasa.giss.gui.filechooser.SaveFileChooser;
import gov.nasa.giss.panoply.PanDisplayFrame;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.plot.PanLonlatPlot;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;
import gov.nasa.giss.panoply.utils.PanGeoTiffWriter;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractAction;

public class PanExportGeotiffAction extends AbstractAction 
{
  private static final String TIF_EXT = "tif";
  private static final String TIFF_EXT = "tiff";
  private static final String DOT = ".";
  private static final String DOT_TIF = ".tif";
  private static final String DOT_TIFF = ".tiff";
  private static final String ACTION_NAME =
    PanResourceBundle.MENUS.getResource("export-geotiff");
  private static final PanPreferences PREFS = PanPreferences.getPrefs();
  private static SaveFileChooser saveChooser_;

  private PanDisplayFrame parent_;
  /**
   * Remembers the last chosen name root so that a repeated export proposes the same name; null
   * means the frame title is used next.
   */
  private String fnameRoot_;
  private File outputFile_;

  /**
   * One writer shared by every instance; it is created on first use and flushed before each later
   * use.
   */
  private static PanGeoTiffWriter geotiffWriter_;
  

  public PanExportGeotiffAction(PanDisplayFrame parent)
  {
    super(ACTION_NAME);
    parent_ = parent;
    flush();
  }

  /**
   * Clearing both fields makes the next export propose the frame title again.
   */
  public void flush()
  {
    fnameRoot_ = null;
    outputFile_ = null;
  }

  public void actionPerformed(ActionEvent e) 
  {
    /* Create an appropriate default filename */
    if ( fnameRoot_ == null )
    { fnameRoot_ = parent_.getTitle(); }

    /* Query for the output file */
    File file = queryForFilename(fnameRoot_);
    if ( file == null ) return;
    String fname = file.getName();
    if ( fname == null ) return;  // shouldn't happen 

    /* Make sure the filename ends with .tiff */
    int lastDot = fname.lastIndexOf(DOT);
    // A name whose only dot comes first, such as ".tiff", abandons the export.
    if ( lastDot == 0 ) return;
    if ( lastDot > -1 ) fnameRoot_ = fname.substring(0,lastDot);
    String lcname = fname.toLowerCase();
    // Only ".tiff" in any case is accepted as is: "map.TIFF" stays, "map" becomes "map.tiff" with
    // root "map", and "map.tif" becomes "map.tif.tiff" with root "map.tif".
    if ( ! lcname.endsWith(DOT_TIFF) )
    {
      fnameRoot_ = fname;
      fname = fnameRoot_ + DOT_TIFF;
      file = new File(file.getParent(),fname);
    }
    // Records the file actually written, including any added ".tiff" suffix.
    outputFile_ = file;

    /* Save the file */
    saveGeotiff(file, fnameRoot_, parent_);
  }

  /**
   * Returns null if the dialog is not approved or no name was given; on success it saves the
   * file's directory under "path:save" for the next new chooser.
   */
  private File queryForFilename(String nameroot)
  {
    String plotname = nameroot + DOT_TIFF;

    /* Create a file chooser instance if needed */
    if ( saveChooser_ == null )
    {
      saveChooser_ = new SaveFileChooser(plotname);
      saveChooser_.setDialogTitle(ACTION_NAME+"\u2026");
      // The filter lists both "tiff" and "tif" extensions.
      saveChooser_.addChoosableFileFilter(new ExtFileFilter("GeoTIFF file", TIFF_EXT, TIF_EXT));
      String dpath = PREFS.getString("path:save");
      if ( dpath.length() > 0 )
      {
        try { saveChooser_.setCurrentDirectory(new File(dpath)); }
        catch ( Exception ignore ) { }
      }
    }

    /* Otherwise just update the default file name */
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

  /**
   * Throws ClassCastException unless df is a PanPlotFrame whose plot is a PanLonlatPlot; the image
   * and georeferencing bounds both come from the plot's KMZ getters.
   */
  private static void saveGeotiff(File f, String froot, PanDisplayFrame df)
  {
    /* Obtain the metadata and image from the plot */
    PanPlotFrame pf = (PanPlotFrame)df;
    PanLonlatPlot plot = (PanLonlatPlot)pf.getPlot();
    BufferedImage img = plot.getKmzImage();
    // The writer is reset with flush before reuse so that each export starts from a fresh setImage
    // call.
    if ( geotiffWriter_ == null )
    { geotiffWriter_ = new PanGeoTiffWriter(); }
    else
    { geotiffWriter_.flush(); }
    geotiffWriter_.setImage(img, plot.getKmzBounds());


    /* Write the TIFF file */
    try { geotiffWriter_.write(f); }
    catch ( Exception exc )
    {
      System.err.println("ERROR: Could not write GeoTIFF data to a file.");
      exc.printStackTrace();
    }
  }

}
