/*
 * Drives the Bookmarks tab with a java.awt.Robot, so the test needs a real screen and mouse. Setup
 * adds two bookmarks and a new folder, then keeps the table, the nodes and the robot in static
 * fields. The test slow-clicks a name to start editing, cancels, drags that bookmark onto the
 * folder, and checks that it moved, that nothing was renamed, and that a neighboring cell paints
 * as before. idle waits out both pending events and the double-click interval, so two clicks count
 * as separate single clicks.
 */
package gov.nasa.giss.panoply.bookmarks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import gov.nasa.giss.gui.TreeTable;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Renaming and dragging bookmarks with a real mouse in the Bookmarks tab. */
public class PanBookmarksTreeTablePanelTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static PanSourcesFrame frame_;
	private static TreeTable table_;
	private static PanBookmark a_, b_;
	private static PanBookmarksNode folder_;
	private static Robot robot_;

	@BeforeClass
	public static void bookmarksTab() throws Exception {
		// Home is redirected before the frame exists, so its bookmark files go to the temporary
		// folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
		a_ = new PanBookmark(PanBookmarkType.LOCAL_DATASET, new File("/data/a.nc").toURI(), "a.nc");
		b_ = new PanBookmark(PanBookmarkType.LOCAL_DATASET, new File("/data/b.nc").toURI(), "b.nc");
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				frame_ = PanSourcesFrame.findFrame(true);
				frame_.setVisible(true);
				frame_.addBookmarksNode(a_);
				frame_.addBookmarksNode(b_);
				// The added folder becomes the last row, which is how it is found.
				frame_.getAction("add-folder").actionPerformed(null);
				table_ = ((PanBookmarksTreeTablePanel) frame_.getSubpanel(PanSourcesFrame.Subpanel.BOOKMARKS)).getTreeTable();
				folder_ = (PanBookmarksNode) table_.getNodeForRow(table_.getRowCount() - 1);
			}
		});
		robot_ = new Robot();
		// The robot waits 20 ms after each event it generates.
		robot_.setAutoDelay(20);
		idle();
	}

	/** Waits out the events, and the double-click interval so the next press counts once. */
	private static void idle() throws Exception {
		robot_.waitForIdle();
		Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
		// If the desktop gives no interval, 500 ms is assumed. With 500 ms the wait is 600 ms, 100
		// ms past the window in which a press would count as a double click.
		Thread.sleep(100 + (interval == null ? 500 : (Integer) interval));
		robot_.waitForIdle();
	}

	/** The screen point over the name of the node in the tree column. */
	private static Point nameOf(PanBookmarksNode node) {
		Rectangle r = table_.getCellRect(table_.getRowForNode(node), 0, false);
		Point p = table_.getLocationOnScreen();
		// The cell rectangle is in table coordinates, so the table's screen position is added to
		// get the screen point at the cell's center.
		return new Point(p.x + r.x + r.width / 2, p.y + r.y + r.height / 2);
	}

	/** The pixels of the node's tree cell as the table's renderer paints it. */
	private static int[] painted(final PanBookmarksNode node) throws Exception {
		final int[][] rgb = new int[1][];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				int row = table_.getRowForNode(node);
				Rectangle r = table_.getCellRect(row, 0, false);
				// prepareRenderer sets the component up for that cell, and it needs the cell's
				// size before it paints anything.
				Component c = table_.prepareRenderer(table_.getCellRenderer(row, 0), row, 0);
				c.setSize(r.width, r.height);
				BufferedImage image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
				Graphics g = image.createGraphics();
				c.paint(g);
				g.dispose();
				rgb[0] = image.getRGB(0, 0, r.width, r.height, null, 0, r.width);
			}
		});
		return rgb[0];
	}

	private static void click(Point p) throws Exception {
		robot_.mouseMove(p.x, p.y);
		robot_.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot_.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	@Test
	public void secondClickSelectsTheNameAndADragRenamesNothing() throws Exception {
		click(nameOf(a_));
		// The second click comes after idle, so it is a second single click, not a double click,
		// and it opens the name editor.
		click(nameOf(a_));
		final JTextField[] field = new JTextField[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// The editor component is a container whose first child is the text field.
				field[0] = (JTextField) ((Container) table_.getEditorComponent()).getComponent(0);
			}
		});
		// The whole name is selected in the field.
		assertEquals("a.nc", field[0].getSelectedText());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() { table_.getCellEditor().cancelCellEditing(); }
		});
		idle();
		// b's cell is captured before the drag, to compare against after the drop.
		int[] before = painted(b_);

		// Press on the selected bookmark, which opens the editor, and drag it onto the folder.
		Point from = nameOf(a_), to = nameOf(folder_);
		robot_.mouseMove(from.x, from.y);
		robot_.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The mouse moves in 10 steps from a's row to the folder's row, so the table sees a drag
		// rather than a jump.
		for (int i = 1; i <= 10; i++)
			robot_.mouseMove(from.x, from.y + (to.y - from.y) * i / 10);
		robot_.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
		// The drop leaves no editor open, puts a in the folder, and changes no names.
		assertFalse(table_.isEditing());
		assertSame(folder_, a_.getParent());
		assertEquals("a.nc", a_.getName());
		assertEquals("b.nc", b_.getName());
		assertEquals("New Folder", folder_.getName());
		// The drag ghost's shift is not kept for the cells drawn after it.
		assertArrayEquals(before, painted(b_));
	}
}
