/*
 * Drives Panoply's windows in-process: the color-table browser, the overlay panel and browser, the
 * help frame and the Window menu. Home and working folders are redirected to one temporary folder
 * for the whole class. The helper find walks a component tree to reach widgets that the windows do
 * not expose. Tests that touch Swing state run on the event thread through invokeAndWait, which
 * rethrows their assertion failures to the test.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.actions.PanSaveImageAsAction;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.gui.PanOverlayList;
import gov.nasa.giss.panoply.gui.PanProjectionMenu;
import gov.nasa.giss.panoply.menus.PanMenuBar;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilities;
import gov.nasa.giss.panoply.utils.PanFileUtilitiesTest;
import gov.nasa.giss.panoply.utils.PanNetcdfUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanWindowsTest {

	@ClassRule
	public static TemporaryFolder tmp_ = new TemporaryFolder();
	private static String home_, dir_;

	@BeforeClass
	public static void pointAtTemp() {
		home_ = System.getProperty("user.home");
		dir_ = System.getProperty("user.dir");
		System.setProperty("user.home", tmp_.getRoot().getPath());
		System.setProperty("user.dir", tmp_.getRoot().getPath());
	}

	@AfterClass
	public static void restore() {
		System.setProperty("user.home", home_);
		System.setProperty("user.dir", dir_);
	}

	/** The first component of a class inside c, or null. */
	private static <T> T find(Container c, Class<T> type) {
		// This is a depth-first, pre-order search: a matching child wins over anything nested
		// inside it, and earlier siblings win over later ones.
		for(Component child : c.getComponents()) {
			if(type.isInstance(child)) return type.cast(child);
			T t = (child instanceof Container ? find((Container)child, type) : null);
			if(t != null) return t;
		}
		return null;
	}

	/** An Adobe table file opened into the color-table window is listed there. */
	@Test
	public void openedColorTableIsListed() throws Exception {
		File f = tmp_.newFile("reds.act");
		// That is 768 bytes, or 256 RGB triples. Red ramps from 0 to 255 while green and blue stay
		// 0.
		byte[] rgb = new byte[768];
		for(int i = 0; i < 256; i++) rgb[3 * i] = (byte)i;
		FileOutputStream out = new FileOutputStream(f);
		out.write(rgb);
		out.close();

		PanColorTableBrowser browser = PanColorTableBrowser.findFrame(true);
		PanFileUtilities.openLocalFile(browser, f);
		ListModel model = find(browser.getContentPane(), JList.class).getModel();
		boolean listed = false;
		// The list shows the file's name without its ".act" extension.
		for(int i = 0; i < model.getSize(); i++) listed |= model.getElementAt(i).toString().equals("reds");
		assertTrue(listed);
		browser.dispose();
	}

	/** The land mask drawn inverted paints the sea, not the land nor outside the map; another projection too. */
	@Test
	public void overlayPanelDrawsInvertedAndProjected() {
		PanOverlayPanel panel = new PanOverlayPanel();
		panel.setOverlay((AbstractOverlay)PanOverlayList.getList().findByName("Earth mask"));
		panel.setProjection("Mollweide");
		assertEquals("Mollweide", panel.getProjection().getName());
		BufferedImage plain = panel.getImage();
		panel.setOverlayInverted(true);
		BufferedImage inverted = panel.getImage();
		// On the plain mask, (15, 25) on land is dark and (-135, 15) at sea is light. Inverting
		// swaps the two, and pixel (0, 0), which lies outside the Mollweide outline, stays white.
		assertTrue(dark(plain, panel, 15, 25) && !dark(plain, panel, -135, 15));
		assertTrue(!dark(inverted, panel, 15, 25) && dark(inverted, panel, -135, 15));
		assertEquals(Color.WHITE.getRGB(), inverted.getRGB(0, 0));
	}

	/** Whether the map paints (lon, lat) dark. */
	private static boolean dark(BufferedImage img, PanOverlayPanel panel, double lon, double lat) {
		Point2D.Double xy = panel.getProjection().transformLL2XY(lon, lat);
		// The point is cast to pixel coordinates by truncation, and only the blue byte is
		// compared, so a blue value below 128 counts as dark.
		return (img.getRGB((int)xy.x, (int)xy.y) & 0xff) < 128;
	}

	/** The overlays window saves its map as an image and as a PDF page. */
	@Test
	public void overlayWindowSavesItsMap() throws Exception {
		PanOverlayBrowser browser = PanOverlayBrowser.findFrame(true);
		// One call writes both formats, and the file extension decides which one.
		File png = new File(tmp_.getRoot(), "map.png"), pdf = new File(tmp_.getRoot(), "map.pdf");
		PanSaveImageAsAction.saveImage(png, browser);
		PanSaveImageAsAction.saveImage(pdf, browser);
		assertEquals(browser.getImage().getWidth(), ImageIO.read(png).getWidth());
		// A PDF starts with the four ASCII bytes "%PDF".
		byte[] head = Arrays.copyOf(Files.readAllBytes(pdf.toPath()), 4);
		assertEquals("%PDF", new String(head, "US-ASCII"));
		browser.dispose();
	}

	/** After a switch to Mollweide and back, the overlays window draws its map at the center typed in its fields. */
	@Test
	public void overlayWindowKeepsTypedCenterThroughProjections() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PanOverlayBrowser browser = PanOverlayBrowser.findFrame(true);
				PanProjectionMenu menu = find(browser.getContentPane(), PanProjectionMenu.class);
				menu.setSelectionByName("Orthographic");
				JTextField lonTF = find(browser.getContentPane(), JTextField.class);
				// The latitude field is found by going up two levels from the longitude field and
				// taking the second child there, so this depends on the window's layout.
				JTextField latTF = find((Container)lonTF.getParent().getParent().getComponent(1), JTextField.class);
				latTF.setText("60");
				// postActionEvent fires the field's action as pressing Enter would, which applies
				// the typed center of 60.
				latTF.postActionEvent();
				// The map is drawn with the typed center, and the same pixels must come back after
				// the switch to Mollweide and back.
				int[] typed = pixels(browser.getImage());
				menu.setSelectionByName("Mollweide");
				menu.setSelectionByName("Orthographic");
				assertArrayEquals(typed, pixels(browser.getImage()));
				browser.dispose();
			}
		});
	}

	private static int[] pixels(BufferedImage img) {
		// Gives the whole image as packed ARGB ints in row-major order, with a scan width equal to
		// the image width.
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	/** The help window opens on the index page. */
	@Test
	public void helpFrameLoadsIndex() throws Exception {
		PanHelpFrame frame = PanHelpFrame.findFrame();
		JEditorPane pane = find(frame.getContentPane(), JEditorPane.class);
		assertTrue(pane.getPage().toString().endsWith("resources/help/index.html"));
		String text = "";
		// The page text loads in the background, so this polls up to 50 times at 100 ms, about 5
		// s, until the heading appears.
		for(int i = 0; i < 50 && !text.contains("Making a plot"); i++) {
			Thread.sleep(100);
			text = pane.getDocument().getText(0, pane.getDocument().getLength());
		}
		assertTrue(text.contains("Making a plot"));
		frame.dispose();
	}

	/** Window > About shows the About window. */
	@Test
	public void windowMenuShowsAbout() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The menu item is reached by its menu and item names, and doClick fires it as a
				// user's click would.
				PanSourcesFrame.findFrame(true).getPanMenuBar().getItemByName("window-menu", "show-about").doClick();
				assertTrue(PanAboutFrame.findFrame(false).isShowing());
				PanAboutFrame.findFrame(false).close();
			}
		});
	}

	/** With a plot open, the Window menu lists it; choosing it brings the minimized plot back to the front. */
	@Test
	public void windowMenuBringsPlotToFront() throws Exception {
		// The dataset is built off the event thread and is final, so the Runnable can use it.
		final NcDataset ds = new NcDataset(PanFileUtilitiesTest.writeSample(tmp_.newFile("w.nc")));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PanPlotFrame plot = new PanPlotFrame(PanPlotType.LON_LAT,
					PanNetcdfUtilities.createArray(PanPlotType.LON_LAT, new NcVariable(ds, "temp"), null));
				plot.reveal();
				// The plot is minimized, and the menu entry must restore it to NORMAL.
				plot.setState(Frame.ICONIFIED);
				PanMenuBar mbar = PanSourcesFrame.findFrame(true).getPanMenuBar();
				mbar.refresh();   // as activating its window does
				// The plot's entry is found by its window title under the Window menu.
				mbar.getItemByText("window-menu", plot.getTitle()).doClick();
				assertEquals(Frame.NORMAL, plot.getState());
				plot.close();
			}
		});
	}
}
