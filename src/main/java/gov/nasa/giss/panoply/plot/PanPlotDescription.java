/*
 * Holds one plot's settings, built entirely in the constructor. It copies each "plot" preference
 * under a "plot:" prefix, scaling rectangles and dimensions as they are copied. It then scales the
 * listed integer sizes and finally copies each type-specific key onto its general name, so plots
 * read only the general keys. The constructor stores through super.set, so nothing is notified
 * while building; later changes go through set, which stores and then informs the attached plot.
 * getRect and getDimension return copies, so callers can't change the stored values.
 */
package gov.nasa.giss.panoply.plot;

import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.prefs.PreferencesHash;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The settings of one plot: a copy of the "plot:" preferences, with the sizes (rectangles,
 * dimensions, font heights and tick size) scaled by sizeFactor/100 and the general
 * grid and axis keys taken from those of the plot type. A change made through set() is passed on
 * to the plot that uses the description.
 */
public class PanPlotDescription extends PreferencesHash {

	/** Integer settings scaled with the size factor. */
	private static final String[] SCALED_INTS = {
		"plot:font.height.title", "plot:font.height.subtitle", "plot:font.height.axes",
		"plot:font.height.notes", "plot:scale.tick.size" };

	/** For each plot type, pairs of a general key and the type's own key it is read from. */
	private static final String[][] TIME_LAT_KEYS = {
		{ "plot:grid.color", "plot:timelat.grid.color" },
		{ "plot:grid.weight", "plot:timelat.grid.weight" },
		{ "plot:xaxis.majordiv", "plot:timelat.taxis.majordiv" },
		{ "plot:xaxis.minordiv", "plot:timelat.taxis.minordiv" },
		{ "plot:yaxis.min", "plot:timelat.lataxis.min" },
		{ "plot:yaxis.max", "plot:timelat.lataxis.max" } };
	/**
	 * Also used for any plot type not named in the constructor's choice.
	 */
	private static final String[][] LON_LAT_KEYS = {
		{ "plot:grid.color", "plot:lonlat.map.grid.color" },
		{ "plot:grid.weight", "plot:lonlat.map.grid.weight" } };
	private static final String[][] LAT_VERT_KEYS = {
		{ "plot:grid.color", "plot:latvert.grid.color" },
		{ "plot:grid.weight", "plot:latvert.grid.weight" },
		{ "plot:xaxis.min", "plot:latvert.lataxis.min" },
		{ "plot:xaxis.max", "plot:latvert.lataxis.max" },
		{ "plot:yaxis.inverted", "plot:latvert.vaxis.flipped" } };
	private static final String[][] LON_VERT_KEYS = {
		{ "plot:grid.color", "plot:lonvert.grid.color" },
		{ "plot:grid.weight", "plot:lonvert.grid.weight" },
		{ "plot:xaxis.min", "plot:lonvert.lonaxis.min" },
		{ "plot:xaxis.max", "plot:lonvert.lonaxis.max" },
		{ "plot:yaxis.inverted", "plot:lonvert.vaxis.flipped" } };

	/**
	 * A percentage: 150 makes every scaled size half again as large.
	 */
	private int sizeFactor_;
	private PanPlotPiece plot_;

	/**
	 * @param sizeFactor size in percent of the preferences' plot size
	 * @param type the plot type
	 */
	public PanPlotDescription(int sizeFactor, PanPlotType type) {
		setName("description");
		sizeFactor_ = sizeFactor;
		PreferencesHash group = PanPreferences.getPrefs().getGroup("plot");
		for(Object k : group.keySet()) {
			String key = "plot:" + k;
			Object value = group.get((String)k);
			if(value instanceof Rectangle) {
				Rectangle r = (Rectangle)value;
				value = new Rectangle(scale(r.x), scale(r.y), scale(r.width), scale(r.height));
			} else if(value instanceof Dimension) {
				Dimension d = (Dimension)value;
				value = new Dimension(scale(d.width), scale(d.height));
			}
			// super.set stores without notifying any plot during construction.
			super.set(key, value);
		}
		// Runs after the copy, so getInt reads the unscaled preference value: a height of 12 at
		// 150 percent becomes 18.
		for(String key : SCALED_INTS) super.set(key, scale(getInt(key)));
		String[][] typeKeys = (type == PanPlotType.TIME_LAT ? TIME_LAT_KEYS
			: type == PanPlotType.LAT_VERT ? LAT_VERT_KEYS
			: type == PanPlotType.LON_VERT ? LON_VERT_KEYS : LON_LAT_KEYS);
		// The general key takes the type key's value, for example "plot:grid.color" from
		// "plot:latvert.grid.color".
		for(String[] pair : typeKeys) super.set(pair[0], get(pair[1]));
	}

	private int scale(int n) {
		// Rounded to nearest: 11 at 150 percent is 16.5, stored as 17.
		return (int)Math.round(n * sizeFactor_ / 100.);
	}

	/** Sets the plot told of changes. */
	void setPlot(PanPlotPiece plot) {
		plot_ = plot;
	}

	/** Stores the value and tells the plot, which may refuse it by throwing. */
	@Override
	public void set(String key, Object value) {
		super.set(key, value);
		// The value is stored first, so the plot reads the new value when it handles the change.
		if(plot_ != null) plot_.parameterChanged(key);
	}

	public void setString(String key, String value) {
		set(key, value);
	}

	public Rectangle getRect(String key) {
		Object o = get(key);
		if(!(o instanceof Rectangle)) throw new IllegalArgumentException("Not a rectangle property: " + key);
		// A copy, so changes made by the caller don't reach the stored rectangle.
		return new Rectangle((Rectangle)o);
	}

	public Dimension getDimension(String key) {
		Object o = get(key);
		if(!(o instanceof Dimension)) throw new IllegalArgumentException("Not a dimension property: " + key);
		return new Dimension((Dimension)o);
	}
}
