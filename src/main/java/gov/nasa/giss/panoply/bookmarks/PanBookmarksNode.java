package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.gui.treetable.TreeTableNode;

/**
 * Abstract parent class for instances of PanBookmarksList (root node), instances
 * of PanBookmarksFolder, and instances of PanBookmark (dataset references or folder
 * references).
 * 
 */
public abstract class PanBookmarksNode extends TreeTableNode implements Cloneable {
    
    
    private static int nodeCount_;
    
    
    /**
     * Each construction takes the next value of a static counter, so the first node gets 1, the
     * next 2, and so on; IDs are unique only within one run.
     */
    private int nodeID_ = (++nodeCount_);
    private String name_;
    
    /**
     * Returns a unique identifier for the node. Can be used to enforce
     * an absolute ordering, for example if storing in a <code>TreeMap</code>.
     */
    public int getNodeID() { return nodeID_; }
    
    /**
     * Returns the name of this node, as specified by the user.
     */
    @Override
    public String getName() { return name_; }
    /**
     * Passing null clears the user name, so isNameSet becomes false and subclasses show their
     * default label.
     */
    public void setName(String name) { name_ = name; }
    
    
    /**
     * Computes and returns an appropriate string identifying the address (source) of the data.
     */
    public abstract String getAddress();
    

    @Override
    public boolean isEditable() { return true; }
    
    
    /**
     * Returns a <code>boolean</code> indicating whether this node has a user-specified name.
     */
    public boolean isNameSet() { return name_!=null; }
    
    
}
