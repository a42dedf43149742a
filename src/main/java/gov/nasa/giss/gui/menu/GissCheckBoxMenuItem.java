/*
 * Check box menu item built only by a factory. setAction copies the action's properties, its name
 * included, onto the item, so createItem puts back the caller's text when the action has no usable
 * name.
 */
package gov.nasa.giss.gui.menu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * Check box menu item made by createItem, which keeps the given text when the action has no name.
 */

public class GissCheckBoxMenuItem extends JCheckBoxMenuItem {

	public static GissCheckBoxMenuItem createItem(String text, Action a) {
		GissCheckBoxMenuItem mi = new GissCheckBoxMenuItem(text);
		if(a != null) {
		    mi.setAction(a);
		    Object aname = a.getValue(Action.NAME);
		    // An empty name counts as missing, the same as null.
		    if(aname == null || aname.toString().length() < 1) mi.setText(text);
		}
		return mi;
	}

    /**
     * Private, so items are made only through createItem.
     */
    private GissCheckBoxMenuItem(String text) {
        super(text);
    }
}
