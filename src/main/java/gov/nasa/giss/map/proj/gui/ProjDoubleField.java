/*
 * Shows a DoubleParameter as a name label, a right-aligned text field and an optional units label.
 * Text is parsed into the parameter when the user presses Enter or leaves the field. A parse
 * failure, or an exception from the parameter, prints a warning and puts the parameter's current
 * value back in the field. Each commit calls fireAction.
 */
package gov.nasa.giss.map.proj.gui;

import gov.nasa.giss.map.proj.DoubleParameter;
import gov.nasa.giss.text.PrintfFormat;
import gov.nasa.giss.text.TextUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ProjDoubleField
extends ProjField
{
	/**
	 * This format string asks for four significant digits. Every displayed value and
	 * getStringValue go through it.
	 */
	private static final PrintfFormat NFORMAT = new PrintfFormat("%.4g");

	private DoubleParameter	parameter_;
	private JTextField		tf_;

	public ProjDoubleField(DoubleParameter parameter)
	{
		this(parameter,parameter.getDefault());
	}

	public ProjDoubleField(DoubleParameter parameter, double value)
	{
		this(parameter,value,false);
	}

	public ProjDoubleField(DoubleParameter parameter, double value,
		boolean padded)
	{
		super(parameter);
		parameter_ = parameter;

		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		setOpaque(false);

		JLabel nLabel = new JLabel(parameter_.getName() + ": ");
		nLabel.setOpaque(false);
		this.add(nLabel);

		tf_ = new JTextField(4);
		tf_.setHorizontalAlignment(JTextField.RIGHT);
		setValue(value);
		this.add(tf_);

		String punits = parameter_.getUnits();
		if (punits != null && punits.length() > 0) {
			JLabel uLabel = new JLabel(punits);
			uLabel.setOpaque(false);
			this.add(uLabel);
		}

		if (padded) this.add(Box.createHorizontalGlue());

		// Both losing focus and pressing Enter commit the text.
		tf_.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) { handleParam(); }
			public void focusGained(FocusEvent e) { }
		});
		tf_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { handleParam(); }
		});
	}

	public void reset()
	{
		// handleParam then parses this formatted text, so the parameter receives the default
		// rounded to the displayed digits.
		tf_.setText(NFORMAT.sprintf(parameter_.getDefault()));
		handleParam();
	}

	public String getStringValue()
	{
		return NFORMAT.sprintf(getValue());
	}

	/**
	 * Text that cannot be parsed falls back to the value last stored in the parameter, and the
	 * field is left unchanged.
	 */
	public double getValue()
	{
		try {
			return TextUtilities.parseDouble(tf_.getText());
		} catch (Exception exc) {
			// do nothing
		}
		return parameter_.getValue();
	}

	public void setValue(double dd)
	{
		try {	
			tf_.setText(NFORMAT.sprintf(dd));
			parameter_.setValue(dd);
		} catch (Exception exc) {
			// If formatting or the parameter's setValue throws, the field reverts to the
			// parameter's current value.
			System.out.println("WARNING: setValue : " + exc.toString());
			tf_.setText(NFORMAT.sprintf(parameter_.getValue()));
		}
		tf_.repaint();
		fireAction();
	}

	protected void handleParam()
	{
		try {
			double dd = TextUtilities.parseDouble(tf_.getText());
			parameter_.setValue(dd);
		} catch (Exception exc) {
			System.out.println("WARNING: " + exc.toString());
			tf_.setText(NFORMAT.sprintf(parameter_.getValue()));
			tf_.repaint();
		}
		fireAction();
	}

}
