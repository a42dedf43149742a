/*
 * Checks that the dataset tree of NcTreeTablePanel can hide and show variables that cannot be
 * plotted. The test writes a small netCDF file, adds it to the panel, and reads the model's row
 * names after each toggle. It also checks that the hide setting outlasts removing the dataset and
 * applies to a dataset added afterwards.
 */
package gov.nasa.giss.netcdf.gui;

import static org.junit.Assert.assertEquals;

import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.netcdf.NcDataset;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class NcTreeTablePanelTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** names on the rows below the dataset's */
	private String rows(TreeTableModel model) {
		StringBuilder sb = new StringBuilder();
		// Row 0 holds the dataset node itself, so the loop starts at 1. Each name gets a trailing
		// space and trim drops the last one, so an empty tree gives "".
		for (int row = 1; row < model.getRowCount(); row++) {
			sb.append(model.getValueAt(model.getNodeForRow(row), 0)).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Of lat, lon, a scalar and t(lat,lon), only t is plottable; hiding and showing keep the
	 * dataset's order, and a dataset added while hiding shows only t.
	 */
	@Test
	public void hidesAndShowsNonPlottables() throws Exception {
		File f = tmp.newFile("t.nc");
		// The file has lat and lon coordinate variables with units, a scalar n, and t over (lat,
		// lon). Only the coordinates get data, and t and n stay unwritten.
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		Dimension lat = w.addDimension("lat", 2);
		Dimension lon = w.addDimension("lon", 3);
		w.addVariable("lat", DataType.FLOAT, new Dimension[] {lat});
		w.addVariableAttribute("lat", "units", "degrees_north");
		w.addVariable("lon", DataType.FLOAT, new Dimension[] {lon});
		w.addVariableAttribute("lon", "units", "degrees_east");
		w.addVariable("n", DataType.INT, new Dimension[0]);
		w.addVariable("t", DataType.FLOAT, new Dimension[] {lat, lon});
		w.create();
		w.write("lat", Array.factory(new float[] {-45, 45}));
		w.write("lon", Array.factory(new float[] {0, 120, 240}));
		w.close();

		NcTreeTablePanel panel = new NcTreeTablePanel();
		TreeTableModel model = panel.getModel();
		NcDataset ncd = panel.addDataset(new NcDataset(f));
		String all = rows(model);
		// All four variables (lat, lon, n and t) are listed while nothing is hidden.
		assertEquals(4, all.split(" ").length);
		panel.setShowOnlyPlottables(true);
		assertEquals("t", rows(model));
		// Hiding changes the dataset node's own children too, not only the rows shown.
		assertEquals(1, ncd.getChildCount());
		panel.setShowOnlyPlottables(false);
		assertEquals(all, rows(model));

		// The flag is set before the removal, so the re-added dataset is filtered when it is
		// added.
		panel.setShowOnlyPlottables(true);
		panel.removeDataset(ncd);
		assertEquals(0, panel.getDatasetCount());
		panel.addDataset(new NcDataset(f));
		assertEquals("t", rows(model));
	}
}
