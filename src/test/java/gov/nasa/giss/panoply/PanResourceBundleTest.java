/*
 * Checks that the resource bundles hold every key the menus and windows look up, and that every
 * keystroke attribute in the menus bundle parses as a Swing KeyStroke. MENUS_KEYS is shared by
 * both tests.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.assertNotNull;

import gov.nasa.giss.xml.XmlResourceBundle;

import javax.swing.KeyStroke;

import org.junit.Test;

public class PanResourceBundleTest {

	/** Keys the present files read from each bundle. */
	private static final String[] MENUS_KEYS = {
		"file-menu", "save-image-as", "print",
		"view-menu", "show-toolbar-labels", "hide-toolbar-labels", "show-datasets",
		"show-catalogs", "show-bookmarks", "show-larger", "show-smaller", "toggle-plottables",
		"show-all-variables", "show-size", "show-array-1", "show-array-2", "show-array-controls",
		"show-scale-controls", "show-contour-controls", "show-grid-controls",
		"show-label-controls",
		"history-menu", "clear-history",
		"window-menu", "minimize-window", "show-sources-window", "show-colorbar-window",
		"show-overlay-window", "show-preferences-2", "show-about",
		"export-geotiff", "export-csv", "export-cdl", "export-xyz", "save-image", "save-data-as",
		"clear", "add-bookmark"
	};

	@Test
	public void everyKeyReadIsFound() {
		// A key that getResource cannot find gives null and fails with the key as the message.
		for (String key : MENUS_KEYS) assertNotNull(key, PanResourceBundle.MENUS.getResource(key));
		assertNotNull(PanResourceBundle.SOURCES.getResource("toggle-plottables"));
		for (String key : new String[] {"application-name", "version", "build"})
			assertNotNull(key, PanResourceBundle.VERSION.getResource(key));
	}

	@Test
	public void menuKeystrokesParse() {
		XmlResourceBundle menus = PanResourceBundle.MENUS.get();
		for (String key : MENUS_KEYS) {
			for (String attr : new String[] {"keystroke", "mackeystroke"}) {
				// Keys without the attribute give null and are skipped, so a menu item need not
				// have a shortcut.
				String desc = menus.getAttribute(key, attr);
				// KeyStroke.getKeyStroke returns null for a string it cannot parse, so a malformed
				// description fails here.
				if (desc != null) assertNotNull(key + " " + desc, KeyStroke.getKeyStroke(desc));
			}
		}
		// This makes sure at least one Mac shortcut exists, so the loop above cannot pass without
		// checking any.
		assertNotNull(menus.getAttribute("save-image-as", "mackeystroke"));
	}
}
