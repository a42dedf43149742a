/*
 * Flattens a tree into table rows. buildRows walks depth-first from the root, adding each child
 * and going down only into nodes in the expanded set, so rows_ always lists the visible nodes in
 * display order. Expansion changes, insertions and removals rebuild the whole list, then compare
 * the row counts before and after to fire the narrowest table events they can. They also update
 * the affected row so its triangle repaints. Tree changes must be reported through nodeInserted or
 * nodeRemoved, because children are read only during a rebuild.
 */
package gov.nasa.giss.gui.treetable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
  * Table model of a <code>TreeTable</code>. Each row is a visible node of the
  * tree under the root; a node's children are visible when the node and all its
  * ancestors are expanded. The tree column (whose class is
  * <code>TreeTableModel.class</code>) holds the node itself; other cells come
  * from <code>getValueAt(TreeTableNode,int)</code>.
  */
public abstract class TreeTableModel extends AbstractTableModel
{
   /** root of the tree */
   private TreeTableNode root_;
   
   /** whether the root occupies a row */
   private boolean rootVisible_ = true;
   
   /** expanded nodes */
   private Set<TreeTableNode> expanded_ =
      Collections.newSetFromMap(new IdentityHashMap<TreeTableNode,Boolean>());
   
   /** visible nodes in row order */
   private ArrayList<TreeTableNode> rows_ = new ArrayList<TreeTableNode>();
   
   public TreeTableModel(TreeTableNode root)
   {
      root_ = root;
      // The expanded set starts empty, so at first the root is the only row.
      buildRows();
   }
   
   // --------------------------------------------------------------------------
   // to be given by subclasses
   
   public abstract int getColumnCount();
   
   public abstract String getColumnName(int col);
   
   /**
     * Return the class of a column; the tree column returns TreeTableModel.class.
     */
   public abstract Class getColumnClass(int col);
   
   /**
     * Return the SwingConstants alignment of a column.
     */
   public abstract int getColumnAlignment(int col);
   
   public abstract Object getValueAt(TreeTableNode node, int col);
   
   public abstract void setValueAt(Object value, TreeTableNode node, int col);
   
   // --------------------------------------------------------------------------
   // TableModel
   
   public int getRowCount()
   {
      return rows_.size();
   }
   
   public Object getValueAt(int row, int col)
   {
      TreeTableNode node = getNodeForRow(row);
      if (getColumnClass(col) == TreeTableModel.class)
      {
         // The tree column gives the node itself to the renderer and the editor.
         return node;
      }
      return getValueAt(node, col);
   }
   
   public void setValueAt(Object value, int row, int col)
   {
      TreeTableNode node = getNodeForRow(row);
      if (node == null)
      {
         return;
      }
      setValueAt(value, node, col);
      // Repaints only the edited row; changes that add, move or hide rows need the structure
      // calls.
      fireTableRowsUpdated(row, row);
   }
   
   /**
     * Only the tree column is editable; its editor decides what a click does.
     */
   public boolean isCellEditable(int row, int col)
   {
      // Marks the tree column editable so that JTable asks the cell editor, which toggles nodes
      // and decides on renames.
      return getColumnClass(col) == TreeTableModel.class;
   }
   
   // --------------------------------------------------------------------------
   // tree
   
   public TreeTableNode getRoot()
   {
      return root_;
   }
   
   public boolean isRoot(TreeTableNode node)
   {
      return node == root_;
   }
   
   public boolean isRootVisible()
   {
      return rootVisible_;
   }
   
   public void setRootVisible(boolean visible)
   {
      rootVisible_ = visible;
      // Goes through the override below, so the root row is added or dropped before the table
      // redraws.
      fireTableDataChanged();
   }
   
   /**
     * Re-read the visible rows from the tree, then tell the table.
     */
   public void fireTableDataChanged()
   {
      // Rebuilding first keeps getRowCount in step with what the table reads during the event.
      buildRows();
      super.fireTableDataChanged();
   }
   
   /**
     * Return the row showing the node, or -1 if the node is not visible.
     */
   public int getRowForNode(TreeTableNode node)
   {
      for (int i=0; i<rows_.size(); i++)
      {
         // Compares by identity, as the expanded set does; the cost grows with the number of rows.
         if (rows_.get(i) == node)
         {
            return i;
         }
      }
      return -1;
   }
   
   /**
     * Return the node on a row, or null if there is no such row.
     */
   public TreeTableNode getNodeForRow(int row)
   {
      if (row < 0 || row >= rows_.size())
      {
         return null;
      }
      return rows_.get(row);
   }
   
   public boolean isExpanded(int row)
   {
      TreeTableNode node = getNodeForRow(row);
      return node != null && expanded_.contains(node);
   }
   
   public boolean isExpanded(TreeTableNode node)
   {
      return expanded_.contains(node);
   }
   
   public void expandNodeAtRow(int row)
   {
      expandNode(getNodeForRow(row));
   }
   
   public void expandNode(TreeTableNode node)
   {
      // Set.add returns false for a node already expanded, so repeated calls fire nothing.
      if (node != null && expanded_.add(node))
      {
         structureChanged(node);
      }
   }
   
   public void collapseNode(TreeTableNode node)
   {
      if (node != null && expanded_.remove(node))
      {
         structureChanged(node);
      }
   }
   
   /**
     * Tell the model that a child was added to parent at the given index.
     */
   public void nodeInserted(TreeTableNode parent, int index, TreeTableNode child)
   {
      int oldCount = rows_.size();
      buildRows();
      // The new rows, the child and any of its visible descendants, are taken to start at the
      // child's row; for example 5 rows becoming 6 with the child at row 3 fires an insertion of
      // rows 3 to 3.
      int row = getRowForNode(child);
      int added = rows_.size() - oldCount;
      // When the parent is collapsed the child has no row, so only the parent row is refreshed.
      if (row >= 0 && added > 0)
      {
         fireTableRowsInserted(row, row + added - 1);
      }
      fireParentUpdated(parent);
   }
   
   /**
     * Tell the model that the child at the given index of parent was removed.
     */
   public void nodeRemoved(TreeTableNode parent, int index, TreeTableNode child)
   {
      // Looked up before the rebuild, since afterwards the removed child has no row.
      int row = getRowForNode(child);
      int oldCount = rows_.size();
      buildRows();
      int removed = oldCount - rows_.size();
      if (row >= 0 && removed > 0)
      {
         fireTableRowsDeleted(row, row + removed - 1);
      }
      fireParentUpdated(parent);
   }
   
   // --------------------------------------------------------------------------
   
   /** rebuild rows after the node was expanded or collapsed, and tell the table */
   private void structureChanged(TreeTableNode node)
   {
      int row = getRowForNode(node);
      int oldCount = rows_.size();
      buildRows();
      int delta = rows_.size() - oldCount;
      // A node with no row, such as a hidden root, gets a full refresh when the row count changed.
      if (row < 0)
      {
         if (delta != 0)
         {
            fireTableDataChanged();
         }
         return;
      }
      if (delta > 0)
      {
         // For example with rows [R, A, B], expanding A with two children gives a delta of 2 and
         // inserts rows 2 to 3; collapsing it again gives -2 and deletes rows 2 to 3.
         fireTableRowsInserted(row + 1, row + delta);
      }
      else if (delta < 0)
      {
         fireTableRowsDeleted(row + 1, row - delta);
      }
      // The node's own row repaints so its triangle and icon show the new state.
      fireTableRowsUpdated(row, row);
   }
   
   /** repaint the parent's row (its disclosure triangle may change) */
   private void fireParentUpdated(TreeTableNode parent)
   {
      int prow = getRowForNode(parent);
      if (prow >= 0)
      {
         fireTableRowsUpdated(prow, prow);
      }
   }
   
   /** list the visible nodes in row order */
   private void buildRows()
   {
      rows_.clear();
      if (root_ == null)
      {
         return;
      }
      if (rootVisible_)
      {
         rows_.add(root_);
      }
      // The root's children show only while the root is expanded, even when the root row is
      // hidden; with a hidden, collapsed root the table is empty.
      if (expanded_.contains(root_))
      {
         addVisibleChildren(root_);
      }
   }
   
   private void addVisibleChildren(TreeTableNode node)
   {
      TreeTableNode[] children = node.getChildren();
      if (children == null)
      {
         // A null array of children is treated like a leaf.
         return;
      }
      for (TreeTableNode child : children)
      {
         rows_.add(child);
         // Expanded descendants of a collapsed node stay in the set, so they reopen as they were
         // when the ancestor is expanded again.
         if (expanded_.contains(child))
         {
            addVisibleChildren(child);
         }
      }
   }
}
