package gov.nasa.giss.panoply.menus;

import gov.nasa.giss.gui.menu.GissMenuBar;
import gov.nasa.giss.gui.menu.GissMenuItem;
import gov.nasa.giss.panoply.PanAboutFrame;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.Panoply;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The menu bar of a frame: File, View and Help menus.
 */
public class PanMenuBar extends GissMenuBar
{
	public PanMenuBar(PanFrame parent)
	{
		add(new FileMenu(parent));
		add(new PanViewMenu(parent));
		HelpMenu help = new HelpMenu(parent);
		if (help.getItemCount() > 0)
			add(help);
	}

	/**
	 * Opening files, closing the window and, in the sources frame, exporting the selected source.
	 */
	private static class FileMenu extends PanMenu
	{
		FileMenu(PanFrame parent)
		{
			super(parent, "file-menu");

			add(makeItemFromProperties("open", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					PanFileUtilities.openFromDialog(parentFrame_);
				}
			}));
			addSeparator();
			add(makeItemFromProperties("close-window", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					parentFrame_.close();
				}
			}));
			addSeparator();
			addSourcesItem("export-cdl");
			addSourcesItem("export-csv");
			addSourcesItem("export-xyz");

			// On a Mac, quitting is in the application menu.
			if (!isMacOS_) {
				addSeparator();
				add(makeItemFromProperties("quit", new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						Panoply.quit();
					}
				}));
			}
		}

		/**
		 * An item that runs the sources frame's action of the same name, disabled in other frames.
		 */
		private void addSourcesItem(String name)
		{
			GissMenuItem mi = makeItemFromProperties(name, null);
			if (parentFrame_ instanceof PanSourcesFrame)
				mi.setAction(((PanSourcesFrame)parentFrame_).getAction(name));
			else
				mi.setEnabled(false);
			add(mi);
		}
	}

	private static class HelpMenu extends PanMenu
	{
		HelpMenu(PanFrame parent)
		{
			super(parent, "help-menu");

			// On a Mac, About is in the application menu.
			if (!isMacOS_) {
				add(makeItemFromProperties("show-about", new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						PanAboutFrame.findFrame(true).reveal();
					}
				}));
			}
		}
	}
}
