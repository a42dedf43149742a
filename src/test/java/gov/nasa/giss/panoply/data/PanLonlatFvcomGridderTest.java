/*
 * Builds a four-node, two-triangle mesh in a temporary netCDF file, grids its node values onto a
 * 36 by 18 global grid without interpolation, and checks two cells. The fill value sits on one
 * node only, so the test shows that any triangle touching a fill-valued node leaves its cells
 * unwritten, while the other triangle's cells take the node value.
 */
package gov.nasa.giss.panoply.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.array.NcArrayLonLatFvcomNodes;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.ArrayFloat;
import ucar.ma2.ArrayInt;
import ucar.ma2.ArrayShort;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class PanLonlatFvcomGridderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Two triangles on nodes at (0,0), (40,0), (0,40), (40,40); the last node holds the fill value. */
	@Test
	public void triangleWithFillValueIsNotDrawn() throws Exception {
		File f = tmp.newFile("mesh.nc");
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		// nv is laid out as (three, nele), so each element's three node indices run down a column
		// rather than along a row.
		Dimension node = w.addDimension("node", 4), three = w.addDimension("three", 3);
		Dimension nele = w.addDimension("nele", 2);
		w.addVariable("lon", DataType.FLOAT, new Dimension[] {node});
		w.addVariable("lat", DataType.FLOAT, new Dimension[] {node});
		w.addVariable("nv", DataType.INT, new Dimension[] {three, nele});
		w.addVariable("zeta", DataType.SHORT, new Dimension[] {node});
		w.addVariableAttribute("zeta", "grid", "fvcom_grid");
		w.addVariableAttribute("zeta", "_FillValue", Short.valueOf((short)-999));
		w.create();
		ArrayFloat.D1 lon = new ArrayFloat.D1(4), lat = new ArrayFloat.D1(4);
		ArrayShort.D1 zeta = new ArrayShort.D1(4);
		for (int i = 0; i < 4; i++) {
			// i % 2 and i / 2 place node 0 at (0,0), 1 at (40,0), 2 at (0,40) and 3 at (40,40).
			lon.set(i, 40 * (i % 2));
			lat.set(i, 40 * (i / 2));
			// Only node 3 gets -999, the value declared as _FillValue above.
			zeta.set(i, (short)(i < 3 ? 10 : -999));
		}
		ArrayInt.D2 nv = new ArrayInt.D2(3, 2);
		// Element 0 uses only good nodes; element 1 shares nodes 1 and 2 but also uses node 3. The
		// loop below writes element e's k-th node at nv(k, e).
		int[][] tri = { {0, 1, 2}, {1, 3, 2} };
		for (int e = 0; e < 2; e++)
			for (int k = 0; k < 3; k++) nv.set(k, e, tri[e][k]);
		w.write("lon", lon);
		w.write("lat", lat);
		w.write("nv", nv);
		w.write("zeta", zeta);
		w.close();

		double[] target = new double[36 * 18];
		// Cells the gridder never writes stay NaN, which is what lets the second assertion tell a
		// skipped triangle from a drawn one.
		Arrays.fill(target, Double.NaN);
		NcArrayLonLatFvcomNodes nca = new NcArrayLonLatFvcomNodes(new NcDataset(f), "zeta");
		new PanLonlatFvcomGridder(36, 18).regridNoInterpolate(nca, target);
		// 10-degree cells: the one centred on (5E, 5N) is in the good triangle, (35E, 35N) in the other.
		assertEquals(10, target[8 * 36 + 18], 0);
		assertTrue(Double.isNaN(target[5 * 36 + 21]));
	}
}
