/*
 * Before each test, builds a small CF-convention netCDF file with the UCAR writer and opens it as
 * an NcDataset. The tests check how variables are listed and which are plottable, how a lon-lat
 * slice is read with north on top, and how time axes format. They also check how Lambert conformal
 * and sinusoidal x-y grids convert to longitude and latitude, compared against UCAR's own
 * LambertConformal. Finally, a missing file or variable must raise NcException.
 */
package gov.nasa.giss.netcdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.array.NcArrayLonLat;
import gov.nasa.giss.netcdf.array.projected.NcArrayLambertConformalConic;
import gov.nasa.giss.netcdf.array.projected.NcArraySinusoidal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;
import ucar.unidata.geoloc.LatLonPointImpl;
import ucar.unidata.geoloc.ProjectionPointImpl;
import ucar.unidata.geoloc.projection.LambertConformal;

public class NcDatasetTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private NcDataset ds;

	/**
	 * t(time,lat,lon) = 100*time + 10*lat + lon (indices), latitudes south to north; obs on a
	 * Julian day axis; p on a Lambert conformal x-y grid in km, q on a sinusoidal one with a fill
	 * value.
	 */
	@Before
	public void writeFile() throws Exception {
		File f = tmp.newFile("test.nc");
		// false turns off prefilling; lcc and sin are scalars that carry only attributes and are
		// never written.
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		w.addGlobalAttribute("Conventions", "CF-1.0");
		Dimension time = w.addDimension("time", 2);
		Dimension lat = w.addDimension("lat", 3);
		Dimension lon = w.addDimension("lon", 4);
		Dimension day = w.addDimension("day", 1);
		Dimension y = w.addDimension("y", 2);
		Dimension x = w.addDimension("x", 3);
		w.addVariable("time", DataType.DOUBLE, new Dimension[] {time});
		w.addVariableAttribute("time", "units", "days since 2000-01-01");
		w.addVariable("lat", DataType.FLOAT, new Dimension[] {lat});
		w.addVariableAttribute("lat", "units", "degrees_north");
		w.addVariable("lon", DataType.FLOAT, new Dimension[] {lon});
		w.addVariableAttribute("lon", "units", "degrees_east");
		w.addVariable("t", DataType.INT, new Dimension[] {time, lat, lon});
		w.addVariable("day", DataType.DOUBLE, new Dimension[] {day});
		w.addVariableAttribute("day", "units", "Julian Day");
		w.addVariable("obs", DataType.FLOAT, new Dimension[] {day});
		w.addVariable("y", DataType.DOUBLE, new Dimension[] {y});
		w.addVariableAttribute("y", "units", "km");
		w.addVariableAttribute("y", "standard_name", "projection_y_coordinate");
		w.addVariable("x", DataType.DOUBLE, new Dimension[] {x});
		w.addVariableAttribute("x", "units", "km");
		w.addVariableAttribute("x", "standard_name", "projection_x_coordinate");
		w.addVariable("lcc", DataType.INT, new Dimension[0]);
		w.addVariableAttribute("lcc", "grid_mapping_name", "lambert_conformal_conic");
		w.addVariableAttribute("lcc", "standard_parallel", Array.factory(new double[] {30, 50}));
		w.addVariableAttribute("lcc", "longitude_of_central_meridian", -100.0);
		w.addVariableAttribute("lcc", "latitude_of_projection_origin", 40.0);
		w.addVariableAttribute("lcc", "false_easting", 500.0);
		w.addVariableAttribute("lcc", "false_northing", 200.0);
		w.addVariableAttribute("lcc", "earth_radius", 6371229.0);
		w.addVariable("p", DataType.FLOAT, new Dimension[] {y, x});
		w.addVariableAttribute("p", "grid_mapping", "lcc");
		w.addVariable("sin", DataType.INT, new Dimension[0]);
		w.addVariableAttribute("sin", "grid_mapping_name", "sinusoidal");
		w.addVariableAttribute("sin", "longitude_of_central_meridian", 150.0);
		w.addVariableAttribute("sin", "earth_radius", 6371229.0);
		w.addVariable("q", DataType.INT, new Dimension[] {y, x});
		w.addVariableAttribute("q", "grid_mapping", "sin");
		w.addVariableAttribute("q", "_FillValue", -1);
		// create() ends define mode, so every dimension, variable and attribute must be added
		// before it, and data can only be written after it.
		w.create();
		int[] t = new int[24];
		for (int i = 0; i < 24; i++) {
			// Index i runs through time, lat and lon in row-major order, with 3 * 4 = 12 values
			// per time step. So i = 17 is time 1, lat 1, lon 1, and holds 111.
			t[i] = 100 * (i / 12) + 10 * (i / 4 % 3) + i % 4;
		}
		// Time values count days from the units' reference, so index 1 lies 31 days after index 0.
		w.write("time", Array.factory(new double[] {0, 31}));
		w.write("lat", Array.factory(new float[] {-30, 0, 30}));
		w.write("lon", Array.factory(new float[] {0, 90, 180, 270}));
		w.write("t", Array.factory(int.class, new int[] {2, 3, 4}, t));
		w.write("day", Array.factory(new double[] {2451545.0}));
		w.write("obs", Array.factory(new float[] {1}));
		// y is listed from bottom to top and x from left to right, in kilometres.
		w.write("y", Array.factory(new double[] {-300, 200}));
		w.write("x", Array.factory(new double[] {0, 500, 1000}));
		w.write("p", Array.factory(float.class, new int[] {2, 3}, new float[] {1, 2, 3, 4, 5, 6}));
		// The -1 at file row 0, column 2 equals _FillValue, which is the value the row average
		// leaves out.
		w.write("q", Array.factory(int.class, new int[] {2, 3}, new int[] {1, 2, -1, 4, 5, 6}));
		w.close();
		ds = new NcDataset(f);
	}

	@Test
	public void listsVariablesAndWhichArePlottable() {
		List<String> names = new ArrayList<String>();
		List<String> plottable = new ArrayList<String>();
		for (TreeTableNode n : ds.getChildren()) {
			names.add(n.getName());
			// Every child is an NcVariable; only t, p and q, which hold gridded data, come out
			// plottable, while coordinates, the scalar mappings and the one-dimensional obs do
			// not.
			if (((NcVariable) n).isPlottable()) {
				plottable.add(n.getName());
			}
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("day", "lat", "lcc", "lon", "obs", "p", "q", "sin", "t", "time", "x", "y"),
			names);
		Collections.sort(plottable);
		assertEquals(Arrays.asList("p", "q", "t"), plottable);
		assertEquals("test.nc", ds.getName());
	}

	@Test
	public void lonLatArrayReadsTheChosenTimeWithNorthOnTop() {
		NcArray2D a = (NcArray2D) new NcVariable(ds, "t").getArray(NcVariable.Axes.LON_LAT);
		assertTrue(a instanceof NcArrayLonLat);
		// Setting slice index 0 to 1 selects the second time step, so each value is 100 plus 10
		// times the file's latitude index plus the longitude index.
		a.setSliceIndex(0, 1);
		// Row 0 is the northernmost latitude (file index 2), column 1 is lon 90.
		assertEquals(121.0, a.valueAt(1, 0), 0.0);
		assertEquals(100.0, a.valueAt(0, 2), 0.0);
		assertTrue(a.getYAxis().isFlipped());
		assertEquals(30.0, a.getYAxis().valueAt(0), 0.0);
		// The four longitudes, 90 degrees apart, cover the whole circle.
		assertTrue(a.getXAxis().isWraparound());
	}

	@Test
	public void timeAxesFormatAsDates() {
		NcArray2D a = (NcArray2D) new NcVariable(ds, "t").getArray(NcVariable.Axes.TIME_LAT);
		// On the time-lat axes, x is time, and its value 31 at index 1 formats as a calendar day.
		NcTimeAxis time = (NcTimeAxis) a.getXAxis();
		assertEquals("2000-02-01", time.formattedValueAt(1));
		NcDimension day = new NcVariable(ds, "obs").getDimension(0);
		// Julian days begin at noon, so a whole Julian day number formats with a 12:00 time of
		// day.
		assertEquals("2000-01-01 12:00", day.getFormattedValues()[0]);
	}

	@Test
	public void lambertGridGivesLonLatOfCell() {
		NcVariable p = new NcVariable(ds, "p");
		assertEquals(NcVarType.LL_LAMBERT_CONFORMAL, p.getVarType());
		NcArrayLambertConformalConic a =
			(NcArrayLambertConformalConic) p.getArray(NcVariable.Axes.LON_LAT);
		// Row 0 is the top (y = 200 km), column 2 is x = 1000 km.
		PointLL ll = a.transformXY2LL(a.getXAxis().valueAt(2), a.getYAxis().valueAt(0));
		// UCAR's LambertConformal takes the origin latitude, the central longitude, the two
		// standard parallels, the false easting and northing in km, and the radius in km, here the
		// file's earth_radius of 6371229 m divided by 1000.
		LambertConformal ref = new LambertConformal(40, -100, 30, 50, 500, 200, 6371.229);
		LatLonPointImpl expected = new LatLonPointImpl();
		ref.projToLatLon(new ProjectionPointImpl(1000, 200), expected);
		assertEquals(expected.getLongitude(), ll.getLon(), 1e-6);
		assertEquals(expected.getLatitude(), ll.getLat(), 1e-6);
		// The north pole lies on the central meridian at -100, so its x is just the false easting
		// of 500 km.
		assertEquals(500.0, a.transformLL2XY(-100, 90).x, 0.0);
	}

	/**
	 * Lon -170 is 40 degrees east of the central meridian 150; the row average of the file's
	 * first row (shown last) leaves out its fill value.
	 */
	@Test
	public void sinusoidalGridWrapsLonAndAveragesGoodValues() {
		NcArraySinusoidal a =
			(NcArraySinusoidal) new NcVariable(ds, "q").getArray(NcVariable.Axes.LON_LAT);
		// x at the equator is the radius times the longitude offset in radians. -170 minus 150 is
		// -320, which wraps to +40, giving 6371.229 * 0.698, about 4447.7 km.
		assertEquals(6371.229 * Math.toRadians(40), a.transformLL2XY(-170, 0).x, 1e-6);
		// Row 1 as shown is file row 0, with values 1, 2 and -1; leaving out the fill value gives
		// (1 + 2) / 2 = 1.5.
		assertEquals(1.5, a.rowAverageOf(1), 0.0);
	}

	@Test
	public void missingFileOrVariableGivesNcException() {
		try {
			new NcDataset(new File(tmp.getRoot(), "missing.nc"));
			fail("opened a missing file");
		} catch (NcException expected) { }
		try {
			new NcVariable(ds, "nope");
			fail("found a missing variable");
		} catch (NcException expected) { }
	}
}
