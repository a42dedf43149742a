package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.panoply.event.PanSupportEvent;
import gov.nasa.giss.panoply.event.PanSupportListener;

/** Dropdown menu of all available map overlays.
 */
@SuppressWarnings("serial")
public class PanOverlayMenu extends PanAbstractSupportMenu implements PanSupportListener
{
	/**
	 * Fetched when the class loads. getList returns the single instance, so this matches
	 * PanOverlayList.getList().
	 */
	private static PanOverlayList overlayList_ = PanOverlayList.getList();
	private boolean nullAtFirst_ = true;

	/**
	 * Constructs a new PanOverlayMenu containing a list of possible items
	 * and related labels.
	 * @param includeNull if true, force the menu to include a blank entry
	 * for the "no map overlay" choice. 
	 */
	public PanOverlayMenu(boolean includeNull) {
		super(PanOverlayList.getList().toArray());
		// With the blank entry, menu index = list index + 1, and itemAdded relies on that offset.
		nullAtFirst_ = includeNull;
		if(nullAtFirst_) {
			insertItemAt("<none>", 0);
			setSelectedIndex(0);
		}
		setMaximumSize(getPreferredSize());

		// Make sure we hear about any new overlays.
		PanOverlayList.getList().addSupportListener(this);
	}

	/**
	 * Selects an item from this menu.
	 * @param item the item to select.
	 */
	public void setSelectedItem(Object item) {
		if(item == null) setSelectedIndex(0);
		else             super.setSelectedItem(item);
	}
	/**
	 * Selects an overlay from this menu.
	 * @param item the overlay to select.
	 */
	public void setSelectedItem(AbstractOverlay item) {
		if(item == null) setSelectedIndex(0);
		else             super.setSelectedItem(item);
	}

	/**
	 * Selects an item from this menu by name.
	 * @param item the name of the item to select.
	 */
	public void setSelectedItem(String item) {
		if(item == null) { setSelectedIndex(0); return; }
		int isize = getItemCount();
		for(int i=0; i<isize; i++) {
			// Exact, case-sensitive label match, unlike findByName in the list.
			if(getItemAt(i).toString().equals(item)) { 
				super.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Returns the currently-selected map overlay.
	 * @return the selected overlay.
	 */
	public AbstractOverlay getOverlay() {
		Object o = getSelectedItem();
		if(o != null && o instanceof AbstractOverlay)
			return (AbstractOverlay)o;
		return null;
	}

	/**
	 * Respond to an indication that a map overlay has been added to the list.
	 */
	public void itemAdded(PanSupportEvent e) {

		// This should be the only event received. Double-check in case
		// we get things out of wack on favorites setup processing.
		int isize = overlayList_.size();
		// Both checks return when the menu already holds every list item plus the optional blank
		// entry.
		if(getItemCount() > isize) return;
		if(!nullAtFirst_ && getItemCount() == isize) return;
		Object lastAdded = null;

		for(int i=0; i<isize; i++) {
			// If the menu is out of date, then add the missing item
			// so the dropdown list is correct.
			int j = i;
			if(nullAtFirst_)  j++;
			if(overlayList_.get(i) != getItemAt(j)) {
				lastAdded = overlayList_.get(i);
				insertItemAt(lastAdded, j);
			}
		}
		// Only the last inserted overlay gets selected.
		notifyParentOfNewItem(lastAdded);
	}

	/**
	 * Unregistering lets the shared list drop its reference to this menu. Call this before the
	 * menu is discarded.
	 */
	public void flush() {
		PanOverlayList.getList().removeSupportListener(this);
		removeAll();
	}
}
