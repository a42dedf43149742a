/*
 * Draws global lon-lat data through a map projection, with an overlay, a lon-lat grid and the map
 * border. localParameterChanged builds the projection from the description (type, parameters,
 * centre, at the grid's pixel size), picks the overlay and reads the grid spacing; when the
 * projection is replaced it flags the data image and contours for recomputation. makeDataImage
 * colors each projected pixel from the data cell the projection maps it back to, and placeContours
 * and drawVectors project lines and arrows through the same projection. transformXY2GridCoords
 * inverts a mouse position to longitude and latitude for describePoint, while the KMZ methods give
 * the unprojected colored grid and its lon-lat box.
 */
package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.map.ProjectionFactory;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.panoply.PanOverlayBrowser;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.data.PanLonlatData;
import gov.nasa.giss.panoply.gui.PanOverlayList;
import gov.nasa.giss.panoply.utils.PanUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A map of lon-lat data: the regridded global data drawn through the map projection named by
 * "plot:lonlat.map.projection", the overlay over it, the lon-lat grid at the grid spacing, and the
 * map's border.
 */
public class PanLonlatPlot extends PanAbstractPlot2D {

	/**
	 * Built for a gridWidth_ by gridHeight_ target and replaced, not altered, when a related
	 * setting changes.
	 */
	private AbstractProjection projection_;
	private AbstractOverlay overlay_;
	private Color overlayColor_;
	private int overlayOpacity_;
	private boolean overlayInverted_;
	private double gridSpacing_;

	public PanLonlatPlot(PanLonlatData data, PanPlotDescription description) {
		super(data, description);
		localParameterChanged("all");
	}

	/** Each target pixel of the projection takes the color of the data cell under it. */
	protected BufferedImage makeDataImage() {
		int w = data_.getWidth();
		// The source grid is declared as the whole globe, -180 to 180 and -90 to 90, whatever the
		// data's own bounds.
		projection_.setSourceGrid(w, data_.getHeight(), -180., 180., -90., 90.);
		// For each target pixel, inv holds the source cell index row*w + col, or a negative value
		// when there is none; with w = 144, an entry of 300 is column 12, row 2.
		int inv[] = projection_.getInverseArray();
		double lons[] = projection_.getInverseLonArray();
		BufferedImage img = new BufferedImage(gridWidth_, gridHeight_, BufferedImage.TYPE_INT_ARGB);
		int rgb[] = new int[gridWidth_ * gridHeight_];
		double range[] = getScaleRange();
		for(int i=0; i<rgb.length; i++) {
			// inv and lons are read with the same index as rgb, so they are taken in the same
			// pixel order.
			if(inv[i] >= 0) {
				rgb[i] = rgbAt(inv[i] % w, inv[i] / w, range);
			} else if(!Double.isNaN(lons[i])) {
				rgb[i] = rgbOf(Double.NaN, range);
			}
		}
		img.setRGB(0, 0, gridWidth_, gridHeight_, rgb, 0, gridWidth_);
		return img;
	}

	protected void drawGrid(Graphics2D g2d) {
		// A copy takes the translation and clip, so the projection draws in grid-relative pixels
		// and g2d is unchanged.
		Graphics2D g = (Graphics2D)g2d.create();
		g.translate(gridXMargin_, gridYMargin_);
		g.clipRect(0, 0, gridWidth_, gridHeight_);
		if(overlay_ != null) {
			overlay_.draw(g, projection_, overlayColor_, 1f, overlayOpacity_, overlayInverted_);
		}
		// The lon-lat grid is drawn only when both its weight and its spacing are positive.
		if(gridWeight_ > 0 && gridSpacing_ > 0) {
			g.setColor(gridColor_);
			g.setStroke(gridStroke_);
			projection_.drawGrid(g, gridSpacing_, gridSpacing_);
		}
		g.setColor(getForeground());
		// The border is drawn last so it lies over the overlay and the grid.
		g.setStroke(PanUtilities.squareMiterStroke(100));
		projection_.drawBorder(g);
		g.dispose();
	}

	/** Projects the contours, each segment on its own between data-cell centres. */
	protected Shape placeContours(GeneralPath path) {
		GeneralPath projected = new GeneralPath();
		// Path coordinates are in cells, column 0 at -180 and row 0 at 90; with 144 columns a cell
		// is 2.5 degrees, so x = 10 maps to -155.
		double xDeg = 360. / data_.getWidth(), yDeg = 180. / data_.getHeight();
		double c[] = new double[6];
		PointLL last = null;
		for(PathIterator pi = path.getPathIterator(null); !pi.isDone(); pi.next()) {
			int type = pi.currentSegment(c);
			PointLL ll = new PointLL(-180. + c[0] * xDeg, 90. - c[1] * yDeg);
			// Each line segment is projected as its own two-point path from the previous point; a
			// move only sets the start point.
			if(type == PathIterator.SEG_LINETO && last != null) {
				// Appended unconnected so the projected pieces stay separate.
				projected.append(projection_.projectPath(new PointLL[] { last, ll }), false);
			}
			last = ll;
		}
		return projected;
	}

	/**
	 * The vectors, every vectorLength_ pixels of the map; array 1 points east and array 2 north, as
	 * the projection turns those directions where the vector lies.
	 */
	protected void drawVectors(Graphics2D g2d) {
		if(!hasVectors()) return;
		Graphics2D g = (Graphics2D)g2d.create();
		g.translate(gridXMargin_, gridYMargin_);
		g.clipRect(0, 0, gridWidth_, gridHeight_);
		for(int py = vectorLength_ / 2; py < gridHeight_; py += vectorLength_) {
			for(int px = vectorLength_ / 2; px < gridWidth_; px += vectorLength_) {
				// Inverts the sample pixel; pixels off the map give null or NaN and are skipped.
				PointLL ll = projection_.transformXY2LL(px, py);
				if(ll == null || Double.isNaN(ll.getLon()) || Double.isNaN(ll.getLat())) continue;
				double lon = ll.getLon(), lat = ll.getLat();
				// Adding 540 before the modulus puts -180 at column 0: lon -180 gives 0, lon 0
				// gives half the width, lon 170 gives 350/360 of it.
				int col = (int)Math.floor(((lon + 540) % 360) / 360 * data_.getWidth());
				// Row 0 is the north edge; latitude -90 lands on row height, which the check below
				// skips.
				int row = (int)Math.floor((90 - lat) / 180 * data_.getHeight());
				if(col < 0 || col >= data_.getWidth() || row < 0 || row >= data_.getHeight()) continue;
				double angle = data_.angleAt(col, row);
				// A step of a tenth of a degree along the vector, projected.
				Point2D.Double p0 = projection_.transformLL2XYIgnoreMargins(lon, lat);
				// The eastward step is divided by the cosine of the latitude so it covers about as
				// much distance as the northward one; the 0.01 floor keeps it finite at the poles.
				Point2D.Double p1 = projection_.transformLL2XYIgnoreMargins(
					lon + 0.1 * Math.cos(angle) / Math.max(0.01, Math.cos(Math.toRadians(lat))), lat + 0.1 * Math.sin(angle));
				if(p0 == null || p1 == null) continue;
				// The projected step is scaled to unit length, giving the arrow's direction on the
				// map; a zero-length step draws nothing.
				double d = Math.hypot(p1.x - p0.x, p1.y - p0.y);
				if(d > 0) drawVector(g, px, py, (p1.x - p0.x) / d, (p1.y - p0.y) / d, col, row);
			}
		}
		g.dispose();
	}

	/** Longitude and latitude under (x, y) of the plot, or null off the map. */
	public Point2D.Double transformXY2GridCoords(double x, double y) {
		x -= getMargins().left + gridXMargin_;
		y -= getMargins().top + gridYMargin_;
		// Unlike the lat-vertical plot, the far edges here count as outside.
		if(x < 0 || y < 0 || x >= gridWidth_ || y >= gridHeight_) return null;
		PointLL ll = projection_.transformXY2LL(x, y);
		if(ll == null || Double.isNaN(ll.getLon()) || Double.isNaN(ll.getLat())) return null;
		// Java's % keeps the sign, so the result lies between -360 and 360 and is then folded into
		// -180 to 180: 350 becomes -10 and -200 becomes 160.
		double lon = ll.getLon() % 360;
		return new Point2D.Double(lon > 180 ? lon - 360 : (lon < -180 ? lon + 360 : lon), ll.getLat());
	}

	public String describePoint(int x, int y) {
		Point2D.Double p = transformXY2GridCoords(x, y);
		if(p == null) return null;
		StringBuilder sb = new StringBuilder();
		((PanLonlatData)data_).describeData(sb, p.x, p.y);
		return sb.toString();
	}

	/**
	 * The lon-lat box the KMZ image covers: x the west edge, y the south edge, width and height in
	 * degrees.
	 */
	public Rectangle2D.Double getKmzBounds() {
		PanLonlatData d = (PanLonlatData)data_;
		// Width and height are the east-west and north-south spans of the data's bounds.
		return new Rectangle2D.Double(d.getWestBound(), d.getSouthBound(),
			d.getEastBound() - d.getWestBound(), d.getNorthBound() - d.getSouthBound());
	}

	/** The colored data on its unprojected lon-lat grid (see getKmzBounds), invalid cells clear. */
	public BufferedImage getKmzImage() {
		int w = data_.getWidth(), h = data_.getHeight();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		double range[] = getScaleRange();
		for(int row=0; row<h; row++) {
			for(int col=0; col<w; col++) {
				// Missing cells are left at 0, so they are transparent in the image.
				if(!Double.isNaN(data_.valueAt(col, row))) img.setRGB(col, row, rgbAt(col, row, range));
			}
		}
		return img;
	}

	protected void parameterChangedSelf(String pname) {
		super.parameterChangedSelf(pname);
		localParameterChanged(pname);
	}

	private void localParameterChanged(String pname) {
		boolean all = (pname == null || pname.equals("all"));
		PanPlotDescription d = description_;

		// The projection also depends on the grid's pixel size, so a change of bounds or plot size
		// rebuilds it too.
		if(all || pname.startsWith("plot:lonlat.map.projection") || pname.startsWith("plot:lonlat.map.center")
				|| pname.startsWith("plot:lonlat.map.param") || pname.startsWith("plot:bounds.") || pname.equals("plot:size.pixels")) {
			String name = d.getString("plot:lonlat.map.projection");
			AbstractProjection p = ProjectionFactory.create(name, gridWidth_, gridHeight_);
			// An unknown name throws, which reaches the caller of set() on the description.
			if(p == null) throw new IllegalArgumentException("Unknown projection: " + name);
			for(int i=0; i<p.getParameterCount(); i++) {
				// Parameter i is read from "plot:lonlat.map.param." followed by i.
				PanOverlayBrowser.setParameterValue(p.getParameterField(i), d.getString("plot:lonlat.map.param." + i));
			}
			p.setCenter(d.getDouble("plot:lonlat.map.center.lon"), d.getDouble("plot:lonlat.map.center.lat"));
			projection_ = p;
			// The data image and the contours were made with the old projection and must be
			// rebuilt.
			needsDataRedraw_ = true;
			needsRecontour_ = true;
		}
		if(all || pname.startsWith("plot:lonlat.map.overlay")) {
			// The overlay comes from the description, else the preferred overlay by name, else the
			// first in the list; when all of these give null, overlay_ is null and drawGrid skips
			// it.
			Object o = d.get("plot:lonlat.map.overlay");
			PanOverlayList list = PanOverlayList.getList();
			if(!(o instanceof AbstractOverlay)) o = list.findByName(PanPreferences.getPrefs().getString("lonlat.map.overlay"));
			if(!(o instanceof AbstractOverlay) && list.size() > 0) o = list.get(0);
			overlay_ = (AbstractOverlay)o;
			overlayColor_ = d.getColor("plot:lonlat.map.overlay.color");
			overlayOpacity_ = d.getInt("plot:lonlat.map.overlay.opacity");
			overlayInverted_ = d.getBoolean("plot:lonlat.map.overlay.invert");
		}
		if(all || pname.equals("plot:lonlat.map.grid.spacing")) {
			gridSpacing_ = d.getDouble("plot:lonlat.map.grid.spacing");
		}
		repaint();
	}
}
