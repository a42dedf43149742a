package gov.nasa.giss.gui;

import gov.nasa.giss.gui.event.TreeTableEvent;
import gov.nasa.giss.gui.event.TreeTableListener;
import gov.nasa.giss.gui.treetable.TreeTableCellRenderer;
import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
  * <code>TreeTablePanel</code> is a <code>JScrollPane</code> which displays
  * a <code>TreeTable</code> object.
  * 
  * @see TreeTable
  * @see gov.nasa.giss.gui.event.TreeTableListener
  * @see javax.swing.JTable
  * @see javax.swing.JTree
  */
public class TreeTablePanel extends JScrollPane
   implements gov.nasa.giss.gui.event.TreeTableListener
{

   /**
    * Stroke for the drag-over lines and outline drawn in paint().
    */
   private static final BasicStroke DSTROKE = new BasicStroke(1.75f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
   
   /** drag mode values for drag over highlight */
   public enum DragMode { NONE, BEFORE, ONTO, AFTER, END; };
   
   /** tree table shown in the scroll pane */
   private TreeTable ttable_;

   /** Tree table model -- same as model for table */
   private TreeTableModel ttModel_;
   
   /** drag over color */
   private static Color dragColor_;
   
   /** clipboard active border - highlight when clipboard is active */
   private static Border activeBorder_;
   
   /** whether the active border is drawn */
   private boolean activeBorderEnabled_;
   
   /** row that is being dragged over */
   private int dragOverRow_ = -1;
   
   /** drag over mode */
   private DragMode dragOverMode_ = DragMode.BEFORE;
   
   // --------------------------------------------------------------------------
   
   /**
     * Create TreeTablePanel from specified model.
     * @param model tree table model
     */
   public TreeTablePanel(TreeTableModel model)
   {
      super();
      
      if (PlatformUtilities.isMacintosh())
      {
         setOpaque(true);
      }
      
      // always show both scroll bars
      setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      // Both scroll bars are shown even when the table fits.
      setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      
      ttModel_ = model;
      // The table is built from the same model, so ttModel_ and the table's model stay the same
      // object.
      ttable_ = new TreeTable(model);
      setViewportView(ttable_);
      
      // creates/sets up the clipboard active border
      if (activeBorder_ == null)
      {
         // The color and border are static and are created once, by the first panel constructed.
         // Later look-and-feel changes do not update them.
         dragColor_ = UIManager.getColor("Table.focusCellForeground");
         activeBorder_ = BorderFactory.createMatteBorder(2,2,2,2,dragColor_);
      }
      
      // rebroadcast events
      ttable_.addTreeTableListener(this);
   }
   
   /**
     * Return the TreeTable object used by the panel table object
     */
   public TreeTable getTreeTable()
   {
      return ttable_;
   }

   /**
     * Return the model for this tree table panel
     */
   public TreeTableModel getModel()
   {
      return ttModel_;
   }

   // --------------------------------------------------------------------------
   
   /**
     * Turn on the active border when the clipboard becomes active.
     * @param active set true to turn on
     * @see javax.swing.TransferHandler
     */
   public void toggleBorderActive(boolean active)
   {
      activeBorderEnabled_ = active;
      repaint();
   }
   
   /**
     * Set the drag over mode and row
     * @param row row number, or -1 if no highlighting
     * @param mode drag mode, one of BEFORE, ONTO, AFTER, END, or NONE
     */
   public void setDragHighlight(int row, DragMode mode)
   {
      // A row of -1 or the mode NONE turns the highlight off at the next paint.
      dragOverRow_ = row;
      dragOverMode_ = mode;
      repaint();
   }
   
   // --------------------------------------------------------------------------
   // scrollpane overrides
   
   public void paint(Graphics g)
   {
      // call parent method
      super.paint(g);
      Graphics2D g2d = (Graphics2D)g;
      
      // Drawn after super.paint so the feedback lies on top of the table and its scroll bars.
      if (dragOverRow_ > -1 && dragOverMode_ != DragMode.NONE)
      {
         JViewport jv = getViewport();
         // The viewport location minus the scroll offset is added to the table cell rectangles to
         // convert them into this panel's coordinates.
         Point p1 = jv.getLocation(); //viewport
         p1.translate(-jv.getViewPosition().x, -jv.getViewPosition().y);
         
         Rectangle r1 = ttable_.getCellRect(dragOverRow_, 0, false);
         Rectangle r1x = ttable_.getCellRect(dragOverRow_, ttable_.getColumnCount()-1, false);
         
         int x = p1.x + r1.x;
         int y1 = p1.y + r1.y;
         int y2 = p1.y + r1.y + r1.height;
         // right end of the row's last cell
         int w = p1.x + r1x.x + r1x.width;
         
         // render feedback
         g2d.setColor(dragColor_);
         g2d.setStroke(DSTROKE);
         if (dragOverMode_ == DragMode.BEFORE || dragOverMode_ == DragMode.AFTER)
         {
            // draw a line indicating mode
            TreeTableCellRenderer ttcr = (TreeTableCellRenderer)ttable_.getColumnModel().getColumn(0).getCellRenderer();
            // Column 0 must hold a TreeTableCellRenderer, or this cast throws ClassCastException.
            TreeTableNode node = ttModel_.getNodeForRow(dragOverRow_);
            int dx = ttcr.getDisclosureX(ttable_, node, null);
            int ix = ttcr.getIconX(ttable_, node, null);
            // The line starts midway between the node's disclosure control and its icon, so it
            // follows the node's indent. For example, dx = 20 and ix = 36 give xx = 28.
            int xx = (dx+ix)/2;
            if (dragOverMode_ == DragMode.BEFORE)
            {
               g2d.drawLine(x+xx, y1, w, y1);
            }
            else
            {
               g2d.drawLine(x+xx, y2, w, y2);
            }
         }
         else if (dragOverMode_ == DragMode.ONTO)
         {
            // draw an outline around the item
            RoundRectangle2D.Float r2d = new RoundRectangle2D.Float(x, y1, r1.width-1, r1.height, 0.3f * r1.height, 0.3f * r1.height);
            // The corner arc is 30% of the row height; a 20-pixel row gives 6.
            g2d.draw(r2d);
         }
         else if (dragOverMode_ == DragMode.END)
         {
            // draw a line at the very end
            TreeTableCellRenderer ttcr = (TreeTableCellRenderer)ttable_.getColumnModel().getColumn(0).getCellRenderer();
            TreeTableNode node = ttModel_.getNodeForRow(0);
            int dx = ttcr.getDisclosureX(ttable_, node, null);
            int ix = ttcr.getIconX(ttable_, node, null);
            int xx = (dx+ix)/2;
            g2d.drawLine(x, y2, w, y2);
         }
      }

      if (activeBorderEnabled_)
      {
         // draw a special border signifying that the clipboard is currently active
         JViewport jv = getViewport();
         // The border is painted over the viewport's bounds, which are already in this panel's
         // coordinates.
         activeBorder_.paintBorder(jv, g2d, jv.getX(), jv.getY(), jv.getWidth(), jv.getHeight());
      }
   }

   // --------------------------------------------------------------------------
   // listener implementation
   
   /**
     * Notification that an item was added
     */
   public void itemAdded(gov.nasa.giss.gui.event.TreeTableEvent e)
   {
   }

   /**
     * Notification that an item was removed
     */
   public void itemRemoved(gov.nasa.giss.gui.event.TreeTableEvent e)
   {
   }

   /**
     * Notification that an item was selected; the point is converted
     * to this scroll pane's coordinates and the event is rebroadcast.
     */
   public void selectionMade(gov.nasa.giss.gui.event.TreeTableEvent e)
   {
      int id = e.getID();
      
      Point p = e.getPoint();
      if (p != null)
      {
         Point vp = getTreeTable().getVisibleRect().getLocation(); //viewport
         vp = getViewport().getLocation(); //viewport
         // Converts from table coordinates to this panel's coordinates by removing the scroll
         // offset and adding the viewport origin. For example, y = 400 with the visible rect at y
         // = 300 and the viewport at y = 1 gives 101.
         p.x = p.x - getTreeTable().getVisibleRect().x + vp.x;
         p.y = p.y - getTreeTable().getVisibleRect().y + vp.y;
      }
      
      // Rebroadcast with this panel as the source and the original event id.
      fireSelectionMade(e.getNode(), e.getID(), p);
   }

   /**
     * Notification that removal of an item was requested
     */
   public void removalRequested(gov.nasa.giss.gui.event.TreeTableEvent e)
   {
      int id = e.getID();
      // Rebroadcast with this panel as the source.
      fireRemovalRequested(e.getNode());
   }
   
   // --------------------------------------------------------------------------
   // listener implementation

   /**
     * Add listener to receive TreeTableEvents
     */
   public synchronized void addTreeTableListener(TreeTableListener l)
   {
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
     * Notification of a selection.
     * @param node node whose selection was made
     * @param selectionID event id
     * @param p point relative to this scroll pane, or null
     */
   protected void fireSelectionMade(TreeTableNode node, int selectionID, Point p)
   {
      TreeTableEvent e = new TreeTableEvent(this, node, selectionID, p);
      TreeTableListener[] listeners = getListeners(TreeTableListener.class);
      for (TreeTableListener l : listeners)
      {
         l.selectionMade(e);
      }
   }

   /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is created using the parameters passed into
     * the fire method.
     * @param node node which is being removed
     */
   protected void fireRemovalRequested(TreeTableNode node)
   {
      TreeTableEvent e = new TreeTableEvent(this, node, TreeTableEvent.DELETE_REQUESTED, null);
      TreeTableListener[] listeners = getListeners(TreeTableListener.class);
      for (int i=0; i<listeners.length; i++)
      {
         listeners[i].removalRequested(e);
      }
   }

   /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is created using the parameters passed into
     * the fire method.
     * @param node node which is being added
     */
   protected void fireItemAdded(TreeTableNode node)
   {
      // Item events carry no point.
      TreeTableEvent e = new TreeTableEvent(this, node, TreeTableEvent.ITEM_ADDED);
      TreeTableListener[] listeners = getListeners(TreeTableListener.class);
      for (TreeTableListener l : listeners)
      {
         l.itemAdded(e);
      }
   }

   /**
     * Notify all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is created using the parameters passed into
     * the fire method.
     * @param node node which is being removed
     */
   protected void fireItemRemoved(TreeTableNode node)
   {
      TreeTableEvent e = new TreeTableEvent(this, node, TreeTableEvent.ITEM_REMOVED);
      TreeTableListener[] listeners = getListeners(TreeTableListener.class);
      for (TreeTableListener l : listeners)
      {
         l.itemRemoved(e);
      }
   }
   
   // --------------------------------------------------------------------------
}
