/*
 * Asks for a file name in a shared save dialog, then writes the frame's picture in the format
 * matching the name's extension. The row index of FORMATS is the format constant used by
 * formatIndex, the dialog filters and the switch in saveImage, so the rows and the constants must
 * stay in step. The dialog and its filters are static and built on first use, so all instances
 * share them. Each action instance keeps its own proposed base name and the file it saved last.
 */
package gov.nasa.giss.panoply.actions;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.graphics.ps.PsWriter;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.filechooser.ExtFileFilter;
import gov.nasa.giss.gui.filechooser.SaveFileChooser;
import gov.nasa.giss.img.GifWriter;
import gov.nasa.giss.img.TiffWriter;
import gov.nasa.giss.panoply.PanDisplayFrame;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
  an Action that prompts for a filename and saves the picture of a
  display frame in it, in the format of the name's extension: a PNG,
  GIF, JPEG or TIFF image, or a landscape letter page of PDF or
  PostScript. The format chosen last is kept in "save:image.extension"
  as its extension in upper case.
*/
public class PanSaveImageAsAction extends AbstractAction
{
  private static final String ACTION_NAME =
    PanResourceBundle.MENUS.getResource("save-image-as");
  private static final PanPreferences PREFS = PanPreferences.getPrefs();

  /** Description and extensions of each format; the first extension is added to names. */
  private static final String[][] FORMATS = {
    { "PNG image", "png" }, { "GIF image", "gif" }, { "JPEG image", "jpg", "jpeg" },
    { "TIFF image", "tif", "tiff" }, { "PDF document", "pdf" }, { "PostScript document", "ps" } };
  /**
   * These values must equal the row order of FORMATS.
   */
  private static final int PNG = 0, GIF = 1, JPEG = 2, TIFF = 3, PDF = 4, PS = 5;

  /**
   * Built by the first queryForFilename call of any instance and reused afterwards; filters_[i]
   * belongs to FORMATS row i.
   */
  private static SaveFileChooser saveChooser_;
  private static ExtFileFilter[] filters_;

  private PanDisplayFrame parent_;
  private String fnameRoot_;  // base name, without extension
  private File outputFile_;   // the file saved last


  public PanSaveImageAsAction(PanDisplayFrame parent) {
    super(ACTION_NAME);
    parent_ = parent;
  }


  /** The file the image was saved in last, or null. */
  public File getFile() {
    return outputFile_;
  }


  /** Sets the name, without extension, that the next dialog proposes. */
  public void setFnameRoot(String root) {
    fnameRoot_ = root;
  }


  public void actionPerformed(ActionEvent e) {
    if (fnameRoot_==null) {
      // On first use, the frame's title is proposed as the base name.
      fnameRoot_ = parent_.getTitle();
    }
    File file = queryForFilename();
    if (file==null) {
      return;
    }
    String fname = file.getName();
    // Relies on the chosen name containing a dot, which approveSelection arranges. For example,
    // "map.tiff" gives the root "map" and stores "TIFF".
    fnameRoot_ = fname.substring(0, fname.lastIndexOf('.'));
    PREFS.set("save:image.extension", fname.substring(fname.lastIndexOf('.')+1).toUpperCase());
    outputFile_ = file;
    saveImage(file, parent_);
  }


  /**
    shows the save dialog, its name and filter those of the format
    saved last, and returns the chosen file, which always ends with
    the extension of a format, or null
  */
  private File queryForFilename() {
    // A dot is prefixed so the stored extension can be matched as a name. Continuing the example,
    // ".TIFF" lowercases to ".tiff", which matches row 3, so the next dialog selects the TIFF
    // filter and proposes "map.tif".
    int index = formatIndex("." + PREFS.getString("save:image.extension"));
    // A missing or unknown stored extension falls back to PNG.
    if (index<0) {
      index = PNG;
    }
    if (saveChooser_==null) {
      saveChooser_ = new SaveFileChooser("") {
        // A name without the extension of a format gets that of the selected filter; one with
        // any extension of a format is kept as typed.
        public void approveSelection() {
          if (getSelectedFile()!=null) {
            int i = formatIndex(getSelectedFile().getName());
            // If the name has no format extension, the first extension of the selected filter's
            // row is used. A filter not in filters_ gives index -1, which is clamped to 0, so the
            // name gets "png". For example, "map" typed with the GIF filter selected gets "gif".
            setExtension(i<0 ? FORMATS[Math.max(Arrays.asList(filters_).indexOf(getFileFilter()), 0)][1] : null);
          }
          super.approveSelection();
        }
      };
      saveChooser_.setDialogTitle(ACTION_NAME);
      filters_ = new ExtFileFilter[FORMATS.length];
      for (int i=0; i<FORMATS.length; i++) {
        // A filter accepts every extension in its row, so the JPEG filter matches both jpg and
        // jpeg.
        filters_[i] = new ExtFileFilter(FORMATS[i][0],
          Arrays.copyOfRange(FORMATS[i], 1, FORMATS[i].length));
        saveChooser_.addChoosableFileFilter(filters_[i]);
      }
      // The saved folder is read only when the dialog is first built; after that, the chooser
      // keeps its own current directory.
      String dpath = PREFS.getString("path:save");
      if (dpath.length() > 0) {
        // A folder the chooser cannot use is ignored, and the chooser's default folder stays.
        try { saveChooser_.setCurrentDirectory(new File(dpath));
        } catch (Exception ignore) {}
      }
    }
    saveChooser_.setFileFilter(filters_[index]);
    // The proposed name always uses the row's first extension; root "Plot" with JPEG selected
    // gives "Plot.jpg".
    saveChooser_.setFileName(fnameRoot_ + "." + FORMATS[index][1]);
    int returnVal = saveChooser_.showSaveDialog(parent_);
    if (returnVal!=JFileChooser.APPROVE_OPTION) return null;
    File file = saveChooser_.getSelectedFile();
    if (file==null) {
      return null;
    }
    // Remembered for the starting folder whenever the dialog is next built.
    PREFS.set("path:save", file.getParent());
    return file;
  }


  /** The index in FORMATS of the name's extension, ignoring case, or -1. */
  private static int formatIndex(String fname) {
    // Matching ignores case and includes the dot, so "Map.JPEG" matches row 2, while a name such
    // as "xpng" matches nothing.
    String lcname = fname.toLowerCase();
    for (int i=0; i<FORMATS.length; i++) {
      for (int j=1; j<FORMATS[i].length; j++) {
        if (lcname.endsWith("." + FORMATS[i][j])) {
          return i;
        }
      }
    }
    return -1;
  }


  /**
    saves the frame's picture in the file in the format of its
    extension, PNG if the extension is none of the formats'; a
    failure is shown in a message
  */
  public static void saveImage(File f, PanDisplayFrame df) {
    try {
      // The default branch covers both PNG and names with no format extension (-1).
      switch (formatIndex(f.getName())) {
        case GIF:
          new GifWriter(df.getImage()).write(f);
          break;
        case JPEG:
          // ImageIO.write returns false when no JPEG writer is found. JPEG holds no alpha, so an
          // opaque copy is written.
          if (!ImageIO.write(getOpaqueImage(df), "jpeg", f)) {
            throw new IOException("No JPEG writer");
          }
          break;
        case TIFF:
          TiffWriter tw = new TiffWriter();
          tw.setImage(df.getImage());
          tw.write(f);
          break;
        case PDF:
          // PDF output is a landscape letter page.
          Document document = new Document(PageSize.LETTER.rotate());
          FileOutputStream ostream = new FileOutputStream(f);
          // The stream is closed in finally even if painting throws; document.close finishes the
          // PDF before the stream closes.
          try {
            PdfWriter writer = PdfWriter.getInstance(document, ostream);
            document.open();
            df.paintContentPDF(writer, document);
            document.close();
          } finally {
            ostream.close();
          }
          break;
        case PS:
          PsDocument psdoc = new PsDocument(PsDocument.LETTER_LANDSCAPE);
          new PsWriter(psdoc, f);
          psdoc.open();
          df.paintContentPs(psdoc);
          psdoc.close();
          break;
        default:
          ImageIO.write(df.getImage(), "png", f);
      }
    } catch (Exception exc) {
      // The trace goes to standard error, and the message shows the exception's message, or its
      // toString when the message is null.
      exc.printStackTrace();
      GuiUtilities.showSlowMessage(df, "Save Error", "Could not save \"" + f.getName() + "\".\n"
        + (exc.getMessage()!=null ? exc.getMessage() : exc.toString()));
    }
  }


  /** The frame's picture on white, without transparency, as JPEG and video frames need. */
  public static BufferedImage getOpaqueImage(PanDisplayFrame df) {
    BufferedImage img = df.getImage();
    // TYPE_INT_RGB has no alpha channel; filling it white first makes transparent pixels come out
    // white once the picture is drawn over it.
    BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = rgb.createGraphics();
    g2d.setColor(Color.WHITE);
    g2d.fillRect(0, 0, img.getWidth(), img.getHeight());
    // A null observer is enough here, because getImage returns a BufferedImage, which is already
    // fully loaded.
    g2d.drawImage(img, 0, 0, null);
    g2d.dispose();
    return rgb;
  }

} // end, class PanSaveImageAsAction
