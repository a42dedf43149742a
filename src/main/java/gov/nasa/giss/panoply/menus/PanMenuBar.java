/*
 * Builds the menu bar of one frame, so each frame gets its own menus with items bound to that
 * frame. The File menu enables items by the frame's type: plot actions only in a PanPlotFrame,
 * source actions only in a PanSourcesFrame, and the rest everywhere. Items left without an action
 * are shown disabled.
 */
package gov.nasa.giss.panoply.menus;

import gov.nasa.giss.actions.GissPrintAction;
import gov.nasa.giss.gui.menu.GissMenuBar;
import gov.nasa.giss.gui.menu.GissMenuItem;
import gov.nasa.giss.panoply.PanAboutFrame;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.PanHelpFrame;
import gov.nasa.giss.panoply.Panoply;
import gov.nasa.giss.panoply.actions.PanExportGeotiffAction;
import gov.nasa.giss.panoply.actions.PanSaveDataAsAction;
import gov.nasa.giss.panoply.actions.PanSaveImageAction;
import gov.nasa.giss.panoply.actions.PanSaveImageAsAction;
import gov.nasa.giss.panoply.dialogs.PanLoadRemoteDialog;
import gov.nasa.giss.panoply.enums.PanPlotType;
import gov.nasa.giss.panoply.plotframe.PanAnimationAction;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The menu bar of a frame: File, View, History, Window and Help menus.
 */
public class PanMenuBar extends GissMenuBar
{
	public PanMenuBar(PanFrame parent)
	{
		// Menus appear in the order they are added.
		add(new FileMenu(parent));
		add(new PanViewMenu(parent));
		add(new PanHistoryMenu(parent));
		add(new PanWindowMenu(parent));
		add(new HelpMenu(parent));
	}

	/**
	 * Opening files, remote datasets and catalogs, closing the window, in a plot frame saving,
	 * exporting and printing the plot, and in the sources frame, bookmarking and exporting the
	 * selected source.
	 */
	private static class FileMenu extends PanMenu
	{
		FileMenu(PanFrame parent)
		{
			super(parent, "file-menu");

			// The anonymous actions read parentFrame_ when clicked; super(...) has already set it.
			add(makeItemFromProperties("open", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					PanFileUtilities.openFromDialog(parentFrame_);
				}
			}));
			add(makeItemFromProperties("open-remote", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					PanFileUtilities.openRemoteFromDialog(parentFrame_, PanLoadRemoteDialog.RemoteType.FILE);
				}
			}));
			add(makeItemFromProperties("open-catalog", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					PanFileUtilities.openRemoteFromDialog(parentFrame_, PanLoadRemoteDialog.RemoteType.CATALOG);
				}
			}));
			addSourcesItem("open-catalog-dataset");
			addSeparator();
			addSourcesItem("add-bookmark");
			addSourcesItem("add-folder");
			addSeparator();
			add(makeItemFromProperties("close-window", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					parentFrame_.close();
				}
			}));
			addSeparator();
			// Null outside a plot window, which turns every frame item below into a disabled one.
			PanPlotFrame pf = (parentFrame_ instanceof PanPlotFrame) ? (PanPlotFrame)parentFrame_ : null;
			// A single save-as action is shared: it backs the save-image-as item and is also
			// handed to the save-image action.
			PanSaveImageAsAction saveAs = (pf != null) ? new PanSaveImageAsAction(pf) : null;
			addFrameItem("save-image", (pf != null) ? new PanSaveImageAction(pf, saveAs) : null);
			addFrameItem("save-image-as", saveAs);
			addFrameItem("save-data-as", (pf != null) ? new PanSaveDataAsAction(pf) : null);
			// GeoTIFF export is offered only for longitude-latitude plots; other plot types get a
			// disabled item.
			addFrameItem("export-geotiff", (pf != null && pf.getPlotType() == PanPlotType.LON_LAT)
				? new PanExportGeotiffAction(pf) : null);
			addFrameItem("animation", (pf != null) ? new PanAnimationAction(pf) : null);
			addSeparator();
			addFrameItem("print", (pf != null) ? new GissPrintAction(pf) : null);
			addSeparator();
			addSourcesItem("create-plot");
			addSourcesItem("combine-plot");
			addSeparator();
			addSourcesItem("export-cdl");
			addSourcesItem("export-csv");
			addSourcesItem("export-xyz");

			// On a Mac, quitting is in the application menu.
			if (!isMacOS_) {
				// The separator comes only with the quit item, so no trailing separator is left on
				// a Mac.
				addSeparator();
				add(makeItemFromProperties("quit", new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						Panoply.quit();
					}
				}));
			}
		}

		/**
		 * An item that runs the action, disabled without one; a frame may set its action later.
		 */
		private void addFrameItem(String name, Action a)
		{
			GissMenuItem mi = makeItemFromProperties(name, null);
			// As with any Swing button, setAction also ties the item's enabled state to the
			// action's.
			if (a != null)
				mi.setAction(a);
			else
				mi.setEnabled(false);
			add(mi);
		}

		/**
		 * An item that runs the sources frame's action of the same name, disabled in other frames.
		 */
		private void addSourcesItem(String name)
		{
			GissMenuItem mi = makeItemFromProperties(name, null);
			// The action is looked up by the item's own key, so the two names must match.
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

			add(makeItemFromProperties("show-help", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					PanHelpFrame.findFrame().reveal();
				}
			}));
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
