package gov.nasa.giss.gui.event;

import gov.nasa.giss.gui.treetable.TreeTableNode;

import java.awt.Point;
import java.util.EventObject;

/**
 * Event class for selections and item changes in a tree table.
 */

public class TreeTableEvent extends EventObject {
	/**
	 * IDs are grouped by kind: 10x for selections, 11x for item changes, 12x for delete requests.
	 */
	public static final int SELECTION_MADE = 101;
	public static final int SELECTION_MADE_DCLICK = 102;
	public static final int SELECTION_MADE_POPUP = 103;
	public static final int ITEM_ADDED = 111;
	public static final int ITEM_REMOVED = 112;
	public static final int ITEM_EXPANDED = 113;
	public static final int ITEM_COLLAPSED = 114;
	public static final int DELETE_REQUESTED = 121;
	private int id_;
	private TreeTableNode node_;
	private Point point_;
	
	/** Constructs and returns an instance of TreeTableEvent(). */
	public TreeTableEvent(Object source, TreeTableNode node, int id){
		// No point is given here, so getPoint() returns null for events built this way.
		this(source, node, id, null);
	}
	
	/** Constructs and returns an instance of TreeTableEvent(). */
	public TreeTableEvent(Object source, TreeTableNode node, int id, Point point) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		id_ = id;
		node_ = node;
		point_ = point;
	}
	
	/** Returns the TreeNode that applies to this event. */
	public TreeTableNode getNode() {return node_;}
	
	/** Returns the ID for this event. */
	public int getID() {return id_;}
	
	/**
	 * Returns the point used for this event; this might not be
	 * defined, and in that case null will be returned
	 */
	public Point getPoint() {
		return point_;
	}
}
