/*
 * Draws a plot with latitude across and the data's vertical coordinate up, on top of the shared 2D
 * plot base. The constructor and parameterChangedSelf both pass through localParameterChanged,
 * which pushes the x range and y inversion from the description into the data object, so the
 * data's bounds always follow the settings. drawGrid reads those bounds back to label both axes
 * and draws the frame and axis names. drawVectors samples arrow directions from the data.
 * transformXY2GridCoords maps a mouse position to grid coordinates, which describePoint hands to
 * the data for a text description.
 */
package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.data.PanLatvertData;
import gov.nasa.giss.panoply.utils.PanUtilities;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
X-axis is latitude, Y-axis is the vertical coordinate.
**/
public class PanLatvertPlot extends PanAbstractPlot2D {

	/**
	 * Horizontal labels are rounded to whole degrees.
	 */
	private PrintfFormat xFormatter_ = new PrintfFormat("%.0f");

	public PanLatvertPlot(PanLatvertData data, PanPlotDescription description) {
		super(data, description);
		// Applies every setting once so the data's range and inversion match the description
		// before the first paint.
		localParameterChanged("all");
	}

	/** Name of the horizontal axis, drawn below it. */
	protected String getXAxisLabel() {
		return "Latitude (\u00b0N)";
	}

	protected void drawGrid(Graphics2D g2d) {
		PanLatvertData data = (PanLatvertData) data_;
		int left = gridXMargin_;
		int top = gridYMargin_;
		int bottom = top + gridHeight_;
		int afhgt = description_.getInt("plot:font.height.axes");

		g2d.setStroke(gridStroke_);
		g2d.setFont(axisTickFont_);
		FontMetrics fm = g2d.getFontMetrics();

		// Horizontal axis: a label and grid line at each major division, a tick at each minor one.
		int steps = xMajorDiv_ * xMinorDiv_;
		// With, say, 4 major and 5 minor divisions there are 20 steps: a label and grid line every
		// 5th step, a tick at each.
		double xl = data.getLeftBound(), xr = data.getRightBound();
		for(int i = 0; i <= steps; i++) {
			// Pixel position of step i; for a 400-pixel grid and 20 steps, each step is 20 pixels.
			float x = left + (float) i * gridWidth_ / steps;
			if(i % xMinorDiv_ == 0) {
				g2d.setColor(getForeground());
				// Label value interpolated linearly between the bounds: from -90 to 90 in 20
				// steps, i = 5 gives -90 + 5*9 = -45.
				String label = xFormatter_.sprintf(xl + i * (xr - xl) / steps);
				GraphicUtilities.drawString(g2d, label, x - fm.stringWidth(label) / 2, bottom + 2 + afhgt);
				// Grid lines skip both ends because the frame rectangle drawn after the loops
				// covers them.
				if(i > 0 && i < steps && gridWeight_ > 0) {
					g2d.setColor(gridColor_);
					GraphicUtilities.drawLine(g2d, x, top, x, bottom);
				}
			}
			// Interior steps get 5-pixel ticks pointing inward from both the top and the bottom
			// edge.
			if(i > 0 && i < steps) {
				g2d.setColor(getForeground());
				GraphicUtilities.drawLine(g2d, x, top, x, top + 5);
				GraphicUtilities.drawLine(g2d, x, bottom, x, bottom - 5);
			}
		}

		// Vertical axis: labels at round values, about six of them.
		double yt = data.getTopBound(), yb = data.getBottomBound();
		// About a sixth of the span, rounded up to a round step: a span of 1000 gives 166.7, hence
		// a step of 200.
		double step = niceStep(Math.abs(yb - yt) / 6);
		int lwidth = 0;
		// Starts at the first multiple of step at or above the smaller bound, so the loop works
		// whether the top bound is the larger or the smaller value.
		for(double v = Math.ceil(Math.min(yt, yb) / step) * step; v <= Math.max(yt, yb); v += step) {
			// Linear map with yt at the top edge and yb at the bottom; an inverted axis simply
			// swaps which bound is larger.
			float y = (float) (top + gridHeight_ * (v - yt) / (yb - yt));
			// Values within a millionth of a step of zero print as 0, hiding tiny leftovers from
			// adding step repeatedly.
			String label = PanConstants.PFORMAT_4G.sprintf(Math.abs(v) < step / 1e6 ? 0 : v);
			g2d.setColor(getForeground());
			GraphicUtilities.drawString(g2d, label, left - 2 - fm.stringWidth(label), y + afhgt / 2);
			// The widest label is kept so the rotated axis name is placed clear of all labels.
			lwidth = Math.max(lwidth, fm.stringWidth(label));
			GraphicUtilities.drawLine(g2d, left, y, left + 5, y);
			GraphicUtilities.drawLine(g2d, left + gridWidth_, y, left + gridWidth_ - 5, y);
			if(gridWeight_ > 0 && y > top && y < bottom) {
				g2d.setColor(gridColor_);
				GraphicUtilities.drawLine(g2d, left, y, left + gridWidth_, y);
			}
		}

		g2d.setColor(getForeground());
		g2d.setStroke(PanUtilities.squareMiterStroke(100));
		GraphicUtilities.drawRect(g2d, left, top, gridWidth_, gridHeight_);

		g2d.setFont(axisNameFont_);
		fm = g2d.getFontMetrics();
		String xlabel = getXAxisLabel();
		// The axis name is centred under the grid, below the tick labels.
		GraphicUtilities.drawString(g2d, xlabel, left + (gridWidth_ - fm.stringWidth(xlabel)) / 2,
			bottom + afhgt + 12 + afhgt);
		String ylabel = data.getYAxisLabel();
		// A separate graphics copy takes the translate and rotate so g2d is left untouched; it is
		// disposed after drawing.
		Graphics2D gy = (Graphics2D) g2d.create();
		// The origin sits left of the widest label, and low enough that the upward-running text
		// ends up centred on the grid's height.
		gy.translate(left - 2 - lwidth - 10, bottom - (gridHeight_ - fm.stringWidth(ylabel)) / 2);
		// A quarter turn counterclockwise, so the text reads from bottom to top.
		gy.rotate(-Math.PI / 2);
		GraphicUtilities.drawString(gy, ylabel, 0, 0);
		gy.dispose();
	}

	/** 1, 2 or 5 times a power of ten, at least the step given. */
	private static double niceStep(double raw) {
		// Zero, negative or NaN input falls back to a step of 1.
		if(!(raw > 0)) return 1;
		// p is the largest power of ten not above raw: raw 166.7 gives p 100 and a result of 200;
		// raw 0.03 gives p 0.01 and a result of 0.05.
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		return (raw <= p) ? p : (raw <= 2 * p) ? 2 * p : (raw <= 5 * p) ? 5 * p : 10 * p;
	}

	/** The vectors, every vectorLength_ pixels; array 2 points up the vertical coordinate. */
	protected void drawVectors(Graphics2D g2d) {
		if(!hasVectors()) return;
		PanLatvertData data = (PanLatvertData) data_;
		// Screen y grows downward, so when the top bound is the larger value a positive sine must
		// become an upward (negative) screen step.
		double ysign = (data.getTopBound() > data.getBottomBound()) ? -1 : 1;
		Graphics2D g = (Graphics2D) g2d.create();
		// Arrows near the edge are clipped to the grid.
		g.clipRect(gridXMargin_, gridYMargin_, gridWidth_, gridHeight_);
		// Sample points are the centres of vectorLength_-sized cells, starting half a length in.
		for(int py = vectorLength_ / 2; py < gridHeight_; py += vectorLength_) {
			for(int px = vectorLength_ / 2; px < gridWidth_; px += vectorLength_) {
				// Pixel to data cell by proportion: px 50 on a 400-pixel grid with 80 columns
				// gives column 10.
				int col = px * data_.getWidth() / gridWidth_, row = py * data_.getHeight() / gridHeight_;
				double angle = data_.angleAt(col, row);
				drawVector(g, gridXMargin_ + px, gridYMargin_ + py, Math.cos(angle), ysign * Math.sin(angle), col, row);
			}
		}
		g.dispose();
	}

	/**
	Returns grid coordinates for (x, y), or null if the point is outside the grid.
	*/
	public Point2D.Double transformXY2GridCoords(double x, double y) {
		// Converts from component coordinates to grid-relative pixels; points exactly on the far
		// edges still count as inside.
		x -= getMargins().left + gridXMargin_;
		y -= getMargins().top + gridYMargin_;
		if(x < 0 || y < 0 || x > gridWidth_ || y > gridHeight_) {
			return null;
		}
		return ((PanLatvertData) data_).transformXY2GridCoords(x, y);
	}

	public String describePoint(int x, int y) {
		Point2D.Double p = transformXY2GridCoords(x, y);
		if(p == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		((PanLatvertData) data_).describeData(sb, p.x, p.y);
		return sb.toString();
	}

	protected void parameterChangedSelf(String pname) {
		super.parameterChangedSelf(pname);
		localParameterChanged(pname);
	}

	private void localParameterChanged(String pname) {
		// A null name or "all" refreshes every setting.
		boolean changeAll = pname == null || pname.equals("all");
		PanLatvertData data = (PanLatvertData) data_;

		if(changeAll || pname.equals("plot:xaxis.min") || pname.equals("plot:xaxis.max")) {
			data.setXRange(description_.getDouble("plot:xaxis.min"), description_.getDouble("plot:xaxis.max"));
		}
		if(changeAll || pname.equals("plot:yaxis.inverted")) {
			data.setYInverted(description_.getBoolean("plot:yaxis.inverted"));
		}
		// Repaints after any change, even one this class doesn't handle.
		repaint();
	}
}
