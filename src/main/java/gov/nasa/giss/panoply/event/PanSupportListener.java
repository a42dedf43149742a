package gov.nasa.giss.panoply.event;

import java.util.EventListener;

/** Listens to a support list (color tables, map overlays).
 */
public interface PanSupportListener extends EventListener
{
	/**
	 * Called after an item has been added to the list.
	 * @param e the event, holding the added item.
	 */
	void itemAdded(PanSupportEvent e);
}
