/*
 * Holds the application's settings as one shared hash of typed defaults, which can be overlaid
 * from a properties file in the user's home folder. getPrefs creates the single instance on first
 * use. The constructor fills every default through restoreDefaults and then, unless the instance
 * is defaults-only, reads the file, so each stored text is parsed into the type of the default
 * already under its key. save walks the hash, flattens nested PreferencesHash groups into
 * "group:subkey" entries and turns each value into text through putText; setFromText reverses
 * those text forms. Values of a type putText does not handle are neither written nor read back.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.panoply.enums.PanCombinationType;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.prefs.PreferencesHash;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The application's preferences: a default for every key of PanPropertyNames, kept between runs
 * in the properties file PanPreferences.properties. The file lies in ~/.gissjava (on a Mac in
 * ~/Library/Application Support/GISS). Each value is written as text and read back in the type of
 * its default; values of other types (such as the overlay object) last only for the session.
 */
public class PanPreferences extends PreferencesHash
implements PanPropertyNames {

	/**
	 * Joined with the platform folder by getFile.
	 */
	private static final String FILE_NAME = "PanPreferences.properties";

	/**
	 * The single shared instance, created by the first getPrefs call under that method's lock.
	 */
	private static PanPreferences prefs_;

	/** True when the user's file is neither read nor written. */
	private boolean defaultsOnly_;

	/**
	 * The shared preferences, read from the user's file on the first call.
	 */
	public static PanPreferences getPrefs() {
		// Passes false, so the user's file is read if this call comes first; if getPrefs(true) ran
		// earlier, that defaults-only instance is returned instead.
		return getPrefs(false);
	}

	/**
	 * The shared preferences. If this first creates them and defaultsOnly is true (the
	 * command-line renderer), they hold the defaults and the user's file is neither read nor
	 * written.
	 */
	public static synchronized PanPreferences getPrefs(boolean defaultsOnly) {
		// The flag counts only on the first call; every later call returns the existing instance
		// whatever it passes.
		if (prefs_ == null) prefs_ = new PanPreferences(defaultsOnly);
		return prefs_;
	}

	PanPreferences(boolean defaultsOnly) {
		setName("preferences");
		defaultsOnly_ = defaultsOnly;
		// Defaults must be in place before read, because setFromText rejects any key that has no
		// default and parses each value by its default's type.
		restoreDefaults();
		if (!defaultsOnly_) read();
	}

	/**
	 * The file the preferences are kept in.
	 */
	public static File getFile() {
		String home = System.getProperty("user.home");
		// The folder may not exist yet; save creates it, and read treats a missing file as no
		// saved preferences.
		String dir = PlatformUtilities.isMacintosh()
			? home + File.separator + "Library" + File.separator + "Application Support"
				+ File.separator + "GISS"
			: home + File.separator + ".gissjava";
		return new File(dir, FILE_NAME);
	}

	/**
	 * Sets every key back to its default value.
	 */
	public void restoreDefaults() {
		// The home folder is the default for both the open and the save directories.
		String home = System.getProperty("user.home");

		set(SPLASH_AT_LAUNCH, TRUE);
		set(FILE_DIALOG_AT_LAUNCH, FALSE);
		set(OPEN_DIRECTORY, home);
		set(SAVE_DIRECTORY, home);
		set(SAVE_DIALOG_ALWAYS, FALSE);
		set(SAVE_IMAGE_EXT, "PNG");
		set(SAVE_ANIMATION_EXT, "MOV");
		set(MAX_HISTORY_DAYS, 30);

		set(SOURCES_LEFT, 20);
		set(SOURCES_TOP, 40);
		set(SOURCES_WIDTH, 640);
		set(SOURCES_HEIGHT, 480);
		set(SHOW_TOOLBAR_ICON_LABELS, TRUE);
		set(SOURCES_SHOW_INFO, TRUE);
		set(SOURCES_EXPAND_NEW_NODES, TRUE);
		set(SOURCES_SHOW_ONLY_PLOTTABLES, FALSE);

		// Plot layout at size factor 100; the graphic is as large as the regridding grid.
		set(SIZE_FACTOR, 100);
		set(PLOT_SIZE, new Dimension(600, 460));
		set(GRID_SIZE, new Dimension(500, 250));
		set(GRAPHIC_BOUNDS, new Rectangle(50, 56, 500, 250));
		set(TITLE_BOUNDS, new Rectangle(0, 8, 600, 22));
		set(SUBTITLE_BOUNDS, new Rectangle(0, 30, 600, 18));
		set(SCALE_BOUNDS, new Rectangle(50, 336, 500, 70));
		set(NOTE_BOUNDS_LEFT, new Rectangle(8, 420, 190, 32));
		set(NOTE_BOUNDS_CENTER, new Rectangle(205, 420, 190, 32));
		set(NOTE_BOUNDS_RIGHT, new Rectangle(402, 420, 190, 32));
		set(GRID_COLOR, Color.BLACK);
		set(GRID_WEIGHT, 50);
		set(GRID_X_AXIS_DIVISIONS, 6);
		set(GRID_X_AXIS_SUBDIVISIONS, 2);
		set(GRID_X_AXIS_PATTERN, "");
		set(GRID_X_AXIS_LABEL_ISDEFAULT, TRUE);
		set(GRID_X_AXIS_LABEL_TEXT, "");
		set(GRID_X_AXIS_MIN, -180.);
		set(GRID_X_AXIS_MAX, 180.);
		set(GRID_Y_AXIS_DIVISIONS, 6);
		set(GRID_Y_AXIS_SUBDIVISIONS, 2);
		set(GRID_Y_AXIS_PATTERN, "");
		set(GRID_Y_AXIS_LABEL_ISDEFAULT, TRUE);
		set(GRID_Y_AXIS_LABEL_TEXT, "");
		set(GRID_Y_AXIS_MIN, -90.);
		set(GRID_Y_AXIS_MAX, 90.);
		set(GRID_Y_AXIS_UNITS, "");
		set(GRID_Y_AXIS_INVERTED, FALSE);
		set(PLOT_TYPE, PanPlotType.LON_LAT);
		set(COMBINATION_TYPE, PanCombinationType.ONE_ARRAY_DEFAULT);
		set(BACKGROUND_COLOR, Color.WHITE);
		set(INVALIDS_COLOR, Color.LIGHT_GRAY);
		set(COLORBAR, "grayscale");
		set(COLORBAR_INVERTED, FALSE);
		set(COLORBAR_INVALIDS, FALSE);
		set(INTERPOLATE, FALSE);
		set(SCALE_ALWAYS_FIT, TRUE);
		set(SCALE_LOG10, FALSE);
		set(SCALE_MAJOR_DIV, 5);
		set(SCALE_MINOR_DIV, 2);
		set(SCALE_TICK_FORMAT, "%.3G");
		set(SCALE_TICK_SIZE, 6);
		set(SCALE_OUTLIER_SHAPE, "triangle");
		set(SCALE_MINIMUM, 0.);
		set(SCALE_MAXIMUM, 1.);
		set(SCALE_EXPONENT, 0);
		set(SCALE_CAPTION_ISDEFAULT, TRUE);
		set(SCALE_CAPTION_TEXT, "");
		set(INFINITE_IS_INVALID, TRUE);
		set(CONTOUR_COLOR, Color.BLACK);
		set(CONTOUR_WEIGHT, 0);
		set(CONTOUR_STYLE, "solid");
		set(CONTOUR_LABELS, FALSE);
		set(CONTOUR_LOCATION, "major");
		set(VECTOR_COLOR, Color.BLACK);
		set(VECTOR_WEIGHT, 100);
		set(VECTOR_STYLE, "arrow");
		set(VECTOR_LENGTH, 20);
		set(VECTOR_VALUE, 10.);
		set(MASTER_FONT, "SansSerif");
		set(TITLE_FONT_HEIGHT, 14);
		set(SUBTITLE_FONT_HEIGHT, 12);
		set(AXES_FONT_HEIGHT, 10);
		set(NOTES_FONT_HEIGHT, 9);
		set(CONTOUR_FONT_HEIGHT, 8);
		set(TITLE_TEXT, "");
		set(SUBTITLE_TEXT, "");
		set(SCALE_MINMAX_NOTE, TRUE);

		set(LONLAT_PLOT_TYPE, "map");
		set(LONLAT_MAP_PROJ_NAME, "Equirectangular");
		set(LONLAT_MAP_PROJ_CENTER, new PointLL(0., 0.));
		set(LONLAT_MAP_PROJ_CENTER_LON, 0.);
		set(LONLAT_MAP_PROJ_CENTER_LAT, 0.);
		set(LONLAT_MAP_PROJ_PARAM, "");
		set(LONLAT_MAP_PROJ_PARAM_0, "");
		set(LONLAT_MAP_PROJ_PARAM_1, "");
		set(LONLAT_MAP_PROJ_PARAM_2, "");
		set(LONLAT_MAP_PROJ_PARAM_3, "");
		set(LONLAT_MAP_PROJ_PARAM_4, "");
		set(LONLAT_MAP_PROJ_NOTE, TRUE);
		set(LONLAT_MAP_GRID_SPACING, 30.);
		set(LONLAT_MAP_GRID_COLOR, Color.BLACK);
		set(LONLAT_MAP_GRID_WEIGHT, 50);
		// The overlay's name, and the overlay object (none: the first overlay of the list).
		set(LONLAT_MAP_OVERLAY_NAME, "");
		set(LONLAT_MAP_OVERLAY, null);
		set(LONLAT_MAP_OVERLAY_COLOR, Color.BLACK);
		set(LONLAT_MAP_OVERLAY_WEIGHT, 100);
		set(LONLAT_MAP_OVERLAY_INVERT, FALSE);
		set(LONLAT_VECTOR_DIR1, "east");
		set(LONLAT_VECTOR_DIR2, "north");
		set(LONLAT_ZONAL_GRID_COLOR, Color.BLACK);
		set(LONLAT_ZONAL_GRID_WEIGHT, 50);
		set(LONLAT_ZONAL_SOUTH_AT_LEFT, FALSE);
		set(LONLAT_ZONAL_LAT_AXIS_MAX, 90.);
		set(LONLAT_ZONAL_LAT_AXIS_MIN, -90.);

		// NaN vertical bounds stand for the data's own range.
		set(LATVERT_GRID_COLOR, Color.BLACK);
		set(LATVERT_GRID_WEIGHT, 50);
		set(LATVERT_SOUTH_AT_LEFT, FALSE);
		set(LATVERT_LAT_AXIS_MIN, -90.);
		set(LATVERT_LAT_AXIS_MAX, 90.);
		set(LATVERT_VERT_UNITS, "");
		set(LATVERT_VERT_PATTERN, "");
		set(LATVERT_VERT_FLIPPED, FALSE);
		set(LATVERT_VERT_AXIS_MIN, Double.NaN);
		set(LATVERT_VERT_AXIS_MAX, Double.NaN);
		set(LATVERT_VECTOR_DIR1, "north");
		set(LATVERT_VECTOR_DIR2, "up");
		set(LONVERT_GRID_COLOR, Color.BLACK);
		set(LONVERT_GRID_WEIGHT, 50);
		set(LONVERT_LON_AXIS_MIN, -180.);
		set(LONVERT_LON_AXIS_MAX, 180.);
		set(LONVERT_VERT_UNITS, "");
		set(LONVERT_VERT_PATTERN, "");
		set(LONVERT_VERT_FLIPPED, FALSE);
		set(LONVERT_VECTOR_DIR1, "east");
		set(LONVERT_VECTOR_DIR2, "up");
		set(TIMELAT_GRID_COLOR, Color.BLACK);
		set(TIMELAT_GRID_WEIGHT, 50);
		set(TIMELAT_TIME_AXIS_DIVISIONS, 4);
		set(TIMELAT_TIME_AXIS_SUBDIVISIONS, 3);
		set(TIMELAT_LAT_AXIS_MIN, -90.);
		set(TIMELAT_LAT_AXIS_MAX, 90.);
	}

	/**
	 * Writes the preferences to the user's file, making its folder if need be. Does nothing for
	 * defaults-only preferences.
	 */
	public synchronized void save() throws IOException {
		// A defaults-only instance never touches the user's file.
		if (defaultsOnly_) return;
		Properties props = new Properties();
		// A value that is itself a PreferencesHash is a group, and its entries are written as
		// "key:subkey"; setFromText splits at the first colon to find the entry again.
		for (Object k : keySet()) {
			String key = (String) k;
			Object o = get(key);
			if (o instanceof PreferencesHash) {
				PreferencesHash group = (PreferencesHash) o;
				for (Object k2 : group.keySet()) {
					// An entry of a group that is itself a group is dropped here, because putText
					// writes no PreferencesHash.
					putText(props, key + ":" + k2, group.get((String) k2));
				}
			} else {
				// A null value, such as the overlay object's default, produces no entry, because
				// putText leaves its text null.
				putText(props, key, o);
			}
		}
		File f = getFile();
		// The result of mkdirs is not checked; if the folder cannot be made, FileOutputStream
		// throws the IOException instead.
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		try {
			// Properties.store escapes keys and values, and writes the given comment and a
			// timestamp comment ahead of the entries.
			props.store(out, "Preferences");
		} finally {
			// Closed in finally, so the file is released even when store throws.
			out.close();
		}
	}

	/**
	 * Writes Color as "r,g,b,a" (Color.LIGHT_GRAY gives "192,192,192,255"), Rectangle as "x,y,w,h"
	 * (the graphic bounds give "50,56,500,250"), Dimension as "w,h", PointLL as "lon,lat", and an
	 * enum by its name. A value of any other type, or null, leaves s null, and nothing is stored
	 * for it.
	 */
	private static void putText(Properties props, String key, Object value) {
		String s = null;
		if (value instanceof Color) {
			Color c = (Color) value;
			s = c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha();
		} else if (value instanceof Rectangle) {
			Rectangle r = (Rectangle) value;
			s = r.x + "," + r.y + "," + r.width + "," + r.height;
		} else if (value instanceof Dimension) {
			Dimension d = (Dimension) value;
			s = d.width + "," + d.height;
		} else if (value instanceof PointLL) {
			PointLL p = (PointLL) value;
			s = p.getLon() + "," + p.getLat();
		} else if (value instanceof Enum) {
			// The name, rather than toString, is written so that Enum.valueOf in setFromText can
			// read it back.
			s = ((Enum) value).name();
		} else if (value instanceof String || value instanceof Boolean
				|| value instanceof Integer || value instanceof Double) {
			// Double.toString writes the NaN vertical bounds as "NaN", which Double.valueOf parses
			// back to NaN.
			s = value.toString();
		}
		if (s != null) props.setProperty(key, s);
	}

	/**
	 * Reads the user's file, if there is one. A key without a default or a value that does not
	 * parse as the default's type is skipped with a warning.
	 */
	private void read() {
		File f = getFile();
		// A missing file is normal before the first save, and the defaults stand.
		if (!f.exists()) return;
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(f);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException exc) {
			// If the file cannot be read at all, every default is kept and nothing is applied.
			System.err.println("WARNING: Could not read preferences " + f + ": " + exc);
			return;
		}
		// Each key is applied on its own, so one bad entry is skipped with a warning while the
		// rest still load.
		for (String key : props.stringPropertyNames()) {
			try {
				setFromText(key, props.getProperty(key));
			} catch (Exception exc) {
				System.err.println("WARNING: Skipping preference " + key + ": " + exc);
			}
		}
	}

	/**
	 * Needed for the raw call to Enum.valueOf.
	 */
	@SuppressWarnings("unchecked")
	private void setFromText(String key, String s) {
		// For "a:b", the group is "a" and the subkey is "b". With no colon, colon is -1, so the
		// target is this hash and substring(0) keeps the whole key.
		int colon = key.indexOf(':');
		PreferencesHash group = (colon < 0 ? this : getGroup(key.substring(0, colon)));
		String subkey = key.substring(colon + 1);
		// The key must already be present in its hash, which is why restoreDefaults runs before
		// read.
		if (!group.containsKey(subkey)) throw new IllegalArgumentException("no such key");
		Object def = group.get(subkey);
		Object value;
		if (def instanceof Boolean) {
			// Boolean.valueOf would silently read any other text, such as "True" or "yes", as
			// false, so only the exact lower-case words are accepted.
			if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
			value = Boolean.valueOf(s);
		} else if (def instanceof Integer) {
			// Unlike ints, no trimming is done here: " 30" throws NumberFormatException, which
			// read reports and skips.
			value = Integer.valueOf(s);
		} else if (def instanceof Double) {
			value = Double.valueOf(s);
		} else if (def instanceof String) {
			value = s;
		} else if (def instanceof Color) {
			value = createColor(s);
		} else if (def instanceof Rectangle) {
			// A Rectangle needs exactly four integers; spaces around each are allowed.
			int[] v = ints(s, 4);
			value = new Rectangle(v[0], v[1], v[2], v[3]);
		} else if (def instanceof Dimension) {
			int[] v = ints(s, 2);
			value = new Dimension(v[0], v[1]);
		} else if (def instanceof PointLL) {
			// The part count is not checked here: one part throws ArrayIndexOutOfBoundsException,
			// which read catches, and any parts beyond two are ignored.
			String[] parts = s.split(",");
			value = new PointLL(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
		} else if (def instanceof Enum) {
			// getDeclaringClass gives the enum type even when a constant has its own body; the
			// name must match exactly, or valueOf throws.
			value = Enum.valueOf(((Enum) def).getDeclaringClass(), s);
		} else {
			// A key whose default is null, such as the overlay object, also ends here, because
			// null matches none of the instanceof tests.
			throw new IllegalArgumentException("not kept between runs");
		}
		set(key, value);
	}

	/**
	 * Splits on commas and requires exactly n parts. For example, "50, 56, 500, 250" with n=4
	 * gives {50,56,500,250}. String.split drops trailing empty strings, so "1,2,3," yields three
	 * parts and is rejected when n is 4.
	 */
	private static int[] ints(String s, int n) {
		String[] parts = s.split(",");
		if (parts.length != n) throw new IllegalArgumentException(s);
		int[] v = new int[n];
		for (int i = 0; i < n; i++) v[i] = Integer.parseInt(parts[i].trim());
		return v;
	}
}
