package gov.nasa.giss.gui.menu;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu item that keeps its text and accelerator when an action without them is set.
 */

public class GissMenuItem extends JMenuItem {

    public GissMenuItem(Action a) {
        super(a);
    }

    public GissMenuItem(String text) {
        super(text);
    }

    /**
     * Swing takes text and accelerator from the action. A nameless action keeps the old text, and
     * an action without an accelerator keeps the old one.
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
