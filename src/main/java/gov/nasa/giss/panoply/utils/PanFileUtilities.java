/*
 * Routes every way of opening data to the right place. Local files, whether from the chooser or
 * passed in directly, are sorted by name in openLocalFile. Datasets, local or remote, all end in
 * showDataset, which adds them to the sources frame, shows its datasets tab, records them in the
 * history and refreshes the menu bar. Catalogs go to the catalogs tab through openCatalog.
 * Failures end in showFileError rather than being thrown, except from openDataset.
 */
package gov.nasa.giss.panoply.utils;

import gov.nasa.giss.graphics.colortable.ColorTableFilenameFilter;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.map.overlay.OverlayFilenameFilter;
import gov.nasa.giss.netcdf.NcCatalogNode;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcFilenameFilter;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanPropertyNames;
import gov.nasa.giss.panoply.authentication.PanCredentialsProvider;
import gov.nasa.giss.panoply.bookmarks.PanHistoryList;
import gov.nasa.giss.panoply.gui.PanColorTableList;
import gov.nasa.giss.panoply.gui.PanOverlayList;
import gov.nasa.giss.panoply.dialogs.PanLoadRemoteDialog;
import gov.nasa.giss.panoply.sources.PanCatalogsPanel;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Opening files: a dataset goes to the datasets tab of the sources frame, which is shown, and
 * into the history; a catalog goes to the catalogs tab; a map overlay or color table joins its
 * list.
 */
public final class PanFileUtilities
{
	private static final PanPreferences PREFS = PanPreferences.getPrefs();

	private PanFileUtilities() {}

	/**
	 * Opens a file as what its name says it is. A failure, or a name of no kind this program
	 * reads, is reported to the user.
	 * @return the dataset, overlay or color table opened, or null
	 */
	public static Object openLocalFile(Component parent, File f)
	{
		try {
			// Checked in this order, so a name accepted by the netCDF filter is opened as a
			// dataset even if another filter would also accept it; a name matching none falls
			// through to the error after the try.
			if (NcFilenameFilter.accept(f)) {
				return openDataset(f);
			}
			if (OverlayFilenameFilter.isOverlayName(f)) {
				return PanOverlayList.getList().add(f);
			}
			if (new ColorTableFilenameFilter().accept(f.getParentFile(), f.getName())) {
				return PanColorTableList.getList().add(f);
			}
		}
		catch (Exception exc) {
			showFileError(parent, f.getName(), exc);
			return null;
		}
		showFileError(parent, f.getName(), "It is not a kind of file this program can open.");
		return null;
	}

	/**
	 * Lets the user choose files, in the folder last opened from, and opens each.
	 */
	public static void openFromDialog(Component parent)
	{
		JFileChooser chooser = new JFileChooser(PREFS.getString(PanPropertyNames.OPEN_DIRECTORY));
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new PanReadableFileFilter(PanReadableFileFilter.Grouping.ALL));
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// The folder is saved only when the user approves, so a cancelled dialog keeps the
		// previous starting folder.
		PREFS.set(PanPropertyNames.OPEN_DIRECTORY, chooser.getCurrentDirectory().getPath());
		for (File f : chooser.getSelectedFiles()) {
			// openLocalFile reports its own failures, so one bad file does not stop the rest from
			// opening.
			openLocalFile(parent, f);
		}
	}

	/**
	 * Opens the dataset and shows it in the sources frame.
	 */
	public static NcDataset openDataset(File f) throws IOException
	{
		// Unlike the other open methods this one throws, leaving the report to its caller, as
		// openLocalFile does.
		return showDataset(new NcDataset(f));
	}

	/**
	 * Lets the user type the URL of a remote dataset or catalog and opens it.
	 */
	public static void openRemoteFromDialog(JFrame parent, PanLoadRemoteDialog.RemoteType type)
	{
		PanLoadRemoteDialog d = new PanLoadRemoteDialog(parent, type);
		d.setVisible(true);
		d.dispose();
		String s = d.getUrlString().trim();
		// Cancelling, or approving an empty or blank field, opens nothing.
		if (!d.isSuccessful() || s.length() == 0) {
			return;
		}
		URL url;
		try {
			url = new URL(s);
		}
		catch (Exception exc) {
			// A malformed URL is reported under the text as typed.
			showFileError(parent, s, exc);
			return;
		}
		if (type == PanLoadRemoteDialog.RemoteType.FILE) {
			openRemoteDataset(parent, url);
		}
		else {
			openCatalog(parent, url);
		}
	}

	/**
	 * Opens a remote dataset and shows it in the sources frame; a failure is reported to the user.
	 * A server that wants a name and password gets them from the user.
	 * @return the dataset, or null
	 */
	public static NcDataset openRemoteDataset(Component parent, URL url)
	{
		try {
			// Installed before the dataset is constructed, so it is in place when the open is
			// made.
			PanCredentialsProvider.install();
			return showDataset(new NcDataset(url));
		}
		catch (Exception exc) {
			showFileError(parent, url.toString(), exc);
			return null;
		}
	}

	private static NcDataset showDataset(NcDataset ncd) throws IOException
	{
		// The frame is created if needed; the dataset is added before its tab is shown, and the
		// history entry is made before the menu bar refresh.
		PanSourcesFrame sourcesFrame = PanSourcesFrame.findFrame(true);
		sourcesFrame.getDatasetsSubpanel().addDataset(ncd);
		sourcesFrame.showSubpanel(PanSourcesFrame.Subpanel.DATASETS);
		sourcesFrame.setVisible(true);
		PanHistoryList.getList().addBookmark(ncd);
		sourcesFrame.getPanMenuBar().refresh();
		return ncd;
	}

	/**
	 * Reads a THREDDS catalog into the catalogs tab of the sources frame, which is shown; a
	 * failure is reported to the user.
	 * @return the catalog, or null
	 */
	public static NcCatalogNode openCatalog(Component parent, URL url)
	{
		PanSourcesFrame sourcesFrame = PanSourcesFrame.findFrame(true);
		try {
			// The catalogs tab is cast to PanCatalogsPanel, the only panel the frame adds for that
			// tab.
			NcCatalogNode c = ((PanCatalogsPanel)sourcesFrame.getSubpanel(
				PanSourcesFrame.Subpanel.CATALOGS)).addCatalog(url);
			sourcesFrame.showSubpanel(PanSourcesFrame.Subpanel.CATALOGS);
			sourcesFrame.setVisible(true);
			return c;
		}
		catch (Exception exc) {
			showFileError(parent, url.toString(), exc);
			return null;
		}
	}

	public static void showFileError(Component parent, String fname, Exception exc)
	{
		// Falls back to toString when the exception has no message, so the dialog always gets some
		// text.
		showFileError(parent, fname, exc.getMessage() != null ? exc.getMessage() : exc.toString());
	}

	/**
	 * Tells the user that the file could not be opened, once the events queued before have run.
	 */
	public static void showFileError(Component parent, String fname, String message)
	{
		GuiUtilities.showSlowMessage(parent, "File Error",
			"Could not open \"" + fname + "\".\n" + message);
	}
}
