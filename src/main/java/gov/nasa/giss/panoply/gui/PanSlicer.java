/*
 * Builds a one-row panel for choosing one index along a dimension: a long-name label, a spinner
 * counting from 1, an "of N =" label, a combo box of formatted bounds or values, optional units
 * and an optional "Avg" checkbox. The spinner and combo box are kept in step. Spinner changes and
 * checkbox toggles notify registered ActionListeners through fireAction. A dimension of length 1
 * gets only a fixed label, and the getters then fall back to index 0 and the first raw value.
 */
package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.netcdf.NcDimension;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

@SuppressWarnings("serial")
public class PanSlicer extends PanPanel {
	/**
	 * Holds the ActionListeners that fireAction notifies.
	 */
	private EventListenerList listenerList_ = new EventListenerList();
	private NcDimension ncdim_;
	/**
	 * Stays null for a dimension of length 1; the getters test it to detect that case.
	 */
	private JComboBox menu_;
	private JSpinner spinner_;
	/**
	 * Null unless appendAvg was true; while present and checked, the selection reports averaging
	 * instead of an index.
	 */
	private JCheckBox averageCB_;
	private SpinnerNumberModel smodel_;
	
	//***************************************************************************
	/** Constructor */

	public PanSlicer (NcDimension ncdim) { this(ncdim, false); }
	
	public PanSlicer(NcDimension ncdim, boolean appendAvg) {
		super();
		// Rejected up front because getLongName and getLength dereference the dimension right
		// away.
		if (ncdim==null) {
			throw new IllegalArgumentException("Dimension is null");
		}
		ncdim_ = ncdim;
		
		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		
		String lname = getLongName();
		// Drops a parenthesised suffix, so "Time (hours)" becomes "Time".
		if (lname.indexOf(" (")>-1) {
			lname = lname.substring(0, lname.indexOf(" ("));
		}
		int isize = ncdim.getLength();
		
		// For a single-entry dimension it shows "name: 1 of 1 = " plus the first bound or value,
		// then returns before the spinner, menu and listeners are created, so those fields stay
		// null.
		if (isize==1) {
			String stext = lname + ": 1 of 1 = ";
			if (ncdim.hasBounds()) {
				stext += ncdim.getFormattedBounds()[0];
			} else {
				stext += ncdim.getFormattedValues()[0];
			}
			JLabel slabel = PanWidgetUtilities.getLabel(stext);
			slabel.setAlignmentY(0.5f);
			add(slabel);
			add(Box.createHorizontalGlue());
			GuiUtilities.setSizeSmall(this);
			return;
		}
		JLabel slabel = PanWidgetUtilities.getLabel(lname + ": ");
		
		// Starts at 1 with a range of 1..isize and step 1. The spinner is 1-based while the combo
		// box is 0-based, so spinner value 3 pairs with menu index 2.
		smodel_ = new SpinnerNumberModel(1, 1, isize, 1);
		spinner_ = PanWidgetUtilities.getSpinner(smodel_);
		
		JLabel clabel = PanWidgetUtilities.getLabel(" of " + isize + " = ");
		
		// Bounds are preferred over values when the dimension has them, the same choice the
		// single-entry label makes.
		menu_ = PanWidgetUtilities.getComboBox(
				(ncdim.hasBounds() ? ncdim.getFormattedBounds() : ncdim.getFormattedValues()));
		menu_.setMaximumRowCount(20);
		JLabel ulabel = (getUnits()!=null ? PanWidgetUtilities.getLabel(" " + getUnits() ) : null);
		if (appendAvg) {
			averageCB_ = PanWidgetUtilities.getCheckBox("Avg");
		}
		
		add(slabel);
		add(spinner_);
		add(clabel);
		add(menu_);
		if (ulabel!=null) {
			add(ulabel);
		}
		if (averageCB_!=null) {
			add(PanWidgetUtilities.getLabel("  \u2014  "));
			add(averageCB_);
		}
		add(Box.createHorizontalGlue());
		
		GuiUtilities.setSizeSmall(this);
		// The long-name label and the menu may shrink to 50 px, while the spinner and the "of"
		// label keep their preferred width, so squeezing the row narrows the text widgets first.
		if (slabel.getPreferredSize().width>50) {
			slabel.setMinimumSize(new Dimension(50,slabel.getPreferredSize().height));
		}
		spinner_.setMinimumSize(spinner_.getPreferredSize());
		clabel.setMinimumSize(clabel.getPreferredSize());
		if (menu_.getPreferredSize().width>50) {
			menu_.setMinimumSize(new Dimension(50,menu_.getPreferredSize().height));
		}
		if (ulabel!=null && ulabel.getPreferredSize().width>20) {
			ulabel.setMinimumSize(new Dimension(20,slabel.getPreferredSize().height));
		}
		
		addListeners();
	}
	
	//***************************************************************************
	
	private void addListeners() {
		// Pushes the spinner value to the menu, then fires the action. A menu pick only sets the
		// spinner, so it reaches listeners once, through this listener. Setting a control to the
		// value it already holds raises no new change, which ends the back-and-forth.
		spinner_.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				SpinnerNumberModel model = (SpinnerNumberModel) spinner_.getModel();
				int ival = model.getNumber().intValue();
				menu_.setSelectedIndex(ival-1);
				fireAction();
				spinner_.repaint();
			}
		});
		
		menu_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Each change also raises a DESELECTED event for the old item; only the newly
				// selected item is acted on.
				if (e.getStateChange()!=ItemEvent.SELECTED) { return; }
				spinner_.setValue(new Integer(menu_.getSelectedIndex()+1));
			}
		});
		
		// Averaging starts on, with the spinner and the menu disabled until the box is unchecked.
		if (averageCB_!=null) {
			averageCB_.setSelected(true);
			spinner_.setEnabled(false);
			menu_.setEnabled(false);
			averageCB_.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					boolean b = (e.getStateChange()==ItemEvent.SELECTED);
					spinner_.setEnabled(!b);
					menu_.setEnabled(!b);
					fireAction();
				}
			});
		}
	}
	
	//***************************************************************************
	/** More accessor methods */
	
	public String getLongName() {
		return ncdim_.getLongName();
	}
	
	public String getUnits() {
		return ncdim_.getUnits();
	}
	
	public int getItemCount() { return ncdim_.getLength(); }
	
	/**
	 * Returns 0 for a single-entry dimension, -1 while averaging, and otherwise the 0-based menu
	 * index.
	 */
	public int getSelectedIndex() {
		if (menu_==null) { return 0; }
		if (averageCB_!=null && averageCB_.isSelected()) { return -1; }
		return menu_.getSelectedIndex();
	}
	
	/**
	 * Returns the first raw value (not the formatted one) for a single-entry dimension, a fixed
	 * description while averaging, and otherwise the chosen menu string.
	 */
	public Object getSelectedItem() {
		if (menu_==null) {
			return ncdim_.getValues()[0];
		}
		if (averageCB_!=null && averageCB_.isSelected()) {
			return "Average of all indices in dimension";
		}
		return menu_.getSelectedItem();
	}
	
	//***************************************************************************
	/** Action listener registration and notification */
	
	public synchronized ActionListener[] getActionListeners() {
		return listenerList_.getListeners(ActionListener.class);
	}

	public synchronized void addActionListener(ActionListener l) {
		listenerList_.add(ActionListener.class, l);
	}
	
	public synchronized void removeActionListener(ActionListener l) {
		listenerList_.remove(ActionListener.class, l);
	}

	public void fireAction() {
		// Carries id 0 and a null command, so listeners can only tell slicers apart by the event
		// source.
		ActionEvent e = new ActionEvent(this, 0, null);
		ActionListener[] listeners = listenerList_.getListeners(ActionListener.class);
		
		for (int i=0; i<listeners.length; i++) {
			listeners[i].actionPerformed(e);
		}
	}
}
