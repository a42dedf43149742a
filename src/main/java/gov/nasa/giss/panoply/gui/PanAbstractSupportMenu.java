package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Container;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/** Dropdown menu that provides the user an option to load a support data
 * object such as a colortable, map overlay or RGB band for combination.
 */
@SuppressWarnings("serial")
public abstract class PanAbstractSupportMenu extends JComboBox
{
	/**
	 * Constructs a new PanAbstractSupportMenu containing a list of possible items
	 * and related labels.
	 * @param array the list of items and labels.
	 */
	public PanAbstractSupportMenu(Object ... array) {
		// Holds the given items and shows up to 20 rows before scrolling.
		super(array);
		setMaximumRowCount(20);
	}

	/**
	 * Notifies the parent component about a new item added to the menu.
	 * @param item the added item.
	 */
	protected void notifyParentOfNewItem(Object item) {
		// do not mess with the menu if no item was actually added
		if(item == null)  return;

		// Refit the maximum size so layouts don't clip a wider new entry.
		setMaximumSize(getPreferredSize());
		Container c = getTopLevelAncestor();
		// Menus in windows other than the active frame still hold the new item but keep their
		// current selection.
		if (c == null) return; // not yet attached to a component
		invalidate();
		JFrame front = GuiUtilities.getActiveFrame();
		if(front == null) return;
		if(c != front)    return;
		// Set the menu selection state to the new item.
		ItemEvent e1 = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
				getSelectedItem(), ItemEvent.DESELECTED);
		// Listeners get DESELECTED for the old item, then SELECTED for the new one.
		fireItemStateChanged(e1);
		setSelectedItem(item);
		ItemEvent e2 = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
				item, ItemEvent.SELECTED);
		fireItemStateChanged(e2);
	}

}
