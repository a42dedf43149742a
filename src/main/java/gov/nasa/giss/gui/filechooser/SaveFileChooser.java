/*
 * Save dialog that checks the chosen file in approveSelection before the chooser may close. A
 * chosen name gets the set extension appended when it lacks it. An existing target needs a Yes in
 * a confirmation dialog. Any other path returns without approving, which leaves the dialog open.
 */
package gov.nasa.giss.gui.filechooser;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
  * File chooser for saving: it starts with a default file name, adds the
  * required extension to a chosen name that lacks it, and asks before an
  * existing file is replaced.
  */
public class SaveFileChooser extends JFileChooser
{
   /** extension without the dot, or null */
   private String extension_;

   /**
     * @param defaultName file name shown when the chooser opens
     */
   public SaveFileChooser(String defaultName)
   {
      super();
      setDialogType(SAVE_DIALOG);
      setFileName(defaultName);
   }

   /**
     * Set the file name shown in the current directory.
     */
   public void setFileName(String name)
   {
      // Resolves the name against the directory the chooser shows when this is called.
      setSelectedFile(new File(getCurrentDirectory(), name));
   }

   /**
     * Set the extension added to chosen names that lack it.
     * @param ext extension without the dot, or null for none
     */
   public void setExtension(String ext)
   {
      extension_ = ext;
   }

   public void approveSelection()
   {
      File f = getSelectedFile();
      if (f == null)
      {
         return;
      }
      // The extension check ignores case: with extension "png", "plot.PNG" is kept, while "plot"
      // becomes "plot.png".
      if (extension_ != null && !f.getName().toLowerCase().endsWith("." + extension_.toLowerCase()))
      {
         f = new File(f.getParentFile(), f.getName() + "." + extension_);
         // The amended file is stored back, so getSelectedFile reports the name actually used
         // after approval.
         setSelectedFile(f);
      }
      if (f.exists())
      {
         int answer = JOptionPane.showConfirmDialog(this,
            "\"" + f.getName() + "\" already exists. Do you want to replace it?",
            "Replace File", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
         // Answering No or closing the confirmation returns without super.approveSelection, so
         // nothing is approved and the user can choose again.
         if (answer != JOptionPane.YES_OPTION)
         {
            return;
         }
      }
      super.approveSelection();
   }
}
