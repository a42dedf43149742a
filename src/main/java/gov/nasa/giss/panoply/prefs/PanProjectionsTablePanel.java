/*
 * Shows the projection names in a two-column table whose model reads and writes each check mark
 * directly through PanProjectionPrefs, so the table holds no copy of the visibility. selectAll,
 * unselectAll and refresh change the stored visibility or the name list in bulk, then fire a full
 * data change so the table redraws every row.
 */
package gov.nasa.giss.panoply.prefs;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * A table of the map projections, each with a check box saying whether the projection menus of
 * new lon-lat plots offer it. Equirectangular projections are always offered.
 */
public class PanProjectionsTablePanel extends JPanel {

    private ProjectionsModel model_;

    public PanProjectionsTablePanel () {
        super (new BorderLayout());
        model_ = new ProjectionsModel();
        PanProjectionsTable table = new PanProjectionsTable (model_);
        JScrollPane sp = new JScrollPane (table);
        sp.setPreferredSize (table.getPreferredScrollableViewportSize());
        add (sp, BorderLayout.CENTER);
    }

    public void selectAll () {
        PanProjectionPrefs.setVisible (true);
        // A full data change is needed because every check mark may have changed while the model
        // itself did not.
        model_.fireTableDataChanged();
    }

    public void unselectAll () {
        for (Object name : model_.names_) PanProjectionPrefs.setVisible (name.toString(), false);
        model_.fireTableDataChanged();
    }

    /** Shows the visibility now stored for each projection. */
    public void refresh () {
        // Replacing the name array can change the row count, which is why the whole table is
        // reported changed.
        model_.names_ = PanProjectionPrefs.getAll (false);
        model_.fireTableDataChanged();
    }


    private static class ProjectionsModel extends AbstractTableModel {

        private Object[] names_ = PanProjectionPrefs.getAll (false);

        public int getRowCount () { return names_.length; }

        public int getColumnCount () { return 2; }

        public String getColumnName (int col) { return (col == 0 ? "Show" : "Projection"); }

        public Class<?> getColumnClass (int col) { return (col == 0 ? Boolean.class : String.class); }

        public Object getValueAt (int row, int col) {
            String name = names_[row].toString();
            return (col == 0 ? Boolean.valueOf (PanProjectionPrefs.isVisible (name)) : name);
        }

        public boolean isCellEditable (int row, int col) {
            // Only the check column is editable, and not for names starting with "equirect" in any
            // case, e.g. "Equirectangular".
            return col == 0 && !names_[row].toString().toLowerCase().startsWith ("equirect");
        }

        public void setValueAt (Object value, int row, int col) {
            // The cast holds because only column 0, declared Boolean, can be edited.
            PanProjectionPrefs.setVisible (names_[row].toString(), (Boolean)value);
            fireTableCellUpdated (row, col);
        }
    }
}

/* end class PanProjectionsTablePanel */
