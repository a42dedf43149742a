/*
 * Renders a gridded 2D array as a colored plot, drawing from fields copied out of the plot
 * description. localParameterChanged refreshes only the fields whose key prefix changed and marks
 * the cached data image and contour shape stale where they depend on that key; dataChanged marks
 * both stale. paintPiece rebuilds stale caches lazily, then layers data, contours, vectors and
 * grid in graphic-bounds coordinates, and the scale bar in plot coordinates. Subclasses draw the
 * grid and vectors and may change how contours are placed.
 */
package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.data.DataEvent;
import gov.nasa.giss.data.DataListener;
import gov.nasa.giss.data.plot.PlotPieceMargins;
import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcDimension;
import gov.nasa.giss.panoply.data.PanAbstractData2D;
import gov.nasa.giss.panoply.enums.PanCombinationType;
import gov.nasa.giss.panoply.gui.PanColorTableList;
import gov.nasa.giss.panoply.utils.PanUtilities;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * A plot of 2D gridded data: title and subtitle, the data colored through the color table and the
 * scale, contours, the grid and axes (drawGrid), vectors (drawVectors), the color scale bar with
 * its ticks and caption, and notes at the bottom.
 * <p>
 * The grid is drawn with the graphics translated to the graphic bounds ("plot:bounds.graphic"),
 * the data filling gridWidth_ x gridHeight_ pixels at (gridXMargin_, gridYMargin_). The plot's
 * margins are those of the graphic bounds.
 */
public abstract class PanAbstractPlot2D extends PanAbstractPlot implements DataListener {

	/**
	 * The data plotted; this plot listens to it until flush.
	 */
	protected PanAbstractData2D data_;

	/**
	 * The grid area inside the graphic bounds: its size is the bounds less twice the margins, so a
	 * 600-pixel-wide bounds with a 10-pixel margin gives a 580-pixel grid.
	 */
	protected int gridXMargin_, gridYMargin_, gridWidth_, gridHeight_;
	protected int xMajorDiv_, xMinorDiv_;
	/** Grid opacity, percent. */
	protected int gridWeight_;
	protected Color gridColor_;
	protected BasicStroke gridStroke_;
	protected Font axisTickFont_, axisNameFont_;
	/**
	 * Cache-stale flags, read and cleared at the next paint; they start true so the first paint
	 * builds both caches.
	 */
	protected boolean needsDataRedraw_ = true, needsRecontour_ = true;

	private Rectangle graphicBounds_, titleBounds_, subtitleBounds_, scaleBounds_;
	private Font titleFont_, subtitleFont_;
	private AbstractColorTable colorTable_;
	private boolean colorTableInverted_, autofit_, log10_, infiniteInvalid_;
	private Color background_, invalids_;
	private double userMin_, userMax_;
	/**
	 * scaleExponent_ divides tick labels by ten to that power and adds the power to the caption.
	 */
	private int scaleMajorDiv_, scaleMinorDiv_, tickSize_, scaleExponent_;
	private PrintfFormat tickFormat_;
	private Color contourColor_;
	private BasicStroke contourStroke_;
	private boolean contourAllTicks_;
	private Color vectorColor_;
	private BasicStroke vectorStroke_;
	/** Pixels between vectors, and the length of the vector of the largest magnitude. */
	protected int vectorLength_;

	/**
	 * The cached colored image, one pixel per data cell.
	 */
	private BufferedImage dataImage_;
	/**
	 * The cached contour shape, already in grid-area pixels.
	 */
	private Shape contours_;
	private PanMinMaxNote minMaxNote_;

	protected PanAbstractPlot2D(PanAbstractData2D data, PanPlotDescription description) {
		super(description);
		data_ = data;
		minMaxNote_ = new PanMinMaxNote(data, description);
		add(minMaxNote_);
		data_.addDataListener(this);
		// Comes last because it reads data_ and minMaxNote_; it runs before any subclass
		// constructor body, so the grid margins are still 0 here.
		localParameterChanged("all");
	}

	public void dataChanged(DataEvent e) {
		// Both caches depend on the values, so both are rebuilt at the next paint.
		needsDataRedraw_ = true;
		needsRecontour_ = true;
		repaint();
	}

	/** Stops listening to the data. */
	public void flush() {
		data_.removeDataListener(this);
		minMaxNote_.flush();
	}

	// *** Scale *** //

	/** Lower end of the color scale, in data units. */
	public double getScaleMinimum() {
		// With autofit, the data's current extremes are read on each call, so a data change moves
		// the scale too.
		return autofit_ ? data_.getMinimumValue() : userMin_;
	}

	/** Upper end of the color scale, in data units. */
	public double getScaleMaximum() {
		return autofit_ ? data_.getMaximumValue() : userMax_;
	}

	/** The ends of the scale, as log10 values on a log scale. */
	protected double[] getScaleRange() {
		double lo = getScaleMinimum(), hi = getScaleMaximum();
		if(log10_) {
			// A non-positive minimum has no logarithm, so the range then starts one decade below
			// the maximum: min 0 and max 1000 give lo 2, hi 3.
			hi = Math.log10(hi);
			lo = (lo > 0) ? Math.log10(lo) : hi - 1;
		}
		return new double[] { lo, hi };
	}

	/** ARGB color of the data cell (col, row), for the scale range given by getScaleRange(). */
	protected int rgbAt(int col, int row, double range[]) {
		// Log values come from the data so that they compare with the log range.
		return rgbOf(log10_ ? data_.logOfValueAt(col, row) : data_.valueAt(col, row), range);
	}

	/** ARGB color of a value (a log10 value on a log scale); NaN gives the invalids color. */
	protected int rgbOf(double v, double range[]) {
		if(Double.isNaN(v) || (infiniteInvalid_ && Double.isInfinite(v))) return invalids_.getRGB();
		// The fraction of the way along the range: a range of 0..10 and v 2.5 give 0.25. Equal
		// ends give the middle color, and values beyond the ends pass fractions outside 0..1 to
		// the color table.
		double f = (range[1] != range[0]) ? (v - range[0]) / (range[1] - range[0]) : 0.5;
		return colorOf(f).getRGB();
	}

	private Color colorOf(double fraction) {
		// Inversion flips the fraction, so 0.25 takes the color of 0.75; a null color from the
		// table shows as the invalids color.
		Color c = colorTable_.getColor(colorTableInverted_ ? 1 - fraction : fraction);
		return (c == null) ? invalids_ : c;
	}

	// *** Painting *** //

	protected void paintPiece(Graphics2D gx, boolean printing) {
		// Works on a copy so the colors, fonts and strokes set here do not leak back to the
		// caller.
		Graphics2D g2d = (Graphics2D)gx.create();
		g2d.setColor(background_);
		g2d.fillRect(0, 0, getWidth(), getHeight());

		g2d.setColor(getForeground());
		drawCentered(g2d, getTitle(), titleFont_, titleBounds_);
		drawCentered(g2d, getSubtitle(), subtitleFont_, subtitleBounds_);

		// This copy carries the translation to the graphic bounds for all four drawing steps; each
		// step paints over the earlier ones, leaving the grid on top.
		Graphics2D gg = (Graphics2D)g2d.create();
		gg.translate(graphicBounds_.x, graphicBounds_.y);
		drawData(gg);
		drawContours(gg);
		drawVectors(gg);
		drawGrid(gg);
		gg.dispose();

		drawScale(g2d);
		g2d.dispose();
	}

	/** Draws the colored data into the grid area. */
	protected void drawData(Graphics2D g2d) {
		// Rebuilds only when stale or never built, so settings that change no colors reuse the
		// image.
		if(needsDataRedraw_ || dataImage_ == null) {
			dataImage_ = makeDataImage();
			needsDataRedraw_ = false;
		}
		// Stretches the one-pixel-per-cell image over the grid area.
		g2d.drawImage(dataImage_, gridXMargin_, gridYMargin_, gridWidth_, gridHeight_, null);
	}

	/** Image of the colored data cells, one pixel per cell, drawn stretched over the grid. */
	protected BufferedImage makeDataImage() {
		int w = data_.getWidth(), h = data_.getHeight();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		double range[] = getScaleRange();
		for(int row=0; row<h; row++) {
			for(int col=0; col<w; col++) {
				img.setRGB(col, row, rgbAt(col, row, range));
			}
		}
		return img;
	}

	/** Draws the grid, axes and axis labels around the grid area. */
	protected abstract void drawGrid(Graphics2D g2d);

	/** Draws vectors over the data, if any. */
	protected abstract void drawVectors(Graphics2D g2d);

	/** Whether vectors are drawn: two arrays shown as the magnitude of the vector they make. */
	protected boolean hasVectors() {
		// A positive maximum is needed because drawVector divides by it.
		return data_.getArray(1) != null && data_.getCombination() == PanCombinationType.ARRAY_MAGNITUDE12
			&& data_.getMaximumValue() > 0;
	}

	/**
	 * Draws the arrow of the vector of the data cell (col, row) centred on (x, y), along the unit
	 * direction (dx, dy) on the plot.
	 */
	protected void drawVector(Graphics2D g2d, double x, double y, double dx, double dy, int col, int row) {
		// Half the arrow's length, scaled by the cell's value against the maximum: vectorLength_
		// 20 and a value of half the maximum give len 5, an arrow 10 pixels long centred on (x,
		// y).
		double len = vectorLength_ * data_.valueAt(col, row) / data_.getMaximumValue() / 2;
		if(Double.isNaN(len) || Double.isNaN(dx) || Double.isNaN(dy)) return;
		// The head barbs are two thirds of len, about 3.3 pixels in that example.
		double x1 = x + len * dx, y1 = y + len * dy, h = len * 2 / 3;
		double a = Math.atan2(dy, dx);
		g2d.setColor(vectorColor_);
		g2d.setStroke(vectorStroke_);
		GraphicUtilities.drawLine(g2d, (float)(x - len * dx), (float)(y - len * dy), (float)x1, (float)y1);
		// Draws two barbs 30 degrees either side of the shaft, pointing back from the tip.
		for(double side : new double[] { -1, 1 }) {
			GraphicUtilities.drawLine(g2d, (float)x1, (float)y1,
				(float)(x1 - h * Math.cos(a + side * Math.PI / 6)), (float)(y1 - h * Math.sin(a + side * Math.PI / 6)));
		}
	}

	/**
	 * Draws the contour lines at the major (or all) tick values of the scale over the grid area. A
	 * contour weight of 0 draws none.
	 */
	protected void drawContours(Graphics2D g2d) {
		if(contourStroke_ == null) return;
		// Rebuilt only when the values, the scale or the grid size have been marked changed.
		if(needsRecontour_ || contours_ == null) {
			contours_ = placeContours(makeContours());
			needsRecontour_ = false;
		}
		Graphics2D gc = (Graphics2D)g2d.create();
		gc.translate(gridXMargin_, gridYMargin_);
		// Clipped so that segments scaled past the grid edge do not show outside it.
		gc.clipRect(0, 0, gridWidth_, gridHeight_);
		gc.setColor(contourColor_);
		gc.setStroke(contourStroke_);
		gc.draw(contours_);
		gc.dispose();
	}

	/** Takes contours in data-cell units to pixels of the grid area, here by stretching. */
	protected Shape placeContours(GeneralPath path) {
		// For example, 100 cells across a 500-pixel grid give 5 pixels per cell.
		return AffineTransform.getScaleInstance((double)gridWidth_ / data_.getWidth(),
			(double)gridHeight_ / data_.getHeight()).createTransformedShape(path);
	}

	/** Contour segments by marching squares between cell centres, in data-cell units. */
	protected GeneralPath makeContours() {
		GeneralPath path = new GeneralPath();
		double range[] = getScaleRange();
		// Contour intervals: 5 major and 4 minor divisions give 20 with all ticks, 5 otherwise.
		int steps = scaleMajorDiv_ * (contourAllTicks_ ? scaleMinorDiv_ : 1);
		int w = data_.getWidth(), h = data_.getHeight();
		// Values are copied once so that each level does not query the data again.
		double v[] = new double[w*h];
		for(int row=0; row<h; row++) {
			for(int col=0; col<w; col++) {
				v[row*w+col] = log10_ ? data_.logOfValueAt(col, row) : data_.valueAt(col, row);
			}
		}
		// Levels exclude the ends of the range: a range of 0..10 with 5 steps gives levels 2, 4, 6
		// and 8.
		for(int k=1; k<steps; k++) {
			double level = range[0] + k * (range[1] - range[0]) / steps;
			for(int row=0; row<h-1; row++) {
				for(int col=0; col<w-1; col++) {
					double z[] = { v[row*w+col], v[row*w+col+1], v[(row+1)*w+col+1], v[(row+1)*w+col] };
					double x[] = { col, col+1, col+1, col };
					double y[] = { row, row, row+1, row+1 };
					double px[] = new double[4], py[] = new double[4];
					int n = 0;
					for(int e=0; e<4; e++) {
						double z0 = z[e], z1 = z[(e+1)%4];
						// An edge is crossed only when its ends lie on opposite sides of the
						// level; an edge with a NaN end is skipped.
						if(Double.isNaN(z0) || Double.isNaN(z1) || (z0 < level) == (z1 < level)) continue;
						// The linear position along the edge: ends of 1 and 3 at level 2 give t
						// 0.5.
						double t = (level - z0) / (z1 - z0);
						// The half cell moves the crossing onto cell centres, since cell i spans i
						// to i+1 in these units.
						px[n] = 0.5 + x[e] + t * (x[(e+1)%4] - x[e]);
						py[n] = 0.5 + y[e] + t * (y[(e+1)%4] - y[e]);
						n++;
					}
					// Crossings are joined in pairs in edge order, so a cell crossed four times
					// gives two segments and an odd leftover is dropped; a grid one cell wide or
					// high gives an empty path.
					for(int s=0; s+1<n; s+=2) path.append(new Line2D.Double(px[s], py[s], px[s+1], py[s+1]), false);
				}
			}
		}
		return path;
	}

	private static void drawCentered(Graphics2D g2d, String s, Font font, Rectangle r) {
		if(s == null || s.length() == 0) return;
		g2d.setFont(font);
		FontMetrics fm = g2d.getFontMetrics();
		// The baseline sits at the box's middle plus half of ascent minus descent, which centres
		// the glyphs vertically.
		GraphicUtilities.drawString(g2d, s, r.x + (r.width - fm.stringWidth(s)) / 2f,
			r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2f);
	}

	/**
	 * The color bar with its ticks, tick labels and caption, at the bottom of the scale bounds
	 * (clear of the axis labels above).
	 */
	private void drawScale(Graphics2D g2d) {
		g2d.setFont(axisTickFont_);
		FontMetrics fm = g2d.getFontMetrics();
		int barH = Math.max(6, scaleBounds_.height / 4);
		// The height of the whole block: bar, ticks, gaps, one tick-label line and one caption
		// line.
		int used = barH + tickSize_ + 6 + fm.getHeight() + g2d.getFontMetrics(axisNameFont_).getHeight();
		Rectangle r = new Rectangle(scaleBounds_);
		// Pushes the block to the bottom of the bounds, so a height of 80 with 50 used moves it
		// down 30; a block taller than the bounds stays at the top.
		r.y += Math.max(0, r.height - used);
		double range[] = getScaleRange();
		for(int i=0; i<r.width; i++) {
			// Samples the table at each pixel column's centre, so the bar shows the table itself
			// whatever the data range.
			g2d.setColor(colorOf((i + 0.5) / r.width));
			GraphicUtilities.fillRect(g2d, r.x + i, r.y, 1, barH);
		}
		g2d.setColor(getForeground());
		g2d.setStroke(PanUtilities.squareMiterStroke(100));
		GraphicUtilities.drawRect(g2d, r.x, r.y, r.width, barH);

		// Every minor tick is a step: 5 major and 2 minor divisions give 11 ticks, with a label on
		// every second one.
		int steps = scaleMajorDiv_ * scaleMinorDiv_;
		double labelScale = Math.pow(10, -scaleExponent_);
		for(int k=0; k<=steps; k++) {
			float x = r.x + (float)k * r.width / steps;
			boolean major = (k % scaleMinorDiv_ == 0);
			GraphicUtilities.drawLine(g2d, x, r.y + barH, x, r.y + barH + (major ? tickSize_ : tickSize_ / 2));
			if(major) {
				double value = range[0] + k * (range[1] - range[0]) / steps;
				// Log tick values are turned back into data units for the label.
				if(log10_) value = Math.pow(10, value);
				// An exponent of 3 turns 2500 into the label 2.5, matching the 10^3 in the
				// caption.
				String label = tickFormat_.sprintf(value * labelScale);
				GraphicUtilities.drawString(g2d, label, x - fm.stringWidth(label) / 2f,
					r.y + barH + tickSize_ + 2 + fm.getAscent());
			}
		}
		g2d.setFont(axisNameFont_);
		String caption = getCaption();
		GraphicUtilities.drawString(g2d, caption, r.x + (r.width - g2d.getFontMetrics().stringWidth(caption)) / 2f,
			r.y + barH + tickSize_ + 4 + fm.getHeight() + g2d.getFontMetrics().getAscent());
	}

	// *** Texts *** //

	/** The array whose names label the plot: array 2 only when only array 2 is shown. */
	private NcArray getLabelArray() {
		NcArray a2 = data_.getArray(1);
		return (a2 != null && data_.getCombination() == PanCombinationType.ARRAY_2_ONLY) ? a2 : data_.getArray(0);
	}

	/** The user's title, else the long name of the variable (with the combination if two). */
	public String getTitle() {
		String s = description_.getString("plot:caption.title");
		if(s.length() > 0) return s;
		if(data_.getArray(1) == null) return data_.getArray(0).getLongName();
		// The combination's text comes before the two long names.
		return data_.getCombination() + ": " + data_.getArray(0).getLongName() + ", "
			+ data_.getArray(1).getLongName();
	}

	/** The user's subtitle, else the slice of each other dimension of the array labelled. */
	public String getSubtitle() {
		String s = description_.getString("plot:caption.subtitle");
		if(s.length() > 0) return s;
		NcArray nca = getLabelArray();
		NcDimension dims[] = nca.getDimensions();
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<dims.length; i++) {
			if(dims[i] == null) continue;
			if(sb.length() > 0) sb.append(", ");
			int index = nca.getSliceIndex(i);
			// A negative slice index means the dimension is averaged instead of sliced.
			if(index < 0) {
				sb.append("Averaged over ").append(dims[i].getLongName());
			} else {
				String values[] = dims[i].getFormattedValues();
				sb.append(dims[i].getLongName()).append(" = ")
					.append(values != null && index < values.length ? values[index] : String.valueOf(index));
			}
		}
		return sb.toString();
	}

	/** The user's scale caption, else the variable's long name and units. */
	public String getCaption() {
		if(!description_.getBoolean("plot:scale.caption.default")) {
			// The user's text is used as is, even if empty.
			return description_.getString("plot:scale.caption.usertext");
		}
		String units = data_.getUnits();
		String exp = (scaleExponent_ == 0) ? "" : "10^" + scaleExponent_ + " ";
		String name = getLabelArray().getLongName();
		// An exponent of 3 with units K gives "Name (10^3 K)"; with no units it gives "Name
		// (10^3)", or the bare name when the exponent is 0.
		if(units == null || units.length() == 0) return exp.length() > 0 ? name + " (" + exp.trim() + ")" : name;
		return name + " (" + exp + units + ")";
	}

	// *** Settings *** //

	protected void parameterChangedSelf(String pname) {
		super.parameterChangedSelf(pname);
		localParameterChanged(pname);
	}

	private void localParameterChanged(String pname) {
		// Null or "all" refreshes every group below; any other key refreshes only the groups whose
		// prefix it matches.
		boolean all = (pname == null || pname.equals("all"));
		PanPlotDescription d = description_;

		if(all || pname.startsWith("plot:bounds.") || pname.equals("plot:size.pixels")) {
			Dimension size = d.getDimension("plot:size.pixels");
			setSize(size.width, size.height);
			graphicBounds_ = d.getRect("plot:bounds.graphic");
			titleBounds_ = d.getRect("plot:bounds.title");
			subtitleBounds_ = d.getRect("plot:bounds.subtitle");
			scaleBounds_ = d.getRect("plot:bounds.scale");
			// Uses the margins held now; a later margin change reaches the grid size only at the
			// next bounds or size change.
			gridWidth_ = graphicBounds_.width - 2 * gridXMargin_;
			gridHeight_ = graphicBounds_.height - 2 * gridYMargin_;
			PlotPieceMargins m = getMargins();
			m.left = graphicBounds_.x;
			m.top = graphicBounds_.y;
			// The piece's margins are the gaps around the graphic bounds: a width of 800 with
			// bounds at x 60 and 680 wide leaves a right margin of 60.
			m.right = size.width - graphicBounds_.x - graphicBounds_.width;
			m.bottom = size.height - graphicBounds_.y - graphicBounds_.height;
			Rectangle nb = d.getRect("plot:bounds.note.right");
			minMaxNote_.setLocation(nb.x, nb.y);
			minMaxNote_.setSize(nb.width, nb.height);
			needsDataRedraw_ = true;
			needsRecontour_ = true;
		}
		if(all || pname.startsWith("plot:font.")) {
			String master = d.getString("plot:font.master");
			titleFont_ = new Font(master, Font.BOLD, d.getInt("plot:font.height.title"));
			subtitleFont_ = new Font(master, Font.PLAIN, d.getInt("plot:font.height.subtitle"));
			axisTickFont_ = new Font(master, Font.PLAIN, d.getInt("plot:font.height.axes"));
			axisNameFont_ = new Font(master, Font.BOLD, d.getInt("plot:font.height.axes"));
		}
		if(all || pname.startsWith("plot:grid.")) {
			gridWeight_ = d.getInt("plot:grid.weight");
			Color c = d.getColor("plot:grid.color");
			// The grid weight becomes the alpha, so 50 percent gives 127, clamped to 0..255.
			gridColor_ = new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, gridWeight_ * 255 / 100)));
			gridStroke_ = PanUtilities.squareMiterStroke(100);
		}
		if(all || pname.startsWith("plot:xaxis.")) {
			xMajorDiv_ = Math.max(1, d.getInt("plot:xaxis.majordiv"));
			xMinorDiv_ = Math.max(1, d.getInt("plot:xaxis.minordiv"));
		}
		if(all || pname.startsWith("plot:colorbar.")) {
			PanColorTableList list = PanColorTableList.getList();
			colorTable_ = (AbstractColorTable)list.findByName(d.getString("plot:colorbar.name"));
			if(colorTable_ == null) {
				// Throws only when the named table is missing and the list is empty; otherwise the
				// first table is used.
				if(list.size() < 1) throw new IllegalStateException("No color tables");
				colorTable_ = (AbstractColorTable)list.get(0);
			}
			colorTableInverted_ = d.getBoolean("plot:colorbar.invert");
			// Only the image is rebuilt: contours do not depend on colors, and the scale bar is
			// drawn fresh at each paint.
			needsDataRedraw_ = true;
		}
		if(all || pname.startsWith("plot:colors.")) {
			background_ = d.getColor("plot:colors.background");
			invalids_ = d.getColor("plot:colors.invalids");
			needsDataRedraw_ = true;
		}
		// This key also matches the scale group below, so it refreshes both.
		if(all || pname.equals("plot:scale.interpolate")) {
			data_.setInterpolate(d.getBoolean("plot:scale.interpolate"));
		}
		if(all || pname.startsWith("plot:scale.")) {
			autofit_ = d.getBoolean("plot:scale.autofit");
			log10_ = d.getBoolean("plot:scale.log10");
			infiniteInvalid_ = d.getBoolean("plot:scale.infinite_invalid");
			userMin_ = d.getDouble("plot:scale.minimum");
			userMax_ = d.getDouble("plot:scale.maximum");
			// Division counts are kept at 1 or more so tick and contour steps never divide by
			// zero.
			scaleMajorDiv_ = Math.max(1, d.getInt("plot:scale.majordiv"));
			scaleMinorDiv_ = Math.max(1, d.getInt("plot:scale.minordiv"));
			tickSize_ = d.getInt("plot:scale.tick.size");
			tickFormat_ = new PrintfFormat(d.getString("plot:scale.tick.format"));
			scaleExponent_ = d.getInt("plot:scale.scaling.exponent");
			minMaxNote_.setVisible(d.getBoolean("plot:scale.minmaxnote.visible"));
			needsDataRedraw_ = true;
			needsRecontour_ = true;
		}
		if(all || pname.startsWith("plot:contour.")) {
			int weight = d.getInt("plot:contour.weight");
			contourColor_ = d.getColor("plot:contour.color");
			// A weight of 0 or less leaves no stroke; dashed lines run 4 on, 3 off.
			contourStroke_ = (weight <= 0) ? null : PanUtilities.buttMiterStroke(weight,
				d.getString("plot:contour.style").equals("dashed") ? new float[] { 4f, 3f } : null);
			// Any location other than "major" puts contours at all ticks.
			contourAllTicks_ = !d.getString("plot:contour.location").equals("major");
			needsRecontour_ = true;
		}
		if(all || pname.startsWith("plot:vector.")) {
			vectorColor_ = d.getColor("plot:vector.color");
			vectorStroke_ = PanUtilities.squareMiterStroke(d.getInt("plot:vector.weight"));
			vectorLength_ = Math.max(4, d.getInt("plot:vector.length"));
		}
		repaint();
	}
}
