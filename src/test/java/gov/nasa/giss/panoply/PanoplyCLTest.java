/*
 * Runs the command-line renderer PanoplyCL in a child JVM on a generated hemisphere file and
 * inspects the files it writes. run starts the child in the temporary folder, which is also its
 * home, and returns its exit status. colorAt maps a longitude and latitude through the same
 * projection and graphic bounds the plot uses, then takes the most common color near that pixel so
 * edges and contour lines do not decide the result. The tests cover PNG colors under two
 * projections, other output formats, slice numbering in file names, and inputs that must fail with
 * status 1.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.map.ProjectionFactory;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.plot.PanPlotDescription;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.ArrayFloat;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

/**
 * The command-line renderer run through its main in a child JVM, on a file whose variable "t" is
 * 100 north of the equator and 0 south of it.
 */
public class PanoplyCLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File nc;

	@Before
	public void writeFile() throws Exception {
		// The file is written before each test, so every run starts from the same input.
		nc = new File(tmp.getRoot(), "hemi.nc");
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(nc.getPath(), false);
		Dimension lat = w.addDimension("lat", 18);
		Dimension lon = w.addDimension("lon", 36);
		w.addVariable("lat", DataType.FLOAT, new Dimension[] {lat});
		w.addVariableAttribute("lat", "units", "degrees_north");
		w.addVariable("lon", DataType.FLOAT, new Dimension[] {lon});
		w.addVariableAttribute("lon", "units", "degrees_east");
		w.addVariable("t", DataType.FLOAT, new Dimension[] {lat, lon});
		w.create();
		ArrayFloat.D1 lats = new ArrayFloat.D1(18), lons = new ArrayFloat.D1(36);
		ArrayFloat.D2 t = new ArrayFloat.D2(18, 36);
		for (int j = 0; j < 18; j++) {
			// Latitudes run from -85 (j = 0) to 85 (j = 17) in steps of 10. Rows j < 9 cover -85
			// to -5 and get 0, and rows 9 to 17 cover 5 to 85 and get 100.
			lats.set(j, -85 + 10 * j);
			for (int i = 0; i < 36; i++) t.set(j, i, j < 9 ? 0 : 100);
		}
		// Longitudes run from -175 to 175 in steps of 10.
		for (int i = 0; i < 36; i++) lons.set(i, -175 + 10 * i);
		w.write("lat", lats);
		w.write("lon", lons);
		w.write("t", t);
		w.close();
	}

	/** Runs main in a child JVM in the temporary folder; returns the exit status. */
	private int run(String... args) throws Exception {
		// The child uses the test's classpath and a home in the temporary folder, so it neither
		// reads nor writes the real preferences.
		List<String> cmd = new ArrayList<String>(Arrays.asList("java", "-cp",
			System.getProperty("java.class.path"), "-Duser.home=" + tmp.getRoot(),
			PanoplyCL.class.getName()));
		cmd.addAll(Arrays.asList(args));
		// Relative output names resolve against the temporary folder. Standard error is merged
		// into log.txt, and waitFor blocks until the child exits.
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true);
		pb.redirectOutput(new File(tmp.getRoot(), "log.txt"));
		return pb.start().waitFor();
	}

	/** The plot's graphic bounds at size 120. */
	private static Rectangle graphic() {
		PanPreferences.getPrefs(true);
		// These are the bounds of the graphic area within the image for a size-120 lon-lat plot.
		return new PanPlotDescription(120, PanPlotType.LON_LAT).getRect("plot:bounds.graphic");
	}

	/** The commonest color in the 9x9 box around the plot pixel of (lon, lat). */
	private static int colorAt(BufferedImage img, String projection, double lon, double lat) {
		Rectangle g = graphic();
		// The projection is sized to the graphic area, so its point is offset by the area's corner
		// to land on image coordinates.
		Point2D.Double p = ProjectionFactory.create(projection, g.width, g.height).transformLL2XY(lon, lat);
		return colorAt(img, g.x + (int) p.x, g.y + (int) p.y);
	}

	private static int colorAt(BufferedImage img, int x, int y) {
		// This counts each color in the 81 pixels from x-4 to x+4 and y-4 to y+4. On a tie, the
		// color that reached the count first is kept. The box must lie inside the image, or getRGB
		// throws.
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		int best = 0;
		for (int dx = -4; dx <= 4; dx++) {
			for (int dy = -4; dy <= 4; dy++) {
				int rgb = img.getRGB(x + dx, y + dy);
				counts.put(rgb, counts.getOrDefault(rgb, 0) + 1);
				if (counts.get(rgb) > counts.getOrDefault(best, 0)) best = rgb;
			}
		}
		return best;
	}

	@Test
	public void pngColorsHighAndLowCells() throws Exception {
		assertEquals(0, run("-dataset", nc.getPath(), "-variable", "t", "-output", "a.png"));
		BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "a.png"));
		// (-150, 45) lies in the north half, where t is 100, and (-150, -45) in the south half,
		// where t is 0, so their colors must differ.
		assertNotEquals(colorAt(img, "Equirectangular", -150, 45), colorAt(img, "Equirectangular", -150, -45));

		assertEquals(0, run("-dataset", nc.getPath(), "-variable", "t", "-output", "m.png",
			"-llmapprojection", "Mollweide"));
		img = ImageIO.read(new File(tmp.getRoot(), "m.png"));
		int north = colorAt(img, "Mollweide", -150, 45);
		assertNotEquals(north, colorAt(img, "Mollweide", -150, -45));
		// Off the Mollweide ellipse, at the grid's corner, the plot shows its background.
		assertEquals(0xffffffff, colorAt(img, graphic().x + 8, graphic().y + 8));
	}

	@Test
	public void otherFormatsAndSlices() throws Exception {
		assertEquals(0, run("-dataset", nc.getPath(), "-variable", "t", "-output", "b.gif"));
		BufferedImage gif = ImageIO.read(new File(tmp.getRoot(), "b.gif"));
		assertNotNull(gif);
		// Only the width of the GIF output is pinned, at 720.
		assertEquals(720, gif.getWidth());
		assertEquals(0, run("-dataset", nc.getPath(), "-variable", "t", "-output", "c.pdf"));
		// The first bytes are decoded as ISO-8859-1, so each byte maps to one char, which makes
		// the signature check exact.
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "c.pdf").toPath()), "ISO-8859-1")
			.startsWith("%PDF"));
		assertEquals(0, run("-dataset", nc.getPath(), "-variable", "t", "-output", "d.ps"));
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "d.ps").toPath()), "ISO-8859-1")
			.startsWith("%!PS"));
		// The index goes before the extension, not at the first dot.
		assertEquals(0, run("-dataset", nc.getPath(), "-variable", "t", "-output", "e.f.png", "-slice", "0-1"));
		// The slice range 0-1 writes one file per index, 0 and 1.
		assertTrue(new File(tmp.getRoot(), "e.f_0.png").exists());
		assertTrue(new File(tmp.getRoot(), "e.f_1.png").exists());
	}

	@Test
	public void missingInputs() throws Exception {
		// Leaving out the variable fails the run.
		assertEquals(1, run("-dataset", nc.getPath(), "-output", "x.png"));
		// An unknown variable fails the run and leaves no image behind.
		assertEquals(1, run("-dataset", nc.getPath(), "-variable", "nosuch", "-output", "y.png"));
		assertFalse(new File(tmp.getRoot(), "y.png").exists());
		// The ".bmp" extension is not accepted as an output format.
		assertEquals(1, run("-dataset", nc.getPath(), "-variable", "t", "-output", "z.bmp"));
		// An image that can't be written, here into a missing folder, fails the run too.
		assertEquals(1, run("-dataset", nc.getPath(), "-variable", "t", "-output", "no/w.png"));
		assertEquals(1, run("-dataset", nc.getPath(), "-variable", "t", "-output", "no/w.gif"));
	}
}
