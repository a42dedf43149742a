/*
 * Drives TreeTable and TreeTablePanel with a small tree of named folder and leaf nodes. The tests
 * check expansion, rows, selection, model notifications, in-place renaming, scrolling and drag
 * highlighting. build makes a root holding a (with a1 and a2) and b, plus a fresh table over it,
 * so each test starts from the same state. click sends a mouse press through editCellAt, whose
 * result tells whether an edit began; a press that toggles a node starts none. Every test runs on
 * the event dispatch thread through onEdt.
 */
package gov.nasa.giss.gui;

import static org.junit.Assert.*;

import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableNode;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TreeTableTest
{
   /** folder or leaf with a name */
   private static class Node extends TreeTableNode
   {
      private String name_;
      private boolean folder_;

      /**
       * The folder flag decides whether a node may have children.
       */
      Node(String name, boolean folder) { name_ = name; folder_ = folder; }
      public String getName() { return name_; }
      public Object getObject() { return this; }
      public boolean getAllowsChildren() { return folder_; }
      public boolean isEditable() { return true; }
   }

   /** tree column and a column with the child count */
   private static class Model extends TreeTableModel
   {
      Model(TreeTableNode root) { super(root); }
      public int getColumnCount() { return 2; }
      public String getColumnName(int col) { return col == 0 ? "Name" : "Count"; }
      /**
       * Column 0's class is TreeTableModel.class, making it the tree column. Column 1 shows the
       * child count as text.
       */
      public Class getColumnClass(int col) { return col == 0 ? TreeTableModel.class : String.class; }
      public int getColumnAlignment(int col) { return SwingConstants.LEFT; }
      public Object getValueAt(TreeTableNode node, int col) { return col == 0 ? node.getName() : "" + node.getChildCount(); }
      /**
       * An edit writes the new name straight into the node, which the rename test reads back.
       */
      public void setValueAt(Object value, TreeTableNode node, int col) { ((Node)node).name_ = value.toString(); }
   }

   private Node root_, a_, a1_, a2_, b_;
   private TreeTable table_;

   private void build()
   {
      root_ = new Node("root", true);
      a_ = new Node("a", true);
      a1_ = new Node("a1", false);
      a2_ = new Node("a2", false);
      b_ = new Node("b", false);
      root_.add(a_);
      root_.add(b_);
      a_.add(a1_);
      // Inserting at index 1 puts a2 after a1.
      a_.add(1, a2_);
      table_ = new TreeTable(new Model(root_));
      table_.setSize(300, 400);
   }

   /** click in the tree column of a row at x pixels from the cell's left */
   private boolean click(int row, int x)
   {
      Rectangle r = table_.getCellRect(row, 0, false);
      // The press lands x pixels from the cell's left edge and halfway down the row.
      MouseEvent e = new MouseEvent(table_, MouseEvent.MOUSE_PRESSED, 0L, MouseEvent.BUTTON1_DOWN_MASK,
                                    r.x + x, r.y + r.height / 2, 1, false);
      // editCellAt returns true when an editor started for the cell.
      return table_.editCellAt(row, 0, e);
   }

   private static void onEdt(Runnable r) throws Exception
   {
      final Throwable[] t = new Throwable[1];
      SwingUtilities.invokeAndWait(() -> { try { r.run(); } catch (Throwable x) { t[0] = x; } });
      if (t[0] instanceof Error) throw (Error)t[0];
      if (t[0] != null) throw (Exception)t[0];
   }

   @Test
   public void expandsCollapsesAndSelectsThroughModelAndEditor() throws Exception
   {
      onEdt(() -> {
         build();
         TreeTableModel model = table_.getTreeTableModel();
         // the root is hidden and expanded: its children are the rows
         assertEquals(2, table_.getRowCount());
         assertSame(a_, table_.getNodeForRow(0));
         assertSame(a_, model.getValueAt(0, 0));
         assertEquals("2", model.getValueAt(0, 1));

         // a click in the disclosure area of "a" expands it, a second collapses it
         int dx = 2 + 16 * 0;
         assertFalse(click(0, dx + 4));
         assertTrue(table_.isExpanded(0));
         // Expanded, the rows are a, a1, a2 and b.
         assertEquals(4, table_.getRowCount());
         assertSame(a2_, table_.getNodeForRow(2));
         assertSame(b_, table_.getNodeForRow(3));
         assertFalse(click(0, dx + 4));
         assertFalse(table_.isExpanded(0));
         assertEquals(2, table_.getRowCount());
         // A node under a collapsed folder has no row.
         assertEquals(-1, table_.getRowForNode(a1_));

         // leaves don't toggle; the model expands by node
         click(1, dx + 4);
         assertEquals(2, table_.getRowCount());
         table_.expandNode(a_);
         // Expanding by node gives the same four rows, with b at row 3.
         assertEquals(3, table_.getRowForNode(b_));

         table_.setSelectedNode(a2_);
         assertSame(a2_, table_.getSelectedNode());
         // Collapsing a while a2 is selected hides the selected row. b moves back to row 1 and can
         // still be selected.
         model.collapseNode(a_);
         assertEquals(1, table_.getRowForNode(b_));
         table_.setSelectedNode(b_);
         assertSame(b_, table_.getSelectedNode());

         // nodes added and removed through the model become and stop being rows
         Node c = new Node("c", false);
         root_.add(c);
         // The insertion is reported at index 2 of root. With a collapsed, that index is also row
         // 2.
         model.nodeInserted(root_, 2, c);
         assertSame(c, table_.getNodeForRow(2));
         root_.remove(2);
         model.nodeRemoved(root_, 2, c);
         assertEquals(2, table_.getRowCount());
      });
   }

   @Test
   public void renamesTheSelectedNodeThroughTheEditor() throws Exception
   {
      onEdt(() -> {
         build();
         // a click on the name of a node not selected starts no edit
         assertFalse(click(1, 60));
         table_.setSelectedNode(b_);
         assertTrue(click(1, 60));
         // The editor component is a container whose first child is the text field.
         javax.swing.JTextField field = (javax.swing.JTextField)
            ((java.awt.Container)table_.getEditorComponent()).getComponent(0);
         assertEquals("b", field.getText());
         field.setText("renamed");
         // stopCellEditing commits the text through the model's setValueAt.
         assertTrue(table_.getCellEditor().stopCellEditing());
         assertEquals("renamed", b_.getName());
      });
   }

   @Test
   public void makeNodeVisibleScrollsToTheNode() throws Exception
   {
      onEdt(() -> {
         build();
         // Each added node is reported to the model, so there are 62 rows: a, b and the 60 new
         // nodes.
         for (int i=0; i<60; i++)
         {
            Node n = new Node("n" + i, false);
            root_.add(n);
            table_.getTreeTableModel().nodeInserted(root_, root_.getChildCount() - 1, n);
         }
         JScrollPane sp = new JScrollPane(table_);
         sp.setSize(200, 100);
         // Laying out the scroll pane and its viewport gives the table a visible rectangle before
         // it scrolls.
         sp.doLayout();
         sp.getViewport().doLayout();
         TreeTableNode last = root_.getChildAt(root_.getChildCount() - 1);
         table_.makeNodeVisible(last);
         Rectangle cell = table_.getCellRect(table_.getRowForNode(last), 0, true);
         // The whole cell, including spacing, must lie inside the visible rectangle.
         assertTrue(table_.getVisibleRect().contains(cell));
      });
   }

   @Test
   public void dragHighlightFollowsTheScrolledRow() throws Exception
   {
      onEdt(() -> {
         build();
         // No insertions are reported, because the panel builds its table from a new model after
         // the nodes are added.
         for (int i=0; i<60; i++) root_.add(new Node("n" + i, false));
         TreeTablePanel panel = new TreeTablePanel(new Model(root_));
         panel.setSize(200, 150);
         panel.doLayout();
         // Scrolled to 400, view y 420 is 20 pixels below the viewport's top, on a visible row.
         panel.getViewport().setViewPosition(new java.awt.Point(0, 400));
         TreeTable tt = panel.getTreeTable();
         int row = tt.rowAtPoint(new java.awt.Point(0, 420));
         Rectangle r = tt.getCellRect(row, 0, false);
         // the row's top edge in the panel, where the highlight's outline runs
         java.awt.Point p = SwingUtilities.convertPoint(tt, r.x + r.width / 2, r.y, panel);
         int[] rgb = new int[2];
         for (int i=0; i<2; i++)
         {
            // The first paint has no highlight (-1) and the second highlights the row ONTO. The
            // pixel on the outline must differ between them.
            panel.setDragHighlight(i == 0 ? -1 : row, TreeTablePanel.DragMode.ONTO);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 150, java.awt.image.BufferedImage.TYPE_INT_RGB);
            panel.paint(img.createGraphics());
            rgb[i] = img.getRGB(p.x, p.y);
         }
         assertNotEquals(rgb[0], rgb[1]);
      });
   }
}
