/*
 * Builds the controls for one array of a plot window: a label naming the array, one slicer for
 * each non-null dimension and, only for the array at index 1, a menu of combination types. A
 * slicer change writes the array's slice index directly and then calls the frame's sliceChanged. A
 * pick in the combination menu goes through the frame's setCombination. refresh only copies the
 * data's current combination back into that menu.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.netcdf.NcArray;
import gov.nasa.giss.netcdf.NcDimension;
import gov.nasa.giss.panoply.enums.PanCombinationType;
import gov.nasa.giss.panoply.gui.PanSlicer;
import gov.nasa.giss.panoply.gui.PanWidgetUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * One array of the plot: its name and a slicer for each dimension that is not plotted. The panel
 * of the second array also chooses how the two arrays are combined.
 */
@SuppressWarnings("serial")
class PanArrayPanel extends PanControlsPanel {

	private JComboBox combinationMenu_;

	PanArrayPanel(PanPlotFrame frame, int index) {
		super(frame);
		final NcArray nca = frame.getData().getArray(index);
		// Index 1 is the second array. The first array's panel never gets a combination menu, so
		// combinationMenu_ stays null there and refresh returns at once.
		if(index == 1) {
			combinationMenu_ = PanWidgetUtilities.getComboBox(PanCombinationType.values());
			addRow(PanWidgetUtilities.getLabel("Combine: "), combinationMenu_);
			combinationMenu_.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
					frame_.setCombination((PanCombinationType) combinationMenu_.getSelectedItem());
				}
			});
		}
		addRow(PanWidgetUtilities.getLabel(nca.getLongName() + " (" + nca.getName() + ")"));

		NcDimension dims[] = nca.getDimensions();
		for(int i = 0; i < dims.length; i++) {
			if(dims[i] == null) continue;
			// A final copy of i for the listener. Skipped null entries leave gaps, so the value
			// passed to setSliceIndex is the dimension's position in dims, not a count of slicers.
			final int dimIndex = i;
			final PanSlicer slicer = new PanSlicer(dims[i], nca.isAveragingDimension(i));
			slicer.setAlignmentX(0f);
			slicer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					nca.setSliceIndex(dimIndex, slicer.getSelectedIndex());
					frame_.sliceChanged();
				}
			});
			add(slicer);
		}
	}

	void refresh() {
		if(combinationMenu_ == null) return;
		refreshing_ = true;
		combinationMenu_.setSelectedItem(frame_.getData().getCombination());
		refreshing_ = false;
	}
}
