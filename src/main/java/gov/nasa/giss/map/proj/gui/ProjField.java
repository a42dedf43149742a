/*
 * Subclasses show a parameter's value and pass it on through handleParam. fireAction notifies
 * every ActionListener added here, and the action command it sends is the parameter name that the
 * constructor gave the widget.
 */
package gov.nasa.giss.map.proj.gui;

import gov.nasa.giss.map.proj.ExtraParameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Base of the widgets that edit one projection parameter. Listeners hear of
 * every value the widget hands to its parameter.
 */
public abstract class ProjField
extends JPanel
{
	public ProjField(ExtraParameter parameter)
	{
		setName(parameter.getName());
	}

	public void addActionListener(ActionListener listener)
	{
		// listenerList is the EventListenerList every Swing component inherits, so no field of its
		// own is needed.
		listenerList.add(ActionListener.class, listener);
	}

	protected void fireAction()
	{
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getName());
		for (ActionListener l : listenerList.getListeners(ActionListener.class))
		{
			l.actionPerformed(e);
		}
	}

	/** Returns the value shown, as text that the widget can read back. */
	public abstract String getStringValue();

	/** Hands the value shown to the parameter. */
	protected abstract void handleParam();
}
