/*
 * Routes every renderer and editor component through one hook after JTable has prepared it, so the
 * table's colours override those the renderer or editor set. Selected cells take the selection
 * colours while the table owns focus, and a light grey with normal text otherwise; unselected
 * cells take the table colours. Subclasses can override prepareComponent to change this, and the
 * editing flag tells them which path called.
 */
package gov.nasa.giss.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
  * <code>GissTable</code> is a <code>JTable</code> whose renderers and editors
  * all pass through {@link #prepareComponent prepareComponent}, which colours
  * selected rows as active while the table has focus and as inactive otherwise.
  */
public class GissTable extends JTable
{
   /** background of selected rows while the table is not focused */
   private static final Color INACTIVE_SELECTION = new Color(212, 212, 212);

   public GissTable()
   {
      super();
   }

   public GissTable(TableModel model)
   {
      super(model);
   }

   /**
     * Scroll so the given row is visible.
     * @param row row number
     */
   public void makeRowVisible(int row)
   {
      // Out-of-range rows, including -1 for no selection, are ignored rather than passed to
      // getCellRect.
      if (row < 0 || row >= getRowCount())
      {
         return;
      }
      // Column 0 stands for the whole row, so a horizontally scrolled table may also scroll back
      // to its left edge.
      scrollRectToVisible(getCellRect(row, 0, true));
   }

   public Component prepareRenderer(TableCellRenderer renderer, int row, int col)
   {
      Component c = super.prepareRenderer(renderer, row, col);
      // Focus is the table's own, not its window's, so moving focus to another component in the
      // same window turns the selection grey.
      return prepareComponent(c, row, col, isFocusOwner(), isCellSelected(row, col), false);
   }

   public Component prepareEditor(TableCellEditor editor, int row, int col)
   {
      Component c = super.prepareEditor(editor, row, col);
      // No editor component means nothing to colour, so null is returned as it came.
      if (c == null)
      {
         return null;
      }
      return prepareComponent(c, row, col, isFocusOwner(), isCellSelected(row, col), true);
   }

   /**
     * Set the colours of a cell's renderer or editor component.
     * @param c component
     * @param row row of cell
     * @param col column of cell
     * @param focused  whether the selection is drawn as active
     * @param selected  whether the cell is selected
     * @param editing  whether c is an editor component
     * @return the component
     */
   protected Component prepareComponent(Component c, int row, int col,
                                        boolean focused, boolean selected, boolean editing)
   {
      // Colours are set on every call, for both branches, because a renderer component is reused
      // across cells and would otherwise keep the previous cell's colours.
      if (selected)
      {
         c.setBackground(focused ? getSelectionBackground() : INACTIVE_SELECTION);
         c.setForeground(focused ? getSelectionForeground() : getForeground());
      }
      else
      {
         c.setBackground(getBackground());
         c.setForeground(getForeground());
      }
      return c;
   }
}
