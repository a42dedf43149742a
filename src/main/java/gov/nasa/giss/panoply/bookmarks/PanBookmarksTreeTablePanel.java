package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.gui.DragGhost;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.TreeTable;
import gov.nasa.giss.gui.TreeTablePanel;
import gov.nasa.giss.gui.event.TreeTableEvent;
import gov.nasa.giss.gui.event.TreeTableListener;
import gov.nasa.giss.gui.treetable.TreeTableCellRenderer;
import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.Panoply;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.sources.PanSourcesSubpanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.table.TableCellRenderer;

/**
 * Extension of TreeTablePanel, with specific drag-and-drop reorganization uses.
 *
 * @see TreeTablePanel
 */
public class PanBookmarksTreeTablePanel extends TreeTablePanel implements PanSourcesSubpanel,
    DragGestureListener, DragSourceListener, DropTargetListener {
    
    
    private PanSourcesFrame parent_;
    
    
    /**
     * Instantiates a new PanBookmarksTreeTablePanel.
     * 
     * @param parent the PanSourcesFrame in which this instance is being used
     */
    public PanBookmarksTreeTablePanel(PanSourcesFrame parent) {
        // Every panel is built on the same root from PanBookmarksList.getList(), so all panels
        // show the same bookmarks.
        super(new PanBookmarksTreeTableModel(PanBookmarksList.getList()));
        
        try {
            // A missing icon resource makes the ImageIcon construction throw; this only prints a
            // warning, and the panel is still built.
            getTreeTable().setLeafIcon(new ImageIcon(Panoply.class.getResource("resources/ttbookmark.png")));
            getTreeTable().setClosedIcon(new ImageIcon(Panoply.class.getResource("resources/ttfolder.png")));
            getTreeTable().setOpenIcon(new ImageIcon(Panoply.class.getResource("resources/ttfolder.png")));
        } catch(Exception exc) {
            System.err.println("WARNING: Could not load tree table icon(s)");
        }
        
        // Set before the listener is registered, because selection events call refreshActions,
        // which uses parent_.
        parent_ = parent;
        addTreeTableListener(new TTListener());
        
        initDragNDrop();
        
        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
    }
    
    private void initDragNDrop() {
        // Here is support to drag from the TreeTable:
        TreeTable tt = getTreeTable();
        // Only copy gestures start a drag. drop() then takes the node out of its old parent
        // itself, so within the tree a drag ends as a reorder.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(tt,
            DnDConstants.ACTION_COPY, this);
        
        // And here is support to drop onto the TreeTablePanel, both in the "JTable"
        // that is the TreeTable, and everywhere else in the panel:
        new DropTarget(this, this);
        // Drop targets go on the panel, on the table and on each direct child, so a drop anywhere
        // in the panel reaches this listener. Only children present at this point get a target.
        new DropTarget(tt, this);
        Component[] c = this.getComponents();
        DropTarget[] dtx = new DropTarget[c.length];
        for(int i=0; i<c.length; i++) {
            dtx[i] = new DropTarget(c[i], this);
        }
    }
    
    
    /**
     * Adds a bookmark or bookmark folder to the model, in the root (since it won't be
     * in any particular folder yet).
     * 
     * @param node an instance of PanBookmark or PanBookmarkFolder (probably the former)
     * @return the node object that was added
     */
    public synchronized PanBookmarksNode addNode(final PanBookmarksNode node) {
        // A null node is ignored and null is returned.
        if(node==null)
            return null;
        
        ((PanBookmarksTreeTableModel)getModel()).addToRoot(node);
        
        // Selection, scrolling and the itemAdded event run later on the event thread, after the
        // insertion has been handled.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                getTreeTable().setSelectedNode(node);
                getTreeTable().makeNodeVisible(node);
                fireItemAdded(node);
            } });
        return node;
    }
    
    
    /**
     * Adds a bookmark folder to the model bookmark tree.
     * 
     * @param name the name to be given the folder
     * @return a new bookmark folder added at the root of the list
     */
    public synchronized PanBookmarksNode addFolder(String name) {
        // A null name creates no folder and returns null.
        if(name==null)
            return null;
        
        // Created without a parent; addNode attaches it to the root.
        PanBookmarksFolder folder = new PanBookmarksFolder(null, name);
        
        addNode(folder);
        
        return folder;
    }
    
    
    @Override
    public void removeNode(TreeTableNode node) {
        // A null node is ignored, but any node other than a bookmark or folder, including the
        // root, throws.
        if(node==null)
            return;
        if(!(node instanceof PanBookmark) && !(node instanceof PanBookmarksFolder))
            throw new IllegalArgumentException("Can only remove a Catalog");
        
        PanBookmarksTreeTableModel model = (PanBookmarksTreeTableModel)getModel();
        model.removeNode((PanBookmarksNode)node);
        
        // Actions are refreshed because the removed node may have been the selected one.
        refreshActions();
    }
    
    /**
     * Refreshes the possible actions on this panel.
     */
    @Override
    public void refreshActions() {
        // All actions are disabled first; "remove-one" is re-enabled only while something is
        // selected.
        parent_.disableActions();
        
        TreeTableNode node=getSelectedNode();
        if(node==null)
            return;
        
        parent_.enableAction("remove-one", true);
    }
    
    
    @Override
    public void remakeLayout() {}
    
    
    @Override
    public void clear() {}
    
    

    /**
     * Returns the selected bookmark or bookmark folder node in the tree.
     */
    @Override
    public TreeTableNode getSelectedNode() { return getTreeTable().getSelectedNode(); }
    
    
    
    
    
    /*
     ***********************************************
     ***     Support for Drag & Drop
     ***********************************************
     */

    // Support for "DragGestureListener" (when the "tt" is a DragSource)
    
    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        
        // The drag uses the current selection, not the node under the pointer.
        TreeTable tt = getTreeTable();
        if (tt.isEditing()) tt.getCellEditor().cancelCellEditing();
        PanBookmarksNode node = (PanBookmarksNode)tt.getSelectedNode();
        if (node==null) {
            return;
        }
        
        // A lot of work to draw a ghost image of the node:
        int row = tt.getRowForNode(node);
        // Column 0 of the node's row is rendered into a component that becomes the drag ghost
        // image.
        TableCellRenderer tcr=tt.getCellRenderer(row, 0);
        TreeTableCellRenderer ttcr = (TreeTableCellRenderer)tcr.getTableCellRendererComponent(tt,
            node, false, false, row, 0);
        ttcr.getIconX(tt, node, null);
        ttcr.setSize(ttcr.getPreferredSize());
        ttcr.setLeftShift(ttcr.getIconX(tt, node, null));
        
        // The ghost is drawn 5 pixels right of and below the pointer. A MOVE gesture starts no
        // drag.
        if (dge.getDragAction() == DnDConstants.ACTION_COPY)       // Dragging nodes is a COPY
            dge.startDrag(DragSource.DefaultCopyDrop,
                new DragGhost(ttcr),
                new Point(5, 5),
                new PanBookmarksNodeSelection(node),
                this);
        
        else if(dge.getDragAction() == DnDConstants.ACTION_MOVE)
            ; // We don't really move, we copy, and then delete the original.            
    }
    
    // Support for DragSourceListener - responding to the resolution of a Drag
    @Override
    public void dragDropEnd(DragSourceDropEvent e) {
        // The model only changes inside drop(), so a failed drop needs no cleanup here.
        if (e.getDropSuccess() == false) {
            return;
        }
        int dropAction = e.getDropAction();
        // Both branches are empty because drop() has already rearranged the model; only a repaint
        // is needed.
        if ((dropAction & DnDConstants.ACTION_COPY) != 0) {
            // No action is needed.
        } else if ((dropAction & DnDConstants.ACTION_MOVE) != 0) {
            // No action is needed.
        }
        repaint();
    }
    
    @Override
    public void dragEnter(DragSourceDragEvent e) {
        DragSourceContext dsc = e.getDragSourceContext();
        int dropAction = e.getDropAction();
        // if it's a Move, it isn't allowed
        if ((dropAction & DnDConstants.ACTION_COPY) != 0) {
            dsc.setCursor(DragSource.DefaultCopyDrop);
        } else if ((dropAction & DnDConstants.ACTION_MOVE) != 0) {
            dsc.setCursor(DragSource.DefaultMoveNoDrop);
        } else {
            dsc.setCursor(DragSource.DefaultCopyNoDrop);
        }
    }
    
    @Override
    public void dragExit(DragSourceEvent e) {
    }
    @Override
    public void dragOver(DragSourceDragEvent e) {
    }
    @Override
    public void dropActionChanged (DragSourceDragEvent e) {
    }
    
    
    
    // for DropTargetListener. This method is invoked when a dragged item is being
    // dragged into this drop target.
    
    
    @Override
    public void dragEnter(DropTargetDragEvent e) {
        if (isDragOK(e)) {
            // Not too much going on - just setting things up.
            e.acceptDrag(DnDConstants.ACTION_COPY);
            // I found that I really did want to know which row it pointed to, which
            // required adding my own variant of rowAtPoint, which is good to use in
            // the other methods as well
            Point p = e.getLocation();
            int row = rowAtPoint(p);
            // The local rowAtPoint returns -99 below the last row, so the highlight goes at the
            // end of the last row.
            if (row == -99) {
                setDragHighlight(getTreeTable().getRowCount() - 1, DragMode.END);
            } else {
                // Otherwise the highlight depends on where in the row the pointer is, as worked
                // out by dragMode.
                setDragHighlight(row, dragMode(p, row));
            }
            repaint();
        } else {
            // Not an acceptable source for a Drop
            setDragHighlight(-1, DragMode.NONE);
            e.rejectDrag();
        }
    }
    
    // for DropTargetListener. This method is invoked to signify that the Drag and Drop
    // operation has exited the DropSite without dropping
    @Override
    public void dragExit(DropTargetEvent e) {
        // line removal, just repaint
        setDragHighlight(-1, DragMode.NONE);
        repaint();
    }
    
    // for DropTargetListener. This method is invoked when the Drag and Drop operation is
    // in progress. It is very similar to dragEnter, except there is no state change.
    @Override
    public void dragOver(DropTargetDragEvent e) {
        // Kept the same as dragEnter, so the highlight follows the pointer while it moves.
        if (isDragOK(e)) {
            // Not too much going on - just setting things up.
            e.acceptDrag(DnDConstants.ACTION_COPY);
            // I found that I really did want to know which row it pointed to, which
            // required adding my own variant of rowAtPoint, which is good to use in
            // the other methods as well
            Point p = e.getLocation();
            int row = rowAtPoint(p);
            if (row == -99) {
                setDragHighlight(getTreeTable().getRowCount() - 1, DragMode.END);
            } else {
                setDragHighlight(row, dragMode(p, row));
            }
            repaint();
        } else {
            // Not an acceptable source for a Drop
            setDragHighlight(-1, DragMode.NONE);
            e.rejectDrag();
            
        }
    }
    
    
    // for DropTargetListener. This method is invoked when the user drops the item
    @Override
    public void drop(DropTargetDropEvent e) {
        // Prevent the "hovering" display (drawn line) on the next refresh.
        setDragHighlight(-1, DragMode.NONE);
        
        TreeTable tt = getTreeTable();
        TreeTableModel ttModel = tt.getTreeTableModel();
        Transferable t = e.getTransferable();
        int sa = e.getSourceActions();
        
        // Once again, we are making sure it's a kind of object that we recognize.
        // In this case, we will test for a PanBookmarksNodeSelection. If a drag was
        // initiated on a String, and it was dropped here, we might handle it
        // differently.
        
        if (!t.isDataFlavorSupported(PanBookmarksNodeSelection.FLAVOR)) {
            // Only bookmark node selections are accepted; any other content is refused.
            e.rejectDrop();
            return;
        }
        
        // Note: getSourceActions will be the superset of all the drags performed on the DragGesture.
        //    That is, it may be a superset of the kinds of objects that were dragged to here.
        // But obviously, we can't accept a move unless the source is a COPY or MOVE
        
        if ((sa & DnDConstants.ACTION_COPY) == 0) {
            // The drag gesture only starts copy drags, so COPY must be among the source actions.
            e.rejectDrop();
            return;
        }
        PanBookmarksNode srcNode;
        
        try {
            // A failure reading the transfer data refuses the drop rather than throwing.
            srcNode = (PanBookmarksNode)t.getTransferData(PanBookmarksNodeSelection.FLAVOR);
        } catch (Exception exc) {
            e.rejectDrop();
            return;
        }
        
        // This test may be unnecessary.
        // For this GUI, we aren't interested in selections from other TreeTables.
        // We can test that easily by seeing if the tree roots are the same or not.
        boolean inSameTree = srcNode.getRoot() == ttModel.getRoot();
        if (!inSameTree) {
            e.rejectDrop();
            return;
        }
        
        // Now to determine what the drop is supposed to do.
        
        // Where is the Drop occurring? And was it Before / After / Onto?
        Point p = e.getLocation();
        // This uses the table's own rowAtPoint, not the local variant, so any point outside a row
        // gives -1 and appends to the root.
        int row = tt.rowAtPoint(p);
        DragMode mode = dragMode(p, row);
        
        // If the row was -1, then they dropped it in some empty space below the table
        // We made it such that a drop there will put it at the end...
        
        int dropIndex  = 0;
        PanBookmarksNode newParent;
        
        // Appending to the root: the drop index is the current child count, one past the last
        // child.
        if (row == -1) {
            newParent = (PanBookmarksNode)ttModel.getRoot();
            dropIndex = newParent.getChildCount();
            // The root itself can never be dropped.
            if (ttModel.isRoot(srcNode)) {
                // Wow! They dropped the root into itself. Bad user!
                e.rejectDrop();
                return;
            }
        } else { // okay, we have some row number to work with
            
            
            // Well, we could move, but we can't copy to either the parent or sibling
            // of an existing node. So we force the target node to be a place that we
            // can do something.
            
            PanBookmarksNode targetNode = (PanBookmarksNode)tt.getNodeForRow(row);
            // Drops whose target lies under the dragged node are refused, since the node would
            // become its own ancestor.
            if (targetNode.isNodeAncestor(srcNode)) {
                // Wow! they dragged something into its descendant.
                // (This is too complicated to do here.)
                e.rejectDrop();
                return;
            }
            
            // we now need to insert this directly before or directly after the
            // targetNode. So we will insert into its parent at the right location...
            
            // OR they may have dropped onto a folder. If so, we will insert as the
            // first child...
            
            if (mode == DragMode.BEFORE) {
                // BEFORE takes the target's current index in its parent, pushing the target down
                // one place.
                newParent = (PanBookmarksNode)targetNode.getParent();
                dropIndex = newParent.getIndexOfChild(targetNode);
            } else if (mode == DragMode.AFTER) {
                newParent = (PanBookmarksNode)targetNode.getParent();
                // AFTER inserts just past the target in the same parent.
                dropIndex = newParent.getIndexOfChild(targetNode) + 1;
            } else if (mode == DragMode.ONTO) {
                // ONTO makes the node the first child of the target. dragMode only returns ONTO
                // for nodes that are not PanBookmark.
                newParent = targetNode;
                dropIndex = 0;
            } else { // this can't happen
                e.dropComplete(false);
                repaint();
                return;
            }
        }
        
        // We've determined where to drop it. We can now make the changes to the model.
        // For a generic TreeModel, this code should be fully generalized:
        
        e.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            PanBookmarksNode oldParent = (PanBookmarksNode)srcNode.getParent();
            // In the case where the drag was within one folder and ends up in the parent,
            // We need to adjust for the fact that we are removing it. If we are
            // inserting after it, we are good. If we are inserting before it, we have to
            // drop one position higher.
            if (oldParent == newParent) {
                // With the same parent, removing the node shifts later indexes down by one.
                // Example: children [A,B,C], drag A (index 0) AFTER C gives dropIndex 3; after A
                // is removed only [B,C] remain, so 3 becomes 2, the end. Dragging C BEFORE A keeps
                // dropIndex 0. The check for > 0 keeps the index from going below zero.
                int oldIndex = newParent.getIndexOfChild(srcNode);
                if (dropIndex > oldIndex) {
                    if (dropIndex > 0) {
                        dropIndex--;
                    }
                }
            }
            // The node is taken out of its current parent and the removal is announced before it
            // is inserted, so the node never sits in two places at once. If it has no index there,
            // it is only inserted.
            int oldIndex = oldParent.getIndexOfChild(srcNode);
            if (oldIndex > -1) {
                // common case because we drive the DnD events with the tree.
                oldParent.remove(oldIndex);
                ttModel.nodeRemoved(oldParent, oldIndex, srcNode);
            }
            newParent.add(dropIndex, srcNode);
            // Listeners learn about the insertion with the same index used in add.
            ttModel.nodeInserted(newParent, dropIndex, srcNode);
            e.dropComplete(true);
        } catch (Exception exc) {
            e.dropComplete(false);
        }
        repaint();
    }
    
    // for DropTargetListener. This method is invoked if the user changes the drop action
    // during the ongoing Drag & Drop operation
    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
        // For fun, let's just repaint to make sure we see what's going on.
        // No changes in this case anyway.
        repaint();
    }

    
    
    // This just tests to see whether something we are interested in is being dragged.
    private boolean isDragOK(DropTargetDragEvent e) {
        // Are we interested in a drag of this content?
        if (e.isDataFlavorSupported(PanBookmarksNodeSelection.FLAVOR)) {
            // Only the data flavor is checked while hovering; source actions and the tree are
            // checked in drop().
            return true;
        }
        
        return false;
    }
    
    
    

    /*
     ***********************************************
     ***     Other private classes
     ***********************************************
     */


    class TTListener implements TreeTableListener {
        
        @Override
        public void itemAdded(TreeTableEvent e) {
            // It is possible to delay actions when adding a cataog node. Some of these can happen
            // after the actual add handler (from the buttton panel) has completed. Override as needed.
        }
        
        
        @Override
        public void itemRemoved(TreeTableEvent e) {
            // See comment in "itemAdded" - override as needed.
        }
        
        
        @Override
        public void removalRequested(TreeTableEvent e) {
            // Null events are ignored; the node itself is checked in removeNode.
            if(e==null)
                return;
            TreeTableNode node=e.getNode();
            removeNode(node);
        }
        
        
        @Override
        public void selectionMade(TreeTableEvent e) {
            // Actions are refreshed before the null check, so clearing the selection also disables
            // them.
            refreshActions();
            
            PanBookmarksNode node=(PanBookmarksNode)e.getNode();
            if(node==null)
                return;
            
            int id=e.getID();
            Point point=e.getPoint();
            // Only double-click events on a PanBookmark open it, in the frame that holds this
            // panel; folders are never opened here.
            if(id==TreeTableEvent.SELECTION_MADE_DCLICK && node instanceof PanBookmark)
                ((PanBookmark)node).open((PanFrame)GuiUtilities.getParentFrame(PanBookmarksTreeTablePanel.this));
        }
        
    }
    
    
    
    
    
    /***************************************************
     *** 
     *** -- REPLACEMENTS FOR SOME METHODS WE USED --
     ***
     ***************************************************/
    
    
    // unlike the superclass method, this will return -99 if the Point is BELOW the last row
    private int rowAtPoint(Point p) {
        // The table returns -1 for any point outside a row. It becomes -99 only below the bottom
        // edge of the last row: with five 16-pixel rows the last row spans y 64 to 80, so y 81
        // gives -99, while a point beside the rows stays -1.
        int row = getTreeTable().rowAtPoint(p);
        if (row == -1) {
            // might be able to get a last position. Semi-sadistic measure to see if
            // they dropped it below the table. Better be a little sure.
            Rectangle r = getTreeTable().getCellRect(getTreeTable().getRowCount() - 1,0, true);
            if (p.y > r.y + r.height) {
                row = -99;
            }
        }
        return row;
    }
    
    //Here is where you actually have some real work to do.
    // One of the things you are trying to determine here is where the point is within the
    // row. For a folder, if it's in the top 20%, then you probably want "BEFORE". If it's
    // in the lower 20%, you can set that to AFTER. If it's in the middle 60%, ONTO.
    
    private DragMode dragMode(Point p, int row) {
        // A negative row means no row was hit; BEFORE is returned, and drop() handles that case by
        // itself.
        if (row < 0) // return -1 (before) is really our best.
            return DragMode.BEFORE;
        Rectangle r = getTreeTable().getCellRect(row,0, true);
        // This is the fraction of the row's height above the pointer. Example: a row at y 32 with
        // height 16 and the pointer at y 35 gives 0.1875, which is BEFORE for a folder (under 0.2)
        // and for a bookmark (under 0.5).
        float percent = ((float)(p.y - r.y))/r.height;
        
        PanBookmarksNode targetNode = (PanBookmarksNode)getTreeTable().getNodeForRow(row);
        
        // if the target is a PanBookmark (not a folder), who cares where they dropped?
        // Really, no folders could be below - just drop it where they want it...
        if (targetNode instanceof PanBookmark) {
            // A bookmark cannot hold children, so it is split at half height into BEFORE and
            // AFTER, with no ONTO.
            if (percent < .5)
                return DragMode.BEFORE;
            else
                return DragMode.AFTER;
        }
        
        // so this ISN'T a PanBookmark. (Probably a folder)
        
        // now we are waffling - how important is it to them to put it immediately after
        // the target, or to put it in the folder? If the folder is expanded, we can just
        // put it as the first item in the folder. Just an option here and there.
        // If it's collapsed, then we will say AFTER.
        if (percent < .2) // less than 20% from top
            return DragMode.BEFORE;
        
        // if it's within the vertical top 20% to 80%, though, say the hell with it,
        // we're dropping it onto the thing.
        if (percent < .8)
            return DragMode.ONTO;
        
        // Top? Bottom? Dammit. Okay - one thing we can do here is find out if the
        // following row is a child of the current object. Afterall, if it were a child,
        // then the drop AFTER in the parent is really a drop INSIDE the folder, and
        // there is no one else to be inside, so we should say ONTO.
        
        // Okay, so we will check the next row to see if it's a child of the current one.
        if (row+1 >= getTreeTable().getRowCount())
            return DragMode.AFTER;
        
        PanBookmarksNode nextNode = (PanBookmarksNode)getTreeTable().getNodeForRow(row + 1);
        if (nextNode.getParent().equals(targetNode))
            return DragMode.ONTO;
        else
            return DragMode.AFTER;
    }
    
    

}
