/*
 * Saves a lon-lat plot, opened once for the class, through the File menu's actions in each
 * supported way, then reads each file back. The saves cover images in several formats, named saves
 * through the real file chooser, a georeferenced TIFF, netCDF data and animations over the three
 * time steps. Tests that need a chooser click the menu item on the event thread and answer the
 * chooser from the test thread.
 */
package gov.nasa.giss.panoply.plotframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.actions.PanSaveDataAsAction;
import gov.nasa.giss.panoply.actions.PanSaveImageAsAction;
import gov.nasa.giss.panoply.data.PanAbstractData2D;
import gov.nasa.giss.panoply.enums.PanAnimationFormat;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.utils.PanFileUtilitiesTest;
import gov.nasa.giss.panoply.utils.PanNetcdfUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.nc2.NetcdfFile;
import ucar.nc2.dataset.NetcdfDataset;

/** The File menu's saves of a lon-lat plot of the sample temp(time,lat,lon), 3 times. */
public class PanPlotSavingTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One frame is shared by every test, so no test may leave it on a different time step.
	 */
	private static PanPlotFrame frame_;

	@BeforeClass
	public static void openPlot() throws Exception {
		// Keeps the program's home-folder files in a temporary folder for this class.
		System.setProperty("user.home", tmp.newFolder("prefs").getPath());
		final NcDataset ds = new NcDataset(PanFileUtilitiesTest.writeSample(tmp.newFile("temp.nc")));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame_ = new PanPlotFrame(PanPlotType.LON_LAT,
					PanNetcdfUtilities.createArray(PanPlotType.LON_LAT, new NcVariable(ds, "temp"), null));
				frame_.reveal();
			}
		});
	}

	@AfterClass
	public static void closePlot() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame_.close();
			}
		});
	}

	private static JMenuItem fileItem(String name) {
		// Looks up the File menu item by its internal name.
		return frame_.getPanMenuBar().getItemByName("file-menu", name);
	}

	private static String header(File f, int length) throws Exception {
		// Arrays.copyOf pads a shorter file with zero bytes, so a file shorter than length gives a
		// mismatch rather than an exception.
		return new String(Arrays.copyOf(Files.readAllBytes(f.toPath()), length), "US-ASCII");
	}

	@Test
	public void eachImageFormatIsWrittenAndReadsBack() throws Exception {
		for(String name : new String[] { "save-image", "save-image-as", "save-data-as", "export-geotiff", "animation", "print" }) {
			assertTrue(name, fileItem(name).isEnabled());
		}
		assertTrue(fileItem("save-image-as").getAction() instanceof PanSaveImageAsAction);
		final Dimension size = frame_.getPlot().getSize();
		final File dir = tmp.newFolder("images");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The upper-case "TIFF" name must still give an image ImageIO can read back.
				for(String ext : new String[] { "png", "gif", "jpg", "TIFF", "pdf", "ps" }) {
					PanSaveImageAsAction.saveImage(new File(dir, "plot." + ext), frame_);
				}
			}
		});
		for(String ext : new String[] { "png", "gif", "jpg", "TIFF" }) {
			BufferedImage img = ImageIO.read(new File(dir, "plot." + ext));
			// Raster formats must match the plot's on-screen size exactly.
			assertEquals(ext, size, new Dimension(img.getWidth(), img.getHeight()));
		}
		// PDF and PostScript are not read by ImageIO, so only their leading signature bytes are
		// checked.
		assertEquals("%PDF", header(new File(dir, "plot.pdf"), 4));
		assertEquals("%!PS", header(new File(dir, "plot.ps"), 4));
	}

	/** Clicks the File menu item, answers its save chooser with the file, and waits for the save. */
	private static void saveThroughChooser(final String item, final File f) throws Exception {
		// invokeLater is used because the click opens a modal chooser that would block an
		// invokeAndWait until the chooser closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { fileItem(item).doClick(); }
		});
		JFileChooser chooser = null;
		// Polls all windows up to 100 times, 100 ms apart, for a showing dialog whose first
		// content component is a file chooser.
		for(int i = 0; i < 100 && chooser == null; i++, Thread.sleep(100)) {
			for(Window w : Window.getWindows()) {
				Component c = (w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane().getComponent(0) : null);
				if(c instanceof JFileChooser) chooser = (JFileChooser) c;
			}
		}
		final JFileChooser answered = chooser;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				answered.setSelectedFile(f);
				answered.approveSelection();
			}
		});
		// An empty invokeAndWait waits for every event queued before it, so work the approval
		// posted to the event thread has run before the caller checks the file.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
	}

	@Test
	public void saveImageAsKeepsEachExtensionOfAFormat() throws Exception {
		File dir = tmp.newFolder("named");
		for(String name : new String[] { "x.jpeg", "x.tiff", "x.xyz" }) {
			saveThroughChooser("save-image-as", new File(dir, name));
		}
		String[] names = dir.list();
		Arrays.sort(names);
		// A name with no extension of a format gets the selected filter's, that of the last save.
		assertArrayEquals(new String[] { "x.jpeg", "x.tiff", "x.xyz.tif" }, names);
		assertEquals(frame_.getPlot().getSize().width, ImageIO.read(new File(dir, "x.jpeg")).getWidth());
	}

	@Test
	public void geotiffHoldsTheBoundsOfThePlot() throws Exception {
		File f = new File(tmp.getRoot(), "plot.tiff");
		// The item asks for the file in a chooser; the file is written once it closes.
		saveThroughChooser("export-geotiff", f);
		ImageInputStream in = ImageIO.createImageInputStream(f);
		ImageReader reader = ImageIO.getImageReaders(in).next();
		reader.setInput(in);
		int w = reader.getWidth(0), h = reader.getHeight(0);
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
		in.close();
		// The GeoTIFF holds the data grid, one pixel per cell, not the plot image, so its size is
		// the data's size.
		assertEquals(frame_.getData().getSize(), new Dimension(w, h));
		// Pixel (0,0) is tied to longitude -180 and latitude 90, the map's north-west corner.
		assertArrayEquals(new double[] { 0, 0, 0, -180, 90, 0 }, dir.getTIFFField(33922).getAsDoubles(), 1e-9);
		// The spacing spreads 360 by 180 over the w by h pixels; for example, w = 144 gives 2.5.
		assertArrayEquals(new double[] { 360. / w, 180. / h, 0 }, dir.getTIFFField(33550).getAsDoubles(), 1e-9);
		// GeoKey directory: version 1.1.2, 3 keys, the first the model type "geographic".
		assertEquals(3, dir.getTIFFField(34735).getAsInt(3));
		assertEquals(1024, dir.getTIFFField(34735).getAsInt(4));
		assertEquals(2, dir.getTIFFField(34735).getAsInt(7));
	}

	@Test
	public void savedDataOpensWithThePlottedValues() throws Exception {
		File f = tmp.newFile("data.nc");
		// saveData writes straight to the file with no chooser involved.
		PanSaveDataAsAction.saveData(f, frame_);
		PanAbstractData2D data = frame_.getData();
		NetcdfFile nc = NetcdfDataset.openDataset(f.getPath());
		Array values = nc.findVariable("data").read(), x = nc.findVariable("longitude").read(), y = nc.findVariable("latitude").read();
		nc.close();
		Dimension size = data.getSize();
		// The shape is (height, width), so rows are the outer dimension and the flat index below
		// is row * width + col.
		assertArrayEquals(new int[] { size.height, size.width }, values.getShape());
		for(int row = 0; row < size.height; row++) {
			assertEquals(data.getRowY(row), y.getDouble(row), 1e-9);
			for(int col = 0; col < size.width; col++) {
				assertEquals(data.valueAt(col, row), values.getDouble(row * size.width + col), 1e-6);
			}
		}
		for(int col = 0; col < size.width; col++) assertEquals(data.getColX(col), x.getDouble(col), 1e-9);
	}

	@Test
	public void animationOfThreeTimesWritesThreeFrames() throws Exception {
		PanAnimationAction action = (PanAnimationAction) fileItem("animation").getAction();
		File dir = tmp.newFolder("frames");
		// animate returns the number of frames written. The PNG frames are named after the base
		// name with _1 to _3 added.
		assertEquals(3, action.animate(0, PanAnimationFormat.PNG, new File(dir, "tas.png")));
		String[] names = dir.list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "tas_1.png", "tas_2.png", "tas_3.png" }, names);
		byte[] first = Files.readAllBytes(new File(dir, names[0]).toPath());
		// Frames from different time steps must differ byte for byte.
		assertFalse(Arrays.equals(first, Files.readAllBytes(new File(dir, names[1]).toPath())));
		// After animating, the plot is back on its first time step.
		assertEquals(0, frame_.getData().getArray(0).getSliceIndex(0));

		// An AVI holds the three frames; a QuickTime movie starts with its file-type box.
		File avi = new File(dir, "tas.avi"), mov = new File(dir, "tas.mov");
		assertEquals(3, action.animate(0, PanAnimationFormat.AVI, avi));
		// Little-endian order is used to read the AVI's integer fields.
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(avi.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", header(avi, 4));
		assertEquals(3, bytes.getInt(48));
		// The first frame is a JPEG image of the plot.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes.array(), 232, bytes.getInt(228)));
		assertEquals(frame_.getPlot().getSize(), new Dimension(img.getWidth(), img.getHeight()));
		assertEquals(3, action.animate(0, PanAnimationFormat.QUICKTIME, mov));
		// The first four bytes hold a size field, so the file-type name starts at byte 4.
		assertEquals("ftyp", header(mov, 8).substring(4));
	}
}
