package gov.nasa.giss.gui;

import gov.nasa.giss.gui.event.TreeTableEvent;
import gov.nasa.giss.gui.event.TreeTableListener;
import gov.nasa.giss.gui.treetable.TreeTableCellEditor;
import gov.nasa.giss.gui.treetable.TreeTableCellRenderer;
import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableNode;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
  * <code>TreeTable</code> combines the features of a table and
  * a tree, presenting a hierarchical tree view in the primary
  * column, which holds tree information, while allowing other
  * columns to display tabular data in a simple format.
  * TreeTable supports development of a data model as an
  * extension of the abstract class <code>TreeTableModel</code>.
  * Additionally, a renderer can be supplied to generate
  * more sophisticated rendering of the table cells.
  * 
  * <p>The class supports event driven programming by passing
  *   <code>TreeTableEvent</code>s to any registered TreeTableListeners,
  *   such as <code>TreeTablePanel</code>.
  * 
  * @see gov.nasa.giss.gui.event.TreeTableListener
  * @see javax.swing.JTable
  * @see javax.swing.JTree
  */
public class TreeTable extends GissTable
{
   /** Cell renderer for nodes in the tree column */
   private TreeTableCellRenderer ttCellRenderer_;

   /** Cell editor for nodes in the tree column */
   private TreeTableCellEditor ttCellEditor_;
   
   /** Tree table model - same as model for super */
   private TreeTableModel ttModel_;
   
   /** keystroke used for cut action */
   private KeyStroke cutKS_;
   
   /**
     * Create TreeTable from specified model.
     */
   public TreeTable(TreeTableModel model)
   {
      super();
      // set the model
      ttModel_ = model;
      // ttModel_ must be assigned before setTreeTableCellRenderer below, which reads it.
      super.setModel(model);
      // The action and input maps searched in addListeners must already be populated by the table
      // UI installed in super().
      addListeners();
      ListSelectionModel lsm = getSelectionModel();
      // Single selection, so getSelectedNode() describes the whole selection.
      lsm.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      
      // setup tree-specific features
      setTreeTableCellRenderer(new TreeTableCellRenderer());
      
      // setup renderers
      TableColumnModel tcm = getColumnModel();
      // Renderers are attached by view index using the model's column class at the same index.
      // This holds only while view and model order match, which is why column reordering is
      // disabled below. Only String columns get an aligned renderer; other classes keep the
      // defaults.
      int ccount = tcm.getColumnCount();
      for (int i=0; i<ccount; i++)
      {
         Class c = model.getColumnClass(i);
         if (c == String.class)
         {
            DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
            tcr.setHorizontalAlignment(model.getColumnAlignment(i));
            tcm.getColumn(i).setCellRenderer(tcr);
         }
      }
      
      // increase row height
      setRowHeight(getRowHeight() + 3);
      
      // disable inter-cell selection
      getColumnModel().setColumnSelectionAllowed(false);
      
      // disable column reordering
      getTableHeader().setReorderingAllowed(false);
      
      // Row 0 is expanded before the root is hidden, so the node expanded is the one at row 0
      // while the root may still occupy that row.
      expandNodeAtRow(0);
      ttModel_.setRootVisible(false);
   }
   
   // --------------------------------------------------------------------------
   // listeners

   /**
     * Add listeners for mouse and keyboard events
     */
   private void addListeners()
   {
      // mouse listening
      addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            // The popup trigger is checked on both press and release because platforms differ on
            // which event carries it.
            if (e.isPopupTrigger())
            {
               doPopup(e);
            }
         }
         
         public void mouseReleased(MouseEvent e)
         {
            if (e.isPopupTrigger())
            {
               doPopup(e);
            }
         }
         
         public void mouseClicked(MouseEvent e)
         {
            Point p = e.getPoint();
            TreeTableNode node = getNodeForPoint(p);
            // Every click fires, including clicks below the last row, where rowAtPoint gives -1
            // and the node is null.
            fireSelectionMade(node, e.getClickCount(), e.getModifiers(), e.getPoint());
         }
         
         /** complete popup events */
         private void doPopup(MouseEvent e)
         {
            Point p = e.getPoint();
            TreeTableNode node = getNodeForPoint(p);
            if (node == null)
            {
               return;
            }
            // A click count of -1 marks a popup for fireSelectionMade. Popups over empty space
            // (null node) are dropped.
            fireSelectionMade(node, -1, e.getModifiers(), e.getPoint());
         }
         
      });
      
      // the standard cut action
      Action cut = TransferHandler.getCutAction();
      
      // find the action map key bound to the cut action
      ActionMap am = getActionMap();
      // The cut action is found by identity with TransferHandler's shared action instance. If no
      // entry matches, cutKey stays null.
      Object cutKey = null;
      for (Object key : am.allKeys())
      {
         Action a = am.get(key);
         if (a == cut)
         {
            cutKey = key;
            break;
         }
      }
      
      // find the keystroke for the cut action
      InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      KeyStroke cutKS = null;
      for (KeyStroke ks : im.allKeys())
      {
         Object o = im.get(ks);
         if (o.equals(cutKey))
         {
            // If no keystroke is bound to the cut action, cutKS_ stays null and the cut-key checks
            // in the key listener never fire.
            cutKS_ = ks;
            break;
         }
      }
      
      // keyboard listening
      addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent e)
         {
            TreeTableNode node = getSelectedNode();
            KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
            // The comparison covers the full keystroke, including modifiers and press/release
            // type.
            if (cutKS_ != null && ks.equals(cutKS_))
            {
               // cut/delete
               fireRemovalRequested(node, e.getModifiers());
            }
         }
         
         public void keyReleased(KeyEvent e)
         {
            TreeTableNode node = getSelectedNode();
            
            // up/down arrow
            if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP)
            {
               // A count of 1 produces the same event id as a single mouse click.
               fireSelectionMade(node, 1, e.getModifiers(), null);
            }
            
            // left arrow = collapse the node
            else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_KP_LEFT)
            {
               // node is null when nothing is selected; the table is repainted either way.
               if (node != null && node.getAllowsChildren())
               {
                  ttModel_.collapseNode(node);
               }
               repaint();
            }
            
            // right arrow = expand the node
            else if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_KP_RIGHT)
            {
               if (node != null && node.getAllowsChildren())
               {
                  ttModel_.expandNode(node);
               }
               repaint();
            }
            
            // backspace/delete without modifiers requests removal
            if ( (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) && e.getModifiers() == 0)
            {
               // remove current selection
               fireRemovalRequested(node, e.getModifiers());
            }

            KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
            if (cutKS_ != null && ks.equals(cutKS_))
            {
               // cut/delete
               fireRemovalRequested(node, e.getModifiers());
            }
         }
      });
   }
   
   // --------------------------------------------------------------------------

   /**
     * Sets the TreeTableCellRenderer for the tree column.  Any previous
     * cell editor/renderer for that column is replaced.
     */
   public void setTreeTableCellRenderer(TreeTableCellRenderer ttcr)
   {
      ttCellRenderer_ = ttcr;
      // Each call builds a new editor around the given renderer, so the renderer and editor always
      // stay paired.
      ttCellEditor_ = new TreeTableCellEditor(this, ttcr);
      
      // hook the cell renderer and editor to the tree column
      TableColumnModel tcm = getColumnModel();
      int ccount = tcm.getColumnCount();
      for (int i=0; i<ccount; i++)
      {
         // Only the first column whose class is TreeTableModel.class becomes the tree column.
         Class c = ttModel_.getColumnClass(i);
         if (c == TreeTableModel.class)
         {
            tcm.getColumn(i).setCellRenderer(ttCellRenderer_);
            tcm.getColumn(i).setCellEditor(ttCellEditor_);
            break;
         }
      }
   }
   
   /**
     * Return the TreeTableModel for this TreeTable.
     */
   public TreeTableModel getTreeTableModel()
   {
      return ttModel_;
   }

   /**
     * Scrolls so the row holding the given node is visible.  A node with
     * no row is ignored.
     * @param node tree node
     */
   public void makeNodeVisible(TreeTableNode node)
   {
      int row = getRowForNode(node);
      if (row < 0)
      {
         return;
      }
	
      // need to make row as well as next row visible, otherwise
      // we might not see the graphical lines connecting
      // this node with its parent
      makeRowVisible(row);
      if (row + 1 < getRowCount())
      {
         makeRowVisible(row + 1);
      }
   }

   // --------------------------------------------------------------------------
   // get or set nodes and rows
   
   /**
     * Return row for specified TreeTableNode, or -1 if not found
     * @param node node to look for
     */
   public int getRowForNode(TreeTableNode node)
   {
      if (node == null)
      {
         return -1;
      }
      // null maps to -1 without consulting the model.
      return ttModel_.getRowForNode(node);
   }
   
   public TreeTableNode getNodeForRow(int row)
   {
      // Negative rows, such as -1 from rowAtPoint or getSelectedRow, map to null.
      if (row < 0)
      {
         return null;
      }
      return ttModel_.getNodeForRow(row);
   }
   
   /**
     * Given a point, return the TreeTableNode under the point.
     * @param pt point in table coordinates
     * @return cell under the point, or null
     */
   public TreeTableNode getNodeForPoint(Point pt)
   {
      if (pt == null)
      {
         return null;
      }
      
      int row = rowAtPoint(pt);
      return getNodeForRow(row);
   }
   
   /**
     * Get current selection
     * @return current selection, or null if no selection
     */
   public TreeTableNode getSelectedNode()
   {
      return getNodeForRow( getSelectedRow() );
   }
   
   /**
     * Set selection.
     * @param node tree node to select
     */
   public void setSelectedNode(TreeTableNode node)
   {
      int row = getRowForNode(node);
      // A node with no row leaves the current selection unchanged.
      if (row < 0)
      {
         return;
      }
      setRowSelectionInterval(row, row);
   }

   // --------------------------------------------------------------------------
   // GissTable overrides
   
   /**
     * The editing row is drawn as selected, and as focused while the
     * parent window is focused.
     * @param c component
     * @param row row of cell
     * @param col column of cell
     * @param focused  value of "has focus" property
     * @param selected  value of "is selected" property
     * @param editing  value of "is editing" property
     */
   protected Component prepareComponent(Component c,int row,int col,
                                        boolean focused,boolean selected,boolean editing)
   {
      // focused or editing cells appear focused only while the parent window is focused
      boolean xfocused = (focused || row == editingRow) && GuiUtilities.isParentWindowFocused(this);

      // if the current row is being edited, then it should appear selected, to the user.
      boolean xselected = selected || row == editingRow;
      
      return super.prepareComponent(c, row, col, xfocused, xselected, editing);
   }
   
   /**
     * Return editing row, or -1 when the tree column is being edited.
     */
   public int getEditingRow()
   {
      // Reports -1 while the tree column is edited, so callers treat that row as not being edited.
      // The editingRow field itself is unchanged and is still used by prepareComponent.
      return (getColumnClass(editingColumn)==TreeTableModel.class) ? -1 : editingRow;
   }
   
   // --------------------------------------------------------------------------
   // other
   
   public boolean isRootVisible()
   {
      return ttModel_.isRootVisible();
   }
   
   public void setRootVisible(boolean isVisible)
   {
      ttModel_.setRootVisible(isVisible);
   }
   
   public void setLeafIcon(Icon icon)
   {
      // Relies on the renderer set in the constructor. A later setTreeTableCellRenderer call
      // replaces the renderer these icons are set on.
      ttCellRenderer_.setLeafIcon(icon);
   }

   public void setClosedIcon(Icon icon)
   {
      ttCellRenderer_.setClosedIcon(icon);
   }
   
   public void setOpenIcon(Icon icon)
   {
      ttCellRenderer_.setOpenIcon(icon);
   }
   
   /**
     * Determine if the given row is expanded.
     * @param row row number
     * @return true if the given row is expanded
     */
   public boolean isExpanded(int row)
   {
      return ttModel_.isExpanded(row);
   }

   /**
     * Expand the given node.
     */
   public void expandNode(TreeTableNode node)
   {
      ttModel_.expandNode(node);
   }
   
   /**
     * Open up node at the specified row.
     * @param row row number
     */
   public void expandNodeAtRow(int row)
   {
      ttModel_.expandNodeAtRow(row);
   }
   
   
   // --------------------------------------------------------------------------
   // listener methods

   /**
     * Add listener to receive TreeTableEvents
     */
   public synchronized void addTreeTableListener(TreeTableListener l)
   {
      // Listeners are kept in JComponent's listenerList under the TreeTableListener key.
      listenerList.add(TreeTableListener.class,l);
   }
   
   /**
     * Remove listener
     */
   public synchronized void removeTreeTableListener(TreeTableListener l)
   {
      listenerList.remove(TreeTableListener.class,l);
   }
   
   /**
     * Fire selection events to listeners.
     * @param node node whose selection was made
     * @param clicks click count, or -1 for a popup trigger
     * @param modifiers modifiers during event
     * @param point is the point where the node was found, or null if non-mouse.
     */
   protected void fireSelectionMade(TreeTableNode node, int clicks, int modifiers, Point point)
   {
      int id;
      // A click count of -1 (popup) gives id 103, a count below 2 gives 101, and 2 or more gives
      // 102.
      if (clicks == -1)
      {
         id = TreeTableEvent.SELECTION_MADE_POPUP;
      }
      else if (clicks < 2)
      {
         id = TreeTableEvent.SELECTION_MADE;
      }
      else
      {
         id = TreeTableEvent.SELECTION_MADE_DCLICK;
      }
      TreeTableEvent e = new TreeTableEvent(this, node, id, point);
      // getListeners returns a new array, so a listener may add or remove listeners during
      // dispatch without disturbing this loop.
      TreeTableListener[] listeners = listenerList.getListeners(TreeTableListener.class);
      for (int i=0; i<listeners.length; i++)
      {
         listeners[i].selectionMade(e);
      }
   }

   /**
     * Fire TreeTable removal request events.
     * @param node node to be removed
     * @param modifiers modifiers during event
     */
   protected void fireRemovalRequested(TreeTableNode node, int modifiers)
   {
      TreeTableEvent e = new TreeTableEvent(this, node, TreeTableEvent.DELETE_REQUESTED, null);
      TreeTableListener[] listeners = listenerList.getListeners(TreeTableListener.class);
      for (int i=0; i<listeners.length; i++)
      {
         listeners[i].removalRequested(e);
      }
   }

   // --------------------------------------------------------------------------
}
