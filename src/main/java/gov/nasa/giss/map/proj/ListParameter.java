/*
 * Holds one item chosen from a fixed array, tracked by its index. Selection is always by value:
 * setValue finds the first choice equal to it, stores its index and tells the owner.
 */
package gov.nasa.giss.map.proj;

/**
 *  This class is used to represent a projection-specific choice among a list of items.
 */
public class ListParameter extends ExtraParameter
{
	private Object[] choices_;
	private int index_;
	private int defaultIndex_;

	/** Constructor.
	 *
	 * @param name    Parameter name.
	 * @param choices Items to choose from.
	 * @param index   Index of the default item.
	 */
	public ListParameter(String name, Object[] choices, int index)
	{
		super(name, "");
		choices_ = choices;
		defaultIndex_ = index;
		reset();
	}

	@Override
	public void reset()
	{
		// The default index must be valid for choices_, or the array access throws here in the
		// constructor.
		setValue(choices_[defaultIndex_]);
	}

	public Object[] getChoices()
	{
		return choices_;
	}

	public int getSelectedIndex()
	{
		return index_;
	}

	/** Returns the default item. */
	public Object getDefault()
	{
		return choices_[defaultIndex_];
	}

	@Override
	public Object getDefaultObject()
	{
		return getDefault();
	}

	@Override
	public Object getValueObject()
	{
		return choices_[index_];
	}

	/** @param value One of the choices. Throws if it is not. */
	@Override
	public void setValue(Object value) throws IllegalArgumentException
	{
		for (int i = 0; i < choices_.length; i++)
		{
			// Matched with equals, and the first equal choice wins, so duplicates always select
			// the lower index.
			if (choices_[i].equals(value))
			{
				index_ = i;
				// Stores the index and notifies only on a match; a value with no match, including
				// null, leaves the index unchanged and throws below.
				fireChange();
				return;
			}
		}
		throw (new IllegalArgumentException("Value is not a choice: " + value));
	}
}
