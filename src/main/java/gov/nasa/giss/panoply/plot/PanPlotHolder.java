package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.data.plot.PlotHolder;
import gov.nasa.giss.gui.cursor.CursorUtilities;
import gov.nasa.giss.panoply.PanConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.border.Border;

/**
An extension of PlotHolder, but which is focusable (so it can process keyboard events).
**/
public class PanPlotHolder extends PlotHolder {
private static Border focusedBorder_;
private static Border unfocusedBorder_;



	public PanPlotHolder(PanAbstractPlot plot) {
		super(plot);
		setBackground(Color.WHITE);

		// The borders are shared by all holders and copied from the constants once, on first
		// construction.
		if(focusedBorder_ == null) {
			focusedBorder_ = PanConstants.PADDED_FOCUSED_BORDER;
			unfocusedBorder_ = PanConstants.PADDED_UNFOCUSED_BORDER;
		}

		setBorder(unfocusedBorder_);
		// isFocusable() below always returns true whatever this flag says, which is what lets the
		// holder get key events.
		setFocusable(false);
	}

	public boolean isFocusable() {
		return true;
	}

	// show a wait cursor while painting on the event thread:

	public void paint(Graphics g) {

		Cursor oldCursor = null;

		if(EventQueue.isDispatchThread()) {
			oldCursor = getCursor();
			CursorUtilities.setWaitCursor(this);
		}

		super.paint(g);

		// Restores the cursor only when one was saved on the event thread; paints from other
		// threads leave it alone.
		if(oldCursor != null && EventQueue.isDispatchThread()) {
			setCursor(oldCursor);
		}
	}

	/**
	 * Example: holder point (150, 80) with the plot at (10, 20) is passed on as (140, 60).
	 */
	public Point2D.Double transformXY2GridCoords(int x, int y) {

		PanAbstractPlot plot = (PanAbstractPlot) getPlot();
		Point p = plot.getLocation();

		// coordinates are made relative to the plot's location
      return plot.transformXY2GridCoords(x - p.x, y - p.y);
   }

	/**
	Returns a human-readable description of the data point under Cartesian (x, y)
   if any.
   */
	public String describePoint(int x, int y) {

		PanAbstractPlot plot = (PanAbstractPlot) getPlot();
		Point p = plot.getLocation();

		// coordinates are made relative to the plot's location
      return plot.describePoint(x - p.x, y - p.y);
   }

	public void toggleBorderActive(boolean active) {

		if(active) {
			setBorder(focusedBorder_);
		} else {
			setBorder(unfocusedBorder_);
		}
		// Paints the new border at once instead of waiting for a repaint; getGraphics() is null
		// while the holder is not displayable.
		Graphics g = getGraphics();
		if(g != null) {
			getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());
			g.dispose();
		}
	}

	/**
	 * Detaches every key, mouse and motion listener and all children, so the holder keeps no
	 * references to them.
	 */
	public void flush() {

		KeyListener[] kls = getKeyListeners();
		for(KeyListener kl : kls) {
			removeKeyListener(kl);
		}

		MouseListener[] mls = getMouseListeners();
		for(MouseListener ml : mls) {
			removeMouseListener(ml);
		}

		MouseMotionListener[] mmls = getMouseMotionListeners();
		for(MouseMotionListener mml : mmls) {
			removeMouseMotionListener(mml);
		}

		removeAll();
	}
}
