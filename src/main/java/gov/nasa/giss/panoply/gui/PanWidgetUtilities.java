/*
 * Static factories that build small-sized labels, spinners, combo boxes and check boxes through
 * GuiUtilities, so every control row shares one look.
 */
package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.gui.GuiUtilities;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * Makes the small widgets of plot-window control rows.
 */
public final class PanWidgetUtilities {

	/**
	 * No instances; all members are static.
	 */
	private PanWidgetUtilities() {}

	public static JLabel getLabel(String text) {
		JLabel label = new JLabel(text);
		GuiUtilities.setSizeSmall(label);
		return label;
	}

	public static JSpinner getSpinner(SpinnerModel model) {
		JSpinner spinner = new JSpinner(model);
		GuiUtilities.setSizeSmall(spinner);
		GuiUtilities.restrictSize(spinner);
		return spinner;
	}

	public static JComboBox getComboBox(Object[] items) {
		JComboBox menu = new JComboBox(items);
		GuiUtilities.setSizeSmall(menu);
		GuiUtilities.restrictSize(menu);
		return menu;
	}

	public static JCheckBox getCheckBox(String text) {
		JCheckBox cb = new JCheckBox(text);
		// Non-opaque so the see-through row behind shows, as it does behind a JLabel.
		cb.setOpaque(false);
		GuiUtilities.setSizeSmall(cb);
		return cb;
	}
}
