/*
 * Wraps a bookmarks node for Swing drag and drop inside one JVM. It offers a single local-object
 * flavor, so the drop target receives the very node and can move it within the tree.
 */
package gov.nasa.giss.panoply.bookmarks;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A bookmarks node being dragged within the bookmarks tree. The node itself is handed over, not
 * a copy, so the drop can move it.
 */
public class PanBookmarksNodeSelection implements Transferable
{
	/** A node of this program's own tree, passed by reference within one JVM. */
	public static final DataFlavor FLAVOR = new DataFlavor(
		DataFlavor.javaJVMLocalObjectMimeType + ";class=" + PanBookmarksNode.class.getName(),
		"Bookmarks Node");

	private PanBookmarksNode node_;

	public PanBookmarksNodeSelection(PanBookmarksNode node)
	{
		node_ = node;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		// A fresh array on each call, so a caller cannot alter the flavors offered.
		return new DataFlavor[] { FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		// The same node that was wrapped, not a copy.
		return node_;
	}
}
