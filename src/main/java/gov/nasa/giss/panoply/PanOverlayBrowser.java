/*
 * Shows one window where the user picks an overlay, inverts it, picks a map projection and edits
 * that projection's center and parameters, with the map drawn by a PanOverlayPanel. Menus, check
 * box and text fields push each change into the panel through item, focus and action listeners.
 * refresh then rebuilds the center and parameter widgets, but only when the projection's name has
 * changed. Parameter values are remembered per projection in a hashtable, with PanProjectionPrefs
 * as the fallback. Dropped overlay files are opened and shown, and the panel with a caption can be
 * printed, written to PDF or PostScript, or saved as an image.
 */
package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.actions.GissPrintAction;
import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OverlayFilenameFilter;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.gui.ProjBooleanField;
import gov.nasa.giss.map.proj.gui.ProjDoubleField;
import gov.nasa.giss.map.proj.gui.ProjField;
import gov.nasa.giss.map.proj.gui.ProjListField;
import gov.nasa.giss.panoply.actions.PanSaveImageAsAction;
import gov.nasa.giss.panoply.gui.PanOverlayMenu;
import gov.nasa.giss.panoply.gui.PanProjectionMenu;
import gov.nasa.giss.panoply.menus.PanMenuBar;
import gov.nasa.giss.panoply.prefs.PanProjectionPrefs;
import gov.nasa.giss.panoply.utils.PanFileUtilities;
import gov.nasa.giss.text.DoubleDocument;
import gov.nasa.giss.text.TextUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

   /**
	A child window for displaying overlays and selecting map projections
	**/

public class PanOverlayBrowser extends PanDisplayFrame
	implements DropTargetListener, Printable {

   /**
    * Caption font size. LABEL_HGT adds 6 to reserve a caption band below the panel when the print,
    * PDF and PostScript code computes its scale.
    */
   private static final int LABEL_FHGT = 12;
   private static final int LABEL_HGT = LABEL_FHGT + 6;
   private static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, LABEL_FHGT);

   private final static PanPreferences PREFS = PanPreferences.getPrefs(); 

   /**
    * The single instance, built lazily by findFrame and never cleared here.
    */
   private static PanOverlayBrowser oframe_ = null;

   private JPanel contentPanel_;
   private PanOverlayMenu overlayMenu_;
   private PanOverlayPanel overlayPanel_;
   private JCheckBox oInvertCB_;
   private PanProjectionMenu projMenu_;
   private JTextField copLonTF_;
   private JTextField copLatTF_;
   private QuickBox projCenterBox_;	// holds Lon & Lat boxes & enable widgets
   private QuickBox copLonBox_;
   private QuickBox copLatBox_;
   private QuickBox paramBox_;		// holds projection parameter widgets
   private QuickBox boxesBox_;		// holds the widget box and param box


   /**
    * Keys are the projection name, a dash and the parameter index, such as "Name-0"; values are
    * the field's string value. Entries outlive projection switches, so returning to a projection
    * restores the values typed for it earlier.
    */
   private Hashtable<String,String> paramHash_ = new Hashtable<String,String>(25);
   /**
    * Starts null, so the first refresh always builds the widgets; later calls skip the rebuild
    * while the name is unchanged.
    */
   private String lastproj_;		// name of the last active projection

   private PanSaveImageAsAction saveAsAction_;

/**
  Access to the unique instance. Create instance if requested.
**/
   public static PanOverlayBrowser findFrame(boolean create) {
      if (oframe_ == null && create) {
	 oframe_ = new PanOverlayBrowser();
      }
      return oframe_;
   }

   /**
    * Widgets are built first, then refresh fills the center and parameter boxes before pack, so
    * the packed size includes them.
    */
   private PanOverlayBrowser() {
      super("Overlays");
      setName(getTitle());
      setResizable(false);

      saveAsAction_ = new PanSaveImageAsAction(this);
      GissPrintAction printAction = new GissPrintAction(this);
      saveAsAction_.setEnabled(true);
      printAction.setEnabled(true);

      PanMenuBar mbar = new PanMenuBar(this);
      setPanMenuBar(mbar);
      mbar.getItemByName("file-menu", "save-image-as").setAction(saveAsAction_);
      mbar.getItemByName("file-menu", "print").setAction(printAction);

      JLabel overlayLabel = new JLabel("Overlay: ");
      AbstractOverlay overlay = (AbstractOverlay) PREFS.get("plot:lonlat.map.overlay");

      overlayMenu_ = new PanOverlayMenu(false);
      overlayPanel_ = new PanOverlayPanel();
      // An empty overlay menu is disabled. With no saved overlay, the panel takes the menu's
      // default choice. Otherwise the saved overlay is selected in the menu, before any listener
      // is attached.
      if (overlayMenu_.getItemCount() < 1) {
	 overlayMenu_.setEnabled(false);
      }
      else if (overlay == null) {
	 overlayPanel_.setOverlay((AbstractOverlay) overlayMenu_.getSelectedItem());
      }
      else {
	 overlayMenu_.setSelectedItem(overlay);
      }
      oInvertCB_ = new JCheckBox("Invert", PREFS.getBoolean("plot:lonlat.map.overlay.invert"));
      oInvertCB_.setOpaque(false);
      
      JLabel projLabel = new JLabel("Projection: ");
      projMenu_ = new PanProjectionMenu(false, false);
      // The saved projection is chosen by name; listeners are not attached yet, so this does not
      // reach the panel's listener code.
      projMenu_.setSelectionByName(PREFS.getString("plot:lonlat.map.projection"));
      projMenu_.setMaximumSize(projMenu_.getPreferredSize());

      JLabel centerLabel = new JLabel("Center on: ");
      JLabel lonLabel = new JLabel("Lon. ");
      JLabel degELabel = new JLabel("\u00B0E");
      JLabel latLabel = new JLabel(", Lat. ");
      JLabel degNLabel = new JLabel("\u00B0N");

      // DoubleDocument holds the typed text, and the saved center is formatted with PFORMAT_4G;
      // the column count of 5 sets the preferred width that the next lines pin as maximum.
      copLonTF_ = new JTextField(new DoubleDocument(), 
	PanConstants.PFORMAT_4G.sprintf(PREFS.getDouble("plot:lonlat.map.center.lon")), 5);
      copLatTF_ = new JTextField(new DoubleDocument(), 
	PanConstants.PFORMAT_4G.sprintf(PREFS.getDouble("plot:lonlat.map.center.lat")), 5);
      copLonTF_.setMaximumSize(copLonTF_.getPreferredSize());
      copLatTF_.setMaximumSize(copLatTF_.getPreferredSize());
      copLonTF_.setHorizontalAlignment(SwingConstants.RIGHT);
      copLatTF_.setHorizontalAlignment(SwingConstants.RIGHT);

      copLonBox_ = QuickBox.createHorizontalBox(new Component[] {
	 lonLabel, copLonTF_, degELabel
      });
      // Kept as its own box because refresh adds it to or removes it from projCenterBox_ depending
      // on the projection type.
      copLatBox_ = QuickBox.createLeftBox(
	 latLabel, copLatTF_, degNLabel
      );
      projCenterBox_ = QuickBox.createHorizontalBox(new Component[] {
	 copLonBox_, copLatBox_
      });
      // Starts empty; refresh fills it with the current projection's parameter fields.
      paramBox_ = QuickBox.createHorizontalBox(new Component[] {
      });
      boxesBox_ = QuickBox.createLeftBox(
	 centerLabel,
	 projCenterBox_,
	 paramBox_
      );
      
      // The overlay and center labels copy the projection label's size so that the three rows line
      // up.
      Dimension lsize = projLabel.getPreferredSize();
      overlayLabel.setPreferredSize(lsize);
      overlayLabel.setMaximumSize(lsize);
      centerLabel.setPreferredSize(lsize);
      centerLabel.setMaximumSize(lsize);

      contentPanel_ = new JPanel();
      contentPanel_.setLayout(new BoxLayout(contentPanel_, BoxLayout.Y_AXIS));
      contentPanel_.setBorder(PanConstants.PADDED_UNFOCUSED_BORDER);
      contentPanel_.add(overlayPanel_);
      contentPanel_.add(Box.createVerticalStrut(2));
      contentPanel_.add(QuickBox.createLeftBox(overlayLabel, overlayMenu_, oInvertCB_));
      contentPanel_.add(Box.createVerticalStrut(2));
      contentPanel_.add(QuickBox.createLeftBox(projLabel, projMenu_));
      contentPanel_.add(Box.createVerticalStrut(2));
      contentPanel_.add(boxesBox_);

      Container contentPane = getContentPane();

      contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
      contentPane.add(contentPanel_);
      contentPane.add(createStatusBar());

      // The overlay panel and its children route drag-and-drop events to this frame's
      // DropTargetListener methods.
      GuiUtilities.makeRecursiveDropTarget(overlayPanel_, this);

      refresh();
      addListeners();
      pack();

      // Centers the window on the main screen using the content pane's preferred size; for
      // example, a 1280-wide screen and a 400-wide pane give x = 440. Without screen bounds it
      // falls back to (25, 25).
      Rectangle rr = GuiUtilities.getMainScreenBounds();
      if (rr == null) {
         setLocation(25, 25);
      }
      else {
         Dimension psize = getContentPane().getPreferredSize();
         int x = (rr.width-psize.width)/2;
         int y = (rr.height-psize.height)/2;
         setLocation(rr.x + x, rr.y + y);
      }
   }

   private void addListeners() {
      overlayMenu_.addItemListener(new ItemListener() {
         public void itemStateChanged(final ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
               return;			// ignore deselect events
            }
            // refresh runs after the overlay changes so that Invert is re-enabled or disabled for
            // the new overlay.
            overlayPanel_.setOverlay(overlayMenu_.getOverlay());
            refresh();
         }
      });
      
      oInvertCB_.addItemListener(new ItemListener() {
         public void itemStateChanged(final ItemEvent e) {
            overlayPanel_.setOverlayInverted(e.getStateChange() == ItemEvent.SELECTED);
         }
      });

      projMenu_.addItemListener(new ItemListener() {
         public void itemStateChanged(final ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
               return;			// ignore deselect events
            }
            // The projection is switched by its display name, and the lowercased name becomes the
            // default file-name root for saved images.
            String pname = projMenu_.getSelectedItem().toString();
            overlayPanel_.setProjection(pname);
            saveAsAction_.setFnameRoot(pname.toLowerCase());
            refresh();
            // The new projection takes the center that the fields show, as far as it can.
            handleCoP();
         }
      });

      // Leaving either field or pressing Enter in it applies both fields together.
      FocusListener lonlatFL = new FocusListener() {
         public void focusLost(final FocusEvent e) {
            handleCoP();
         }
         public void focusGained(final FocusEvent e) {}
      };
      ActionListener lonlatAL = new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            handleCoP();
         }
      };
      
      copLonTF_.addFocusListener(lonlatFL);
      copLatTF_.addFocusListener(lonlatFL);
      copLonTF_.addActionListener(lonlatAL);
      copLatTF_.addActionListener(lonlatAL);
   }

   /**
    * Applies the typed center of projection.
    */
   private void handleCoP() {
      // The current center is the fallback for text that will not parse.
      overlayPanel_.getProjection().setCenter(
	 readCoP(copLonTF_, copLatTF_, overlayPanel_.getProjection().getCenter()));
      overlayPanel_.repaint();
   }

   /**
    * The center of projection typed in the fields. Longitude wraps into [-180, 180], so 370 becomes
    * 10 and -190 becomes 170. Latitude is clamped, so 95 becomes 90. A field is rewritten only when
    * its value was changed. Unparseable text reverts to the given center.
    */
   public static PointLL readCoP(final JTextField lonTF, final JTextField latTF, final PointLL center) {
      double lon, lat;

      // Overwritten in every path below; parse failures take the center's values instead.
      lon = 0;
      lat = 0;
      try {
	 lon = TextUtilities.parseDouble(lonTF.getText());
	 boolean shifted = false;
	 // The loops handle any multiple of 360, so 730 goes to 370 and then 10; exactly 180 and -180
	 // are kept as typed.
	 while (lon > 180) { lon -= 360; shifted=true; }
	 while (lon < -180) { lon += 360; shifted=true; }
	 if (shifted) {
	    lonTF.setText(PanConstants.PFORMAT_2.sprintf(lon));
	 }
      }
      catch(Exception exc) {
	 // Any exception, including a parse failure, restores the current center's longitude and
	 // writes it back to the field with PFORMAT_2.
	 lon = center.getLon();
	 lonTF.setText(PanConstants.PFORMAT_2.sprintf(lon));
      }
      try {
	 lat = TextUtilities.parseDouble(latTF.getText());
	 boolean shifted = false;
	 // Clamped rather than wrapped, so -100 becomes -90.
	 if (lat > 90) { lat = 90; shifted=true; }
	 if (lat < -90) { lat = -90; shifted=true; }
	 if (shifted) {
	    latTF.setText(PanConstants.PFORMAT_2.sprintf(lat));
	 }
      }
      catch(Exception exc) {
	 lat = center.getLat();
	 latTF.setText(PanConstants.PFORMAT_2.sprintf(lat));
      }
      return new PointLL(lon, lat);
   }

   /**
    * Invert's enabled state is updated on every call. The rest rebuilds the center and parameter
    * widgets only when the projection name differs from lastproj_.
    */
   public void refresh() {
      // The 'invert' option only applies when the current overlay is a MaskOverlay
      oInvertCB_.setEnabled(overlayMenu_.getOverlay() instanceof MaskOverlay);
      AbstractProjection proj = overlayPanel_.getProjection();
      String projname = proj.getName();
      if (lastproj_ != null && projname.equals(lastproj_)) {
	 return;				// no refresh needed
      }
      lastproj_ = projname;

      // Oblique projections take longitude and latitude, so the latitude box is put back into
      // projCenterBox_. Interrupted projections allow longitude only if recenterable, and others
      // take longitude only.
      if (proj.isOblique()) {
	 projCenterBox_.add(copLatBox_);
	 copLonTF_.setEnabled(true);
	 copLatTF_.setEnabled(true);
	 copLatBox_.setVisible(true);
      }
      else if (proj.isInterrupted()) {
	 projCenterBox_.remove(copLatBox_);
	 copLonTF_.setEnabled(proj.isRecenterableLon());
	 copLatTF_.setEnabled(false);
	 copLatBox_.setVisible(false);
      }
      else {
	 projCenterBox_.remove(copLatBox_);
	 copLonTF_.setEnabled(true);
	 copLatTF_.setEnabled(false);
	 copLatBox_.setVisible(false);
      }

      // Old parameter fields are dropped. The first new field is preceded by "; " and the rest by
      // ", ", so two parameters read "; p0, p1" after the center boxes.
      paramBox_.removeAll();
      int pcount = proj.getParameterCount();
      for (int i=0; i < pcount; ++i) {
	 if (i == 0) {
	    paramBox_.add(new JLabel("; "));
	 }
	 else {
	    paramBox_.add(new JLabel(", "));
	 }
	 // A final copy of the index, for the listener below to capture along with proj and projname.
	 final int pid = i;
	 final ProjField pf = proj.getParameterField(i);
	 paramBox_.add(pf);
	 pf.setMaximumSize(pf.getPreferredSize());

	 // Each edit repaints the panel and records the value under projname-pid. For interrupted
	 // projections, the longitude field's enabled state and text are resynced from the
	 // projection's center, and any exception there is ignored.
	 pf.addActionListener(new ActionListener() {
	    public void actionPerformed(final ActionEvent e) {
	       overlayPanel_.repaint();
	       paramHash_.put(projname+"-"+pid, pf.getStringValue());
	       try {
	          if (proj.isInterrupted()) {
		     copLonTF_.setEnabled(proj.isRecenterableLon());
	             copLonTF_.setText(PanConstants.PFORMAT_2.sprintf(proj.getCenter().getLon()));
		  }
	       }
	       catch(Exception ignore) {}
	    }
	 });
	 // A value typed earlier this session wins over the stored preference; an empty string counts
	 // as absent.
	 String value = paramHash_.get(projname + "-" + pid);
	 if (value == null || value.length() == 0) {
	    value = PanProjectionPrefs.getParam(projname, pid);
	 }
	 setParameterValue(pf, value);
      }
      // Maximum sizes are pinned to preferred sizes so BoxLayout does not stretch the boxes. The
      // invalidate and validate calls lay out the changed widget set again without pack.
      projCenterBox_.setMaximumSize(projCenterBox_.getPreferredSize());
      paramBox_.setMaximumSize(paramBox_.getPreferredSize());
      projCenterBox_.invalidate();
      paramBox_.invalidate();
      boxesBox_.invalidate();
      validate();
      repaint();
   }

   /**
    * Shows the value, as getStringValue gives it, in the parameter field, which hands it to its
    * parameter. A null or empty value, or one that will not parse, leaves the field as it is.
    */
   public static void setParameterValue(final ProjField pf, final String value) {
      if (value != null && value.length() != 0) {
	 try {
	    // The field's type decides how the string is parsed. Boolean.valueOf gives true only for
	    // "true", ignoring case, and field types outside these three are left untouched.
	    if (pf instanceof ProjDoubleField) {
	       ((ProjDoubleField) pf).setValue(TextUtilities.parseDouble(value));
	    }
	    else if (pf instanceof ProjBooleanField) {
	       ((ProjBooleanField) pf).setSelected(Boolean.valueOf(value));
	    }
	    else if (pf instanceof ProjListField) {
	       ((ProjListField) pf).setValue(value);
	    }
	 }
	 catch(Exception ignore) {}
      }
   }

   /**
    * Only file lists are accepted, as a copy, and the highlighted border shows that a drop is
    * possible.
    */
   public void dragEnter(final DropTargetDragEvent e) {
      if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
	 e.acceptDrag(DnDConstants.ACTION_COPY);
	 contentPanel_.setBorder(PanConstants.PADDED_FOCUSED_BORDER);
	 repaint();
      }
      else {
	 e.rejectDrag();
      }
   }

   /**
    * Each dropped file whose name passes OverlayFilenameFilter is opened. Any failure, including a
    * result that is not an AbstractOverlay, is reported for that file and the loop goes on. Each
    * overlay that opens is selected and shown, so after several the last one remains. A failure
    * reading the transfer data marks the drop incomplete, and the border is reset in every case.
    */
   public void drop(final DropTargetDropEvent e) {
      Transferable t = e.getTransferable();
      if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
	 e.acceptDrop(DnDConstants.ACTION_COPY);
	 try {
	    List flist = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
	    for (Object fobj : flist) {
	       File f = (File) fobj;
	       AbstractOverlay o = null;
	       try {
		  if (OverlayFilenameFilter.isOverlayName(f)) {
		     o = (AbstractOverlay) PanFileUtilities.openLocalFile(this, f);
		  }
	       }
	       catch(Exception exc) {
		  PanFileUtilities.showFileError(this, f.getName(), exc.toString());
	       }
	       if (o != null) {
	          overlayMenu_.setSelectedItem(o);
		  overlayPanel_.setOverlay(o);
	       }
	    }
	    e.dropComplete(true);
	    repaint();
	 }
	 catch(Exception exc) {
	    exc.printStackTrace();
	    e.dropComplete(false);
	 }
      }
      else{
	 e.rejectDrop();
      }
      contentPanel_.setBorder(PanConstants.PADDED_UNFOCUSED_BORDER);
      repaint();
   }

   /**
    * Restores the normal border that dragEnter or dragOver highlighted.
    */
   public void dragExit(final DropTargetEvent e) {
      contentPanel_.setBorder(PanConstants.PADDED_UNFOCUSED_BORDER);
      repaint();
   }

   /**
    * Repeats dragEnter's check on every move, so the highlight and acceptance follow the data
    * offered.
    */
   public void dragOver(final DropTargetDragEvent e) {
      if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
	 e.acceptDrag(DnDConstants.ACTION_COPY);
	 contentPanel_.setBorder(PanConstants.PADDED_FOCUSED_BORDER);
	 repaint();
      }
      else {
	 e.rejectDrag();
      }
   }
   /**
    * Drops the highlight when the user changes the drop action.
    */
   public void dropActionChanged(final DropTargetDragEvent e) {
      contentPanel_.setBorder(PanConstants.PADDED_UNFOCUSED_BORDER);
      repaint();
   }

   /**
    * Prints one page with the panel rotated a quarter turn. The panel's width is fitted to the
    * imageable height, and its height plus LABEL_HGT to the imageable width. For a 468 by 648 area
    * and a 600 by 300 panel, scaleX = 1.08 and scaleY = 468/318 ≈ 1.47, so scale is 1.08. Because
    * rotate maps (x, y) to (-y, x), the panel's height runs leftward, and tranX = 0.5*(468 + 324)
    * = 396 centers that span.
    */
   public int print(final Graphics g, final PageFormat pf, final int page) {
      if (page > 0) {
	 return Printable.NO_SUCH_PAGE;
      }

      Graphics2D g2d = (Graphics2D) g;
      Dimension size = overlayPanel_.getSize();
      double scaleX = pf.getImageableHeight() / size.width;
      double scaleY = pf.getImageableWidth() / (size.height + LABEL_HGT);
      double scale = Math.min(scaleY, scaleX);
      double tranX = 0.5 * (pf.getImageableWidth() + scale * overlayPanel_.getHeight());
      g2d.translate(pf.getImageableX() + tranX, pf.getImageableY());
      g2d.rotate(Math.PI/2);
      g2d.scale(scale, scale);
      overlayPanel_.print(g2d);
      printLabel(g2d);
      return Printable.PAGE_EXISTS;
   }

   public BufferedImage getImage() {
      return overlayPanel_.getImage();
   }

   public void paintImage(final BufferedImage img) {
      overlayPanel_.paintImage(img);
   }

   /**
    * Leaves 72 points of margin on each side and fits the panel plus caption band. On a 612 by 792
    * page, a 600 by 300 panel gets scale min(468/600, 648/318) = 0.78. The panel is centered by
    * its own size, excluding the caption band, and the drawing goes through an iText Graphics2D
    * made with createGraphicsShapes. The last transform shifts the content origin up by the panel
    * height.
    */
   public void paintContentPDF(final PdfWriter writer, final Document document) {
      PdfContentByte cb = writer.getDirectContent();
      com.lowagie.text.Rectangle pageSize = document.getPageSize();
      Dimension useSize = new Dimension((int) (pageSize.width() - 144), 
                                        (int) (pageSize.height() - 144));
      Dimension plotLayout = overlayPanel_.getSize();
      float scaleX = (float) useSize.width / plotLayout.width;
      float scaleY = (float) useSize.height / (plotLayout.height + LABEL_HGT);
      float scale = Math.min(scaleX,scaleY);
      cb.concatCTM(1, 0, 0, 1, 
         (pageSize.width() - plotLayout.width * scale) / 2,
         (pageSize.height() - plotLayout.height * scale) / 2
   	 );

      cb.concatCTM(scale, 0, 0, scale, 0, 0);
      Graphics2D g2d = cb.createGraphicsShapes(plotLayout.width, plotLayout.height + LABEL_HGT);
      overlayPanel_.print(g2d);
      printLabel(g2d);
      g2d.dispose();
      cb.concatCTM(1, 0, 0, 1, 0, plotLayout.height);
   }
   
   /**
    * Same fitting and centering as the PDF path, using the document's size with 144 units
    * subtracted from each dimension.
    */
   public void paintContentPs(final PsDocument document) {
      Graphics2D g2d = document.createGraphics(false);

      Dimension pageSize = document.getSize();
      Dimension useSize = new Dimension(pageSize.width - 144, 
                                        pageSize.height - 144);
      Dimension plotLayout = overlayPanel_.getSize();
      float scaleX = (float) useSize.width / plotLayout.width;
      float scaleY = (float) useSize.height / (plotLayout.height + LABEL_HGT);
      float scale = Math.min(scaleY,scaleX);
      g2d.translate((pageSize.width - plotLayout.width * scale) / 2.0F,
                    (pageSize.height - plotLayout.height * scale) / 2.0F);
      g2d.scale(scale, scale);
      overlayPanel_.print(g2d);
      printLabel(g2d);
      g2d.dispose();
   }

   /**
    * Draws "overlay - projection Projection" centered under the panel, in the panel's unscaled
    * coordinates. Its baseline sits at height + LABEL_FHGT + 3, inside the LABEL_HGT band that the
    * callers reserved.
    */
   private void printLabel(final Graphics2D g2d) {
      g2d.setFont(LABEL_FONT);
      AbstractProjection proj = overlayPanel_.getProjection();
      String projname = proj.getName();
      FontMetrics fm = g2d.getFontMetrics();
      String s = overlayMenu_.getSelectedItem().toString() + " - " 
         + projname + " Projection";
      GraphicUtilities.drawString(g2d, s, 
         (int) (0.5*(overlayPanel_.getWidth()-fm.stringWidth(s))), 
         overlayPanel_.getHeight()+LABEL_FHGT+3);
   }
}
