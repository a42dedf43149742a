package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JComboBox;

/** Dropdown menu of the font families available on the local system.
 */
@SuppressWarnings("serial")
public class PanFontMenu extends JComboBox
{
	/**
	 * Shared by every menu and built on the first construction, so fonts installed later don't
	 * appear.
	 */
	private static ArrayList<String> fnames_;

	public PanFontMenu() {
		if(fnames_ == null) initList();
		for(String fname : fnames_)  addItem(fname);
		GuiUtilities.restrictSize(this);
		setMaximumRowCount(20);
	}

	private void initList() {
		// Names come back localized for the default locale.
		String[] names=GraphicsEnvironment.getLocalGraphicsEnvironment().
			getAvailableFontFamilyNames(Locale.getDefault());
		
		fnames_ = new ArrayList<String>(names.length);
		for(String name : names) {
			// Skip fonts whose names begin with non-letter characters; they're unlikely
			// to be useful for graphics. (e.g. lowercase dingbat "fonts" on Windows).
			if(!Character.isLetter(name.charAt(0)))  continue;
			fnames_.add(name);
		}
	}
}
