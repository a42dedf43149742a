/*
 * Exercises PanPreferences against a preferences file under a temporary home folder. One test
 * checks that every key in PanPropertyNames has a default. Another saves typed values, reads them
 * back through a new instance, and then restores the defaults. The last writes a file with bad and
 * unknown entries, then checks that a defaults-only instance neither reads that file nor writes
 * one.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.prefs.PreferencesHash;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanPreferencesTest implements PanPropertyNames {

	@Rule
	public TemporaryFolder tmp_ = new TemporaryFolder();

	private String home_;

	@Before
	public void pointAtTemp() {
		home_ = System.getProperty("user.home");
		System.setProperty("user.home", tmp_.getRoot().getPath());
	}

	@After
	public void clear() {
		System.setProperty("user.home", home_);
	}

	@Test
	public void everyKeyHasDefault() throws Exception {
		PanPreferences p = new PanPreferences(true);
		for (Field f : PanPropertyNames.class.getFields()) {
			// The fields are static String constants, so get(null) reads them without an instance.
			String key = (String) f.get(null);
			int colon = key.indexOf(':');
			// A key "a:b" is looked up as "b" in group "a". With no colon, indexOf gives -1 and
			// substring(0) is the whole key, read from the top level.
			PreferencesHash h = (colon < 0 ? p : p.getGroup(key.substring(0, colon)));
			assertTrue(key, h.containsKey(key.substring(colon + 1)));
		}
	}

	@Test
	public void changesSurviveRestartUntilRestored() throws Exception {
		// An argument of false reads the saved file, while true builds from defaults alone, as the
		// last test shows.
		PanPreferences p = new PanPreferences(false);
		p.setBoolean(SAVE_DIALOG_ALWAYS, true);
		p.setInt(SIZE_FACTOR, 150);
		p.setDouble(TIMELAT_LAT_AXIS_MAX, 45.5);
		p.setColor(TIMELAT_GRID_COLOR, Color.RED);
		p.set(SAVE_DIRECTORY, "/data/out");
		p.set(GRAPHIC_BOUNDS, new Rectangle(1, 2, 3, 4));
		p.set(PLOT_TYPE, PanPlotType.TIME_LAT);
		p.save();
		// The file is saved in a ".gissjava" folder directly under the redirected home.
		assertEquals(new File(tmp_.getRoot(), ".gissjava"), PanPreferences.getFile().getParentFile());

		PanPreferences q = new PanPreferences(false);
		assertTrue(q.getBoolean(SAVE_DIALOG_ALWAYS));
		assertEquals(150, q.getInt(SIZE_FACTOR));
		assertEquals(45.5, q.getDouble(TIMELAT_LAT_AXIS_MAX), 0);
		assertEquals(Color.RED, q.getColor(TIMELAT_GRID_COLOR));
		assertEquals("/data/out", q.getString(SAVE_DIRECTORY));
		assertEquals(new Rectangle(1, 2, 3, 4), q.get(GRAPHIC_BOUNDS));
		assertEquals(PanPlotType.TIME_LAT, q.get(PLOT_TYPE));

		// After the restore, the values saved earlier give way to the defaults (false, 100 and
		// 90).
		q.restoreDefaults();
		assertFalse(q.getBoolean(SAVE_DIALOG_ALWAYS));
		assertEquals(100, q.getInt(SIZE_FACTOR));
		assertEquals(90., q.getDouble(TIMELAT_LAT_AXIS_MAX), 0);
	}

	@Test
	public void badValuesKeepDefaultsAndDefaultsOnlyIgnoresFile() throws Exception {
		PanPreferences.getFile().getParentFile().mkdirs();
		FileWriter w = new FileWriter(PanPreferences.getFile());
		// In properties format the backslash escapes the colon in the key. "big" does not parse as
		// an int, the color is given as red, green and blue parts, and the last key names nothing
		// known.
		w.write("plot\\:size.factor=big\nplot\\:grid.color=1,2,3\nno\\:such.key=1\n");
		w.close();
		PanPreferences p = new PanPreferences(false);
		// The unparsable size is skipped and its default of 100 stays.
		assertEquals(100, p.getInt(SIZE_FACTOR));
		assertEquals(new Color(1, 2, 3), p.getColor(GRID_COLOR));

		PanPreferences d = new PanPreferences(true);
		assertEquals(Color.BLACK, d.getColor(GRID_COLOR));
		File f = PanPreferences.getFile();
		// The file is deleted first, so its absence after save shows that a defaults-only instance
		// wrote nothing.
		assertTrue(f.delete());
		d.save();
		assertFalse(f.exists());
	}
}
