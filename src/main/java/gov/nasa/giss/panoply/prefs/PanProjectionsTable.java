/*
 * Sets up a table for the projection preferences whose column order is fixed, with at most one
 * contiguous range of cells selected at a time. At construction each column's preferred width is
 * measured from its header and every cell's rendered component. Each model change also forces a
 * repaint.
 */
package gov.nasa.giss.panoply.prefs;

import gov.nasa.giss.gui.GissTable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class PanProjectionsTable extends GissTable
{
	public PanProjectionsTable(TableModel dm)
	{
		super(dm);

		JTableHeader jth = getTableHeader();
		jth.setReorderingAllowed(false);
		// Resizing a column takes the width from the columns to its right, so the total width
		// stays the same.
		setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		setCellSelectionEnabled(true);

		TableCellRenderer tcr;
		TableColumn tc;
		TableColumnModel tcm = getColumnModel();
		int i, j, w;
		Component c;

		int icols = getColumnCount(), irows = getRowCount();

		// size each column to fit its header and widest cell
		for(j = 0; j < icols; j++){
			tc = tcm.getColumn(j);
			w = 0;

			tcr = tc.getHeaderRenderer();
			// Columns without their own header renderer use the header's shared default renderer,
			// and header text is centred when that renderer allows it.
			if(tcr == null) tcr = jth.getDefaultRenderer();
			if(tcr instanceof DefaultTableCellRenderer)
				((DefaultTableCellRenderer)tcr).setHorizontalAlignment(SwingConstants.CENTER);

			c = tcr.getTableCellRendererComponent
				(this, tc.getHeaderValue(), false, false, 0, 0);
			// The header width is the starting point, so a column is never narrower than its
			// title.
			w = c.getPreferredSize().width;

			// Widths are measured only once, from the rows present now; rows added later do not
			// resize columns.
			for(i = 0; i < irows; i++){
				tcr = getCellRenderer(i, j);
				c = tcr.getTableCellRendererComponent
					(this, getValueAt(i, j), false, false, i, j);
				w = Math.max(w, c.getPreferredSize().width); }
			tc.setPreferredWidth(w);
		}
	}
	
	public void tableChanged(TableModelEvent e)
	{
		super.tableChanged(e);
		// Repaints after the model changes so altered cells are redrawn at once.
		repaint();
	}

}
