/*
 * A JPanel made non-opaque when built, so its parent's background shows through.
 */
package gov.nasa.giss.panoply.gui;

import javax.swing.JPanel;

/**
 * A see-through panel, the base of the rows and panels of controls in a plot window.
 */
@SuppressWarnings("serial")
public class PanPanel extends JPanel
{
	public PanPanel()
	{
		super();
		setOpaque(false);
	}
}
