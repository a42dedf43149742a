/*
 * Rebuilds its items from the shared history list on every refresh and adds a "clear" item after a
 * separator whenever there is at least one entry.
 */
package gov.nasa.giss.panoply.menus;

import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.bookmarks.PanHistoryList;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Menu listing the history entries, with an item to clear them. */

@SuppressWarnings("serial")
public class PanHistoryMenu extends PanAbstractBookmarksMenu {
	
//********************************************************************************
//*** Global (static) properties and methods
	
	private static final PanPreferences PREFS = PanPreferences.getPrefs();
	
	@SuppressWarnings("unused")
	private static String homeDir_ = System.getProperty("user.home");
	
//********************************************************************************
//*** Non-static properties and methods
	
	// INSTANCE FIELDS:
	
	private JMenuItem clearRecentItem_;
	
	// CONSTRUCTOR:
	
	public PanHistoryMenu(final PanFrame parent) {
		super(parent, "history-menu");
		
		//***************************************************************************
		// Create Clear Recent menu item:
		
		AbstractAction clearAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Empties the shared history list, then rebuilds so the menu empties and disables
				// itself.
				PanHistoryList.getList().clear();
				refresh();
			}
		};
		// Built once and re-added on each refresh, because removeAll drops it from the menu.
		clearRecentItem_ = makeItemFromProperties("clear-history", clearAction);
		
		refresh();
	}
	
	//********************************************************************************
	
	public void refresh() {
		// Rebuilds from scratch, so entries removed from the history list do not linger.
		removeAll();
		
		Object[] bobs = PanHistoryList.getList().getChildren();
		this.addItems(this, bobs);
		
		// The count is taken before the separator and clear item are added, so an empty history
		// leaves the menu disabled and without them.
		this.setEnabled(getItemCount()>0);
		
		if (getItemCount()>0) {
			addSeparator();
			add(clearRecentItem_).setEnabled(true);
		}
		
		super.refresh();
	}
}
