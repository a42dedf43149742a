/*
 * Base application window that registers one PanWindowAdapter for window and focus events and owns
 * a TaskQueue. The busy check and the optional status bar both read that queue. The static lookups
 * return the active frame when it is a PanFrame, and otherwise one lazily built shared fallback
 * frame.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.task.StatusBar;
import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.gui.task.TaskQueue;
import gov.nasa.giss.panoply.menus.PanMenuBar;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class PanFrame extends JFrame
{
	private PanWindowAdapter windowAdapter_;
	private TaskQueue taskQueue_;
	private StatusBar statusBar_;

	public PanFrame()
	{
		this(null);
	}

	public PanFrame(String title)
	{
		super(title);
		windowAdapter_ = new PanWindowAdapter(this);
		addWindowListener(windowAdapter_);
		addWindowFocusListener(windowAdapter_);
		taskQueue_ = new TaskQueue();
	}

	public PanMenuBar getPanMenuBar() { return (PanMenuBar)getJMenuBar(); }
	public void setPanMenuBar(PanMenuBar mbar) { super.setJMenuBar(mbar); }

	@Override
	public void setJMenuBar(JMenuBar mbar)
	{
		// Menu bars must be set through setPanMenuBar, so the cast in getPanMenuBar does not fail
		// for bars set through this class.
		throw new IllegalArgumentException("Use setPanMenuBar instead");
	}

	public void reveal()
	{
		// Restores an iconified frame before raising it, then calls refresh so subclasses can
		// update their content.
		setState(Frame.NORMAL);
		toFront();
		setVisible(true);
		refresh();
	}

	public void refresh() {}

	public void close() {}

	/**
	 * Busy whenever the queue reports a nonzero size; the status bar from createStatusBar watches
	 * this same queue.
	 */
	public boolean isBusy() { return taskQueue_.size() > 0; }

	public void addTask(Task task) { taskQueue_.add(task); }

	public StatusBar createStatusBar()
	{
		statusBar_ = new StatusBar(taskQueue_);
		return statusBar_;
	}

	public static PanFrame getActiveFrame()
	{
		JFrame f = GuiUtilities.getActiveFrame();
		if(f != null && f instanceof PanFrame)
			return (PanFrame)f;
		return getDummyFrame();
	}

	private static PanFrame dummyFrame_;
	public static PanFrame getDummyFrame()
	{
		// Built on the first request and reused afterwards, so callers get a non-null frame even
		// when no PanFrame is active.
		if(dummyFrame_ == null)
			dummyFrame_ = new PanFrame();
		return dummyFrame_;
	}
}
