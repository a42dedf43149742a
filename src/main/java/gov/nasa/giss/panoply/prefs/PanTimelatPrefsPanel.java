/*
 * Edits the time-lat plot defaults: grid color, grid opacity percent, and the latitude axis
 * minimum and maximum. Each control reads its stored value in refresh, and its listener writes
 * changes back to PREFS unless refreshing_ is raised. The two latitude fields share one check, run
 * when either field loses focus or Enter is pressed, which clamps to plus or minus 90 and rejects
 * an inverted range.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.MultiLineLabel;
import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.gui.color.PaletteType;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.text.DoubleDocument;
import gov.nasa.giss.text.TextUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

// class for managing preferences for Time-lat plots

public class PanTimelatPrefsPanel extends PanAbstractPrefsPanel
{
    private ColorMenu gColorMenu_;
	private PercentSpinner gOpacitySpinner_;
	private JTextField maxLatTF_, minLatTF_;
	
	public PanTimelatPrefsPanel()
	{
		MultiLineLabel topText = new MultiLineLabel("When creating a new time-lat plot, set\u2026");
		topText.setAlignmentX(0.5f);

		gColorMenu_ = new ColorMenu(PaletteType.RAINBOW);
		gColorMenu_.setSelectedColor(PREFS.getColor("plot:timelat.grid.color"));

		// The opacity percentage is stored under the grid weight key.
		gOpacitySpinner_ = new PercentSpinner(PREFS.getInt("plot:timelat.grid.weight"));
		
		JLabel latLabel1 = new JLabel("Lat Axis: ");
		JLabel latLabel2 = new JLabel("Min ");
		JLabel latLabel3 = new JLabel("\u00B0N, Max ");
		JLabel latLabel4 = new JLabel("\u00B0N");
		// The plus and minus 90 texts are placeholders; refresh below replaces them with the
		// stored axis limits.
		minLatTF_ = new JTextField(new DoubleDocument(), PanConstants.PFORMAT_4G.sprintf(-90.), 5);
		maxLatTF_ = new JTextField(new DoubleDocument(), PanConstants.PFORMAT_4G.sprintf(90.), 5);
		minLatTF_.setHorizontalAlignment(SwingConstants.RIGHT);
		maxLatTF_.setHorizontalAlignment(SwingConstants.RIGHT);
		
		FlexingGridLayout fgl = new FlexingGridLayout(3, 5, 0, 2);
		// Column 2 holds nothing, so its large weight soaks up spare width and keeps the controls
		// packed to the left.
		fgl.setColumnWeight(2, 9999);

		setLayout(fgl);
		setBorder(PanConstants.STD_BORDER);

		add(topText, new FGConstraint(0, 0, 3, 1));
		add(Box.createVerticalStrut(2), new FGConstraint(1, 1, 0., .5));

		add(new JLabel("Grid Color: "), new FGConstraint(0, 2, 1., .5));
		add(QuickBox.createLeftBox(gColorMenu_, new JLabel(", Opacity: "), gOpacitySpinner_, new JLabel("%")),
			new FGConstraint(1, 2, 0., .5));

		add(latLabel1, new FGConstraint(0, 3, 1., .5));
		add(QuickBox.createLeftBox(latLabel2, minLatTF_, latLabel3, maxLatTF_, latLabel4),
			 new FGConstraint(1, 3, 0., .5));

		// Runs before any listener is attached, so loading stored values cannot write them back.
		refresh();

		gOpacitySpinner_.setMaximumSize(gOpacitySpinner_.getPreferredSize());

		gColorMenu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				// A color change also fires a DESELECTED event for the old color; only the
				// SELECTED event is saved, so there is one write per change.
				if(e.getStateChange() != ItemEvent.SELECTED) return;

				if(refreshing_) return;
				PREFS.set("plot:timelat.grid.color", (gColorMenu_.getSelectedColor()));
			}
		});

		gOpacitySpinner_.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				if(refreshing_) return;
				PREFS.setInt("plot:timelat.grid.weight", gOpacitySpinner_.getIntValue());
			}
		});

		FocusListener latFL = new FocusListener() {
			public void focusGained(FocusEvent e) { }
			public void focusLost(FocusEvent e) { handleLatExtrema(e); }
		};

		ActionListener latAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) { handleLatExtrema(e); }
		};

		maxLatTF_.addFocusListener(latFL);
		minLatTF_.addFocusListener(latFL);
		maxLatTF_.addActionListener(latAL);
		minLatTF_.addActionListener(latAL);
	}

	@Override
	public void refresh()
	{
		// Listeners check this flag, so setting controls here does not save them back as edits.
		refreshing_ = true;
		
		gColorMenu_.setSelectedColor(PREFS.getColor("plot:timelat.grid.color"));
		gOpacitySpinner_.setValue(PREFS.getInt("plot:timelat.grid.weight"));
		maxLatTF_.setText(PanConstants.PFORMAT_4G.sprintf(PREFS.getDouble("plot:timelat.lataxis.max")));
		minLatTF_.setText(PanConstants.PFORMAT_4G.sprintf(PREFS.getDouble("plot:timelat.lataxis.min")));

		refreshing_ = false;
	}
	
	
	/**
	 * Checks the latitude field named by the event source. Text that will not parse is reset to
	 * its stored value and nothing is saved; values past 90 or below -90 are clamped, and the
	 * source field's bound is saved only if it keeps max above min.
	 */
	private void handleLatExtrema(EventObject e)
	{
		// Both starting values are overwritten by the parses below before either is used.
		double max = 90., min = 90.;
		double oldmax = PREFS.getDouble("plot:timelat.lataxis.max"),
			oldmin = PREFS.getDouble("plot:timelat.lataxis.min");

		try { max = TextUtilities.parseDouble(maxLatTF_.getText()); }
		catch(Exception exc) { maxLatTF_.setText(PanConstants.PFORMAT_4G.sprintf(oldmax)); return; }

		try { min = TextUtilities.parseDouble(minLatTF_.getText()); }
		catch(Exception exc) { minLatTF_.setText(PanConstants.PFORMAT_4G.sprintf(oldmin)); return; }

		// Clamping rewrites whichever field is out of range, even when the other field raised the
		// event; for example, leaving max at 100 while min reads -120 shows 90. and -90. and saves
		// only max as 90.
		if(max > 90.){
			max = 90.;
			maxLatTF_.setText("90."); }

		if(min < -90.){
			min = -90.;
			minLatTF_.setText("-90."); }
				
		// Only the source field's bound is saved; the other value is used just for comparison.
		// With min at 10, typing 5 into max gives 5 <= 10, so max reverts to its stored text.
		if(e.getSource() == maxLatTF_){
			if(max <= min)
				maxLatTF_.setText(PanConstants.PFORMAT_4G.sprintf(oldmax));
			else
 				PREFS.setDouble("plot:timelat.lataxis.max", max); }
		else if(e.getSource() == minLatTF_){
			if(min >= max)
				minLatTF_.setText(PanConstants.PFORMAT_4G.sprintf(oldmin));
			else
				PREFS.setDouble("plot:timelat.lataxis.min", min); }
	}
}
