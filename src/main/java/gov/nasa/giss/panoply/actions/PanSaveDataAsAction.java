package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.gui.filechooser.ExtFileFilter;
import gov.nasa.giss.gui.filechooser.SaveFileChooser;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.data.PanAbstractData2D;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import ucar.ma2.ArrayDouble;
import ucar.ma2.DataType;
import ucar.ma2.Index;
import ucar.nc2.NetcdfFileWriteable;

/**
  an Action that prompts for a filename and path, and then saves
  the currently selected slice of the data this frame is managing 
  in a new .nc file.
*/
public class PanSaveDataAsAction extends AbstractAction
{
  private static final double MISSING_VALUE = -1.e30;

  public static final String NC_EXT  = "nc";
  public static final String DOT     = ".";
  public static final String DOT_NC  = ".nc";
  private static final String ACTION_NAME =
    PanResourceBundle.MENUS.getResource("save-data-as");
  private static final PanPreferences PREFS = PanPreferences.getPrefs();

  private static SaveFileChooser saveChooser_;

  private PanPlotFrame parent_;
  private String fnameRoot_;  // base name, without extension
  private File outputFile_;   // unused


  public PanSaveDataAsAction(PanPlotFrame parent) {
    super(ACTION_NAME);
    parent_ = parent;
    flush();
  }

  
  /**
   * Clearing the root makes the next dialog start again from the frame title.
   */
  public void flush() {
    fnameRoot_ = null;
    outputFile_ = null;
  }


  /**
    on the first call to this method, the file chooser has the 
    frame's title as the filename, with the suffix ".nc"; the
    user can navigate to a new folder or put in a new name.
    If a new filename is selected and the next click brings up
    a dialog box before the user can click 'Save', the folder and
    name seen in the dialog box are now the new default.
  */
  public void actionPerformed(ActionEvent e) {
    //
    // get filename
    //
    if (fnameRoot_==null) {
      fnameRoot_ = parent_.getTitle();
    }
    File file = queryForFilename(fnameRoot_);
    if (file==null) {
      return;
    }
    String fname = file.getName();
    if (fname==null) {
      return;
    }
    int lastDot = fname.lastIndexOf(DOT);
    // A name whose only dot is the first character, such as ".nc", is rejected without saving.
    if (lastDot==0) {
      return;
    }

    // if the name doesn't already end with the ".nc" extension,
    // the whole name the user typed becomes the root and ".nc"
    // is tacked on to its end.
    if (lastDot > -1) fnameRoot_ = fname.substring(0, lastDot);

    // The extension check ignores case. For example, "temp.NC" is kept as typed, with root "temp".
    // "temp.dat" becomes root "temp.dat" and is saved as "temp.dat.nc".
    String lcname = fname.toLowerCase();
    if (!lcname.endsWith(DOT_NC)) {
      fnameRoot_ = fname;
      fname = fnameRoot_ + DOT_NC;
      file = new File(file.getParent(), fname);
    }
    outputFile_ = file;

    // save the data, returns on error
    //
    saveData(file, parent_);
  } // end, actionPerformed(ActionEvent)



  /**
    shows the save dialog and returns the chosen file, or null
  */
  private File queryForFilename(String nameroot) {
    String plotname = nameroot + DOT + NC_EXT;
    if (saveChooser_==null) {
      saveChooser_ = new SaveFileChooser(plotname);
      saveChooser_.addChoosableFileFilter(new ExtFileFilter("NC", "nc"));
      // The folder from the last successful save is tried first. A bad path is ignored and the
      // chooser's own default folder is used.
      String dpath = PREFS.getString("path:save");  // try this folder
      if (dpath.length() > 0) {
        try { saveChooser_.setCurrentDirectory(new File(dpath));
        } catch (Exception ignore) {}
      }
    }
    else {
      // The chooser is static, so all frames share it. Later calls keep whatever folder was last
      // navigated to and reset only the file name.
      saveChooser_.setFileName(plotname);
    }
    saveChooser_.setExtension(NC_EXT);
    int returnVal = saveChooser_.showSaveDialog(parent_);
    if (returnVal!=JFileChooser.APPROVE_OPTION) return null;
    File file = saveChooser_.getSelectedFile();
    if (file==null) {
      return null;
    }
    String fname = file.getName();
    if ((fname==null) || fname.equals("")) {
      return null;
    }
    // we got a good one!  Save this as default for next time
    PREFS.set("path:save", file.getParent());
    return file;

  } // end, queryForFilename(String)



  public static void saveData(File f, PanPlotFrame df) {

    /* Get data information */
    PanAbstractData2D data = (PanAbstractData2D) df.getData();

    Dimension size = data.getSize();

    /* Create a new file */
    NetcdfFileWriteable ncfile;
    try {

      // The false argument turns off prefilling with fill values, since every variable is written
      // in full below. If the file can't be created, the error is reported and nothing is saved.
      ncfile = NetcdfFileWriteable.createNew(f.toString(), false); 

    } catch (Exception exc) {
      System.err.println("ERROR creating file "+ f +"\n"+ exc);
      return;
    }

    /* Add dimensions */
    String xname = data.getXAxisName();
    String xunits = data.getXAxisUnits();
    // The lowercased axis name is used for both the dimension and its variable. Sharing one name
    // makes the variable the coordinate variable for that axis.
    String xnamelc = xname.toLowerCase(); // lowercase
    ucar.nc2.Dimension xDim = ncfile.addDimension(xnamelc, size.width);
    ncfile.addVariable(xnamelc, DataType.DOUBLE, new ucar.nc2.Dimension[] {xDim});
    if (xunits!=null) {
      ncfile.addVariableAttribute(xnamelc, "units", xunits);
    }
    
    String yname = data.getYAxisName();
    String yunits = data.getYAxisUnits();
    String ynamelc = yname.toLowerCase(); // lowercase
    ucar.nc2.Dimension yDim = ncfile.addDimension(ynamelc, size.height);
    ncfile.addVariable(ynamelc, DataType.DOUBLE, new ucar.nc2.Dimension[] {yDim});
    if (yunits!=null) {
      ncfile.addVariableAttribute(ynamelc, "units", yunits);
    }

    /* Add data */
    ArrayList dims = new ArrayList();
    // The order y then x makes "data" indexed [row][col], which matches ima.set(row,col) in the
    // write loop below.
    dims.add(yDim);
    dims.add(xDim);
    ncfile.addVariable("data", DataType.DOUBLE, dims);
    ncfile.addVariableAttribute("data", "long_name", "data");
    ncfile.addVariableAttribute("data", "missing_value", new Double(MISSING_VALUE));
    String units = data.getUnits();
    if (units!=null) {
      ncfile.addVariableAttribute("data", "units", units);
    }

    /* Finish the file definition */
    try {

      // create() ends the definition stage. All dimensions, variables and attributes must be added
      // before this call, and no data can be written until after it.
      ncfile.create(); 

    } catch (IOException exc) {

       System.err.println("ERROR creating file "+ ncfile.getLocation() +"\n"+ exc);
       return;
       
    }

    /* Write x axis values */
    ArrayDouble array = new ArrayDouble.D1(size.width);
    Index ima = array.getIndex();
   
    for (int col=0; col < size.width; col++) {
      array.setDouble(ima.set(col), data.getColX(col));
    }

    try {

      ncfile.write(xnamelc, array);

    } catch (Exception exc) {

      System.err.println("ERROR writing file x dimension variable");
      exc.printStackTrace();
      try { ncfile.close(); } catch (IOException ignore) {}
      return;

    }

    /* Write y axis values */
    array = new ArrayDouble.D1(size.height);
    ima = array.getIndex();

    for (int row=0; row < size.height; row++) {
      array.setDouble(ima.set(row), data.getRowY(row));
    }

    try {
      
      ncfile.write(ynamelc, array);

    } catch (Exception exc) {

      System.err.println("ERROR writing file y dimension variable");
      exc.printStackTrace();
      try { ncfile.close(); } catch (IOException ignore) {}
      return;

    }

    /* Write Data */
    double value;
    array = new ArrayDouble.D2(size.height, size.width);
    ima = array.getIndex();
   
    for (int row=0; row < size.height; row++) {
      for (int col=0; col < size.width; col++) {

        value = data.valueAt(col,row);
        // NaN cells are stored as MISSING_VALUE, the same number declared in the "missing_value"
        // attribute, so readers can tell which cells are empty.
        if (Double.isNaN(value)) value = MISSING_VALUE;
        array.setDouble(ima.set(row,col), value);

      }
    }

    try {

      ncfile.write("data", array);

    } catch (Exception exc) {

      System.err.println("ERROR writing data variable");
      exc.printStackTrace();
      try { ncfile.close(); } catch (IOException ignore) {}
      return;

    }

    /* Close file */
    try {

      ncfile.close();

    } catch (IOException exc) {
      exc.printStackTrace();
    }


  } // End saveData

} // end, class PanSaveDataAsAction
