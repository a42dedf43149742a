/*
 * Holds the placement values, which are package-private so that FlexingGridLayout can read them
 * directly. The constructors chain down to the six-argument one, so an omitted value defaults to a
 * one-by-one span, centred alignment or no fill.
 */
package net.schmunk.gui;

/**
 * Where a component sits in a FlexingGridLayout: its first column and row, the number of columns
 * and rows it spans, and either fill (it takes the whole area) or its alignment in the area,
 * 0 = left/top, 0.5 = centre, 1 = right/bottom, at its preferred size.
 */
public class FGConstraint {

	int col_;
	int row_;
	int width_;
	int height_;
	boolean fill_;
	double xAlign_;
	double yAlign_;

	public FGConstraint(int col, int row) {
		this(col, row, 1, 1);
	}

	public FGConstraint(int col, int row, int width, int height) {
		this(col, row, width, height, 0.5, 0.5);
	}

	public FGConstraint(int col, int row, int width, int height, boolean fill) {
		this(col, row, width, height);
		// Alignment stays at 0.5 here, but the layout ignores it when fill is set.
		fill_ = fill;
	}

	public FGConstraint(int col, int row, double xAlign, double yAlign) {
		this(col, row, 1, 1, xAlign, yAlign);
	}

	public FGConstraint(int col, int row, int width, int height, double xAlign, double yAlign) {
		col_ = col;
		row_ = row;
		width_ = width;
		height_ = height;
		xAlign_ = xAlign;
		yAlign_ = yAlign;
	}
}
