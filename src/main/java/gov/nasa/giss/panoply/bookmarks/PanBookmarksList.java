package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.gui.treetable.TreeTableNode;

/**
 * The top-level node in a tree of PanBookmarksNode instances.
 * 
 * <P>Only one instance is meant to exist for the application.
 * 
 * @see PanBookmarksFolder
 * @see PanBookmark
 * 
 */
public class PanBookmarksList extends PanBookmarksNode {
    
    private static PanBookmarksList blist_;
    
    
    /**
     * Retrieves the single allowed instance of this class.
     * 
     * @return an instance of PanBookmarksList
     */
    public static PanBookmarksList getList() {
        // Created on the first call; every later call returns the same root, which all bookmarks
        // panels share.
        if(blist_==null)
            blist_ = new PanBookmarksList();
        return blist_;
    }
    
    
    
    protected PanBookmarksList() { super(); }
 
    @Override
    public boolean getAllowsChildren() { return true; }
    
    @Override
    public Object getObject() { return this; }
        
    /**
     * Returns the name "root" for this node; may be overridden by setting the name
     */
    @Override
    public String getName() {
        if(isNameSet())
            return super.getName();
        return "root";
    }
    /**
     * The address stays "root" even after a name has been set.
     */
    @Override
    public String getAddress() { return "root"; }
    
    
    
    @Override
    public void add(TreeTableNode child) {
        // Same checks as in the folder, so every descendant of the root can be cast to
        // PanBookmarksNode.
        if(child==null)
            throw new IllegalArgumentException("Can't insert a null.");
        if(!(child instanceof PanBookmarksNode))
            throw new IllegalArgumentException("Child must be a PanBookmarksNode.");
        super.add(child);
    }
    
    @Override
    public void add(int index, TreeTableNode child) {
        if(child==null)
            throw new IllegalArgumentException("Can't insert a null.");
        if(!(child instanceof PanBookmarksNode))
            throw new IllegalArgumentException("Child must be a PanBookmarksNode.");
        super.add(index, child);
    }
    
}
