/*
 * Lays out components in three steps. First it sizes every column and row from the components in
 * it. Then it spreads the difference between that total and the container's space over the columns
 * and rows by weight. Last it places each component in the cells its constraint covers. sizes
 * builds the column or row sizes, spread shares an amount by weight, and total and positions turn
 * sizes into extents and offsets. Only visible components with an entry in the constraint map take
 * part, and the preferred and minimum size queries use the same sizing as the layout.
 */
package net.schmunk.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A grid of columns and rows whose sizes follow their components: each column is as wide as its
 * widest component (rows likewise), and spare or missing space is shared among the columns and
 * rows in proportion to their weights (1 by default, so a weight of 9999 takes nearly all of it).
 * Components are added with an FGConstraint, or a Point (column, row) for a single centred cell.
 */
public class FlexingGridLayout implements LayoutManager2 {

	private int cols_;
	private int rows_;
	private int hgap_;
	private int vgap_;
	private float[] colWeights_;
	private float[] rowWeights_;
	/**
	 * A null constraint stored here is treated the same as having none.
	 */
	private HashMap<Component, FGConstraint> constraints_ = new HashMap<Component, FGConstraint>();

	public FlexingGridLayout(int cols, int rows, int hgap, int vgap) {
		cols_ = cols;
		rows_ = rows;
		hgap_ = hgap;
		vgap_ = vgap;
		colWeights_ = new float[cols];
		rowWeights_ = new float[rows];
		// Weights start at 1, so spare space is shared equally until a weight is set. The arrays
		// keep the constructor's counts, so a setter call with an index out of range throws.
		Arrays.fill(colWeights_, 1f);
		Arrays.fill(rowWeights_, 1f);
	}

	public void setColumnWeight(int col, float weight) {
		colWeights_[col] = weight;
	}

	public void setRowWeight(int row, float weight) {
		rowWeights_[row] = weight;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof Point) {
			Point p = (Point) constraints;
			// A Point stands for one cell at (x, y), centred at its preferred size.
			constraints = new FGConstraint(p.x, p.y);
		}
		constraints_.put(comp, (FGConstraint) constraints);
	}

	/**
	 * A component added without a constraint is not laid out.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints_.remove(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int[] widths = sizes(parent, true, true);
		int[] heights = sizes(parent, true, false);
		// The amount may be negative, which shrinks the preferred sizes. With 300 available,
		// columns of 100 and 150 and a gap of 10, it is 300 - 260 = 40, or 20 for each column at
		// equal weights.
		spread(parent.getWidth() - in.left - in.right - total(widths, hgap_), widths, colWeights_, 0, cols_);
		spread(parent.getHeight() - in.top - in.bottom - total(heights, vgap_), heights, rowWeights_, 0, rows_);
		int[] xs = positions(widths, in.left, hgap_);
		int[] ys = positions(heights, in.top, vgap_);

		for (Component c : parent.getComponents()) {
			FGConstraint fc = constraints_.get(c);
			if (fc == null || !c.isVisible())
				continue;
			int lastCol = fc.col_ + fc.width_ - 1;
			int lastRow = fc.row_ + fc.height_ - 1;
			int x = xs[fc.col_];
			int y = ys[fc.row_];
			// The area runs from the left of the first cell to the right of the last, so it
			// includes the gaps between spanned cells.
			int w = xs[lastCol] + widths[lastCol] - x;
			int h = ys[lastRow] + heights[lastRow] - y;
			if (!fc.fill_) {
				Dimension d = c.getPreferredSize();
				int pw = Math.min(d.width, w);
				int ph = Math.min(d.height, h);
				// Example: an area 100 wide with a preferred width of 40 and xAlign 0.5 moves x by
				// round(60 * 0.5) = 30.
				x += (int) Math.round((w - pw) * fc.xAlign_);
				y += (int) Math.round((h - ph) * fc.yAlign_);
				w = pw;
				h = ph;
			}
			c.setBounds(x, y, w, h);
		}
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		Insets in = parent.getInsets();
		return new Dimension(
			total(sizes(parent, preferred, true), hgap_) + in.left + in.right,
			total(sizes(parent, preferred, false), vgap_) + in.top + in.bottom);
	}

	/**
	 * Column widths (or row heights): each as large as its largest one-cell component; a component
	 * spanning several cells shares what they lack for it by weight.
	 */
	private int[] sizes(Container parent, boolean preferred, boolean horizontal) {
		int[] sizes = new int[horizontal ? cols_ : rows_];
		int gap = horizontal ? hgap_ : vgap_;
		// Pass 0 sizes cells from one-cell components. Pass 1 then lets spanning components add
		// only what those cells still lack.
		for (int pass = 0; pass < 2; pass++) {
			for (Component c : parent.getComponents()) {
				FGConstraint fc = constraints_.get(c);
				if (fc == null || !c.isVisible())
					continue;
				int start = horizontal ? fc.col_ : fc.row_;
				int span = horizontal ? fc.width_ : fc.height_;
				if ((span > 1) != (pass == 1))
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				// The gaps inside a span count toward its need. A width of 105 over two cells of
				// 30 and 40 with a gap of 5 leaves 105 - 5 - 70 = 30 to spread.
				int need = (horizontal ? d.width : d.height) - gap * (span - 1);
				for (int i = start; i < start + span; i++)
					need -= sizes[i];
				if (need > 0)
					spread(need, sizes, horizontal ? colWeights_ : rowWeights_, start, span);
			}
		}
		return sizes;
	}

	/**
	 * Adds amount (which may be negative) to sizes[start] .. sizes[start+span-1] in proportion to
	 * their weights; no size drops below 0.
	 */
	private static void spread(int amount, int[] sizes, float[] weights, int start, int span) {
		float sum = 0;
		for (int i = start; i < start + span; i++)
			sum += weights[i];
		float acc = 0;
		int given = 0;
		for (int i = start; i < start + span; i++) {
			acc += (sum > 0) ? weights[i] : 1;
			// Rounding the running total, not each share, makes the parts add up to the amount
			// exactly: 10 over three equal weights gives 3, 4 and 3. When all weights are 0, the
			// shares are equal.
			int upto = Math.round(amount * acc / ((sum > 0) ? sum : span));
			// Because sizes are clamped at 0, a large negative amount may remove less than was
			// asked.
			sizes[i] = Math.max(0, sizes[i] + upto - given);
			given = upto;
		}
	}

	private static int total(int[] sizes, int gap) {
		int t = gap * (sizes.length - 1);
		for (int s : sizes)
			t += s;
		return t;
	}

	private static int[] positions(int[] sizes, int origin, int gap) {
		int[] pos = new int[sizes.length];
		for (int i = 0; i < sizes.length; i++)
			pos[i] = (i == 0) ? origin : pos[i - 1] + sizes[i - 1] + gap;
		return pos;
	}
}
