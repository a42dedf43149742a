/*
 * Shows a ListParameter as a name label and a combo box of its choices. Each new selection is
 * passed to the parameter and followed by fireAction. Values can be set as choice objects or
 * matched by their string form.
 */
package gov.nasa.giss.map.proj.gui;

import gov.nasa.giss.map.proj.ListParameter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ProjListField
extends ProjField
{
	private ListParameter parameter_;
	private JComboBox cbox_;

	public ProjListField(ListParameter parameter)
	{
		this(parameter,parameter.getDefault());
	}

	public ProjListField(ListParameter parameter, Object value)
	{
		this(parameter,value,false);
	}

	public ProjListField(ListParameter parameter, Object value, boolean padded)
	{
		super(parameter);
		parameter_ = parameter;

		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		setOpaque(false);

		JLabel nLabel = new JLabel(parameter_.getName() + ": ");
		nLabel.setOpaque(false);
		this.add(nLabel);

		cbox_ = new JComboBox(parameter.getChoices());
		cbox_.setOpaque(false);
		cbox_.setSelectedItem(value);
		this.add(cbox_);

		if (padded) this.add(Box.createHorizontalGlue());

		cbox_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection fires a DESELECTED event for the old item and a SELECTED
				// event for the new one. Only the latter is handled, so each change commits once.
				if (e.getStateChange() != ItemEvent.SELECTED)
					return;
				handleParam();
			}
		});
	}

	public void reset()
	{
		cbox_.setSelectedItem(parameter_.getDefault());
		handleParam();
	}

	public String getStringValue()
	{
		return getValue().toString();
	}

	public Object getValue()
	{
		return cbox_.getSelectedItem();
	}

	public void setValue(Object value)
	{
		cbox_.setSelectedItem(value);
		parameter_.setValue(value);
		fireAction();
	}

	/**
	 * Selects the first item whose toString equals value. With no match nothing changes, yet
	 * fireAction still runs.
	 */
	public void setValue(String value)
	{
		Object o;
		int isize = cbox_.getItemCount();
		for (int i = 0; i < isize; i++) {
			o = cbox_.getItemAt(i);
			if (value.equals(o.toString())) {
				// If the index changes, the item listener also runs handleParam.
				cbox_.setSelectedIndex(i);
				parameter_.setValue(o);
				break;
			}
		}

		fireAction();
	}

	protected void handleParam()
	{
		parameter_.setValue(cbox_.getSelectedItem());
		fireAction();
	}
}
