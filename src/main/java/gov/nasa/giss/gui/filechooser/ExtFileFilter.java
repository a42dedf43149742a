/*
 * Chooser filter that passes directories and any file whose name ends in a dot plus one of the
 * given extensions, compared without regard to case. The constructors build the description once
 * from the extension list, e.g. "Data (*.csv, *.txt)", or just "*.csv" when no description is
 * given.
 */
package gov.nasa.giss.gui.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
  * File filter accepting directories and files whose names end with one of
  * the given extensions, in any case.
  */
public class ExtFileFilter extends FileFilter
{
   private String description_;
   private String[] exts_;

   /**
     * @param ext extension without the dot, e.g. "csv"
     */
   public ExtFileFilter(String ext)
   {
      this(null, new String[] { ext });
   }

   public ExtFileFilter(String description, String ext)
   {
      this(description, new String[] { ext });
   }

   /**
     * @param description description shown before the patterns, or null
     * @param exts extensions without the dot
     */
   public ExtFileFilter(String description, String... exts)
   {
      exts_ = exts;
      StringBuilder sb = new StringBuilder();
      for (String ext : exts)
      {
         // The first extension gets "*." and later ones get ", *.", so {"csv", "txt"} gives
         // "*.csv, *.txt".
         sb.append(sb.length() == 0 ? "*." : ", *.").append(ext);
      }
      description_ = (description == null) ? sb.toString() : description + " (" + sb + ")";
   }

   public boolean accept(File f)
   {
      if (f.isDirectory())
      {
         // Directories always pass so the user can still move through them.
         return true;
      }
      String name = f.getName().toLowerCase();
      for (String ext : exts_)
      {
         // The dot is required, so "DATA.CSV" matches "csv" but "mycsv" does not.
         if (name.endsWith("." + ext.toLowerCase()))
         {
            return true;
         }
      }
      return false;
   }

   public String getDescription()
   {
      return description_;
   }
}
