/*
 * Exports one netCDF variable as tab-separated text. beginTask runs write and keeps the text of
 * any failure in errorMsg_, and finishTask then shows that text in a message over the sources
 * frame. write reads the whole variable into memory, plus one array per usable coordinate
 * variable, before it opens the file.
 */
package gov.nasa.giss.panoply.tasks;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import ucar.ma2.Array;
import ucar.ma2.IndexIterator;
import ucar.nc2.Dimension;
import ucar.nc2.Variable;
import ucar.nc2.dataset.VariableDS;

/**
 * Task that writes a variable to a text file as columns: a line per value, giving the coordinate
 * along each dimension in the variable's order (the index where a dimension has no coordinate
 * variable) and then the value, separated by tabs, under a line of column names.
 */
public class PanExportTextTask extends Task {

	private PanSourcesFrame parent_;
	private NcVariable node_;
	private File file_;

	private String errorMsg_;

	public PanExportTextTask(PanSourcesFrame parent, NcVariable node, File file) {
		super("Writing text file");

		// Rejected at once, since write needs the node's variable and dataset.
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
			write();
		} catch (Exception exc) {
			System.err.println("ERROR: Could not write text data to a file.");
			exc.printStackTrace();
			errorMsg_ = exc.toString();
		}
		return null;
	}

	private void write() throws IOException {
		VariableDS v = (VariableDS) node_.getObject();
		List<Dimension> dims = v.getDimensions();
		int rank = dims.size();
		Array[] coords = new Array[rank];
		StringBuilder header = new StringBuilder();
		for (int i = 0; i < rank; i++) {
			Dimension d = dims.get(i);
			Variable cv = (d.getName() == null ? null : node_.getDataset().findVariable(d.getName()));
			// A dimension counts as having coordinates only when a same-named variable exists, is
			// one-dimensional and has exactly the dimension's length; otherwise its column holds
			// the index.
			if (cv != null && cv.getRank() == 1 && cv.getSize() == d.getLength()) {
				coords[i] = cv.read();
			}
			header.append(d.getName()).append('\t');
		}
		header.append(v.getShortName());

		Array a = v.read();
		PrintWriter pw = new PrintWriter(new FileWriter(file_));
		try {
			pw.println(header);
			IndexIterator it = a.getIndexIterator();
			while (it.hasNext()) {
				Object value = it.getObjectNext();
				// counter is the index of the value just returned along each dimension; for
				// temp(time=2, lat=3) the lines run from (0,0) to (1,2) with lat varying fastest,
				// six lines in all.
				int[] counter = it.getCurrentCounter();
				for (int i = 0; i < rank; i++) {
					pw.print(coords[i] != null ? coords[i].getObject(counter[i]) : counter[i]);
					pw.print('\t');
				}
				pw.println(value);
			}
		} finally {
			pw.close();
		}
	}

	@Override
	public void finishTask() {

		if (errorMsg_ != null) {
				GuiUtilities.showSlowMessage(parent_, "Output Error",
					"There was an error writing the text file:\n" + errorMsg_);
		}
	}
}
