/*
 * Writes a dataset or a single variable as CDL text to a file, doing the write in beginTask and
 * showing any error in finishTask. The constructor rejects every other node kind, so the type
 * dispatch in beginTask always finds a match. A failure is kept as text in errorMsg_ for the later
 * step.
 */
package gov.nasa.giss.panoply.tasks;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.io.File;

/**
 * Task that writes a dataset or variable to a CDL text file
 */
public class PanExportCdlTask extends Task {

	private PanSourcesFrame parent_;
	private NcNode node_;
	private File file_;

	private String errorMsg_;

	public PanExportCdlTask(PanSourcesFrame parent, NcNode node, File file) {
		super("Writing CDL text file");

		if (node == null) {
			throw new IllegalArgumentException("Cannot print null node.");
		}

		if (!(node instanceof NcDataset) && !(node instanceof NcVariable)) {
			throw new IllegalArgumentException("Node must be dataset or variable.");
		}

		parent_ = parent;
		node_ = node;
		file_ = file;
	}

	@Override
	public Object beginTask() {
		try {
			if (node_ instanceof NcDataset) {
				((NcDataset) node_).printCdl(file_);
			}
			else if (node_ instanceof NcVariable) {
				((NcVariable) node_).printCdl(file_);
			}
		} catch (Exception exc) {
			System.err.println("ERROR: Could not write data to a CDL text file.");
			exc.printStackTrace();
			// Only a caught exception sets this field, so a null errorMsg_ means the write did not
			// throw and finishTask stays silent.
			errorMsg_ = exc.toString();
		}
		return null;
	}

	@Override
	public void finishTask() {

		if (errorMsg_ != null) {
				GuiUtilities.showSlowMessage(parent_, "Output Error",
					"There was an error writing the CDL text file:\n" + errorMsg_);
		}
	}
}
