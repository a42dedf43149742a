package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.TreeTablePanel;
import gov.nasa.giss.gui.event.TreeTableEvent;
import gov.nasa.giss.gui.event.TreeTableListener;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.Panoply;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.sources.PanSourcesSubpanel;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

/**
 * A panel containing the history tree table.
 * It is normally used within the data sources frame.
 */
@SuppressWarnings("serial")
public class PanHistoryTreeTablePanel
extends TreeTablePanel
implements PanSourcesSubpanel
{
	private PanSourcesFrame parent_;
	
	/**
	 * Constructor
	 * @param parent the data sources frame containing this panel
	 */
	public PanHistoryTreeTablePanel(PanSourcesFrame parent)
	{
		// The model wraps the shared history list, so this panel shows exactly what addBookmark
		// records.
		super(new PanBookmarksTreeTableModel(PanHistoryList.getList()));
		// Any failure loading icons is only logged, and the panel is still built.
		try {
			getTreeTable().setLeafIcon(new ImageIcon(Panoply.class.getResource("resources/ttbookmark.png")));
			getTreeTable().setClosedIcon(new ImageIcon(Panoply.class.getResource("resources/ttfolder.png")));
			getTreeTable().setOpenIcon(new ImageIcon(Panoply.class.getResource("resources/ttfolder.png")));
		} catch(Exception exc) {
			System.err.println("WARNING: Could not load tree table icon(s)");
		}
		
		// Set before the listener is added, because selection events reach refreshActions, which
		// dereferences parent_.
		parent_ = parent;
		addTreeTableListener(new TTListener());
		
		setBorder(BorderFactory.createMatteBorder(1,0,0,0, Color.GRAY));
	}

	/**
	 * Adds a node to the root of the tree, then selects and shows it.
	 * @param node the node to add
	 * @return the added node, or null if node is null
	 */
	public synchronized PanBookmarksNode addNode(final PanBookmarksNode node)
	{
		if(node == null)
			return null;

		((PanBookmarksTreeTableModel)getModel()).addToRoot(node);
		// Selection, scrolling and notification are deferred to the event dispatch thread, after
		// the model change.
		EventQueue.invokeLater(new Runnable() {
			public void run()
			{
				getTreeTable().setSelectedNode(node);
				getTreeTable().makeNodeVisible(node);
				fireItemAdded(node);
			}
		});
		
		return node;
	}
	
	/**
	 * Adds a new folder with the given name to the root of the tree.
	 * @param name the folder name
	 * @return the new folder, or null if name is null
	 */
	public synchronized PanBookmarksNode addFolder(String name)
	{
		if(name == null)
			return null;

		PanBookmarksFolder folder = new PanBookmarksFolder(null, name);
		addNode(folder);
		return folder;
	}

	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.sources.PanSourcesSubpanel#removeNode(gov.nasa.giss.gui.treetable.TreeTableNode)
	 */
	public void removeNode(final TreeTableNode node)
	{
		if(node == null)
			return;

		PanBookmarksTreeTableModel model = (PanBookmarksTreeTableModel)getModel();
		model.removeNode((PanBookmarksNode)node);
		// Actions are recomputed because the removed node may have been the selection.
		refreshActions();
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.sources.PanSourcesSubpanel#refreshActions()
	 */
	public void refreshActions()
	{
		// Everything is disabled first; only "remove-one" is re-enabled, and only while something
		// is selected.
		parent_.disableActions();
		
		TreeTableNode node = getSelectedNode();
		if(node == null)
			return;
		else {
			parent_.enableAction("remove-one", true);
		}
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.sources.PanSourcesSubpanel#remakeLayout()
	 */
	public void remakeLayout()
	{
		//
		// dead method: matches signature in parent interface
		//
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.sources.PanSourcesSubpanel#clear()
	 */
	public void clear()
	{
		//
		// dead method: matches signature in parent interface
		//
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.gui.TreeTablePanel#getSelectedNode()
	 */
	public TreeTableNode getSelectedNode()
	{
		return getTreeTable().getSelectedNode();
	}
	
	// listens to tree table for removal requests and selections
	class TTListener implements TreeTableListener
	{
		/* (non-Javadoc)
		 * @see gov.nasa.giss.gui.event.TreeTableListener#itemAdded(gov.nasa.giss.gui.event.TreeTableEvent)
		 */
		public void itemAdded(TreeTableEvent e) {}
			
		/* (non-Javadoc)
		 * @see gov.nasa.giss.gui.event.TreeTableListener#itemRemoved(gov.nasa.giss.gui.event.TreeTableEvent)
		 */
		public void itemRemoved(TreeTableEvent e) {}
			
		/* (non-Javadoc)
		 * @see gov.nasa.giss.gui.event.TreeTableListener#removalRequested(gov.nasa.giss.gui.event.TreeTableEvent)
		 */
		public void removalRequested(TreeTableEvent e)
		{
			if(e == null)
				return;
				
			TreeTableNode node = e.getNode();
			// Goes through removeNode so actions are refreshed after removal.
			removeNode(node);
		}

		/* (non-Javadoc)
		 * @see gov.nasa.giss.gui.event.TreeTableListener#selectionMade(gov.nasa.giss.gui.event.TreeTableEvent)
		 */
		public void selectionMade(TreeTableEvent e)
		{
			// Runs before the null check so that clearing the selection also disables actions.
			refreshActions();
			PanBookmarksNode node = (PanBookmarksNode)e.getNode();
			if(node == null)
				return;
			
			int id = e.getID();
			e.getPoint();
			
			// Only bookmark leaves are opened, and only for a double click. Folders are ignored.
			if(id == TreeTableEvent.SELECTION_MADE_DCLICK && node instanceof PanBookmark)
				((PanBookmark)node).open((PanFrame)GuiUtilities.getParentFrame(PanHistoryTreeTablePanel.this));
		}
	}	
}
