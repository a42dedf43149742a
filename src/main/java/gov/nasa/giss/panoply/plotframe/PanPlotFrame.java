/*
 * A window that owns one plot: its data, description, drawing and holder, plus the tabbed control
 * panels that change them. Controls call setParameter, which updates the live description and also
 * records the change in settings_. That record lets makePlot rebuild everything at another size
 * factor and replay the settings. Every change that affects the widgets ends in refresh, which
 * makes each panel and the arrays pane show the current state and syncs the View menu. The same
 * plot is also painted into images, PDF and PostScript pages and printer pages, and a static list
 * tracks the open windows.
 */
package gov.nasa.giss.panoply.plotframe;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.gui.FolderTabbedPane;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.menu.GissMenu;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcTransferableVariable;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.PanDisplayFrame;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.data.PanAbstractData2D;
import gov.nasa.giss.panoply.data.PanLatvertData;
import gov.nasa.giss.panoply.data.PanLonlatData;
import gov.nasa.giss.panoply.data.PanLonvertData;
import gov.nasa.giss.panoply.data.PanTimelatData;
import gov.nasa.giss.panoply.enums.PanCombinationType;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.menus.PanMenuBar;
import gov.nasa.giss.panoply.plot.PanAbstractPlot2D;
import gov.nasa.giss.panoply.plot.PanLatvertPlot;
import gov.nasa.giss.panoply.plot.PanLonlatPlot;
import gov.nasa.giss.panoply.plot.PanLonvertPlot;
import gov.nasa.giss.panoply.plot.PanPlotDescription;
import gov.nasa.giss.panoply.plot.PanPlotHolder;
import gov.nasa.giss.panoply.plot.PanTimelatPlot;
import gov.nasa.giss.panoply.tasks.PanAddVariableTask;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A plot window: the plot of one array, or of two combined, with the point readout on a click,
 * and below it the controls of the plot in tabs. A variable dropped on the plot becomes its
 * second array.
 */
@SuppressWarnings("serial")
public class PanPlotFrame extends PanDisplayFrame implements Printable {

	private static final PanPreferences PREFS = PanPreferences.getPrefs();

	/** The names of the View menu's items for the tabs of the controls, in tab order. */
	private static final String[] CONTROLS_ITEMS = { "show-array-controls", "show-scale-controls",
		"show-contour-controls", "show-grid-controls", "show-label-controls" };
	/**
	 * Tab titles in the same order as CONTROLS_ITEMS; refresh also uses this array's length to
	 * tell when all panels exist.
	 */
	private static final String[] CONTROLS_TITLES = { "Arrays", "Scale", "Contours", "Grid", "Labels" };
	/** The names of the View menu's items for the tabs of the arrays, in tab order. */
	private static final String[] ARRAYS_ITEMS = { "show-size", "show-array-1", "show-array-2" };

	/**
	 * Shared by all windows and guarded by synchronizing on the list itself.
	 */
	private static final ArrayList<PanPlotFrame> frames_ = new ArrayList<PanPlotFrame>();

	private PanPlotType type_;
	private PanAbstractData2D data_;
	private int sizeFactor_;
	private PanPlotDescription description_;
	private PanAbstractPlot2D plot_;
	/** The settings changed through the controls, set again on a plot of another size. */
	private Map<String, Object> settings_ = new LinkedHashMap<String, Object>();

	private PanPlotHolder holder_;
	private JScrollPane plotScroller_;
	private PanPlotGlass glass_;
	private FolderTabbedPane controlsPane_;
	private PanPlotTabbedPane arraysPane_;
	/**
	 * Every panel that refresh updates, in the order added; addVariable swaps the second array's
	 * panel in and out.
	 */
	private ArrayList<PanControlsPanel> panels_ = new ArrayList<PanControlsPanel>();
	private PanArrayPanel array2Panel_;

	/** The open plot windows, oldest first. */
	public static PanPlotFrame[] getListOfFrames() {
		synchronized(frames_) {
			// Returns a copy, so callers can walk it without holding the lock while windows open
			// or close.
			return frames_.toArray(new PanPlotFrame[frames_.size()]);
		}
	}

	/**
	 * A plot window of the array, of a type that PanNetcdfUtilities.createArray made it for. The
	 * window is not shown until revealed.
	 */
	public PanPlotFrame(PanPlotType type, NcArray nca) {
		super(nca.getName());
		// Closing the window does nothing by default; close() is what removes it from frames_ and
		// releases the plot.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		type_ = type;
		sizeFactor_ = PREFS.getInt("plot:size.factor");
		// The size factor goes into the description, and the description's grid size sets the
		// resolution the data is built at.
		description_ = new PanPlotDescription(sizeFactor_, type);
		Dimension gsize = description_.getDimension("plot:size.grid");
		// Non-map types cast the array to NcArray2D, so an array of another class throws
		// ClassCastException here.
		if(type == PanPlotType.LON_LAT) data_ = new PanLonlatData(nca, gsize);
		else if(type == PanPlotType.LAT_VERT) data_ = new PanLatvertData((NcArray2D) nca, gsize);
		else if(type == PanPlotType.LON_VERT) data_ = new PanLonvertData((NcArray2D) nca, gsize);
		else data_ = new PanTimelatData((NcArray2D) nca, gsize);

		setPanMenuBar(new PanMenuBar(this));
		glass_ = new PanPlotGlass();
		setGlassPane(glass_);
		// The scroller must exist before makePlot, which puts the holder into it.
		plotScroller_ = new JScrollPane();
		plotScroller_.setBorder(null);
		makePlot();

		arraysPane_ = new PanPlotTabbedPane(this);
		// The first two panels go into the nested arrays pane, which then becomes the first
		// controls tab; the other four panels are tabs of the controls pane.
		addPanel(arraysPane_, "Size", new PanSizePanel(this));
		addPanel(arraysPane_, "Array 1", new PanArrayPanel(this, 0));
		controlsPane_ = new FolderTabbedPane();
		controlsPane_.setFixedButtonWidth(false);
		controlsPane_.addTab(CONTROLS_TITLES[0], arraysPane_);
		addPanel(controlsPane_, CONTROLS_TITLES[1], new PanScalePanel(this));
		addPanel(controlsPane_, CONTROLS_TITLES[2], new PanContourPanel(this));
		addPanel(controlsPane_, CONTROLS_TITLES[3], new PanGridPanel(this));
		addPanel(controlsPane_, CONTROLS_TITLES[4], new PanLabelsPanel(this));
		// Opens on the Array 1 tab rather than Size.
		arraysPane_.setSelectedIndex(1);
		controlsPane_.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Switching tabs refreshes, so the View menu's radio item follows the selected
				// tab.
				refresh();
			}
		});
		hookViewMenu();

		JPanel south = new JPanel();
		south.setLayout(new BoxLayout(south, BoxLayout.Y_AXIS));
		south.add(controlsPane_);
		south.add(createStatusBar());
		getContentPane().add(plotScroller_, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		synchronized(frames_) {
			frames_.add(this);
			// Windows cascade 20 pixels apart and wrap every ten: the third window opens at (120,
			// 120) and the tenth back at (60, 60).
			setLocation(60 + 20 * (frames_.size() % 10), 60 + 20 * (frames_.size() % 10));
		}
		pack();
		// Earlier refreshes made while the panes were built return early; this is the first that
		// finds all six panels.
		refresh();
	}

	private void addPanel(FolderTabbedPane pane, String title, PanControlsPanel panel) {
		pane.addTab(title, panel);
		panels_.add(panel);
	}

	/** Makes the description, plot and holder of the size factor, and shows the plot. */
	private void makePlot() {
		// On the first call the constructor has already made the description and data. Later calls
		// flush the old plot and holder and rebuild the description and the data grid at the new
		// size factor.
		if(plot_ != null) {
			plot_.flush();
			holder_.flush();
			description_ = new PanPlotDescription(sizeFactor_, type_);
			Dimension gsize = description_.getDimension("plot:size.grid");
			data_.setSize(gsize.width, gsize.height);
		}
		// Settings are replayed in the order each key was first set, because a LinkedHashMap keeps
		// a key's place when the key is put again.
		for(Map.Entry<String, Object> e : settings_.entrySet()) {
			description_.set(e.getKey(), e.getValue());
		}
		if(type_ == PanPlotType.LON_LAT) plot_ = new PanLonlatPlot((PanLonlatData) data_, description_);
		else if(type_ == PanPlotType.LAT_VERT) plot_ = new PanLatvertPlot((PanLatvertData) data_, description_);
		else if(type_ == PanPlotType.LON_VERT) plot_ = new PanLonvertPlot((PanLonvertData) data_, description_);
		else plot_ = new PanTimelatPlot((PanTimelatData) data_, description_);

		holder_ = new PanPlotHolder(plot_);
		// The listeners are attached to this holder object, so each new holder needs its own.
		addHolderListeners();
		plotScroller_.setViewportView(holder_);
	}

	/**
	 * Pressing on the plot shows what lies under the pointer until the button is released; the
	 * holder's border lights while it has the focus or a variable is dragged over it.
	 */
	private void addHolderListeners() {
		MouseAdapter ma = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Taking the focus also lights the border, through the focus listener below.
				holder_.requestFocusInWindow();
				showReadout(e);
			}
			public void mouseDragged(MouseEvent e) {
				showReadout(e);
			}
			public void mouseReleased(MouseEvent e) {
				// Releasing the button hides the readout, whatever it showed.
				glass_.setContentType(PanPlotGlass.ContentType.NONE);
				glass_.setVisible(false);
			}
		};
		holder_.addMouseListener(ma);
		holder_.addMouseMotionListener(ma);
		holder_.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				holder_.toggleBorderActive(true);
			}
			public void focusLost(FocusEvent e) {
				holder_.toggleBorderActive(false);
			}
		});
		// Only drags that carry the variable flavor are accepted, and only as a copy.
		new DropTarget(holder_, new DropTargetAdapter() {
			public void dragEnter(DropTargetDragEvent e) {
				if(e.isDataFlavorSupported(NcTransferableVariable.VARIABLE_FLAVOR)) {
					e.acceptDrag(DnDConstants.ACTION_COPY);
					holder_.toggleBorderActive(true);
				}
				else {
					e.rejectDrag();
				}
			}
			public void dragExit(DropTargetEvent e) {
				// After a drag the border stays lit only if the holder has the focus.
				holder_.toggleBorderActive(holder_.isFocusOwner());
			}
			public void drop(DropTargetDropEvent e) {
				holder_.toggleBorderActive(holder_.isFocusOwner());
				if(!e.isDataFlavorSupported(NcTransferableVariable.VARIABLE_FLAVOR)) {
					e.rejectDrop();
					return;
				}
				e.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					NcTransferableVariable tv = (NcTransferableVariable) e.getTransferable()
						.getTransferData(NcTransferableVariable.VARIABLE_FLAVOR);
					// The variable is opened by a task given this frame, not inside the drop
					// handler.
					addTask(new PanAddVariableTask(PanPlotFrame.this,
						new NcVariable(tv.getDataset(), tv.getVariableName())));
					e.dropComplete(true);
				}
				catch(Exception exc) {
					// A failed transfer reports failure to the drag source and leaves the plot as
					// it was.
					exc.printStackTrace();
					e.dropComplete(false);
				}
			}
		});
	}

	private void showReadout(MouseEvent e) {
		String text = holder_.describePoint(e.getX(), e.getY());
		// A null description means there is nothing to read at this point, so any readout is
		// hidden.
		if(text == null) {
			glass_.setVisible(false);
			return;
		}
		// The pointer position is converted from holder coordinates to glass pane coordinates.
		glass_.setPoint(SwingUtilities.convertPoint(holder_, e.getPoint(), glass_));
		glass_.setText(text);
		glass_.setContentType(PanPlotGlass.ContentType.TEXT_BOX);
		glass_.setVisible(true);
		glass_.repaint();
	}

	/** Lets the View menu's items of the tabs select them. */
	private void hookViewMenu() {
		GissMenu view = getPanMenuBar().getMenuByName("view-menu");
		if(view == null) return;
		for(int i = 0; i < ARRAYS_ITEMS.length; i++) {
			final int index = i;
			view.getItemByName(ARRAYS_ITEMS[i]).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// With no second array the arrays pane has only two tabs, so the Array 2 item
					// just opens the Arrays tab.
					if(index < arraysPane_.getTabCount()) arraysPane_.setSelectedIndex(index);
					controlsPane_.setSelectedIndex(0);
				}
			});
		}
		for(int i = 0; i < CONTROLS_ITEMS.length; i++) {
			final int index = i;
			view.getItemByName(CONTROLS_ITEMS[i]).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controlsPane_.setSelectedIndex(index);
				}
			});
		}
	}

	public PanPlotType getPlotType() {
		return type_;
	}

	public PanAbstractPlot2D getPlot() {
		return plot_;
	}

	public PanAbstractData2D getData() {
		return data_;
	}

	public PanPlotDescription getDescription() {
		return description_;
	}

	/** Changes a setting of the plot, which redraws it. */
	public void setParameter(String key, Object value) {
		// Recorded so that makePlot can set it again on a new description.
		settings_.put(key, value);
		description_.set(key, value);
	}

	public int getSizeFactor() {
		return sizeFactor_;
	}

	/** Redraws the plot at the size, in percent of the standard size. */
	public void setSizeFactor(int factor) {
		// The same factor rebuilds nothing.
		if(factor == sizeFactor_) return;
		sizeFactor_ = factor;
		makePlot();
		// pack resizes the window to fit the new plot.
		pack();
		refresh();
	}

	public void setCombination(PanCombinationType ctype) {
		data_.setCombination(ctype);
		refresh();
	}

	/** Tells the plot that a slicer chose another slice of an array. */
	void sliceChanged() {
		// Marks the arrays as changed so the data picks up the new slice.
		data_.setArraysChanged();
		refresh();
	}

	/**
	 * Makes the array the plot's second one, replacing any second array, and shows its controls.
	 * The array must have been made for this plot's type.
	 */
	public void addVariable(NcArray nca) {
		data_.addSecondArray(nca);
		if(array2Panel_ != null) {
			// The old second-array tab is always at index 2, after Size and Array 1. Its panel
			// also leaves panels_, so refresh no longer reaches it.
			arraysPane_.removeTabAt(2);
			panels_.remove(array2Panel_);
		}
		array2Panel_ = new PanArrayPanel(this, 1);
		addPanel(arraysPane_, "Array 2", array2Panel_);
		arraysPane_.setSelectedIndex(2);
		// Brings the Arrays tab forward so the new Array 2 tab is visible.
		controlsPane_.setSelectedIndex(0);
		pack();
		refresh();
	}

	/** Shows the settings in the controls and the selected tabs in the View menu. */
	public void refresh() {
		// The tabbed panes refresh the frame as they are made, before all of it exists.
		if(controlsPane_ == null || panels_.size() < CONTROLS_TITLES.length + 1) return;
		for(PanControlsPanel p : panels_) p.refresh();
		arraysPane_.refresh();
		if(getPanMenuBar() == null) return;
		GissMenu view = getPanMenuBar().getMenuByName("view-menu");
		if(view == null) return;
		// The View menu's Array 2 item is enabled only while the data has a second array.
		view.getItemByName(ARRAYS_ITEMS[2]).setEnabled(data_.getArray(1) != null);
		int index = controlsPane_.getSelectedIndex();
		// An index of -1 means no tab is selected; then no radio item changes.
		if(index >= 0) ((JRadioButtonMenuItem) view.getItemByName(CONTROLS_ITEMS[index])).setSelected(true);
	}

	/** Closes the window for good. */
	public void close() {
		synchronized(frames_) {
			frames_.remove(this);
		}
		// After the window leaves frames_, the plot and holder are flushed and only then is the
		// window disposed.
		plot_.flush();
		holder_.flush();
		dispose();
		GuiUtilities.refreshFrontFrameMenuBar();
	}

	// *** Images and documents *** //

	public BufferedImage getImage() {
		Dimension d = plot_.getSize();
		// The ARGB image keeps any area the plot leaves unpainted transparent.
		BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
		paintImage(img);
		return img;
	}

	public void paintImage(BufferedImage img) {
		Graphics2D g2d = img.createGraphics();
		GraphicUtilities.antialias(g2d);
		plot_.paint(g2d);
		g2d.dispose();
	}

	/** The plot scaled to fit inside one-inch margins, centred on the page. */
	public void paintContentPDF(PdfWriter writer, Document document) {
		PdfContentByte cb = writer.getDirectContent();
		com.lowagie.text.Rectangle pageSize = document.getPageSize();
		Dimension plotSize = plot_.getSize();
		float scale = fitScale(pageSize.width(), pageSize.height(), plotSize);
		// The first transform moves the origin so the scaled plot is centred. The second scales,
		// so the plot draws in its own pixel units.
		cb.concatCTM(1, 0, 0, 1, (pageSize.width() - plotSize.width * scale) / 2,
			(pageSize.height() - plotSize.height * scale) / 2);
		cb.concatCTM(scale, 0, 0, scale, 0, 0);
		// The graphics covers the unscaled plot size, because the scale is already in the
		// transform.
		Graphics2D g2d = cb.createGraphicsShapes(plotSize.width, plotSize.height);
		plot_.print(g2d);
		g2d.dispose();
	}

	/** The plot scaled to fit inside one-inch margins, centred on the page. */
	public void paintContentPs(PsDocument document) {
		Graphics2D g2d = document.createGraphics(true);
		Dimension pageSize = document.getSize();
		Dimension plotSize = plot_.getSize();
		float scale = fitScale(pageSize.width, pageSize.height, plotSize);
		g2d.translate((pageSize.width - plotSize.width * scale) / 2f,
			(pageSize.height - plotSize.height * scale) / 2f);
		g2d.scale(scale, scale);
		plot_.print(g2d);
		g2d.dispose();
	}

	/** Prints the plot on one page, scaled to fit the printable area and centred in it. */
	public int print(Graphics g, PageFormat pf, int page) {
		// Only page 0 exists.
		if(page > 0) return Printable.NO_SUCH_PAGE;
		Graphics2D g2d = (Graphics2D) g;
		Dimension plotSize = plot_.getSize();
		// The smaller ratio fits both ways: a 1000 by 500 plot on a 468 by 648 area scales by
		// 0.468.
		double scale = Math.min(pf.getImageableWidth() / plotSize.width, pf.getImageableHeight() / plotSize.height);
		g2d.translate(pf.getImageableX() + (pf.getImageableWidth() - plotSize.width * scale) / 2,
			pf.getImageableY() + (pf.getImageableHeight() - plotSize.height * scale) / 2);
		g2d.scale(scale, scale);
		plot_.print(g2d);
		return Printable.PAGE_EXISTS;
	}

	/** The scale that fits the plot into the page less a 72-point margin on each side. */
	private static float fitScale(float pageWidth, float pageHeight, Dimension plotSize) {
		// On a 612 by 792 point page, the margins take 144 points each way and leave 468 by 648.
		// An 800 by 600 plot then scales by min(0.585, 1.08) = 0.585 and sits 72 points from the
		// left edge.
		return Math.min((pageWidth - 144) / plotSize.width, (pageHeight - 144) / plotSize.height);
	}
}
