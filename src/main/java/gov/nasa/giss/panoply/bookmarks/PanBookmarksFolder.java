package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.gui.treetable.TreeTableNode;

/**
 * Represents one folder in the bookmarks file.
 * @see PanBookmarksList
 */
public class PanBookmarksFolder extends PanBookmarksNode {
    
    /**
     * Instantiates a new BookmarkFolder object.
     * 
     * @param parent the parent of the instantiated folder, or <code>null</code>
     *        for a top-level entry
     * @param name the arbitrary name of the instantiated folder
     */
    public PanBookmarksFolder(PanBookmarksNode parent, String name) {
        super();
        setParent(parent);
        setName(name);
    }
    
    
    @Override
    public String toString() { return getName(); }
    
    @Override
    public boolean getAllowsChildren() { return true; }
    
    @Override
    public Object getObject() { return this; }
    
    /**
     * Returns the name of this bookmarks folder.
     */
    @Override
    public String getName() {
        // Falls back to a fixed label while no name is set, so the tree never shows a null folder
        // name; setting the name to null brings the label back.
        if(isNameSet())
            return super.getName();
        return "Unnamed Folder";
    }
    
    
    @Override
    public String getAddress() {
        int isize = getChildCount();
        // Only a count of exactly one uses the singular; an empty folder reads "0 items".
        if(isize==1)
            return "1 item";
        else
            return getChildCount()+" items";
    }
    
    
    @Override
    public void add(TreeTableNode child) {
        // Both add overloads reject null and any node that is not a PanBookmarksNode, so the model
        // and panel can always cast a folder's children to PanBookmarksNode.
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
