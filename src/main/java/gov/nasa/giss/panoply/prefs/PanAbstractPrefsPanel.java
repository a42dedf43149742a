/*
 * Base of the preference panels: factory methods build Swing controls that start from a stored
 * preference and write each user change straight back under the same key. Subclasses build their
 * controls through these helpers, then implement refresh to reload every control, setting
 * refreshing_ around the loads so the listeners skip the change events those loads cause. Number
 * fields work differently: joinBounds attaches handlers that parse, clamp and check a min/max pair
 * before storing, and showNumber redraws a field from the stored value.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.PercentSpinner;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.ColorMenu;
import gov.nasa.giss.gui.color.PaletteType;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.panoply.PanPreferences;
import gov.nasa.giss.text.DoubleDocument;
import gov.nasa.giss.text.TextUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tab (or part of a tab) of the preferences window. Each control stores its value in the
 * preferences as soon as it changes; refresh loads the controls from the preferences.
 */
public abstract class PanAbstractPrefsPanel extends JPanel {

    /**
     * One static reference serves all subclasses, so every panel reads and writes the same
     * preferences through it.
     */
    protected static final PanPreferences PREFS = PanPreferences.getPrefs();

    /** Set while refresh loads the controls, so that their listeners store nothing. */
    protected boolean refreshing_;

    /** Loads every control from the current preferences. */
    public abstract void refresh ();


    /** A color menu that stores the color selected under key. */
    protected ColorMenu createColorMenu (PaletteType type, final String key) {
        final ColorMenu menu = new ColorMenu (type);
        menu.setSelectedColor (PREFS.getColor (key));
        menu.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                // Only the SELECTED half of a change is stored, so one pick writes the key once
                // rather than again on the deselect of the old color.
                if (e.getStateChange() != ItemEvent.SELECTED || refreshing_) return;
                PREFS.set (key, menu.getSelectedColor());
            }
        });
        return menu;
    }

    /** A percent spinner that stores its value under key. */
    protected PercentSpinner createPercentSpinner (final String key) {
        final PercentSpinner spinner = new PercentSpinner (PREFS.getInt (key));
        spinner.setMaximumSize (spinner.getPreferredSize());
        spinner.addChangeListener (new ChangeListener() {
            public void stateChanged (ChangeEvent e) {
                if (refreshing_) return;
                PREFS.setInt (key, spinner.getIntValue());
            }
        });
        return spinner;
    }

    /** A spinner of an integer from min to max that stores its value under key. */
    protected JSpinner createIntSpinner (final String key, int min, int max, int step) {
        // The stored value is clamped into min..max first because the SpinnerNumberModel
        // constructor rejects an initial value outside its bounds; e.g. a stored 400 with 1..365
        // starts the spinner at 365, and nothing is stored until the user changes it.
        final JSpinner spinner = new JSpinner (new SpinnerNumberModel (
            Math.max (min, Math.min (max, PREFS.getInt (key))), min, max, step));
        spinner.setMaximumSize (spinner.getPreferredSize());
        spinner.addChangeListener (new ChangeListener() {
            public void stateChanged (ChangeEvent e) {
                if (refreshing_) return;
                PREFS.setInt (key, ((Number)spinner.getValue()).intValue());
            }
        });
        return spinner;
    }

    /** A row of a color menu and its opacity. */
    protected static QuickBox createColorBox (ColorMenu menu, PercentSpinner spinner) {
        return QuickBox.createLeftBox (menu, new JLabel (", Opacity: "), spinner, new JLabel ("%"));
    }

    /** A check box that stores its state under key. */
    protected JCheckBox createCheckBox (String text, final String key) {
        final JCheckBox cb = new JCheckBox (text, PREFS.getBoolean (key));
        cb.setOpaque (false);
        cb.addItemListener (new ItemListener() {
            public void itemStateChanged (ItemEvent e) {
                // Unlike the menus, both select and deselect are stored, since each toggle is a
                // real change of state.
                if (refreshing_) return;
                PREFS.setBoolean (key, cb.isSelected());
            }
        });
        return cb;
    }

    /** A right-aligned field of a decimal number. */
    protected static JTextField createNumberField () {
        // The field's text is held in a DoubleDocument; five columns set its preferred width,
        // which the maximum size then fixes.
        JTextField tf = new JTextField (new DoubleDocument(), "", 5);
        tf.setHorizontalAlignment (SwingConstants.RIGHT);
        tf.setMaximumSize (tf.getPreferredSize());
        return tf;
    }

    /** Shows the value of key in the field. */
    protected static void showNumber (JTextField tf, String key) {
        tf.setText (PanConstants.PFORMAT_4G.sprintf (PREFS.getDouble (key)));
    }

    /** Runs r when focus leaves the field or Enter is pressed in it. */
    protected static void onEdited (JTextField tf, final Runnable r) {
        // Both paths call r, so pressing Enter and then leaving the field runs it twice; r must be
        // harmless to repeat.
        tf.addFocusListener (new FocusAdapter() {
            public void focusLost (FocusEvent e) { r.run(); }
        });
        tf.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) { r.run(); }
        });
    }

    /**
     * Makes a pair of fields edit the bounds of an axis, stored under minKey and maxKey. An entry
     * is clamped to -limit..limit and stored when it is edited; one that does not parse or leaves
     * the minimum not below the maximum reverts to the stored value.
     */
    protected static void joinBounds (final JTextField minTF, final String minKey,
            final JTextField maxTF, final String maxKey, final double limit) {
        onEdited (minTF, new Runnable() {
            public void run () { storeBound (minTF, minKey, maxKey, true, limit); }
        });
        onEdited (maxTF, new Runnable() {
            public void run () { storeBound (maxTF, maxKey, minKey, false, limit); }
        });
    }

    /**
     * Parses the field, clamps it to -limit..limit and stores it only if it stays on the correct
     * side of the other bound; e.g. with limit 90 and a stored max of 60, typing -120 for the min
     * stores -90, while typing 75 stores nothing. Either way the field is redrawn from the stored
     * value, so a rejected or clamped entry shows what is actually kept.
     */
    private static void storeBound (JTextField tf, String key, String otherKey, boolean isMin,
            double limit) {
        try {
            double v = Math.max (-limit, Math.min (limit, TextUtilities.parseDouble (tf.getText())));
            double other = PREFS.getDouble (otherKey);
            if (isMin ? v < other : v > other) PREFS.setDouble (key, v);
        }
        catch (Exception exc) {}
        showNumber (tf, key);
    }

}

/* end class PanAbstractPrefsPanel */
