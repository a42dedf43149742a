/*
 * Shows a BooleanParameter as a labelled Swing checkbox and keeps the parameter in step with it.
 * User clicks reach handleParam through the item listener, which copies the state into the
 * parameter and calls fireAction.
 */
package gov.nasa.giss.map.proj.gui;

import gov.nasa.giss.map.proj.BooleanParameter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

public class ProjBooleanField
extends ProjField
{
	private BooleanParameter	parameter_;
	private JCheckBox			cbox_;

	public ProjBooleanField(BooleanParameter parameter)
	{
		this(parameter,parameter.getDefault());
	}

	public ProjBooleanField(BooleanParameter parameter, boolean value)
	{
		this(parameter,value,false);
	}

	public ProjBooleanField(BooleanParameter parameter, boolean value,
		boolean padded)
	{
		super(parameter);
		parameter_ = parameter;

		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		setOpaque(false);

		cbox_ = new JCheckBox(parameter.getName(),value);
		cbox_.setOpaque(false);
		this.add(cbox_);
		
		// The glue after the checkbox takes up spare width, keeping the box at the left.
		if (padded) this.add(Box.createHorizontalGlue());

		cbox_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {	handleParam(); }
		});
	}

	public void reset()
	{
		setSelected(parameter_.getDefault());
		handleParam();
	}

	public String getStringValue()
	{
		return java.lang.Boolean.toString(isSelected());
	}

	public boolean isSelected()
	{
		return cbox_.isSelected();
	}

	/**
	 * When the state actually changes, the item listener also runs, so fireAction can run more
	 * than once per call. reset adds one more call through handleParam.
	 */
	public void setSelected(boolean bb)
	{
		cbox_.setSelected(bb);
		parameter_.setSelected(bb);
		fireAction();
	}

	protected void handleParam()
	{
		parameter_.setSelected(cbox_.isSelected());
		fireAction();
	}
}
