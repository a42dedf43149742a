/*
 * Holds the owning frame for the item actions of subclasses, plus one preferences object shared by
 * every menu and fetched once when the class loads.
 */
package gov.nasa.giss.panoply.menus;

import gov.nasa.giss.gui.menu.GissMenu;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanResourceBundle;

/**
 * A menu of a frame, its texts and keystrokes read from the MENUS bundle.
 */
public class PanMenu extends GissMenu
{
	protected static final PanPreferences PREFS = PanPreferences.getPrefs();

	/**
	 * Set by the constructor; item actions read it when they are clicked.
	 */
	protected PanFrame parentFrame_;

	/**
	 * @param name the bundle key of the menu's text, also the menu's name
	 */
	public PanMenu(PanFrame parent, String name)
	{
		super(PanResourceBundle.MENUS.get(), name);
		parentFrame_ = parent;
	}
}
