/*
 * Lays out the projection preferences page: a heading, the projections table panel in a stretching
 * middle row, Select All and Unselect All buttons, and a small-print note. The buttons only pass
 * their clicks on to the table panel. Refresh re-reads stored state into that panel while
 * refreshing_ is raised.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.MultiLineLabel;
import gov.nasa.giss.panoply.PanConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

// class to display the projections table panel with set/clear all buttons and notes

public class PanProjectionsPrefsPanel extends PanAbstractPrefsPanel
{
	private PanProjectionsTablePanel ppanel_;
	
	public PanProjectionsPrefsPanel()
	{
		MultiLineLabel tText = new MultiLineLabel("Include only the following checked items in the\n" +
					"map projections menu for lon-lat plots:", 0);

		MultiLineLabel bText = new MultiLineLabel("Notes: Changes made here will not be applied to projection menus\n" +
					"in open plot windows. Equirectangular projections are always selected.", 0);
		GuiUtilities.setSizeSmall(bText);
		
		ppanel_ = new PanProjectionsTablePanel();
		JButton selectAllButton = new JButton("Select All");
		JButton unselectAllButton = new JButton("Unselect All");

		FlexingGridLayout fgl = new FlexingGridLayout(2, 5, 8, 2);
		// The huge weight gives the table's row nearly all spare height, so the heading, buttons
		// and notes keep their natural size.
		fgl.setRowWeight(1, 9999);

		setLayout(fgl);	
		setBorder(PanConstants.STD_BORDER);
		
		add(tText, new FGConstraint(0, 0, 2, 1));
		add(ppanel_, new FGConstraint(0, 1, 2, 1, true));
		add(unselectAllButton, new FGConstraint(0, 2, 1, 1, 1., 0.5));
		add(selectAllButton, new FGConstraint(1, 2, 1, 1, 0., 0.5));
		add(Box.createVerticalStrut(8), new FGConstraint(0, 3, 2, 1));
		add(bText, new FGConstraint(0, 4, 2, 1));
 	 
		// Both buttons act on the table panel directly; this panel holds no selection state of its
		// own.
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ppanel_.selectAll();
			}
		});

		unselectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ppanel_.unselectAll();
			}
		});
	}

	public void refresh()
	{
		// Refreshing reads back the stored visibility of every row; refreshing_ is raised around
		// the call.
		refreshing_ = true;
		ppanel_.refresh();
		// Lowered again so that edits made after the refresh are handled as user changes.
		refreshing_ = false;
	}
}
