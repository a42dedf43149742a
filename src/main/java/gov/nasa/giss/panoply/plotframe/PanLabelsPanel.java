/*
 * Two text fields for the plot's title and subtitle. Each is written as a trimmed plot setting
 * when Enter is pressed or the field loses the focus, and refresh puts the stored texts back.
 */
package gov.nasa.giss.panoply.plotframe;

import gov.nasa.giss.panoply.gui.PanWidgetUtilities;

import javax.swing.JTextField;

/**
 * The title and subtitle of the plot; left blank, the plot makes its own.
 */
@SuppressWarnings("serial")
class PanLabelsPanel extends PanControlsPanel {

	private JTextField titleTF_, subtitleTF_;

	PanLabelsPanel(PanPlotFrame frame) {
		super(frame);
		titleTF_ = new JTextField(30);
		subtitleTF_ = new JTextField(30);
		titleTF_.setMaximumSize(titleTF_.getPreferredSize());
		subtitleTF_.setMaximumSize(subtitleTF_.getPreferredSize());
		addRow(PanWidgetUtilities.getLabel("Title: "), titleTF_);
		addRow(PanWidgetUtilities.getLabel("Subtitle: "), subtitleTF_);
		onEdit(titleTF_, new Runnable() {
			public void run() {
				// Trimming makes a field holding only spaces store an empty string.
				frame_.setParameter("plot:caption.title", titleTF_.getText().trim());
			}
		});
		onEdit(subtitleTF_, new Runnable() {
			public void run() {
				frame_.setParameter("plot:caption.subtitle", subtitleTF_.getText().trim());
			}
		});
	}

	void refresh() {
		refreshing_ = true;
		titleTF_.setText(frame_.getDescription().getString("plot:caption.title"));
		subtitleTF_.setText(frame_.getDescription().getString("plot:caption.subtitle"));
		refreshing_ = false;
	}
}
