/*
 * Builds a Window menu that lists windows the user can bring forward, with a check mark on the
 * window that holds this menu. A fixed head (minimize, separator, three browser windows) is kept,
 * and refresh rebuilds everything after it: one item per plot frame and, off macOS, the
 * preferences and about items.
 */
package gov.nasa.giss.panoply.menus;

import gov.nasa.giss.gui.menu.GissMenuItem;
import gov.nasa.giss.panoply.PanAboutFrame;
import gov.nasa.giss.panoply.PanColorTableBrowser;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.PanOverlayBrowser;
import gov.nasa.giss.panoply.osx.PanHiddenMacFrame;
import gov.nasa.giss.panoply.plotframe.PanPlotFrame;
import gov.nasa.giss.panoply.prefs.PanPreferencesFrame;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;

/** Implements the Window menu for PanFrame and its subclasses. */

@SuppressWarnings("serial")
public class PanWindowMenu extends PanMenu {
	
	private JCheckBoxMenuItem miShowDatasets_;
	private JCheckBoxMenuItem miShowColorTables_;
	private JCheckBoxMenuItem miShowOverlays_;
	private JCheckBoxMenuItem miPreferences_;
	private JCheckBoxMenuItem miAbout_;
	
	/**
	 * Counts the fixed head: minimize, separator and three show items, 5 items. Items past it are
	 * rebuilt on each refresh.
	 */
	private int coreItemsCount_;
	
	public PanWindowMenu(PanFrame parent) {
		super(parent, "window-menu");
		
		AbstractAction minimizeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				parentFrame_.setState(Frame.ICONIFIED);
			}
		};
		GissMenuItem jmi = makeItemFromProperties("minimize-window", minimizeAction);
		this.add(jmi);
		// On macOS, minimize is disabled when the menu belongs to the hidden Mac frame.
		if (isMacOS_) {
			jmi.setEnabled(!(parent instanceof PanHiddenMacFrame));
		} else {
			jmi.setEnabled(true);
		}
		
		//*********************************************************************
		
		this.addSeparator();
		
		//*********************************************************************
		
		miShowDatasets_   = makeCheckBoxItemFromProperties("show-sources-window", null);
		// Clicking a check item toggles its mark, so each action reveals its window and then
		// forces the mark back on.
		miShowDatasets_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PanSourcesFrame.findFrame(true).reveal();
				miShowDatasets_.setSelected(true);
			}
		});
		this.add(miShowDatasets_).setEnabled(true);
		
		miShowColorTables_ = makeCheckBoxItemFromProperties("show-colorbar-window", null);
		miShowColorTables_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PanColorTableBrowser.findFrame(true).reveal();
				miShowColorTables_.setSelected(true);
			}
		});
		this.add(miShowColorTables_).setEnabled(true);
		
		miShowOverlays_   = makeCheckBoxItemFromProperties("show-overlay-window", null);
		miShowOverlays_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PanOverlayBrowser.findFrame(true).reveal();
				miShowOverlays_.setSelected(true);
			}
		});
		this.add(miShowOverlays_).setEnabled(true);
		
		//*********************************************************************
		
		coreItemsCount_ = this.getItemCount();
		
		// Added after coreItemsCount_ is taken, so the first refresh removes these two and re-adds
		// them after the plot list; on macOS they are never created.
		if (!isMacOS_) {
			miPreferences_ = makeCheckBoxItemFromProperties("show-preferences-2", null);
			miPreferences_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					PanPreferencesFrame.findFrame(true).reveal();
					miPreferences_.setSelected(true);
				}
			});
			this.add(miPreferences_).setEnabled(true);
			
			miAbout_   = makeCheckBoxItemFromProperties("show-about", null);
			miAbout_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					PanAboutFrame.findFrame(true).reveal();
					miAbout_.setSelected(true);
				}
			});
			this.add(miAbout_).setEnabled(true);
		}
	}
	
	//********************************************************************************
	
	public void refresh() {
		Window window = SwingUtilities.getWindowAncestor(this);
		// Until the menu sits in a window there is nothing to mark, and the menu is left as it is.
		if (window==null) {
			return;
		}
		
		int msize = this.getItemCount();
		// Removing at the fixed index coreItemsCount_ once per tail item empties the tail.
		// Example: with 11 items and a head of 5, index 5 is removed 6 times.
		for (int i=coreItemsCount_; i<msize; i++) {
			this.remove(coreItemsCount_);
		}
		
		// Marks the item for the window that holds this menu, and clears the others.
		miShowDatasets_.setSelected(window instanceof PanSourcesFrame);
		miShowColorTables_.setSelected(window instanceof PanColorTableBrowser);
		miShowOverlays_.setSelected(window instanceof PanOverlayBrowser);

		PanPlotFrame[] plotFrames = PanPlotFrame.getListOfFrames();
		if (plotFrames.length>0) {
			this.addSeparator();
			// One item per plot frame; final copies let each listener reveal its own frame and
			// re-mark its own item.
			for (PanPlotFrame pf : plotFrames) {
				final PanPlotFrame ff = pf;
				JCheckBoxMenuItem mi = makeCheckBoxItem(ff.getTitle(), null);
				final JCheckBoxMenuItem mi2 = mi;
				mi.addActionListener(new ActionListener () {
					public void actionPerformed(ActionEvent e) {
						ff.reveal();
						mi2.setSelected(true);
					}
				});
				this.add(mi).setEnabled(true);
				
				// Checked only for the plot frame that holds this menu.
				mi.setSelected(ff==window);
			}
		}
				
		// Re-adds the same preferences and about items below a separator, after the plot frame
		// list.
		if (!isMacOS_) {
			this.addSeparator();
			this.add(miPreferences_).setEnabled(true);
			this.add(miAbout_).setEnabled(true);
			
			miPreferences_.setSelected(window instanceof PanPreferencesFrame);
			miAbout_.setSelected(window instanceof PanAboutFrame);
		}
		
		super.refresh();
	}
}
