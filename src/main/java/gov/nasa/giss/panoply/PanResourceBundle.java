/*
 * Each constant names one XML file and parses it into an XmlResourceBundle on the first call to
 * get, then caches it for every later call; getResource looks up text through that cached bundle.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.xml.XmlResourceBundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * The application's XML resource bundles, read from resources/ beside the Panoply class on first
 * use.
 */
public enum PanResourceBundle {
	MENUS("Menus.xml"),
	SOURCES("Sources.xml"),
	VERSION("Version.xml");

	private final String fname_;
	/**
	 * Null until the first successful get; it stays null after a failure, so the next call tries
	 * again.
	 */
	private XmlResourceBundle bundle_;

	private PanResourceBundle(String fname) {
		fname_ = fname;
	}

	/**
	 * @throws IllegalStateException if the bundle's file is missing or unreadable
	 */
	public synchronized XmlResourceBundle get() {
		// get is synchronized on the constant, so concurrent first calls parse the file only once.
		if (bundle_ == null) {
			// The path is relative to the Panoply class's package.
			InputStream in = Panoply.class.getResourceAsStream("resources/" + fname_);
			if (in == null) throw new IllegalStateException("Missing resource bundle " + fname_);
			try {
				try {
					bundle_ = new XmlResourceBundle(in);
				} finally {
					in.close();
				}
			} catch (IOException exc) {
				throw new IllegalStateException("Could not read resource bundle " + fname_, exc);
			}
		}
		return bundle_;
	}

	/**
	 * The text of the entry with this key, or null if there is none.
	 */
	public String getResource(String key) {
		return get().getString(key);
	}
}
