/*
 * Lays out five rigid boxes in a FlexingGridLayout with a horizontal gap of 4, a vertical gap of 2
 * and a heavily weighted row 1, then checks the preferred size and each box's bounds.
 */
package net.schmunk.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class FlexingGridLayoutTest {

	private static JComponent box(int w, int h) {
		return (JComponent) Box.createRigidArea(new Dimension(w, h));
	}

	@Test
	public void weightedRowTakesSpareSpaceAndCellsAlign() {
		FlexingGridLayout fgl = new FlexingGridLayout(2, 3, 4, 2);
		// With 9999 against the other rows' 1, row 1 takes the spare height, less what rounding
		// leaves to the others.
		fgl.setRowWeight(1, 9999);
		JPanel panel = new JPanel(fgl);
		JComponent label = box(30, 10);
		JComponent field = box(50, 10);
		JComponent table = box(20, 20);
		JComponent wide = box(100, 10);
		JComponent glue = box(5, 5);
		// The alignment of 1. puts the label at the right of column 0: the column is 38 wide, so x
		// = 38 - 30 = 8; field's 0. puts it at column 1's start, 38 + 4 = 42.
		panel.add(label, new FGConstraint(0, 0, 1., .5));
		panel.add(field, new FGConstraint(1, 0, 0., .5));
		panel.add(table, new FGConstraint(0, 1, 2, 1, true));
		panel.add(wide, new FGConstraint(0, 2, 2, 1));
		panel.add(glue, new Point(1, 2));

		// The spanning row 2 needs 100: 30 + 4 + 50 leaves 16 for the two columns, 8 each.
		assertEquals(new Dimension(100, 10 + 20 + 10 + 4), panel.getPreferredSize());

		// 144 less the preferred 44 leaves 100 spare: table is 20 + 100 = 120 tall at y 12, and
		// row 2 starts at 12 + 120 + 2 = 134.
		panel.setSize(100, 144);
		panel.doLayout();
		assertEquals(new Rectangle(8, 0, 30, 10), label.getBounds());
		assertEquals(new Rectangle(42, 0, 50, 10), field.getBounds());
		// Row 1 (weight 9999 against 1 and 1) takes the 100 spare pixels.
		assertEquals(new Rectangle(0, 12, 100, 120), table.getBounds());
		assertEquals(new Rectangle(0, 134, 100, 10), wide.getBounds());
		// Centred in column 1 (x 42, width 58) and row 2 (y 134, height 10): 42 + 26.5 and 134 +
		// 2.5 round to 69 and 137.
		assertEquals(new Rectangle(69, 137, 5, 5), glue.getBounds());
	}
}
