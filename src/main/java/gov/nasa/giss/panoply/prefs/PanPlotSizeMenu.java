/*
 * A combo box whose items are the percent labels of SIZE_FACTORS in the same order, so a menu
 * index is also an index into that array.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.GuiUtilities;

import javax.swing.JComboBox;

/** Dropdown menu of plot sizes, in percent of the standard size.
 */
@SuppressWarnings("serial")
public class PanPlotSizeMenu extends JComboBox
{
	/** The size factors offered, in percent. */
	public static final int[] SIZE_FACTORS = { 50, 75, 100, 125, 150, 200 };

	public PanPlotSizeMenu() {
		for(int f : SIZE_FACTORS) addItem(getLabel(f));
		GuiUtilities.restrictSize(this);
	}

	/** The text shown for a size factor, e.g. "125%". */
	public static String getLabel(int factor) {
		return factor + "%";
	}

	public int getSelectedSizeFactor() {
		// With no selection the index is -1, so the smallest factor, 50, is returned.
		return SIZE_FACTORS[Math.max(0, getSelectedIndex())];
	}

	/** Selects the listed size factor nearest to the one given. */
	public void setSelectedSize(int factor) {
		setSelectedIndex(nearestIndex(factor));
	}

	/** The index in SIZE_FACTORS of the factor nearest to the one given. */
	public static int nearestIndex(int factor) {
		int best = 0;
		for(int i=1; i<SIZE_FACTORS.length; i++) {
			// Strict less-than keeps the earlier, smaller factor on a tie: 175 is 25 away from
			// both 150 and 200 and gives 150, while 87 gives 75.
			if(Math.abs(SIZE_FACTORS[i] - factor) < Math.abs(SIZE_FACTORS[best] - factor)) best = i;
		}
		return best;
	}
}
