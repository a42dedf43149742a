/*
 * A combo box of projection names taken from the projection preferences, either global ones only
 * or with the regional one, with a lookup by name.
 */
package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.panoply.prefs.PanProjectionPrefs;

import javax.swing.JComboBox;

/** Dropdown menu of the names of the map projections.
 */
@SuppressWarnings("serial")
public class PanProjectionMenu extends JComboBox
{
	/**
	 * @param visiblesOnly list only the projections the preferences show
	 * @param includeRegional list the regional equirectangular projection too
	 */
	public PanProjectionMenu(boolean visiblesOnly, boolean includeRegional) {
		super(includeRegional ? PanProjectionPrefs.getAll(visiblesOnly)
			: PanProjectionPrefs.getGlobal(visiblesOnly));
		// Shows up to 20 entries before the list scrolls.
		setMaximumRowCount(20);
	}

	/**
	 * Selects the projection of that name, ignoring case; an unlisted name leaves the selection.
	 */
	public void setSelectionByName(String name) {
		for(int i=0; i<getItemCount(); i++) {
			// A null name never matches, because equalsIgnoreCase returns false for null.
			if(getItemAt(i).toString().equalsIgnoreCase(name)) {
				setSelectedIndex(i);
				return;
			}
		}
	}
}
