/*
 * Writes one variable as CSV text to a file in beginTask, then shows an error dialog in finishTask
 * if the write threw; errorMsg_ carries the exception text between the two steps.
 */
package gov.nasa.giss.panoply.tasks;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.io.File;

/**
 * Task that writes a variable to a CSV text file
 */
public class PanExportCsvTask extends Task {

	private PanSourcesFrame parent_;
	private NcVariable node_;
	private File file_;

	private String errorMsg_;

	public PanExportCsvTask(PanSourcesFrame parent, NcVariable node, File file) {
		super("Writing CSV text file");

		if (node == null) {
			throw new IllegalArgumentException("Cannot print null node.");
		}

		parent_ = parent;
		node_ = node;
		file_ = file;
	}

	@Override
	public Object beginTask() {
		try {
			// Any exception from the write is caught below, and its toString becomes the dialog
			// text.
			node_.printCsv(file_);
		} catch (Exception exc) {
			System.err.println("ERROR: Could not write CSV text data to a file.");
			exc.printStackTrace();
			errorMsg_ = exc.toString();
		}
		return null;
	}

	@Override
	public void finishTask() {

		if (errorMsg_ != null) {
				GuiUtilities.showSlowMessage(parent_, "Output Error",
					"There was an error writing the CSV text file:\n" + errorMsg_);
		}
	}
}
