/*
 * Draws a two-dimensional plot with time along the x axis and latitude down the y axis. The base
 * 2D plot supplies the data image, and this class adds axes, ticks, grid lines and labels. The
 * constructor copies the time formatter's pattern into the description under plot:xaxis.pattern.
 * localParameterChanged then reads that key, the x-label keys and the latitude bounds, and passes
 * the pattern and the range on to the data object. The hit-test methods subtract the grid offset
 * and hand grid-relative pixels to the data object.
 */
package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.data.plot.PlotPieceMargins;
import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.netcdf.NcAxis;
import gov.nasa.giss.netcdf.NcTimeAxis;
import gov.nasa.giss.netcdf.time.NcDataTime;
import gov.nasa.giss.netcdf.time.NcJulianTime;
import gov.nasa.giss.netcdf.time.NcRelativeTime;
import gov.nasa.giss.panoply.data.PanTimelatData;
import gov.nasa.giss.panoply.utils.PanUtilities;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
X-axis is time, Y-axis is latitude.
**/
public class PanTimelatPlot extends PanAbstractPlot2D {

	/**
	 * Latitude labels are printed as whole degrees.
	 */
	private PrintfFormat latFormatter_ = new PrintfFormat("%.0f");

	private boolean useDefaultXLabel_;

	private String timeAxisPattern_;
	private String userXLabel_;

/**
 * Latitude bounds of the y axis, with maxLat_ at the top edge; localParameterChanged replaces them
 * from plot:yaxis.min and plot:yaxis.max.
 */
private double minLat_ = -90;
private double maxLat_ = 90;



	public PanTimelatPlot(PanTimelatData data, PanPlotDescription description) {
		super(data, description);

		// set format pattern of axis:

		NcTimeAxis tAxis = (NcTimeAxis) data.getXAxis();
		if(tAxis.isFormattedTime()) {
			NcDataTime formatter = tAxis.getFormatter();

			// Only relative or Julian formatters supply a pattern; otherwise the description keeps
			// whatever pattern it already held.
			timeAxisPattern_ = null;
			if(formatter instanceof NcRelativeTime) {
				timeAxisPattern_ = ((NcRelativeTime) formatter).getPattern();
			} else if(formatter instanceof NcJulianTime) {
				timeAxisPattern_ = ((NcJulianTime) formatter).getPattern();
			}
			if(timeAxisPattern_ != null) {
				description_.setString("plot:xaxis.pattern", timeAxisPattern_);
			}
		}

		// Loads every parameter, so the description's pattern, labels and latitude range are
		// applied before the first paint.
		localParameterChanged("all");
	}

	protected void drawGrid(Graphics2D g2d) {

		int left = gridXMargin_;
		int right = left + gridWidth_;
		int top = gridYMargin_;
		int bottom = top + gridHeight_;

		// hgt of axis tick labels:
		int afhgt = description_.getInt("plot:font.height.axes");

		g2d.setColor(getForeground());
		Color gcolor = gridColor_;
		g2d.setStroke(gridStroke_);

		g2d.setFont(axisTickFont_);
		FontMetrics fm = g2d.getFontMetrics();

		// time axis:

		NcAxis xAxis = data_.getXAxis();
		NcTimeAxis timeAxis = (NcTimeAxis) xAxis;
		int xlength = timeAxis.getSize();

		// The division count is capped at the number of time steps; with 4 major and 3 minor
		// divisions on a 5-step axis, you get 5 divisions, not 12.
		int totalDiv = Math.min(xMajorDiv_ * xMinorDiv_, xlength);
		for(int i = 0; i <= totalDiv; i++) {
			float tick;
			String axisVal = null;

			// The first and last divisions show the outer bounds of the first and last cells
			// (bound index 0 and 1); raw bounds are used when no pattern is set or formatting
			// returns null.
			if(i == 0) {
				if(timeAxisPattern_ != null) {
					axisVal = timeAxis.formattedBoundsAt(0, 0);
				}
				if(axisVal == null) {
					axisVal = timeAxis.boundsAt(0, 0) + "";
				}
				tick = 0.0F;
			} else if(i == totalDiv) {
				if(timeAxisPattern_ != null) {
					axisVal = timeAxis.formattedBoundsAt(xlength - 1, 1);
				}
				if(axisVal == null) {
					axisVal = timeAxis.boundsAt(xlength - 1, 1) + "";
				}
				tick = gridWidth_;
			} else {
				// Interior divisions snap to the nearest cell start; with xlength 10 and totalDiv
				// 4, i=1 gives round(2.5)=3, so the tick sits at 3/10 of gridWidth_.
				int nearest = Math.round((float) (i * xlength) / totalDiv);
				if(timeAxisPattern_ != null) {
					axisVal = timeAxis.formattedBoundsAt(nearest, 0);
				}
				if(axisVal == null) {
					axisVal = timeAxis.boundsAt(nearest, 0) + "";
				}
				tick = (float) (nearest * gridWidth_) / xlength;
			}

			// Labels and grid lines go only on major divisions, every xMinorDiv_-th division or, with
			// a clamped count, each division at a multiple of 1/xMajorDiv_ of the axis (the ends
			// included); every interior division gets short ticks on both top and bottom edges.
			if((i * xMajorDiv_) % totalDiv == 0) {
				g2d.setColor(getForeground());
				String label = axisVal + "";
				GraphicUtilities.drawString(g2d, label,
					(left + tick) - (fm.stringWidth(label) / 2),
					bottom + 2 + afhgt);
				// End divisions get no grid line because the frame rectangle drawn after the loops
				// covers them.
				if(i > 0 && i < totalDiv && gridWeight_ > 0) {
					g2d.setColor(gcolor);
					GraphicUtilities.drawLine(g2d, left + tick, top, left + tick, bottom);
				}
			}

			if(i > 0 && i < totalDiv) {
				g2d.setColor(getForeground());
				GraphicUtilities.drawLine(g2d, left + tick, top, left + tick, top + 5);
				GraphicUtilities.drawLine(g2d, left + tick, bottom, left + tick, bottom - 5);
			}
		}

		g2d.setFont(axisTickFont_);
		fm = g2d.getFontMetrics();

		int latSteps;
		int latBig;

		double latRange = Math.abs(maxLat_ - minLat_);

		// latBig picks the spacing of labelled latitudes from the displayed range: a range of 180
		// gives 30, 60 gives 10 and 10 gives 2.
		latBig = 30;
		if(latRange < 7) {
			latBig = 1;
		} else if(latRange < 14) {
			latBig = 2;
		} else if(latRange < 35) {
			latBig = 5;
		} else if(latRange < 70) {
			latBig = 10;
		} else if(latRange < 105) {
			latBig = 15;
		}
		// Steps are half of latBig and span 180 degrees down from maxLat_; latBig 10 gives 36
		// steps of -5, and every second step (latMinor) is labelled.
		int latMajor = 180 / latBig;
		int latMinor = 2;
		latSteps = latMajor * 2;

		double latDelta = -180.0 / latSteps;

		int lwidth = 0;
		for(int i = 0; i <= latSteps; i++) {
			double axisVal = maxLat_ + (i * latDelta);
			// Stepped values outside minLat_..maxLat_ are skipped, so only latitudes inside the
			// displayed range get ticks.
			if(axisVal > maxLat_ || axisVal < minLat_) {
				continue;
			}
			// Maps latitude linearly to pixels from the top edge; with max 90, min -90 and
			// gridHeight_ 180, latitude 30 gives (int)(180*(-60)/(-180)) = 60.
			int tick = (int) (gridHeight_ * (axisVal - maxLat_) / (minLat_ - maxLat_));
			if(i == 0) {
				tick--;
			}

			if(i % latMinor == 0) {
				String label = latFormatter_.sprintf(axisVal);
				g2d.setColor(getForeground());
				GraphicUtilities.drawString(g2d, label,
					left - 2 - fm.stringWidth(label),
					top + tick + (afhgt / 2));
				// lwidth keeps the widest latitude label so the rotated y-axis name can be placed
				// clear of it.
				lwidth = Math.max(lwidth, fm.stringWidth(label));
				if(i > 0 && i < latSteps && gridWeight_ > 0) {
					g2d.setColor(gcolor);
					GraphicUtilities.drawLine(g2d, left, top + tick, left + gridWidth_, top + tick);
				}
			}

			if(i > 0 && i < latSteps) {
				g2d.setColor(getForeground());
				GraphicUtilities.drawLine(g2d, left, top + tick, left + 5, top + tick);
				GraphicUtilities.drawLine(g2d, right, top + tick, right - 5, top + tick);
			}
		}

		g2d.setColor(getForeground());
		g2d.setStroke(PanUtilities.squareMiterStroke(100));

		GraphicUtilities.drawRect(g2d, left, top, gridWidth_, gridHeight_);

		String xLabel = null;
		// The default x label is the units alone for formatted time; otherwise it is "Time
		// (units)" or "Time". A null or empty label draws nothing.
		if(useDefaultXLabel_) {
			String xUnits = xAxis.getUnits();
			if(((NcTimeAxis) xAxis).isFormattedTime()) {
				xLabel = xUnits;
			} else {
				if(xUnits != null) {
					xLabel = "Time (" + xUnits + ")";
				} else {
					xLabel = "Time";
				}
			}

		} else {
			xLabel = userXLabel_;
		}


		if(xLabel != null && xLabel.length() > 0) {
			g2d.setFont(axisNameFont_);
			fm = g2d.getFontMetrics();
			g2d.setColor(getForeground());
			GraphicUtilities.drawString(g2d, xLabel,
				left + (gridWidth_ - fm.stringWidth(xLabel)) / 2,
				bottom + afhgt + 12 + afhgt);
		}

		g2d.setFont(axisNameFont_);
		fm = g2d.getFontMetrics();
		String ylabel = "Latitude (\u00b0N)";
		g2d.setColor(getForeground());
		// Moves the origin to the left of the widest latitude label and centres the text on the
		// grid height; rotation and translation are undone in reverse order so later drawing sees
		// the original transform.
		g2d.translate(left - 2 - lwidth - 10, bottom - ((gridHeight_ - fm.stringWidth(ylabel)) / 2));
		g2d.rotate(-Math.PI / 2);
		GraphicUtilities.drawString(g2d, ylabel, 0, 0);
		g2d.rotate(Math.PI / 2);
		g2d.translate(-(left - 2 - lwidth - 10), -(bottom - ((gridHeight_ - fm.stringWidth(ylabel)) / 2)));
	}

	protected void drawVectors(Graphics2D g2d) {
		// no vectors are drawn on this plot
	}


	/**
	Returns grid coordinates for (x, y), or null if the point is outside the grid.
	*/
	public Point2D.Double transformXY2GridCoords(double x, double y) {
		PlotPieceMargins margins = getMargins();

		// After the margins and grid offset are subtracted, (0,0) is the grid's top-left corner;
		// points beyond the grid's width or height return null.
		x -= margins.left + gridXMargin_;
		y -= margins.top + gridYMargin_;

		if(x < 0 || y < 0 || x > gridWidth_ || y > gridHeight_) {
			return null;
		}
		return ((PanTimelatData) data_).transformXY2GridCoords(x, y);
	}

	/**
	Returns a human-readable description of the data point under Cartesian
   coordinate (x, y), if any.
   */
	public String describePoint(int x, int y) {

		// The offset here comes from the graphic bounds stored in the description, not from the
		// piece margins used by transformXY2GridCoords.
		Rectangle gbounds = description_.getRect("plot:bounds.graphic");
		x -= gbounds.x + gridXMargin_;
		y -= gbounds.y + gridYMargin_;

		if(x < 0 || y < 0 || x > gridWidth_ || y > gridHeight_) {
			return null;
		}

		StringBuilder sb = new StringBuilder("");
		((PanTimelatData) data_).describeData(sb, x, y);
		return sb.toString();
	}

	protected void parameterChangedSelf(String pname) {

		super.parameterChangedSelf(pname);
		localParameterChanged(pname);
	}

	private void localParameterChanged(String pname) {

		boolean changeAll = pname == null || pname.equals("all");

		if(changeAll || pname.equals("plot:xaxis.pattern")) {
			timeAxisPattern_ = description_.getString("plot:xaxis.pattern");
			// An empty pattern is stored as null, which drawGrid treats as unformatted; a
			// non-empty one is also pushed to the data object.
			if(timeAxisPattern_.length() > 0) {
				((PanTimelatData) data_).setTimePattern(timeAxisPattern_);
			} else {
				timeAxisPattern_ = null;
			}
		}

		if(changeAll || pname.equals("plot:xaxis.label.default")) {
			useDefaultXLabel_ = description_.getBoolean("plot:xaxis.label.default");
		}

		if(changeAll || pname.equals("plot:xaxis.label.usertext")) {
			userXLabel_ = description_.getString("plot:xaxis.label.usertext");
		}

		// A change to either latitude bound rereads both, passes them to the data object and flags
		// the data image and the contours for rebuilding.
		if(changeAll || pname.equals("plot:yaxis.max") || pname.equals("plot:yaxis.min")) {
			minLat_ = description_.getDouble("plot:yaxis.min");
			maxLat_ = description_.getDouble("plot:yaxis.max");
			((PanTimelatData) data_).setLatRange(minLat_, maxLat_);
			needsDataRedraw_ = true;
			needsRecontour_ = true;
		}
		// Each call repaints, even when the name matched none of the branches above.
		repaint();
	}
}
