package gov.nasa.giss.gui.menu;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Radio button menu item that is drawn with the check box menu icon.
 */

public class GissRadioButtonMenuItem extends JRadioButtonMenuItem {
	protected static final String RADIO_ICON_KEY = "RadioButtonMenuItem.checkIcon";
	protected static final String CHECK_ICON_KEY = "CheckBoxMenuItem.checkIcon";
	/**
	 * Captured once at class load. createItem restores this value, not whatever was set at call
	 * time.
	 */
	protected static final Object RADIO_ICON = UIManager.get(RADIO_ICON_KEY);
	protected static final Object CHECK_ICON = UIManager.get(CHECK_ICON_KEY);

	public static GissRadioButtonMenuItem createItem(String text, Action a) {
		// Swap in the check box icon only while the item is being built
		UIManager.put(RADIO_ICON_KEY, CHECK_ICON);
		GissRadioButtonMenuItem mi = new GissRadioButtonMenuItem(text);
		if(a != null) mi.setAction(a);
		UIManager.put(RADIO_ICON_KEY, RADIO_ICON);
		return mi;
	}

    /**
     * Private, so every instance goes through createItem and is built with the check box icon.
     */
    private GissRadioButtonMenuItem(String text) {
        super(text);
    }

    /**
     * Keeps the item's text when the action has no name, and its accelerator when the action sets
     * none.
     */
    @Override
    public void setAction(Action a) {
        String s = getText();
        KeyStroke ks = getAccelerator();
		super.setAction(a);
		if(a != null) {
		    String aname = (String) a.getValue(Action.NAME);
		    if(aname == null || aname.length() < 1) setText(s);
		}
	    if(getAccelerator() == null && ks != null) setAccelerator(ks);
	}
}
