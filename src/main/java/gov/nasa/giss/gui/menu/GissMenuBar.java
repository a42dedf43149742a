/*
 * Finds menus and items by component name. Each bar entry is cast to GissMenu, so every menu in
 * the bar must be one. A name matches either a top-level menu or a GissMenu one level below it.
 */
package gov.nasa.giss.gui.menu;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar holding GissMenu instances, with lookup of menus and items by name.
 */

public class GissMenuBar extends JMenuBar {

    public GissMenu getMenuByName(String propertyID) {
        int isize = getMenuCount();
		for(int i=0; i<isize; i++) {
		    String mname = getMenu(i).getName();
		    if(mname != null && mname.equals(propertyID)) return (GissMenu) getMenu(i);
		    // A match that is a plain item rather than a submenu is ignored, and the search moves
		    // on.
		    JComponent c = ((GissMenu) getMenu(i)).getItemByName(propertyID);
		    if(c != null) {
		        if(c instanceof GissMenu) {
		            return (GissMenu) c;
		        }
		    }
		}
		return null;
	}

    public JMenuItem getItemByName(String menuPropertyID, String itemPropertyID) {
        GissMenu m = getMenuByName(menuPropertyID);
        if(m == null) return null;
        return m.getItemByName(itemPropertyID);
    }

    public JMenuItem getItemByText(String menuPropertyID, String itemText) {
        GissMenu m = getMenuByName(menuPropertyID);
        if(m == null) return null;
        return m.getItemByText(itemText);
    }

    /**
     * Unlike the lookups, this checks the type before casting, so plain JMenus are skipped.
     */
    public void refresh() {
        int isize = getMenuCount();
        for(int i=0; i<isize; i++) {
            if(getMenu(i) != null && getMenu(i) instanceof GissMenu) ((GissMenu) getMenu(i)).refresh();
        }
    }
}
