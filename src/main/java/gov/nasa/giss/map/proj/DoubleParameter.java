/*
 * Holds a bounded real value with a default. Both setters check the bounds and then tell the
 * owning projection; the Object form accepts any Number from a GUI.
 */
package gov.nasa.giss.map.proj;

/**
 *  This class is used to represent a projection-specific real-valued parameter.
 */
public class DoubleParameter extends ExtraParameter
{
	private double value_;
	private double defaultValue_;
	private double min_;
	private double max_;
	/** Clearing these flags makes the matching bound exclusive. */
	private boolean minAllowed_;
	private boolean maxAllowed_;

	/** Constructor; both bounds allowed.
	 *
	 * @param name  Parameter name.
	 * @param units Parameter units.
	 * @param value Default value.
	 * @param min   Minimum allowed value.
	 * @param max   Maximum allowed value.
	 */
	public DoubleParameter(String name, String units, double value,
		double min, double max)
	{
		this(name, units, value, min, max, true, true);
	}

	/** Constructor.
	 *
	 * @param minAllowed Whether the minimum value itself is allowed.
	 * @param maxAllowed Whether the maximum value itself is allowed.
	 */
	public DoubleParameter(String name, String units, double value,
		double min, double max, boolean minAllowed, boolean maxAllowed)
	{
		super(name, units);
		min_ = min;
		max_ = max;
		minAllowed_ = minAllowed;
		maxAllowed_ = maxAllowed;
		defaultValue_ = value;
		// The default goes through the bound checks, so a default outside the bounds makes the
		// constructor throw.
		reset();
	}

	@Override
	public void reset()
	{
		setValue(defaultValue_);
	}

	public double getDefault()
	{
		return defaultValue_;
	}

	public double getValue()
	{
		return value_;
	}

	/** Sets current value; throws if it lies outside the bounds. */
	public void setValue(double value) throws IllegalArgumentException
	{
		// Example with min -90 and minAllowed false: -90 throws, while -89.9 is accepted.
		if (value < min_ || (value == min_ && !minAllowed_))
		{
			throw (new IllegalArgumentException(
				"Value must not be less than minimum: " + value + " < " + min_));
		}
		if (value > max_ || (value == max_ && !maxAllowed_))
		{
			throw (new IllegalArgumentException(
				"Value must not be greater than maximum: " + value + " > " + max_));
		}
		// Reached only after both checks pass; a rejected value leaves the old value and sends no
		// notification.
		value_ = value;
		fireChange();
	}

	@Override
	public Object getDefaultObject()
	{
		return Double.valueOf(defaultValue_);
	}

	@Override
	public Object getValueObject()
	{
		return Double.valueOf(value_);
	}

	/** @param value A Number object. Throws if value is not a Number. */
	@Override
	public void setValue(Object value) throws IllegalArgumentException
	{
		if (!(value instanceof Number))
		{
			throw (new IllegalArgumentException("Value is not a Number."));
		}
		// Any Number is converted; for example Integer 30 becomes 30.0 before the bound checks.
		setValue(((Number) value).doubleValue());
	}
}
