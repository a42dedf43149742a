/*
 * Writes the sample dataset, then exports the dataset as CDL and its temp variable as CDL, CSV and
 * tab-separated text, and checks values in each file against writeSample's layout, where
 * temp[t][lat][lon] = 270 + 12t + 4lat + lon.
 */
package gov.nasa.giss.panoply.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.utils.PanFileUtilitiesTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The CDL, CSV and text exports of a variable. */
public class PanExportTextTaskTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Points the home directory at the temporary folder before any program code runs.
	 */
	@BeforeClass
	public static void prefsInTemp() {
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	private static List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath());
	}

	@Test
	public void exportsWriteTheValues() throws Exception {
		NcDataset ncd = new NcDataset(PanFileUtilitiesTest.writeSample(tmp.newFile("s.nc")));
		NcVariable temp = new NcVariable(ncd, "temp");
		File dcdl = tmp.newFile("s.cdl");
		File cdl = tmp.newFile("t.cdl");
		File csv = tmp.newFile("t.csv");
		File txt = tmp.newFile("t.txt");
		// Each beginTask here is expected to have written its file before the assertions read it.
		new PanExportCdlTask(null, ncd, dcdl).beginTask();
		new PanExportCdlTask(null, temp, cdl).beginTask();
		new PanExportCsvTask(null, temp, csv).beginTask();
		new PanExportTextTask(null, temp, txt).beginTask();

		String s = new String(Files.readAllBytes(cdl.toPath()));
		// 290 to 293 are the lon row for time 1 at lat 45, since 270 + 12 + 8 = 290.
		assertTrue(s, s.contains("float temp(time=3, lat=3, lon=4)") && s.contains("{290.0, 291.0, 292.0, 293.0}"));
		// The dataset's CDL holds each variable, its attributes and values.
		s = new String(Files.readAllBytes(dcdl.toPath()));
		assertTrue(s, s.contains("days since 2000-01-01") && s.contains("{0.0, 90.0, 180.0, 270.0}") && s.contains("305.0"));
		// A blank line follows each time's rows.
		assertEquals("270.0,271.0,272.0,273.0", lines(csv).get(0));
		assertEquals("282.0,283.0,284.0,285.0", lines(csv).get(4));

		// A line per value: time, lat and lon from the coordinate variables, then the value.
		List<String> t = lines(txt);
		// 37 lines: the header plus one line for each of the 36 values.
		assertEquals(37, t.size());
		assertEquals("time\tlat\tlon\ttemp", t.get(0));
		assertEquals("0.0\t-45.0\t90.0\t271.0", t.get(2));
		assertEquals("31.0\t45.0\t270.0\t293.0", t.get(24));
	}
}
