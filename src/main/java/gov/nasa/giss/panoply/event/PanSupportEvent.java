/*
 * An event whose source is the support list that changed and which carries the added item to each
 * PanSupportListener.
 */
package gov.nasa.giss.panoply.event;

import java.util.EventObject;

/** Tells that a support list (color tables, map overlays) changed.
 */
@SuppressWarnings("serial")
public class PanSupportEvent extends EventObject
{
	private Object item_;

	/**
	 * @param source the list that changed.
	 * @param id the kind of change (0: an item was added; no other kind exists).
	 * @param item the item concerned.
	 */
	public PanSupportEvent(Object source, int id, Object item) {
		super(source);
		item_ = item;
	}

	/** The item added. */
	public Object getItem()  { return item_; }
}
