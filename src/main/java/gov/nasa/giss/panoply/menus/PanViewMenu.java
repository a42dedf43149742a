/*
 * Builds the View menu: a toolbar-label toggle, sources subpanel choices, plot size items, a
 * plottable-variables toggle, and two radio groups for plot arrays and plot controls. The owning
 * frame decides what is enabled: the sources items and the variables toggle only in a sources
 * frame, and the plot groups only in a plot frame. The two toggles flip boolean preferences, and
 * refresh rewords their items from the current preference values.
 */
package gov.nasa.giss.panoply.menus;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.menu.GissMenuItem;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.PanResourceBundle;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.xml.XmlResourceBundle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

@SuppressWarnings("serial")
public class PanViewMenu extends PanMenu {
	
	/**
	 * Its text is swapped by refresh between the show and hide wording.
	 */
	private GissMenuItem toogleToolbarLabelsItem_;
	private GissMenuItem toogleVariablesItem_;
	
	public PanViewMenu(PanFrame parent) {
		super(parent, "view-menu");
		
		// These two flags decide, group by group, which items are enabled for the owning frame.
		final boolean parentIsSources = (parent instanceof PanSourcesFrame);
		final boolean parentIsPlot    = (parent instanceof PanPlotFrame);
			
		//***************************************************************************
		
		AbstractAction toolbarAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				toogleToolbarLabels();
			}
		};
		toogleToolbarLabelsItem_ = makeItemFromProperties("show-toolbar-labels", toolbarAction);
		add(toogleToolbarLabelsItem_).setEnabled(true);
		
		//***************************************************************************
		
		addSeparator();
		
		//***************************************************************************
		// Sources subpanel items:
		
		AbstractAction datasetsAction  = null;
		AbstractAction catalogsAction  = null;
		AbstractAction bookmarksAction = null;
		
		// Actions exist only for a sources frame, since they cast parentFrame_ to one. In other
		// frames the actions stay null and the items are disabled.
		if (parentIsSources) {
			datasetsAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					((PanSourcesFrame) parentFrame_).showSubpanel(PanSourcesFrame.Subpanel.DATASETS);
				}
			};
			
			catalogsAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					((PanSourcesFrame) parentFrame_).showSubpanel(PanSourcesFrame.Subpanel.CATALOGS);
				}
			};
			
			bookmarksAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					((PanSourcesFrame) parentFrame_).showSubpanel(PanSourcesFrame.Subpanel.BOOKMARKS);
				}
			};
		}
		
		JRadioButtonMenuItem datasetsItem  = makeRadioButtonItemFromProperties("show-datasets", datasetsAction);
		JRadioButtonMenuItem catalogsItem  = makeRadioButtonItemFromProperties("show-catalogs", catalogsAction);
		JRadioButtonMenuItem bookmarksItem = makeRadioButtonItemFromProperties("show-bookmarks", bookmarksAction);
		
		add(datasetsItem ).setEnabled(parentIsSources);
		add(catalogsItem ).setEnabled(parentIsSources);
		add(bookmarksItem).setEnabled(parentIsSources);
		
		// The group keeps at most one of the three subpanel items selected.
		ButtonGroup sourcesGroup = new ButtonGroup();
		sourcesGroup.add(datasetsItem );
		sourcesGroup.add(catalogsItem );
		sourcesGroup.add(bookmarksItem);
		
		//***************************************************************************
		
		addSeparator();
		
		//***************************************************************************
		// Plot size items:
		
		add(makeItemFromProperties("show-larger" , null)).setEnabled(false);
		// Both size-step items are added disabled and with no action.
		add(makeItemFromProperties("show-smaller", null)).setEnabled(false);
		add(new PanPlotSizeMenu(parent));
		
		//***************************************************************************
		
		addSeparator();
		
		//***************************************************************************
		
		AbstractAction variablesAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				toogleVariables();
			}
		};
		toogleVariablesItem_ = makeItemFromProperties("toggle-plottables", variablesAction);
		// Enabled only in a sources frame; toogleVariables acts on the sources frame's datasets
		// subpanel.
		add(toogleVariablesItem_).setEnabled(parentIsSources);
		
		//***************************************************************************
		
		addSeparator();
		
		//***************************************************************************
		
		JRadioButtonMenuItem sizeItem   = makeRadioButtonItemFromProperties("show-size", null);
		JRadioButtonMenuItem array1Item = makeRadioButtonItemFromProperties("show-array-1", null);
		JRadioButtonMenuItem array2Item = makeRadioButtonItemFromProperties("show-array-2", null);
		
		// These radio items carry no action here; they are enabled only when the menu belongs to a
		// plot frame.
		add(sizeItem  ).setEnabled(parentIsPlot);
		add(array1Item).setEnabled(parentIsPlot);
		// Disabled here; a plot frame enables it while it holds a second array.
		add(array2Item).setEnabled(false);
		
		ButtonGroup plotGroup1 = new ButtonGroup();
		plotGroup1.add(sizeItem  );
		plotGroup1.add(array1Item);
		plotGroup1.add(array2Item);
		
		//***************************************************************************
		
		addSeparator();
		
		//***************************************************************************
		
		JRadioButtonMenuItem arrayControlsItem   = makeRadioButtonItemFromProperties("show-array-controls",   null);
		JRadioButtonMenuItem scaleControlsItem   = makeRadioButtonItemFromProperties("show-scale-controls",   null);
		JRadioButtonMenuItem contourControlsItem = makeRadioButtonItemFromProperties("show-contour-controls", null);
		JRadioButtonMenuItem gridControlsItem    = makeRadioButtonItemFromProperties("show-grid-controls",    null);
		JRadioButtonMenuItem labelControlsItem   = makeRadioButtonItemFromProperties("show-label-controls",   null);
		
		add(arrayControlsItem  ).setEnabled(parentIsPlot);
		add(scaleControlsItem  ).setEnabled(parentIsPlot);
		add(contourControlsItem).setEnabled(parentIsPlot);
		add(gridControlsItem   ).setEnabled(parentIsPlot);
		add(labelControlsItem  ).setEnabled(parentIsPlot);
		
		// The group keeps one controls panel choice selected at a time.
		ButtonGroup controlsGroup = new ButtonGroup();
		controlsGroup.add(arrayControlsItem  );
		controlsGroup.add(scaleControlsItem  );
		controlsGroup.add(contourControlsItem);
		controlsGroup.add(gridControlsItem   );
		controlsGroup.add(labelControlsItem  );
		
		//***************************************************************************
		
		refresh();
	}
	
	//***************************************************************************
	
	private static void toogleToolbarLabels() {
		// Flips the stored preference, refreshes the sources frame only if one already exists
		// (findFrame(false) can return null), then asks GuiUtilities to refresh the front frame's
		// menu bar.
		boolean showLabels = PREFS.getBoolean("sources:toolbar.labels");
		PREFS.setBoolean("sources:toolbar.labels", !showLabels);
		
		PanSourcesFrame df = PanSourcesFrame.findFrame(false);
		if (df != null) { df.refresh(); }
		
		GuiUtilities.refreshFrontFrameMenuBar();
	}
	
	private static void toogleVariables() {
		// Flips the plottables-only preference and applies the new value to the datasets subpanel.
		boolean newVal = !PREFS.getBoolean("sources:nodes.plottables");
		PREFS.setBoolean("sources:nodes.plottables", newVal);
		
		// Uses findFrame(true), and the result is dereferenced without a null check.
		PanSourcesFrame.findFrame(true).getDatasetsSubpanel().setShowOnlyPlottables(newVal);
		
		GuiUtilities.refreshFrontFrameMenuBar();
	}
	
	//********************************************************************************
	
	public void refresh() {
		// Item text names the opposite of the current state: with labels shown, the item reads
		// from "hide-toolbar-labels".
		XmlResourceBundle menuProps = PanResourceBundle.MENUS.get();
		boolean showLabels = PREFS.getBoolean("sources:toolbar.labels");
		boolean showOnly   = PREFS.getBoolean("sources:nodes.plottables");
		
		if (showLabels) toogleToolbarLabelsItem_.setText( menuProps.getString("hide-toolbar-labels") );
		else            toogleToolbarLabelsItem_.setText( menuProps.getString("show-toolbar-labels") );
		
		// The "show all" wording appears only while plottables-only is on and the menu belongs to
		// a sources frame; otherwise the default toggle text is used.
		if (showOnly && parentFrame_ instanceof PanSourcesFrame) {
			toogleVariablesItem_.setText( menuProps.getString("show-all-variables") );
		} else {
			toogleVariablesItem_.setText( menuProps.getString("toggle-plottables") );
		}
		
		super.refresh();
	}

}
