/*
 * Tests that a local netCDF file opens as a dataset in the sources frame and that a file which is
 * not one is refused with a message. writeSample builds the small dataset that the remote-source
 * and export tests also read. The open helper runs openLocalFile on the event thread and hands its
 * result back. Each test compares the frame's dataset count before and after the open.
 */
package gov.nasa.giss.panoply.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.panoply.sources.PanDatasetsPanel;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class PanFileUtilitiesTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void prefsInTemp() {
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	/** Writes temp(time=3, lat=3, lon=4) = 270, 271, ... with its coordinate variables. */
	public static File writeSample(File f) throws Exception {
		// The false argument turns off fill values, so only the values written below end up in the
		// file.
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		Dimension time = w.addDimension("time", 3);
		Dimension lat = w.addDimension("lat", 3);
		Dimension lon = w.addDimension("lon", 4);
		w.addVariable("time", DataType.DOUBLE, new Dimension[] {time});
		w.addVariableAttribute("time", "units", "days since 2000-01-01");
		w.addVariable("lat", DataType.FLOAT, new Dimension[] {lat});
		w.addVariableAttribute("lat", "units", "degrees_north");
		w.addVariable("lon", DataType.FLOAT, new Dimension[] {lon});
		w.addVariableAttribute("lon", "units", "degrees_east");
		w.addVariable("temp", DataType.FLOAT, new Dimension[] {time, lat, lon});
		// create() ends define mode; no variable can be written before it.
		w.create();
		w.write("time", Array.factory(new double[] {0, 31, 60}));
		w.write("lat", Array.factory(new float[] {-45, 0, 45}));
		w.write("lon", Array.factory(new float[] {0, 90, 180, 270}));
		float[] t = new float[36];
		// Values follow row-major order, index = 12 time + 4 lat + lon, so for example
		// temp[1][2][3] = 270 + 23 = 293.
		for (int i = 0; i < t.length; i++) t[i] = 270 + i;
		w.write("temp", Array.factory(DataType.FLOAT, new int[] {3, 3, 4}, t));
		// Closing flushes the file to disk before callers read it back.
		w.close();
		return f;
	}

	/**
	 * Gives the dataset or other object that openLocalFile returns, or null when the file is
	 * refused.
	 */
	private static Object open(final File f) throws Exception {
		final Object[] result = new Object[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() { result[0] = PanFileUtilities.openLocalFile(null, f); }
		});
		return result[0];
	}

	@Test
	public void opensDatasetIntoSourcesTree() throws Exception {
		PanDatasetsPanel panel = PanSourcesFrame.findFrame(true).getDatasetsSubpanel();
		int before = panel.getDatasetCount();
		NcDataset ncd = (NcDataset) open(writeSample(tmp.newFile("a.nc")));
		assertEquals(before + 1, panel.getDatasetCount());
		assertEquals("a.nc", ncd.getName());
		Set<String> names = new TreeSet<String>();
		for (TreeTableNode v : ncd.getChildren()) names.add(v.getName());
		assertEquals("[lat, lon, temp, time]", names.toString());

		// Once the queued selection has run, the dataset is the frame's selected node.
		EventQueue.invokeAndWait(new Runnable() { public void run() {} });
		// findFrame(false) is expected to return the same frame created above.
		assertSame(ncd, PanSourcesFrame.findFrame(false).getSelectedNode());
	}

	@Test
	public void refusedFileIsReportedNotOpened() throws Exception {
		PanDatasetsPanel panel = PanSourcesFrame.findFrame(true).getDatasetsSubpanel();
		int before = panel.getDatasetCount();
		// A plain text file gives null and adds nothing to the frame.
		assertNull(open(tmp.newFile("notes.txt")));
		assertEquals(before, panel.getDatasetCount());

		JDialog dialog = null;
		// The message may show after the open returns, so this polls up to 50 times 100 ms for a
		// showing dialog; if none appears, dialog stays null and the next line fails the test.
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
		}
		// The option pane is expected as the first component of the dialog's content pane.
		JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		assertTrue(String.valueOf(pane.getMessage()).contains("notes.txt"));
		dialog.dispose();
	}
}
