package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OverlayFactory;
import gov.nasa.giss.map.overlay.OverlayFilenameFilter;
import gov.nasa.giss.map.overlay.TOutlineOverlay;
import gov.nasa.giss.panoply.Panoply;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/** Model class that maintains a list of map overlays for available map projections.
 */
public class PanOverlayList extends PanAbstractSupportList
{
	/**
	 * Lazily created single instance shared by all overlay menus.
	 */
	private static PanOverlayList list_;

	/**
	 * Return the list of available map overlays, creating it on the first call.
	 * @return the PanOverlayList containing the list of map overlays.
	 */
	public synchronized static PanOverlayList getList() {
		if(list_ == null) list_ = new PanOverlayList();
		return list_;
	}

	// Private constructor; this is a singleton model.
	private PanOverlayList() {
		super(new OverlayFilenameFilter());
		// Built-in overlays are the Earth outline and the Earth mask. A failure to load either is
		// printed and skipped.
		try {
			URL url =
					Panoply.class.getResource("resources/overlays/Earth.cno");
			add(new TOutlineOverlay(url));
		} catch (Exception exc) { exc.printStackTrace(); }
		try {
			URL url = Panoply.class.getResource("resources/overlays/Earth.png");
			add(new MaskOverlay(url));
		} catch (Exception exc) { exc.printStackTrace(); }

		// Adds overlay files found beside the jar or in the user's library folder.
		readFavorites("overlays");
	}

	/**
	 * Adds a map overlay from a file.
	 * @param f the File containing the map overlay.
	 * @return the added map overlay object, or null if an error occurred.
	 * @throws IOException on I/O error.
	 * @throws FileNotFoundException if the specified File does not exist.
	 * @throws InterruptedException if the load of the object was interrupted.
	 */
	public Object add(File f)
			throws InterruptedException, IOException, FileNotFoundException {
		// The factory result still passes through the type check in add(Object).
		return add(OverlayFactory.open(f));
	}

	/**
	 * Adds a map overlay to this list.
	 * @param o the map overlay to add
	 * @return the added map overlay object.
	 */
	public Object add(Object o) {
		// A null returns null without error. Anything that is not an overlay throws.
		if(o == null)  return null;
		if(!(o instanceof AbstractOverlay)) {
			throw new IllegalArgumentException("Object is not an overlay");
		}
		return super.add(o);
	}
}
