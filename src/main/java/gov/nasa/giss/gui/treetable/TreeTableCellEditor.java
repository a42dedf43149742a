/*
 * Tree-column editor that JTable consults on each click through isCellEditable. A click in the
 * disclosure strip toggles expansion on the model and starts no edit. A plain single click on the
 * name of an already selected editable node starts a rename. The editor component is a panel that
 * paints the renderer's cell and lays the text field over the name.
 */
package gov.nasa.giss.gui.treetable;

import gov.nasa.giss.gui.TreeTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
  * Editor of the tree column of a <code>TreeTable</code>. A click in a node's
  * disclosure area expands or collapses the node. A click on the name of the
  * selected node renames an editable node; the new name reaches the model
  * through <code>setValueAt</code>.
  */
public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
   private TreeTable table_;
   private TreeTableCellRenderer renderer_;

   /** text field for the new name */
   private JTextField field_ = new JTextField();

   /** editor component: the rendered cell with the text field over the name */
   private EditorPanel panel_ = new EditorPanel();

   public TreeTableCellEditor(TreeTable table, TreeTableCellRenderer renderer)
   {
      table_ = table;
      renderer_ = renderer;
      panel_.add(field_, BorderLayout.CENTER);
      field_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Enter in the field ends the edit, and the typed text is returned by
            // getCellEditorValue.
            stopCellEditing();
         }
      });
   }

   /**
     * Toggles a node when its disclosure area is clicked, and tells whether
     * the event starts a rename.
     */
   public boolean isCellEditable(EventObject e)
   {
      if (!(e instanceof MouseEvent))
      {
         return false;
      }
      MouseEvent me = (MouseEvent)e;
      int row = table_.rowAtPoint(me.getPoint());
      int col = table_.columnAtPoint(me.getPoint());
      TreeTableNode node = table_.getNodeForRow(row);
      if (node == null || col < 0)
      {
         return false;
      }
      // Converts the click to cell coordinates, the frame the renderer's x positions use.
      int x = me.getX() - table_.getCellRect(row, col, false).x;
      // The strip runs from getDisclosureX up to getIconX, 14 pixels wide; for example a node at
      // depth 1 toggles for x from 18 to 31.
      if (x >= renderer_.getDisclosureX(table_, node, null) && x < renderer_.getIconX(table_, node, null))
      {
         if (!node.isLeaf())
         {
            TreeTableModel model = table_.getTreeTableModel();
            if (model.isExpanded(node))
            {
               model.collapseNode(node);
            }
            else
            {
               model.expandNode(node);
            }
         }
         // Returning false here also keeps a click on this strip of a leaf from starting a rename.
         return false;
      }
      // The selected-row check means the first click selects and a later click renames; a double
      // click, or any modifier other than button 1 held down, starts no edit.
      return node.isEditable() && me.getClickCount() == 1
         && (me.getModifiersEx() & ~MouseEvent.BUTTON1_DOWN_MASK) == 0
         && table_.isRowSelected(row) && x >= renderer_.getTextX(table_, node);
   }

   public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int col)
   {
      TreeTableNode node = (TreeTableNode)value;
      // The text comes from the model's value for this column, falling back to the node's name.
      Object o = table_.getTreeTableModel().getValueAt(node, col);
      field_.setText((o == null) ? node.getName() : o.toString());
      panel_.row_ = row;
      panel_.col_ = col;
      // The left inset equals the name's x, so the field lies over the name while the panel still
      // shows the indent, triangle and icon.
      panel_.setBorder(BorderFactory.createEmptyBorder(0, renderer_.getTextX(table_, node), 0, 0));
      // after the click that starts the edit has placed the caret
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            field_.selectAll();
         }
      });
      return panel_;
   }

   public Object getCellEditorValue()
   {
      return field_.getText();
   }

   /** Panel that paints the cell's renderer behind the text field. */
   private class EditorPanel extends JPanel
   {
      private int row_;
      private int col_;

      EditorPanel()
      {
         super(new BorderLayout());
      }

      protected void paintComponent(Graphics g)
      {
         TreeTableNode node = table_.getNodeForRow(row_);
         if (node == null)
         {
            super.paintComponent(g);
            return;
         }
         // The renderer paints as selected and without focus, and its background is then reset to
         // the panel's own.
         Component c = renderer_.getTableCellRendererComponent(table_, node, true, false, row_, col_);
         c.setBackground(getBackground());
         Rectangle r = getBounds();
         // Sized to the panel, so the renderer centres its contents in the editor's height.
         c.setSize(r.width, r.height);
         c.paint(g);
      }

      public void requestFocus()
      {
         // Focus requests on the panel go to the text field, so typing lands there.
         field_.requestFocus();
      }
   }
}
