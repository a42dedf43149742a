/*
 * Lists the gore layouts a pseudocylindric projection can be split into, each with a label and a
 * central longitude. getGores gives the north and south rows for a projection to draw and invert
 * per gore.
 */
package gov.nasa.giss.map.proj;

/**
 * Formats of the interrupted pseudocylindric projections. Each format gives its
 * gores (lobes): index 0 the northern, index 1 the southern ones, each row
 * {left edge, central meridian, right edge} in degrees, rows ordered by right edge.
 */
public enum Interruption
{
	/**
	 * One gore spanning the whole globe in each hemisphere, centered on 0.
	 */
	UNINTERRUPTED("Uninterrupted", 0,
		new double[][] {{-180, 0, 180}},
		new double[][] {{-180, 0, 180}}),
	/** The usual land-oriented lobes: two in the north, four in the south. */
	INTERRUPTED("Interrupted", 0,
		new double[][] {{-180, -100, -40}, {-40, 30, 180}},
		new double[][] {{-180, -160, -100}, {-100, -60, -20}, {-20, 20, 80}, {80, 140, 180}});

	private final String label_;
	private final double centerLon_;
	private final double[][][] gores_;

	Interruption(String label, double centerLon, double[][] north, double[][] south)
	{
		label_ = label;
		centerLon_ = centerLon;
		// Northern rows go at index 0 and southern rows at index 1, as getGores reports them.
		gores_ = new double[][][] {north, south};
	}

	/** Returns the central longitude of the whole map in this format. */
	public double getCenterLongitude()
	{
		return centerLon_;
	}

	public double[][][] getGores()
	{
		// Returns the enum's own array, not a copy, so a change made through it is seen by every
		// user of the constant.
		return gores_;
	}

	@Override
	public String toString()
	{
		return label_;
	}
}
