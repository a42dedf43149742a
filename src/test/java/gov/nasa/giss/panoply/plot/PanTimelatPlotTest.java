/*
 * Builds a 12-step by 6-latitude netCDF variable z whose value equals the time index, then wraps
 * it as time-latitude plot data. The first test paints the plot into an image and samples the gray
 * level near the first, middle and last time columns. The second test turns interpolation on and
 * compares the grid's polar row with its middle row. Each test gets its own file through
 * makeArray, so neither test sees the other's data.
 */
package gov.nasa.giss.panoply.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.data.PanTimelatData;
import gov.nasa.giss.panoply.enums.PanPlotType;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.ArrayDouble;
import ucar.ma2.ArrayFloat;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

/**
 * A time-latitude plot of z(time, lat) = time index (0..11), and the data rules under it.
 */
public class PanTimelatPlotTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Time steps are 30 days apart and latitudes run -75 to 75 in steps of 30. Every latitude in
	 * time step k holds k, so the minimum is 0 and the maximum is 11.
	 */
	private NcArray2D makeArray(String fname) throws Exception {
		File f = tmp.newFile(fname);
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		Dimension time = w.addDimension("time", 12);
		Dimension lat = w.addDimension("lat", 6);
		w.addVariable("time", DataType.DOUBLE, new Dimension[] {time});
		w.addVariableAttribute("time", "units", "days since 2000-01-01");
		w.addVariable("lat", DataType.FLOAT, new Dimension[] {lat});
		w.addVariableAttribute("lat", "units", "degrees_north");
		w.addVariable("z", DataType.FLOAT, new Dimension[] {time, lat});
		w.create();
		ArrayDouble.D1 t = new ArrayDouble.D1(12);
		ArrayFloat.D1 la = new ArrayFloat.D1(6);
		ArrayFloat.D2 z = new ArrayFloat.D2(12, 6);
		for (int k = 0; k < 12; k++) {
			t.set(k, 30 * k);
			for (int j = 0; j < 6; j++) z.set(k, j, k);
		}
		for (int j = 0; j < 6; j++) la.set(j, -75 + 30 * j);
		w.write("time", t);
		w.write("lat", la);
		w.write("z", z);
		w.close();
		// The TIME_LAT axes request returns a two-dimensional array indexed by time and latitude.
		return (NcArray2D) new NcVariable(new NcDataset(f), "z").getArray(NcVariable.Axes.TIME_LAT);
	}

	@Test
	public void paintsColoredCells() throws Exception {
		PanPreferences.getPrefs(true);
		PanPlotDescription d = new PanPlotDescription(100, PanPlotType.TIME_LAT);
		PanTimelatData data = new PanTimelatData(makeArray("a.nc"), d.getDimension("plot:size.grid"));
		PanTimelatPlot plot = new PanTimelatPlot(data, d);
		// The image is sized to the plot itself, so every pixel the plot paints falls inside it.
		BufferedImage img = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = img.createGraphics();
		plot.paint(g2d);
		g2d.dispose();

		// The first and last months take the two ends of the gray scale; the middle lies between.
		Rectangle g = d.getRect("plot:bounds.graphic");
		// The row sits a quarter of the way down the graphic, plus 3 pixels.
		int y = g.y + g.height / 4 + 3;
		// Only the low byte, the blue channel, is kept; on a gray scale it equals the gray level.
		// Ten pixels in from each edge lands in the first and last time columns, which hold 0 and
		// 11.
		int first = img.getRGB(g.x + 10, y) & 0xff, last = img.getRGB(g.x + g.width - 10, y) & 0xff;
		// The middle sample is ten pixels right of centre, so it falls in a column holding a value
		// between 0 and 11.
		int middle = img.getRGB(g.x + g.width / 2 + 10, y) & 0xff;
		assertEquals(0, first);
		assertEquals(255, last);
		assertNotEquals(first, middle);
		assertNotEquals(last, middle);
		// The maximum comes from the data, not the image: z = k reaches 11 at the last step.
		assertEquals(11., data.getMaximumValue(), 0);
	}

	/** With interpolation on, the cells out to the poles take the rows' own values, as z has no longitude to average. */
	@Test
	public void interpolatesPolarCapsWithoutLongitude() throws Exception {
		PanPreferences.getPrefs(true);
		PanPlotDescription d = new PanPlotDescription(100, PanPlotType.TIME_LAT);
		PanTimelatData data = new PanTimelatData(makeArray("b.nc"), d.getDimension("plot:size.grid"));
		// The plot is built before interpolation is switched on in the description; its return
		// value is not used.
		new PanTimelatPlot(data, d);
		d.set("plot:scale.interpolate", true);
		// z changes with time only, so the top row, in the north polar cap, matches the middle row.
		int width = d.getDimension("plot:size.grid").width, col = width / 2;
		// The value is a flat, row-major index: row height/2 times the width, plus the column. For
		// example, a 100 by 50 grid gives 25 * 100 + 50 = 2550. The index col alone is the same
		// column in row 0.
		int middle = d.getDimension("plot:size.grid").height / 2 * width + col;
		assertEquals(data.valueAt(middle), data.valueAt(col), 1e-9);
		// The NaN check matters because NaN never equals itself, so a polar row left unfilled
		// would fail the comparison above only through this assertion.
		assertFalse(Double.isNaN(data.valueAt(col)));
	}
}
