/*
 * Offers the plot's color table and the range of its color scale, either fitted to the data or
 * typed into two fields. Each control writes plot settings through the frame. refresh shows the
 * stored table and fit flag, but always takes the displayed range from the plot itself, so the
 * fields show the fitted range while fitting is on. The panel also listens to the shared color
 * table list, so tables added later appear in the menu.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.event.PanSupportEvent;
import gov.nasa.giss.panoply.event.PanSupportListener;
import gov.nasa.giss.panoply.gui.PanColorTableList;
import gov.nasa.giss.panoply.gui.PanWidgetUtilities;
import gov.nasa.giss.panoply.plot.PanPlotDescription;
import gov.nasa.giss.text.DoubleDocument;
import gov.nasa.giss.text.TextUtilities;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The color table and the range of the color scale: fitted to the data, or typed.
 */
@SuppressWarnings("serial")
class PanScalePanel extends PanControlsPanel implements PanSupportListener {

	private JComboBox tableMenu_;
	private JCheckBox fitCB_;
	private JTextField minTF_, maxTF_;

	PanScalePanel(PanPlotFrame frame) {
		super(frame);
		tableMenu_ = PanWidgetUtilities.getComboBox(PanColorTableList.getList().toArray());
		tableMenu_.setMaximumRowCount(20);
		fitCB_ = PanWidgetUtilities.getCheckBox("Fit to data");
		minTF_ = new JTextField(new DoubleDocument(), "", 8);
		maxTF_ = new JTextField(new DoubleDocument(), "", 8);
		minTF_.setHorizontalAlignment(SwingConstants.RIGHT);
		maxTF_.setHorizontalAlignment(SwingConstants.RIGHT);
		minTF_.setMaximumSize(minTF_.getPreferredSize());
		maxTF_.setMaximumSize(maxTF_.getPreferredSize());

		addRow(PanWidgetUtilities.getLabel("Color table: "), tableMenu_);
		addRow(PanWidgetUtilities.getLabel("Scale range: "), minTF_, PanWidgetUtilities.getLabel(" to "),
			maxTF_, PanWidgetUtilities.getLabel("  "), fitCB_);

		tableMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
				frame_.setParameter("plot:colorbar.name", tableMenu_.getSelectedItem().toString());
			}
		});
		fitCB_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Unlike the menus, this listener reacts to both checking and unchecking.
				if(refreshing_) return;
				if(!fitCB_.isSelected()) {
					// The typed range starts from the fitted one.
					frame_.setParameter("plot:scale.minimum", frame_.getPlot().getScaleMinimum());
					frame_.setParameter("plot:scale.maximum", frame_.getPlot().getScaleMaximum());
				}
				frame_.setParameter("plot:scale.autofit", fitCB_.isSelected());
				// refresh enables or disables the range fields to match the box.
				refresh();
			}
		});
		Runnable applyRange = new Runnable() {
			public void run() {
				applyRange();
			}
		};
		onEdit(minTF_, applyRange);
		onEdit(maxTF_, applyRange);
		PanColorTableList.getList().addSupportListener(this);
	}

	/** A color table that joins the list is offered too, in its place in the list. */
	public void itemAdded(PanSupportEvent e) {
		// Inserts at the item's index in the full list: a table that is fourth in the list becomes
		// the fourth menu item, provided the menu already matches the list up to that point.
		tableMenu_.insertItemAt(e.getItem(), Arrays.asList(PanColorTableList.getList().toArray()).indexOf(e.getItem()));
	}

	/** Sets the typed range; text that does not parse shows the plot's range again. */
	private void applyRange() {
		// While fitting is on, typed text is ignored; refresh has disabled the fields then.
		if(fitCB_.isSelected()) return;
		try {
			frame_.setParameter("plot:scale.minimum", TextUtilities.parseDouble(minTF_.getText()));
			frame_.setParameter("plot:scale.maximum", TextUtilities.parseDouble(maxTF_.getText()));
		}
		catch(Exception exc) {
			// refresh rewrites both fields from the plot's current range, replacing the text that
			// failed to parse.
			refresh();
		}
	}

	void refresh() {
		refreshing_ = true;
		PanPlotDescription d = frame_.getDescription();
		// The stored setting is a name, and findByName turns it into the list's table object that
		// the menu holds.
		tableMenu_.setSelectedItem(PanColorTableList.getList().findByName(d.getString("plot:colorbar.name")));
		boolean fit = d.getBoolean("plot:scale.autofit");
		fitCB_.setSelected(fit);
		minTF_.setEnabled(!fit);
		maxTF_.setEnabled(!fit);
		minTF_.setText(PanConstants.PFORMAT_4G.sprintf(frame_.getPlot().getScaleMinimum()));
		maxTF_.setText(PanConstants.PFORMAT_4G.sprintf(frame_.getPlot().getScaleMaximum()));
		refreshing_ = false;
	}
}
