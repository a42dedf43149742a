/*
 * Builds a plot array from a variable in beginTask, then in finishTask either hands the array to
 * the plot frame or reports the failure. beginTask stores its outcome in ncarray_ and errorMsg_,
 * and finishTask reads both, so finishTask must run after beginTask.
 */
package gov.nasa.giss.panoply.tasks;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;
import gov.nasa.giss.panoply.utils.PanNetcdfUtilities;

/**
 * Task to prepares a variable for plotting then adds that data to a frame
 */
public class PanAddVariableTask extends Task {

	private PanPlotFrame frame_;
	private NcVariable ncvar_;
	private NcArray ncarray_;

	private String errorMsg_;

	public PanAddVariableTask(PanPlotFrame frame, NcVariable ncvar) {
		super("Adding variable to plot");
		if (frame == null) throw new IllegalArgumentException("Frame canot be null");
		if (ncvar == null) throw new IllegalArgumentException("Variable canot be null");
		frame_ = frame;
		ncvar_ = ncvar;
	}

	@Override
	public Object beginTask() {
		try {
			// The frame's own plot type decides which axes the array is read along, and the frame
			// is also passed as the parent argument.
			ncarray_ = PanNetcdfUtilities.createArray(frame_.getPlotType(), ncvar_, frame_);
			if (ncarray_ == null) {
				System.err.println("ERROR: There was an error preparing the data");
				// A null array without an exception leaves no message, so finishTask shows no
				// dialog for this case.
				errorMsg_ = null;
			}
		} catch (Exception exc) {
			System.err.println("ERROR: There was an error preparing the data");
			exc.printStackTrace();
			errorMsg_ = exc.toString();
			ncarray_ = null;
		}

		return null;
	}

	@Override
	protected void finishTask() {

		if (ncarray_ == null) {
			if (errorMsg_ != null) {
				GuiUtilities.showSlowMessage(frame_, "Data Error",
					"There was an error preparing the data:\n" + errorMsg_);
			}
		}
		else {
			this.frame_.addVariable(ncarray_);
			this.frame_.toFront();
		}
	}
}
