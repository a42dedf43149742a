/*
 * Drives real plot windows over a small CF netCDF file written once for the class: two times, two
 * pressure levels, four latitudes and eight longitudes, with values chosen so each latitude band
 * has a known number. Each test opens a frame on the Swing event thread and finds controls by
 * walking the component tree. It then types values or changes selections, and reads back point
 * readouts, data values, pixel colors or computed coordinates. The frame is shared in frame_ and
 * closed after every test; the dataset in ds_ is shared by all tests.
 */
package gov.nasa.giss.panoply.plotframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.map.proj.gui.ProjDoubleField;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.data.PanLatvertData;
import gov.nasa.giss.panoply.enums.PanCombinationType;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.gui.PanOverlayMenu;
import gov.nasa.giss.panoply.gui.PanProjectionMenu;
import gov.nasa.giss.panoply.gui.PanSlicer;
import gov.nasa.giss.panoply.plot.PanLonlatPlot;
import gov.nasa.giss.panoply.tasks.PanAddVariableTask;
import gov.nasa.giss.panoply.utils.PanFileUtilities;
import gov.nasa.giss.panoply.utils.PanNetcdfUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.ArrayFloat;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class PanPlotFrameTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The dataset is opened once in writeFile and reused by every test in the class.
	 */
	private static NcDataset ds_;
	/**
	 * Set by openFrame and closed in closeFrame, so each test starts without a window left over
	 * from the previous one.
	 */
	private PanPlotFrame frame_;

	/**
	 * On 4 latitudes (-67.5 to 67.5) and 8 longitudes: tas(time,lat,lon) = 10*time + lat index,
	 * pr(time,lat,lon) = 2 * lat index, ta(lev,lat,lon) = 200 + 10*lev index + lat index on levels
	 * 900 and 300 hPa.
	 */
	@BeforeClass
	public static void writeFile() throws Exception {
		// Points the home folder at a temporary folder for this class, so anything the program
		// keeps under the home folder lands there.
		System.setProperty("user.home", tmp.newFolder("prefs").getPath());
		File f = tmp.newFile("test.nc");
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		w.addGlobalAttribute("Conventions", "CF-1.0");
		Dimension time = w.addDimension("time", 2), lev = w.addDimension("lev", 2);
		Dimension lat = w.addDimension("lat", 4), lon = w.addDimension("lon", 8);
		String[][] axes = { { "time", "days since 2000-01-01" }, { "lev", "hPa" },
			{ "lat", "degrees_north" }, { "lon", "degrees_east" } };
		Dimension[] adims = { time, lev, lat, lon };
		for(int i = 0; i < 4; i++) {
			w.addVariable(axes[i][0], DataType.DOUBLE, new Dimension[] { adims[i] });
			w.addVariableAttribute(axes[i][0], "units", axes[i][1]);
		}
		// Pressure increases downward, which latvertPlotPaintsItsCells depends on when it places
		// 900 hPa below 300 hPa.
		w.addVariableAttribute("lev", "positive", "down");
		w.addVariable("tas", DataType.FLOAT, new Dimension[] { time, lat, lon });
		w.addVariable("pr", DataType.FLOAT, new Dimension[] { time, lat, lon });
		w.addVariable("ta", DataType.FLOAT, new Dimension[] { lev, lat, lon });
		w.create();
		w.write("time", Array.factory(new double[] { 0, 31 }));
		w.write("lev", Array.factory(new double[] { 900, 300 }));
		w.write("lat", Array.factory(new double[] { -67.5, -22.5, 22.5, 67.5 }));
		w.write("lon", Array.factory(new double[] { -157.5, -112.5, -67.5, -22.5, 22.5, 67.5, 112.5, 157.5 }));
		// time and lev both have length 2, so all three variables share the shape (2, 4, 8).
		ArrayFloat.D3 tas = new ArrayFloat.D3(2, 4, 8), pr = new ArrayFloat.D3(2, 4, 8), ta = new ArrayFloat.D3(2, 4, 8);
		for(int k = 0; k < 2; k++) {
			for(int j = 0; j < 4; j++) {
				for(int i = 0; i < 8; i++) {
					// tas differs by 10 between the two times and by 1 between latitude bands. At
					// time 0 the bands hold 0 to 3; at time 1 they hold 10 to 13.
					tas.set(k, j, i, 10 * k + j);
					pr.set(k, j, i, 2 * j);
					ta.set(k, j, i, 200 + 10 * k + j);
				}
			}
		}
		w.write("tas", tas);
		w.write("pr", pr);
		w.write("ta", ta);
		w.close();
		ds_ = new NcDataset(f);
	}

	@After
	public void closeFrame() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// frame_ is still null when openFrame failed before the frame was built.
				if(frame_ != null) frame_.close();
			}
		});
	}

	private static void onEdt(Runnable r) throws Exception {
		// invokeAndWait blocks until the runnable finishes. An assertion failing inside it is
		// rethrown wrapped in an InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(r);
	}

	/** Opens a plot window of the variable, as the create-plot action does. */
	private void openFrame(final PanPlotType type, final String varname) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// The frame is built and shown on the event thread, as Swing components must be.
				frame_ = new PanPlotFrame(type, PanNetcdfUtilities.createArray(type, new NcVariable(ds_, varname), null));
				frame_.reveal();
			}
		});
	}

	/** The component of the class that comes first in the frame, from the index on. */
	private static <T> T find(Container c, Class<T> k, int[] index) {
		for(Component child : c.getComponents()) {
			// index is one shared counter across the whole recursion, checked and then
			// decremented, so it selects the (n+1)th match in depth-first order. For example, {1}
			// skips the first match and returns the second, and new int[1] returns the first. A
			// matching container whose turn has not come is still searched inside.
			if(k.isInstance(child) && index[0]-- == 0) return k.cast(child);
			if(child instanceof Container) {
				T t = find((Container) child, k, index);
				if(t != null) return t;
			}
		}
		return null;
	}

	/** Types the text in the field and presses Enter. */
	private static void type(JTextField field, String text) {
		field.setText(text);
		// postActionEvent notifies the field's action listeners as if Enter had been pressed;
		// setText alone does not.
		field.postActionEvent();
	}

	/** The value the point readout gives at the middle longitude of the map, in latitude band k from the top. */
	private double readoutAtBand(final int k) throws Exception {
		// The one-element array carries the readout out of the anonymous Runnable, which can only
		// capture final locals.
		final String[] text = new String[1];
		onEdt(new Runnable() {
			public void run() {
				Rectangle gb = frame_.getDescription().getRect("plot:bounds.graphic");
				// The y position (2k+1)/8 of the height is the centre of the k-th quarter from the
				// top: k = 0 gives 1/8 and k = 3 gives 7/8. The x position is ten pixels right of
				// the centre.
				text[0] = frame_.getPlot().describePoint(gb.x + gb.width / 2 + 10, gb.y + gb.height * (2 * k + 1) / 8);
			}
		});
		Matcher m = Pattern.compile("value = (\\S+)").matcher(text[0]);
		// The readout text is the failure message, so a format without "value = " shows what was
		// actually returned.
		assertTrue(text[0], m.find());
		return Double.parseDouble(m.group(1));
	}

	@Test
	public void lonlatFrameShowsItsDataAndSlicerStepsTime() throws Exception {
		openFrame(PanPlotType.LON_LAT, "tas");
		// The top band is the northern one, latitude index 3, so at time 0 band k reads 3 - k.
		for(int k = 0; k < 4; k++) assertEquals(3 - k, readoutAtBand(k), 1e-6);
		assertEquals(3, frame_.getData().getMaximumValue(), 1e-6);

		onEdt(new Runnable() {
			public void run() {
				PanSlicer slicer = find(frame_.getContentPane(), PanSlicer.class, new int[1]);
				// The slicer's first combo box picks the time step. Index 1 is day 31, where each
				// band reads 10 more, and 31 days after 2000-01-01 gives the 2000-02-01 subtitle.
				find(slicer, JComboBox.class, new int[1]).setSelectedIndex(1);
			}
		});
		for(int k = 0; k < 4; k++) assertEquals(13 - k, readoutAtBand(k), 1e-6);
		assertTrue(frame_.getPlot().getSubtitle(), frame_.getPlot().getSubtitle().contains("2000-02-01"));
	}

	/** Without an overlay object, the grid controls show the overlay the preferences name. */
	@Test
	public void gridControlsShowTheOverlayOfThePreferences() throws Exception {
		// The preference is cleared in finally so later frames don't open with this overlay.
		PanPreferences.getPrefs().set("lonlat.map.overlay", "Earth mask");
		try {
			openFrame(PanPlotType.LON_LAT, "tas");
			final String[] shown = new String[1];
			onEdt(new Runnable() {
				public void run() {
					shown[0] = find(frame_.getContentPane(), PanOverlayMenu.class, new int[1]).getOverlay().toString();
				}
			});
			assertEquals("Earth mask", shown[0]);
		}
		finally {
			PanPreferences.getPrefs().set("lonlat.map.overlay", "");
		}
	}

	@Test
	public void secondVariableCombinedAsDifference() throws Exception {
		openFrame(PanPlotType.LON_LAT, "tas");
		frame_.addTask(new PanAddVariableTask(frame_, new NcVariable(ds_, "pr")));
		while(frame_.isBusy()) Thread.sleep(50);
		// Adding a second variable makes the difference of the two arrays the combination without
		// any further choice.
		assertEquals(PanCombinationType.ARRAY_1MINUS2, frame_.getData().getCombination());
		onEdt(new Runnable() {
			public void run() {
				// The first combo box of the second array's panel chooses the combination.
				JComboBox menu = null;
				// Tries the i-th combo box in turn until it reaches one whose items are
				// combination types.
				for(int i = 0; menu == null || !(menu.getItemAt(0) instanceof PanCombinationType); i++) {
					menu = find(frame_.getContentPane(), JComboBox.class, new int[] { i });
				}
				menu.setSelectedItem(PanCombinationType.ARRAY_1_ONLY);
				// Selecting another combination first makes the return to the difference a real
				// change of selection.
				menu.setSelectedItem(PanCombinationType.ARRAY_1MINUS2);
			}
		});
		int w = frame_.getData().getWidth(), h = frame_.getData().getHeight();
		// tas - pr at time 0 is j - 2j = -j. Band k from the top holds j = 3 - k, so it reads k -
		// 3.
		for(int k = 0; k < 4; k++) assertEquals(k - 3, frame_.getData().valueAt(w / 2 + 1, h * (2 * k + 1) / 8), 1e-6);
		// The minimum -3 comes from the northern band, where tas is 3 and pr is 6.
		assertEquals(-3, frame_.getData().getMinimumValue(), 1e-6);
		// The range leaves out 0/0, where both are 0.
		frame_.getData().setCombination(PanCombinationType.ARRAY_1OVER2);
		// tas / pr = j / 2j = 0.5 for j = 1 to 3. For j = 0 both are 0, and the range leaves that
		// cell out, so 0.5 is the maximum.
		assertEquals(0.5, frame_.getData().getMaximumValue(), 1e-6);
	}

	@Test
	public void latvertPlotPaintsItsCells() throws Exception {
		openFrame(PanPlotType.LAT_VERT, "ta");
		final Set<Integer> colors = new HashSet<Integer>();
		onEdt(new Runnable() {
			public void run() {
				BufferedImage img = frame_.getImage();
				Rectangle gb = frame_.getDescription().getRect("plot:bounds.graphic");
				PanLatvertData data = (PanLatvertData) frame_.getData();
				// top and bottom are bounds on the vertical axis in data units, here hPa.
				double top = data.getTopBound(), bottom = data.getBottomBound();
				// Pressure grows downward, so the 900 hPa cells lie below the 300 hPa ones.
				assertTrue(top < bottom);
				for(double lev : new double[] { 900, 300 }) {
					// Maps each level linearly between the top and bottom of the graphic.
					int y = gb.y + (int) (gb.height * (lev - top) / (bottom - top));
					// (2j+1)/8 of the width is the centre of each of the four latitude columns.
					for(int j = 0; j < 4; j++) colors.add(img.getRGB(gb.x + gb.width * (2 * j + 1) / 8, y));
				}
			}
		});
		// ta holds 200 to 203 at 900 hPa and 210 to 213 at 300 hPa. Eight distinct values must
		// give eight distinct colors.
		assertEquals(8, colors.size());
	}

	/** A second combine replaces array 2 and shows its tab, as the first one does. */
	@Test
	public void secondCombineShowsArray2() throws Exception {
		openFrame(PanPlotType.LON_LAT, "tas");
		// Both tasks are queued before waiting, so the second combine replaces the array the first
		// one added.
		for(int i = 0; i < 2; i++) frame_.addTask(new PanAddVariableTask(frame_, new NcVariable(ds_, "pr")));
		while(frame_.isBusy()) Thread.sleep(50);
		onEdt(new Runnable() {
			public void run() {
				frame_.getPanMenuBar().getItemByName("view-menu", "show-array-2").doClick();
				// The click runs on the event thread, so the selected tab is read after the click
				// has been handled.
				assertTrue(find(frame_.getContentPane(), PanPlotTabbedPane.class, new int[1]).getSelectedComponent() instanceof PanArrayPanel);
			}
		});
	}

	/** The centre and a parameter typed in the grid controls move the drawn map. */
	@Test
	public void gridControlsCenterTheMapAndSetItsParameters() throws Exception {
		openFrame(PanPlotType.LON_LAT, "tas");
		final Point2D.Double[] at = new Point2D.Double[3];
		onEdt(new Runnable() {
			public void run() {
				PanGridPanel grid = find(frame_.getContentPane(), PanGridPanel.class, new int[1]);
				Rectangle gb = frame_.getDescription().getRect("plot:bounds.graphic");
				find(grid, PanProjectionMenu.class, new int[1]).setSelectionByName("Orthographic");
				// The grid panel's first two text fields take the centre longitude and latitude.
				type(find(grid, JTextField.class, new int[] { 0 }), "90");
				type(find(grid, JTextField.class, new int[] { 1 }), "45");
				// The graphic's centre must map back to the typed centre, (90, 45), within one
				// degree.
				at[0] = ((PanLonlatPlot) frame_.getPlot()).transformXY2GridCoords(gb.x + gb.width / 2, gb.y + gb.height / 2);
				find(grid, PanProjectionMenu.class, new int[1]).setSelectionByName("Lambert Conformal Conic");
				at[1] = ((PanLonlatPlot) frame_.getPlot()).transformXY2GridCoords(gb.x + gb.width / 2, gb.y + gb.height / 4);
				// Sets the first text field inside the projection's parameter field to 10. The
				// point a quarter of the way down the graphic must then move by more than one unit
				// of grid coordinates.
				type(find(find(grid, ProjDoubleField.class, new int[1]), JTextField.class, new int[1]), "10");
				at[2] = ((PanLonlatPlot) frame_.getPlot()).transformXY2GridCoords(gb.x + gb.width / 2, gb.y + gb.height / 4);
			}
		});
		assertEquals(90, at[0].x, 1);
		assertEquals(45, at[0].y, 1);
		assertTrue(at[1] + " " + at[2], at[1].distance(at[2]) > 1);
	}

	/** With the scale's minimum above its maximum, the cells take the colors of the reversed scale. */
	@Test
	public void reversedScaleColorsTheCells() throws Exception {
		openFrame(PanPlotType.LON_LAT, "tas");
		final int[][] rgb = new int[2][4];
		onEdt(new Runnable() {
			public void run() {
				PanScalePanel scale = find(frame_.getContentPane(), PanScalePanel.class, new int[1]);
				Rectangle gb = frame_.getDescription().getRect("plot:bounds.graphic");
				for(int pass = 0; pass < 2; pass++) {
					BufferedImage img = frame_.getImage();
					// At 125 W the four latitude bands lie clear of coasts and grid lines.
					for(int k = 0; k < 4; k++) rgb[pass][k] = img.getRGB(gb.x + gb.width * 55 / 360, gb.y + gb.height * (2 * k + 1) / 8);
					// After the first pass reads the default scale, unticking the box and typing 3
					// as minimum and 0 as maximum reverses the scale for the second pass. The
					// second loop iteration types the same values again.
					find(scale, JCheckBox.class, new int[1]).setSelected(false);
					type(find(scale, JTextField.class, new int[] { 0 }), "3");
					type(find(scale, JTextField.class, new int[] { 1 }), "0");
				}
			}
		});
		// With the scale reversed, band k takes the color band 3 - k had before; the bands hold 3,
		// 2, 1, 0 from the top.
		for(int k = 0; k < 4; k++) assertEquals(rgb[0][k], rgb[1][3 - k]);
	}

	/** A color table opened while a plot is open is offered in that plot's scale controls. */
	@Test
	public void openedColorTableJoinsTheScaleMenu() throws Exception {
		openFrame(PanPlotType.LON_LAT, "tas");
		final File f = tmp.newFile("opened.gct");
		// A two-line table, black then white.
		Files.write(f.toPath(), "0 0 0\n1 1 1\n".getBytes("US-ASCII"));
		onEdt(new Runnable() {
			public void run() {
				JComboBox menu = find(find(frame_.getContentPane(), PanScalePanel.class, new int[1]), JComboBox.class, new int[1]);
				// The object returned by openLocalFile must be the same one the scale menu's model
				// now holds.
				Object table = PanFileUtilities.openLocalFile(frame_, f);
				assertTrue(((DefaultComboBoxModel) menu.getModel()).getIndexOf(table) >= 0);
			}
		});
	}
}
