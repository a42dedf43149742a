package gov.nasa.giss.panoply.actions;

import gov.nasa.giss.panoply.PanDisplayFrame;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
  an Action that saves the image to the file previously chosen
  with the save-as action, or runs the save-as action when there
  is no such file or the dialog is always wanted.
*/
public class PanSaveImageAction extends AbstractAction
{

  private static final String ACTION_NAME =
    PanResourceBundle.MENUS.getResource("save-image");

  private PanDisplayFrame parent_;
  private PanSaveImageAsAction saveAsAction_;


  public PanSaveImageAction(PanDisplayFrame jf, PanSaveImageAsAction aa) {
    super(ACTION_NAME);
    parent_ = jf;
    saveAsAction_ = aa;
  }

  
  public void actionPerformed(ActionEvent e) {
    File of = saveAsAction_.getFile();
    // The previous file is reused only if one exists and the "save:dialog.always" preference is
    // off. Otherwise the save-as dialog is shown.
    if ((of!=null) && !PanPreferences.getPrefs().getBoolean("save:dialog.always")) {
      PanSaveImageAsAction.saveImage(of, parent_);
    }
    else {
      // The event is null because this call is not driven by a separate user action.
      saveAsAction_.actionPerformed(null);
    }

  } // end, actionPerformed(ActionEvent)


} // end, class PanSaveImageAction
