/*
 * Holds an on/off value and its default. Every change, including reset and setValue from a widget,
 * goes through setSelected, which tells the owning projection.
 */
package gov.nasa.giss.map.proj;

/**
 *  This class is used to represent a projection-specific on/off parameter.
 */
public class BooleanParameter extends ExtraParameter
{
	private boolean value_;
	private boolean defaultValue_;

	/** Constructor.
	 *
	 * @param name  Parameter name.
	 * @param value Default value.
	 */
	public BooleanParameter(String name, boolean value)
	{
		super(name, "");
		defaultValue_ = value;
		// Runs before any owner is set, so this first selection notifies no one.
		reset();
	}

	@Override
	public void reset()
	{
		setSelected(defaultValue_);
	}

	public boolean getDefault()
	{
		return defaultValue_;
	}

	public boolean isSelected()
	{
		return value_;
	}

	public void setSelected(boolean value)
	{
		value_ = value;
		// The owner is told even when the value did not change.
		fireChange();
	}

	@Override
	public Object getDefaultObject()
	{
		return Boolean.valueOf(defaultValue_);
	}

	@Override
	public Object getValueObject()
	{
		return Boolean.valueOf(value_);
	}

	/** @param value A Boolean object. Throws if value is not a Boolean. */
	@Override
	public void setValue(Object value) throws IllegalArgumentException
	{
		if (!(value instanceof Boolean))
		{
			throw (new IllegalArgumentException("Value is not a Boolean."));
		}
		// Unboxes and goes through setSelected, so a change from the GUI notifies the owner the
		// same way.
		setSelected(((Boolean) value).booleanValue());
	}
}
