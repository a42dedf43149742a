/*
 * Base of the projection parameters. Subclasses hold the value and call fireChange after each
 * accepted change; once addParameter has set the owner, fireChange passes the change to that
 * projection's parameterChanged.
 */
package gov.nasa.giss.map.proj;

/**
 * A projection-specific parameter. A projection that owns it (through
 * addParameter) is told of every accepted change.
 */
public abstract class ExtraParameter
{
	private String name_;
	private String units_;
	/**
	 * Null until addParameter registers this parameter.
	 */
	private AbstractProjection owner_;

	/** Constructor.
	 *
	 * @param name  Parameter name.
	 * @param units Parameter units.
	 */
	public ExtraParameter(String name, String units)
	{
		name_ = name;
		units_ = units;
	}

	public String getName()
	{
		return name_;
	}

	public String getUnits()
	{
		return units_;
	}

	/** Resets value to default. */
	public abstract void reset();

	/** Returns default value, for the GUI. */
	public abstract Object getDefaultObject();

	/** Returns current value, for the GUI. */
	public abstract Object getValueObject();

	/** Sets value from the GUI; throws IllegalArgumentException if not accepted. */
	public abstract void setValue(Object value) throws IllegalArgumentException;

	/** Called by AbstractProjection.addParameter. */
	void setOwner(AbstractProjection owner)
	{
		// Package-private, so only code in this package can set the owner.
		owner_ = owner;
	}

	/** Tells the owning projection, if any, that this parameter changed. */
	protected void fireChange()
	{
		// A parameter with no owner changes silently, as in a subclass constructor's reset.
		if (owner_ != null)
		{
			owner_.parameterChanged(new ProjParameterEvent(this));
		}
	}
}
