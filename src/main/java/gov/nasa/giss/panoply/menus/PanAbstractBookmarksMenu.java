/*
 * Builds bookmark menus recursively from a tree of nodes. Each folder becomes a submenu that this
 * same method fills, and each bookmark becomes an item whose action opens it in the owning frame.
 */
package gov.nasa.giss.panoply.menus;

import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.bookmarks.PanBookmark;
import gov.nasa.giss.panoply.bookmarks.PanBookmarksFolder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu listing bookmarks: a folder becomes a submenu, a bookmark an item that opens it.
 */
public abstract class PanAbstractBookmarksMenu extends PanMenu
{
	public PanAbstractBookmarksMenu(PanFrame parent, String name)
	{
		super(parent, name);
	}

	/**
	 * Appends to the menu an item for each bookmark and a submenu for each folder of the nodes.
	 * @param menu this menu or one of its submenus
	 * @param nodes bookmarks nodes; other objects are skipped
	 */
	protected void addItems(JMenu menu, Object[] nodes)
	{
		for (Object o : nodes) {
			if (o instanceof PanBookmarksFolder) {
				PanBookmarksFolder folder = (PanBookmarksFolder)o;
				JMenu sub = new JMenu(folder.getName());
				// The submenu is filled before it is judged empty.
				addItems(sub, folder.getChildren());
				// A folder with nothing to list, such as an empty one or one holding only unknown
				// objects, is shown disabled, not hidden.
				sub.setEnabled(sub.getItemCount() > 0);
				menu.add(sub);
			}
			else if (o instanceof PanBookmark) {
				// Final so the anonymous action can capture it; each item opens its own bookmark.
				final PanBookmark b = (PanBookmark)o;
				JMenuItem mi = new JMenuItem(new AbstractAction(b.getName()) {
					public void actionPerformed(ActionEvent e) {
						b.open(parentFrame_);
					}
				});
				mi.setToolTipText(b.getAddress());
				menu.add(mi);
			}
		}
	}
}
