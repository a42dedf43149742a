/*
 * Builds netCDF files whose two-dimensional longitude and latitude variables are named by a
 * coordinates attribute. It checks how NcArrayLonLatAuxiliary finds cell corners, and that
 * NcArrayLonLatFvcomNodes refuses a variable defined on elements. Bounds with a trailing corner
 * dimension of 4 are read directly, while others are ignored and the corners are estimated from
 * neighbouring centres.
 */
package gov.nasa.giss.netcdf.array;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class NcArrayLonLatGridsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Adds a lon and a lat variable in degrees on dims, each with a bounds attribute naming a
	 * matching _bnds variable on bdims; the caller writes all four.
	 */
	private void addLonLat(NetcdfFileWriteable w, String lon, String lat, Dimension[] dims,
		Dimension[] bdims) {
		w.addVariable(lon, DataType.DOUBLE, dims);
		w.addVariableAttribute(lon, "units", "degrees_east");
		w.addVariableAttribute(lon, "bounds", lon + "_bnds");
		w.addVariable(lat, DataType.DOUBLE, dims);
		w.addVariableAttribute(lat, "units", "degrees_north");
		w.addVariableAttribute(lat, "bounds", lat + "_bnds");
		w.addVariable(lon + "_bnds", DataType.DOUBLE, bdims);
		w.addVariable(lat + "_bnds", DataType.DOUBLE, bdims);
	}

	/**
	 * a(x,y) has bounds (x,y,2) with no corner dimension of 4 first or last, which are not used;
	 * b(tile,x,y) has bounds (tile,x,y,corner), 4 degrees from each centre at lon
	 * 100*tile + 10*x, lat 10*y.
	 */
	@Test
	public void auxiliaryGridsUseOnlyBoundsOfKnownLayout() throws Exception {
		File f = tmp.newFile("aux.nc");
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		w.addGlobalAttribute("Conventions", "CF-1.0");
		Dimension t = w.addDimension("tile", 2), x = w.addDimension("x", 3);
		Dimension y = w.addDimension("y", 5), nv = w.addDimension("nv", 4);
		addLonLat(w, "lon", "lat", new Dimension[] {x, y},
			new Dimension[] {x, y, w.addDimension("two", 2)});
		addLonLat(w, "tlon", "tlat", new Dimension[] {t, x, y}, new Dimension[] {t, x, y, nv});
		w.addVariable("a", DataType.FLOAT, new Dimension[] {x, y});
		w.addVariableAttribute("a", "coordinates", "lon lat");
		w.addVariable("b", DataType.FLOAT, new Dimension[] {t, x, y});
		w.addVariableAttribute("b", "coordinates", "tlon tlat");
		w.create();
		double[] lon = new double[30], lat = new double[30];
		double[] blon = new double[120], blat = new double[120];
		for (int i = 0; i < 30; i++) {
			// Index i runs through tile, x and y, with 3 * 5 = 15 points per tile. So i = 23 is
			// tile 1, x 1, y 3, centred at lon 110, lat 30.
			lon[i] = 100 * (i / 15) + 10 * (i / 5 % 3);
			lat[i] = 10 * (i % 5);
			for (int c = 0; c < 4; c++) {
				// Corners go counterclockwise from the lower left, offset from the centre: c 0 is
				// (-4, -4), 1 is (+4, -4), 2 is (+4, +4) and 3 is (-4, +4).
				blon[4 * i + c] = lon[i] + (c == 1 || c == 2 ? 4 : -4);
				blat[4 * i + c] = lat[i] + (c < 2 ? -4 : 4);
			}
		}
		int[] shape = {3, 5};
		w.write("lon", Array.factory(double.class, shape, Arrays.copyOf(lon, 15)));
		w.write("lat", Array.factory(double.class, shape, Arrays.copyOf(lat, 15)));
		// These (3, 5, 2) bounds hold copies of centre values; their last dimension of 2 is not a
		// corner layout, so they are not used.
		w.write("lon_bnds", Array.factory(double.class, new int[] {3, 5, 2}, Arrays.copyOf(lon, 30)));
		w.write("lat_bnds", Array.factory(double.class, new int[] {3, 5, 2}, Arrays.copyOf(lat, 30)));
		w.write("tlon", Array.factory(double.class, new int[] {2, 3, 5}, lon));
		w.write("tlat", Array.factory(double.class, new int[] {2, 3, 5}, lat));
		w.write("tlon_bnds", Array.factory(double.class, new int[] {2, 3, 5, 4}, blon));
		w.write("tlat_bnds", Array.factory(double.class, new int[] {2, 3, 5, 4}, blat));
		w.close();
		NcDataset ds = new NcDataset(f);

		// Estimated from the neighbours: halfway to each, (5,5) below and left of (10,10).
		double[][] c = new NcArrayLonLatAuxiliary(ds, "a").getCellCornerLonLats(1, 1);
		assertEquals(5.0, c[0][0], 1e-9);
		assertEquals(5.0, c[0][1], 1e-9);

		NcArrayLonLatAuxiliary b = new NcArrayLonLatAuxiliary(ds, "b");
		// Slice index 0 set to 1 selects tile 1, whose cell (1, 1) is centred at lon 110, lat 10,
		// so corner 0 is (106, 6) and corner 2 is (114, 14).
		b.setSliceIndex(0, 1);
		c = b.getCellCornerLonLats(1, 1);
		assertEquals(106.0, c[0][0], 1e-9);
		assertEquals(6.0, c[0][1], 1e-9);
		assertEquals(114.0, c[2][0], 1e-9);
		assertEquals(14.0, c[2][1], 1e-9);
	}

	/** An FVCOM-gridded variable on elements, with no node dimension, is refused. */
	@Test
	public void fvcomVariableWithoutNodesIsRefused() throws Exception {
		File f = tmp.newFile("fvcom.nc");
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		w.addGlobalAttribute("Conventions", "CF-1.0");
		// Only element-centred lonc, latc and u are defined, with no node dimension, and no data
		// is written, because the constructor must fail on the structure alone.
		Dimension[] nele = {w.addDimension("nele", 2)};
		w.addVariable("lonc", DataType.FLOAT, nele);
		w.addVariableAttribute("lonc", "units", "degrees_east");
		w.addVariable("latc", DataType.FLOAT, nele);
		w.addVariableAttribute("latc", "units", "degrees_north");
		w.addVariable("u", DataType.FLOAT, nele);
		w.addVariableAttribute("u", "grid", "fvcom_grid");
		w.addVariableAttribute("u", "coordinates", "lonc latc");
		w.create();
		w.close();
		try {
			new NcArrayLonLatFvcomNodes(new NcDataset(f), "u");
			fail("made nodes of a variable on elements");
		} catch (NcException expected) {
		}
	}
}
