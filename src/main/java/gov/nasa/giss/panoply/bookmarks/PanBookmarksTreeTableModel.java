package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableNode;

import javax.swing.SwingConstants;

/**
 * TreeTableModel for the Bookmarks file. This class provides a model of the "root" for
 * the display of the tree.
 */
public class PanBookmarksTreeTableModel extends TreeTableModel implements SwingConstants {
    
    
    /**
     * These three arrays are indexed by the same column number and must stay the same length;
     * getColumnCount uses the length of the name array. Column 0 is declared as
     * TreeTableModel.class, which marks it as the tree column.
     */
    private static final String[] COLUMN_NAMES = { "Name", "Type", "Address" };
    private static final Class[] COLUMN_CLASSES =
        { TreeTableModel.class, String.class, String.class };
    private static final int[] COLUMN_ALIGNMENTS =
        { LEFT, LEFT, LEFT };
    
    
    /**
     * Instantiates a new PanBookmarksTreeTableModel instance.
     * 
     * @param bookmarksList the top-level root node of the bookmarks list
     */
    public PanBookmarksTreeTableModel(PanBookmarksList bookmarksList) {
        super(bookmarksList);
    }
    
    
    
    @Override
    public int getColumnCount() { return COLUMN_NAMES.length; }
    
    @Override
    public String getColumnName(int col) { return COLUMN_NAMES[col]; }
    
    @Override
    public Class getColumnClass(int col) { return COLUMN_CLASSES[col]; }
    
    @Override
    public int getColumnAlignment(int col) { return COLUMN_ALIGNMENTS[col]; }
    
    
    @Override
    public Object getValueAt(TreeTableNode node, int col) {
        if(node==null)
            return "";
        
        // The add overrides in the folder and the root make sure every node here is a
        // PanBookmarksNode.
        PanBookmarksNode o=(PanBookmarksNode)node;
        // Any exception while reading a cell turns into a null value rather than reaching the
        // table.
        try {
            switch(col) {
                case 0:
                    return o.getName();
                case 1:
                    // Folders, the root and any access type not listed here show an ellipsis.
                    if((o instanceof PanBookmark)) {
                        PanBookmarkType btype=((PanBookmark)o).getAccessType();
                        switch(btype) {
                            case LOCAL_DATASET:
                                return "Local Dataset";
                            case REMOTE_DATASET:
                                return "Remote Dataset";
                            case CATALOG:
                                return "Remote Catalog";
                            default:
                                return "\u2026";
                        }
                    } else {
                        return "\u2026";
                    }
                case 2:
                    return o.getAddress();
                default:
                    return null;
            }
        } catch(Exception ignore) {}
        
        return null;
    }
    
    
    @Override
    public void setValueAt(Object value, TreeTableNode node, int col) {
        // Only the name column can be edited; values for other columns are dropped.
        if(col>0)
            return;
        PanBookmarksNode bnode=(PanBookmarksNode)node;
        
        // A null value clears the name, so the node shows its default label again.
        if(value!=null)
            bnode.setName(value.toString());
        else
            bnode.setName(null);
    }
    
    
    /**
     * Adds a new bookmark.
     * 
     * @param node the bookmark node to be added to the end of the root list
     * @return the node object that was added
     */
    public PanBookmarksNode addToRoot(PanBookmarksNode node) {
        // The constructor only accepts a PanBookmarksList, so the root can always be cast.
        PanBookmarksList root=(PanBookmarksList)getRoot();
        root.add(node);
        // The node was appended, so its index is the last one; nodeInserted must get this index.
        int index=root.getChildCount()-1;
        
        nodeInserted(root, index, node);
        
        return node;
    }
    
    
    
    /**
     * Removes an item (could be a bookmark or a bookmark folder) from the tree. 
     * 
     * @param node a bookmark node to be removed from the list
     */
    public void removeNode(PanBookmarksNode node) {
        // The root and any other node type are ignored without a message.
        if(!(node instanceof PanBookmark) && !(node instanceof PanBookmarksFolder))
            return;
        
        TreeTableNode[] ancestry=node.getPath();
        
        // Shouldn't occur, since the user will be operating on a selected item
        int isize=ancestry.length;
        // A path of length 1 means the node is itself a root and has no parent to remove it from.
        if(isize<2) {
            System.err.println("WARNING: Apparently trying to remove root of bookmarks tree.");
            return;
        }
        
        // A node whose path starts somewhere other than this model's root is not in the displayed
        // tree.
        if(!ancestry[0].equals(getRoot())) {
            System.err.println("WARNING: Apparently trying to remove PanBookmarksNode which is not visible in tree.");
            return;
        }
        
        // The entry before the node itself in its path is its direct parent.
        TreeTableNode parent=ancestry[isize-2];
        int index=parent.getIndexOfChild(node);
        
        try {
            // The node is removed first and listeners are told afterwards, using the index found
            // before removal. Failures are logged, not thrown.
            parent.remove(index);
            nodeRemoved(parent, index, node);
        } catch(Exception exc) {
            System.err.println("ERROR: PanBookmarksTreeTableModel.removeNode : "+exc.toString());
            exc.printStackTrace();
        }
    }
    
}
