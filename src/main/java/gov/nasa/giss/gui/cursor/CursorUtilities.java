/*
 * Sets mouse cursors on components. The default, crosshair and wait cursors come from Cursor's
 * predefined set. The help, zoom-in, zoom-out and no-zoom cursors are built from PNG images found
 * next to this class on the classpath. Each of those is made on its first request, kept in a
 * static field and reused for every later component.
 */
package gov.nasa.giss.gui.cursor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
 * Utility methods for setting standard and custom cursors on components.
 */

public final class CursorUtilities {
	private static final String HELP_32 = "help_32.png";
	private static final String ZOOMIN_32 = "zoomin_32.png";
	private static final String ZOOMOUT_32 = "zoomout_32.png";
	private static final String NOZOOM_32 = "nozoom_32.png";
	private static final String HELP_16 = "help_16.png";
	private static final String ZOOMIN_16 = "zoomin_16.png";
	private static final String ZOOMOUT_16 = "zoomout_16.png";
	private static final String NOZOOM_16 = "nozoom_16.png";
	private static final String HELP_NAME = "help";
	private static final String ZOOMIN_NAME = "zoom-in";
	private static final String ZOOMOUT_NAME = "zoom-out";
	private static final String NOZOOM_NAME = "no-zoom";
	/**
	 * The platform's nearest supported size to 32x32, read once at class load. A width under 24
	 * selects the 16-pixel images, so a 16x16 report picks help_16.png and a 32x32 report picks
	 * help_32.png.
	 */
	private static final Dimension BEST_SIZE = Toolkit.getDefaultToolkit().getBestCursorSize(32,32);
	/**
	 * Cached custom cursors shared by all components; each stays null until its setter first
	 * succeeds.
	 */
	private static Cursor helpCursor;
	private static Cursor zoomInCursor;
	private static Cursor zoomOutCursor;
	private static Cursor noZoomCursor;
	
	private CursorUtilities() {}
	
	public static void setDefaultCursor(Component c) {
		c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	public static void setCrosshairCursor(Component c) {
		c.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}
	
	public static void setWaitCursor(Component c) {
		c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	public static void setHelpCursor(Component c) {
		// A missing image makes getResource return null and the ImageIcon constructor throw. The
		// exception is swallowed, the field stays null, null is passed to setCursor, and the next
		// call tries again. The hotspot (2,2) is the pixel that marks the pointer position.
		if (helpCursor == null) {
			try {
				String fname = (BEST_SIZE.width < 24) ? HELP_16: HELP_32;
				helpCursor = Toolkit.getDefaultToolkit().createCustomCursor(
						new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
						new Point(2,2), HELP_NAME);
			} catch (Exception exc) {}
		}
		c.setCursor(helpCursor);
	}
	
	/**
	 * Same create-once-then-reuse steps as setHelpCursor, using the zoom-in images.
	 */
	public static void setZoomInCursor(Component c) {
		if (zoomInCursor == null) {
			try {
				String fname = (BEST_SIZE.width < 24) ? ZOOMIN_16: ZOOMIN_32;
				zoomInCursor = Toolkit.getDefaultToolkit().createCustomCursor(
						new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
						new Point(2,2), ZOOMIN_NAME);
			} catch (Exception exc) {}
		}
		c.setCursor(zoomInCursor);
	}
	
	public static void setZoomOutCursor(Component c) {
		if (zoomOutCursor == null) {
			try {
				String fname = (BEST_SIZE.width < 24) ? ZOOMOUT_16: ZOOMOUT_32;
				zoomOutCursor = Toolkit.getDefaultToolkit().createCustomCursor(
						new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
				new Point(2,2), ZOOMOUT_NAME);
			} catch (Exception exc) {}
		}
		c.setCursor(zoomOutCursor);
	}
	
	public static void setNoZoomCursor(Component c) {
		if (noZoomCursor == null) {
			try {
				String fname = (BEST_SIZE.width < 24) ? NOZOOM_16: NOZOOM_32;
				noZoomCursor = Toolkit.getDefaultToolkit().createCustomCursor(
						new ImageIcon(CursorUtilities.class.getResource(fname)).getImage(),
						new Point(2,2), NOZOOM_NAME);
			} catch (Exception exc) {}
		}
		c.setCursor(noZoomCursor);
	}
}
