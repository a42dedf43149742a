package gov.nasa.giss.panoply.utils;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcFilenameFilter;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.panoply.PanPropertyNames;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;

/**
 * Opening files: a dataset goes to the datasets tab of the sources frame, which is shown.
 */
public final class PanFileUtilities
{
	private static final PanPreferences PREFS = PanPreferences.getPrefs();

	private PanFileUtilities() {}

	/**
	 * Opens a file as what its name says it is. A failure, or a name of no kind this program
	 * reads, is reported to the user.
	 * @return the dataset opened, or null
	 */
	public static Object openLocalFile(Component parent, File f)
	{
		try {
			if (NcFilenameFilter.accept(f)) {
				return openDataset(f);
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
		chooser.setFileFilter(new PanReadableFileFilter(PanReadableFileFilter.Grouping.DATASETS));
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		PREFS.set(PanPropertyNames.OPEN_DIRECTORY, chooser.getCurrentDirectory().getPath());
		for (File f : chooser.getSelectedFiles()) {
			openLocalFile(parent, f);
		}
	}

	/**
	 * Opens the dataset and shows it in the sources frame.
	 */
	public static NcDataset openDataset(File f) throws IOException
	{
		return showDataset(new NcDataset(f));
	}

	/**
	 * Opens a remote dataset and shows it in the sources frame; a failure is reported to the user.
	 * @return the dataset, or null
	 */
	public static NcDataset openRemoteDataset(Component parent, URL url)
	{
		try {
			return showDataset(new NcDataset(url));
		}
		catch (Exception exc) {
			showFileError(parent, url.toString(), exc);
			return null;
		}
	}

	private static NcDataset showDataset(NcDataset ncd) throws IOException
	{
		PanSourcesFrame sourcesFrame = PanSourcesFrame.findFrame(true);
		sourcesFrame.getDatasetsSubpanel().addDataset(ncd);
		sourcesFrame.showSubpanel(PanSourcesFrame.Subpanel.DATASETS);
		sourcesFrame.setVisible(true);
		return ncd;
	}

	public static void showFileError(Component parent, String fname, Exception exc)
	{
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
