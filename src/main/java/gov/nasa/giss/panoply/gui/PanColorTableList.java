package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.ColorTableFactory;
import gov.nasa.giss.graphics.colortable.ColorTableFilenameFilter;
import gov.nasa.giss.graphics.colortable.PalColorTable;
import gov.nasa.giss.panoply.Panoply;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;

/** Model class that maintains a list of colortables for a colortable browser.
 */
public class PanColorTableList extends PanAbstractSupportList
{
	/**
	 * Lazily created single instance. getList is synchronized, so concurrent first calls build
	 * only one.
	 */
	private static PanColorTableList list_;

	/**
	 * Return the list of available color tables, creating it on the first call.
	 * @return the PanColorTableList containing the list of color tables.
	 */
	public synchronized static PanColorTableList getList() {
		if(list_ == null) list_ = new PanColorTableList();
		return list_;
	}

	// Private constructor; this is a singleton model.
	private PanColorTableList() {
		super(new ColorTableFilenameFilter());

		// Built-in tables come from the application resources. A missing or unreadable one is
		// printed and skipped.
		try {
			add(ColorTableFactory.open(
					Panoply.class.getResource("resources/colorbars/grayscale.act")));
		} catch (Exception exc) { exc.printStackTrace(); }
		try {
			add(ColorTableFactory.open(
					Panoply.class.getResource("resources/colorbars/panoply.gct")));
		} catch (Exception exc) { exc.printStackTrace(); }
		// Favorites are read after the built-ins, so a favorite named like a built-in is dropped
		// as a duplicate.
		readFavorites("colorbars");

		// Check whether any colortables were loaded.
		if(size() < 1) {
			// If none found, then hardwire the two defaults.
			try {
				// This runs only when neither the resources nor the favorites produced a table.
				add(PalColorTable.getPreset(PalColorTable.SampleID.GRAYSCALE));
				add(PalColorTable.getPreset(PalColorTable.SampleID.HOTMETAL));
			} catch (Exception exc) {
				System.err.println("WARNING: Error creating preset color bars");
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Adds a color table from a file.
	 * @param f the File containing the color table.
	 * @return the added color table object, or null if an error occurred.
	 * @throws IOException on I/O error.
	 * @throws FileNotFoundException if the specified File does not exist.
	 * @throws ParseException if the file layout is not in the correct format.
	 */
	public Object add(File f)
			throws IOException, FileNotFoundException, ParseException {
		// The factory result still passes through the type check in add(Object).
		return add( ColorTableFactory.open(f) );
	}

	/**
	 * Adds a color table to this list.
	 * @param o the color table to add.
	 * @return the added color table object.
	 */
	public Object add(Object o) {
		// A null returns null without error. Anything that is not a color table throws.
		if(o == null)  return null;
		if(!(o instanceof AbstractColorTable)) {
			throw new IllegalArgumentException("Object is not a colortable");
		}
		return super.add(o);
	}
}
