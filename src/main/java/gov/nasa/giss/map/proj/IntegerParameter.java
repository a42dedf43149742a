package gov.nasa.giss.map.proj;

/**
 *  This class is used to represent a projection-specific integer parameter.
 */
public class IntegerParameter extends ExtraParameter
{

	private int value_;
	private int defaultValue_;
	private int min_;
	private int max_;
	/**
	 * Clearing these flags makes the matching bound exclusive.
	 */
	private boolean minAllowed_ = true;
	private boolean maxAllowed_ = true;

	/** Constructor.
	 * 
	 * @param name  Parameter name.
	 * @param units Parameter units.
	 * @param value Default value.
	 */
	public IntegerParameter(String name, String units, int value)
	{
		// Full int range, both ends allowed, so any int is accepted.
		this(name, units, value, Integer.MIN_VALUE, Integer.MAX_VALUE,
			true, true);
	}

	/** Constructor.
	 * 
	 * @param name  Parameter name.
	 * @param units Parameter units.
	 * @param value Default value.
	 * @param min   Minimum allowed value.
	 * @param max   Maximum allowed value.
	 */
	public IntegerParameter(String name, String units, int value,
		int min, int max)
	{
		this(name, units, value, min, max, true, true);
	}

	/** Constructor.
	 * 
	 * @param name  Parameter name.
	 * @param units Parameter units.
	 * @param value Default value.
	 * @param min   Minimum allowed value.
	 * @param max   Maximum allowed value.
	 * @param minAllowed Whether the minimum value itself is allowed.
	 * @param maxAllowed Whether the maximum value itself is allowed.
	 */
	public IntegerParameter(String name, String units, int value,
		int min, int max, boolean minAllowed, boolean maxAllowed)
	{
		super(name, units);
		min_ = min;
		max_ = max;
		minAllowed_ = minAllowed;
		maxAllowed_ = maxAllowed;
		defaultValue_ = value;
		// Goes through setValue, so a default outside the bounds makes construction throw. It also
		// fires a change event.
		reset();
	}

	/** Resets value to default.
	 */
	@Override
	public void reset()
	{
		setValue(defaultValue_);
	}

	/** Returns default value.
	 * 
 	 */
	public int getDefault()
	{
		return defaultValue_;
	}

	/** Returns current value.
	 * 
	 */
	public int getValue()
	{
		return value_;
	}

	/** Sets current value.
	 * 
	 * @param value   Desired value.
	 */
	public void setValue(int value) throws IllegalArgumentException
	{
		// A value strictly below min gets this message; a value equal to an excluded min fails the
		// next test.
		if (value < min_)
		{
			throw (new IllegalArgumentException(
				"Value less than minimum: " + value + " < " + min_));
		}

		if (value <= min_ && !minAllowed_)
		{
			throw (new IllegalArgumentException(
				"Value must be greater than minimum: "
					+ value
					+ " <= "
					+ min_));
		}

		if (value > max_)
		{
			throw (new IllegalArgumentException(
				"Value greater than maximum: " + value + " > " + max_));
		}

		if (value >= max_ && !maxAllowed_)
		{
			throw (new IllegalArgumentException(
				"Value must be less than maximum: "
					+ value
					+ " >= "
					+ max_));
		}

		value_ = value;
		// Fired on every accepted set, even if the value is unchanged.
		fireChange();
	}

	/** Returns default value.
	 * This method is used by the GUI to obtain values.
	 * 
	 */
	@Override
	public Object getDefaultObject()
	{
		return Integer.valueOf(defaultValue_);
	}

	/** Gets value.
	 * This method is used by the GUI to obtain values.
 	 */
	@Override
	public Object getValueObject()
	{
		return Integer.valueOf(value_);
	}

	/** Sets value.
	 * This method is used by the GUI to set values.
	 * 
	 * @param value An Integer object. Throws if value is not an Integer.
	 */
	@Override
	public void setValue(Object value) throws IllegalArgumentException
	{
		if (value == null)
		{
			throw (new IllegalArgumentException("Value is null."));
		}

		// Only Integer is accepted; a Long or Short holding the same number is rejected.
		if (!(value instanceof Integer))
		{
			throw (new IllegalArgumentException("Value is not a Integer."));
		}

		setValue(((Integer) value).intValue());
	}
} // end class IntegerParameter
