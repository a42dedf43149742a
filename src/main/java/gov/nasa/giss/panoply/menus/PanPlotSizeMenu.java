/*
 * A radio-button submenu with one item per size factor from the preferences. Clicking an item sets
 * that factor on the plot window, and refresh checks the item for the plot's current factor.
 */
package gov.nasa.giss.panoply.menus;

import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

/**
 * The View menu's submenu of plot sizes, enabled only in a plot window, where choosing a size
 * redraws the plot at that size.
 */
@SuppressWarnings("serial")
public class PanPlotSizeMenu extends PanMenu
{
	private JRadioButtonMenuItem[] items_;

	public PanPlotSizeMenu(PanFrame parent)
	{
		super(parent, "plot-size-menu");
		setEnabled(parent instanceof PanPlotFrame);

		// The preferences class has the same simple name as this class, so it is written out in
		// full.
		int[] factors = gov.nasa.giss.panoply.prefs.PanPlotSizeMenu.SIZE_FACTORS;
		items_ = new JRadioButtonMenuItem[factors.length];
		// The group keeps at most one size checked.
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < factors.length; i++) {
			// Copied to a final local so each action keeps its own factor.
			final int factor = factors[i];
			items_[i] = makeRadioButtonItem(gov.nasa.giss.panoply.prefs.PanPlotSizeMenu.getLabel(factor),
				new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						if (parentFrame_ instanceof PanPlotFrame) {
							((PanPlotFrame)parentFrame_).setSizeFactor(factor);
						}
					}
				});
			group.add(items_[i]);
			add(items_[i]);
		}
	}

	/** Checks the item of the plot's size. */
	public void refresh()
	{
		if (parentFrame_ instanceof PanPlotFrame) {
			int factor = ((PanPlotFrame)parentFrame_).getSizeFactor();
			// Checks the item at nearestIndex of the plot's factor; the group unchecks the others.
			items_[gov.nasa.giss.panoply.prefs.PanPlotSizeMenu.nearestIndex(factor)].setSelected(true);
		}
		super.refresh();
	}
}
