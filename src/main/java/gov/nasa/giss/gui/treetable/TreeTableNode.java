/*
 * Keeps a tree as two linked halves: each node holds an ordered child list and a pointer to its
 * parent. The add and remove methods keep both halves in step, while setParent alone changes only
 * the pointer. Upward walks (getRoot, getPath, isNodeAncestor) follow parent pointers, and
 * downward reads go through the child list. Subclasses supply the name and object and decide
 * through getAllowsChildren whether a node is drawn as a leaf.
 */
package gov.nasa.giss.gui.treetable;

import java.util.ArrayList;

/**
  * A node in the tree shown by a <code>TreeTable</code>. It keeps its parent and
  * an ordered list of children; subclasses give the name and the object the
  * node stands for.
  * 
  * @see TreeTableModel
  */
public abstract class TreeTableNode
{
   /** parent node, or null for a root */
   private TreeTableNode parent_;
   
   /** children in display order */
   private ArrayList<TreeTableNode> children_ = new ArrayList<TreeTableNode>();
   
   public TreeTableNode()
   {
   }
   
   /**
     * Return the name shown in the tree column.
     */
   public abstract String getName();
   
   /**
     * Return the object this node stands for.
     */
   public abstract Object getObject();
   
   /**
     * Whether the user may rename this node in the tree column.
     */
   public boolean isEditable()
   {
      return false;
   }
   
   /**
     * Whether this node may hold children.
     */
   public boolean getAllowsChildren()
   {
      return false;
   }
   
   /**
     * Whether this node is drawn as a leaf (no disclosure triangle).
     */
   public boolean isLeaf()
   {
      // A node that allows children is never a leaf, even before it has any, so it is still drawn
      // as expandable.
      return !getAllowsChildren();
   }
   
   public TreeTableNode getParent()
   {
      return parent_;
   }
   
   public void setParent(TreeTableNode parent)
   {
      parent_ = parent;
   }
   
   /**
     * Return the children as an array; the model reads the tree through this.
     */
   public TreeTableNode[] getChildren()
   {
      // A new array is made on each call, so changing it does not change the child list.
      return children_.toArray(new TreeTableNode[children_.size()]);
   }
   
   public int getChildCount()
   {
      return children_.size();
   }
   
   public TreeTableNode getChildAt(int index)
   {
      return children_.get(index);
   }
   
   /**
     * Return the index of the given child, or -1 if it is not a child of this node.
     */
   public int getIndexOfChild(TreeTableNode child)
   {
      // Matching uses equals, which is identity unless a subclass overrides it.
      return children_.indexOf(child);
   }
   
   /**
     * Append a child and make this node its parent.
     */
   public void add(TreeTableNode child)
   {
      children_.add(child);
      // getRoot and getPath follow this pointer, so without it the child would be listed here but
      // could not reach this node.
      child.setParent(this);
   }
   
   /**
     * Insert a child at the given index and make this node its parent.
     */
   public void add(int index, TreeTableNode child)
   {
      children_.add(index, child);
      child.setParent(this);
   }
   
   /**
     * Remove the child at the given index; its parent becomes null.
     */
   public void remove(int index)
   {
      TreeTableNode child = children_.remove(index);
      // The child may have been given another parent through setParent since it was added; only a
      // pointer that still names this node is cleared.
      if (child.getParent() == this)
      {
         child.setParent(null);
      }
   }
   
   /**
     * Remove all children.
     */
   public void clear()
   {
      while (!children_.isEmpty())
      {
         // Removing from the end shifts nothing, and going through remove clears each child's
         // parent.
         remove(children_.size() - 1);
      }
   }
   
   /**
     * Return the topmost ancestor (this node if it has no parent).
     */
   public TreeTableNode getRoot()
   {
      TreeTableNode n = this;
      while (n.getParent() != null)
      {
         n = n.getParent();
      }
      return n;
   }
   
   /**
     * Return the nodes from the root down to this node, root first.
     */
   public TreeTableNode[] getPath()
   {
      ArrayList<TreeTableNode> path = new ArrayList<TreeTableNode>();
      for (TreeTableNode n = this; n != null; n = n.getParent())
      {
         // Inserting at the front turns the upward walk into root-first order: for root > a > b,
         // called on b, the list grows [b], [a, b], [root, a, b].
         path.add(0, n);
      }
      return path.toArray(new TreeTableNode[path.size()]);
   }
   
   /**
     * Return true if the given node is this node or one of its ancestors.
     */
   public boolean isNodeAncestor(TreeTableNode node)
   {
      for (TreeTableNode n = this; n != null; n = n.getParent())
      {
         // The walk starts at this node, so a node counts as its own ancestor.
         if (n == node)
         {
            return true;
         }
      }
      return false;
   }
}
