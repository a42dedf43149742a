package gov.nasa.giss.panoply.menus;

import gov.nasa.giss.panoply.PanFrame;

/**
 * The View menu's submenu of plot sizes.
 */
@SuppressWarnings("serial")
public class PanPlotSizeMenu extends PanMenu
{
	public PanPlotSizeMenu(PanFrame parent)
	{
		super(parent, "plot-size-menu");
		setEnabled(false);
	}
}
