/*
 * Base of the tab panels of a plot window: it stacks rows of widgets vertically and holds the
 * frame that every control reports to. Subclasses set plot settings from their listeners and
 * implement refresh to copy settings back into the widgets. They wrap that copy in refreshing_, so
 * the listeners skip the changes refresh itself makes.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.panoply.gui.PanPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A panel of controls of a plot window, in rows. Each control changes a setting of the plot
 * through the frame; refresh shows the plot's settings again.
 */
@SuppressWarnings("serial")
abstract class PanControlsPanel extends PanPanel {

	protected PanPlotFrame frame_;
	/** True while refresh sets the widgets, so their listeners change nothing. */
	protected boolean refreshing_;

	PanControlsPanel(PanPlotFrame frame) {
		frame_ = frame;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
	}

	/** Adds a row of small widgets, left aligned. */
	protected void addRow(Component... components) {
		QuickBox row = QuickBox.createLeftBox(components);
		for(Component c : components) {
			if(c instanceof JComponent) GuiUtilities.setSizeSmall((JComponent) c);
			if(c instanceof JComboBox) GuiUtilities.restrictSize((JComponent) c);
		}
		// Zero alignment in the vertical BoxLayout keeps every row against the left edge.
		row.setAlignmentX(0f);
		add(row);
	}

	/** Runs the action when Enter is pressed in the field or the field loses the focus. */
	protected void onEdit(JTextField field, final Runnable action) {
		// Pressing Enter and then moving the focus runs the action twice, so actions must give the
		// same result when repeated.
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!refreshing_) action.run();
			}
		});
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if(!refreshing_) action.run();
			}
		});
	}

	/** The index of the value nearest to v. */
	static int nearestIndex(int[] values, int v) {
		// Ties keep the earlier index because the comparison is strict: in {0, 50, 100}, v = 75
		// gives index 1. An empty array gives 0.
		int best = 0;
		for(int i = 1; i < values.length; i++) {
			if(Math.abs(values[i] - v) < Math.abs(values[best] - v)) best = i;
		}
		return best;
	}

	/** Shows the plot's settings. */
	abstract void refresh();
}
