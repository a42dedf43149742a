/*
 * Keeps the list of opened THREDDS catalogs as a one-column tree table whose root is an
 * NcCatalogList of NcCatalog children. addCatalog rewrites the address toward a catalog.xml and
 * opens it through tryCatalogURL. When that yields nothing, it retries once with "/catalog.xml"
 * appended. It then appends the catalog to the root and fires nodeInserted. tryCatalogURL refuses
 * an address that is already open by asking containsCatalogWithURI, and removeCatalog takes only
 * top-level catalogs back out, firing nodeRemoved.
 */
package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcCatalog;
import gov.nasa.giss.netcdf.NcCatalogList;
import gov.nasa.giss.netcdf.NcCatalogNode;
import gov.nasa.giss.netcdf.NcException;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.SwingConstants;

import thredds.catalog.InvCatalogFactory;

/**
 * The TreeTableModel which represents the list of opened THREDDS catalogs.
 * The root node is an NcCatalogList which contains the NcCatalog instances,
 * each of which is the top of a tree of NcCatalogNode instances.
 */

public class NcCatalogTreeTableModel extends TreeTableModel implements SwingConstants
{
	
	/**
	 * The single column shows each node's name; both arrays must stay the same length, since
	 * getColumnCount reads only COLUMN_NAMES while getColumnClass indexes COLUMN_CLASSES.
	 */
	private final static String[] COLUMN_NAMES = {"Name"};
	private final static Class[] COLUMN_CLASSES = {TreeTableModel.class};

	private static InvCatalogFactory factory_;

	public NcCatalogTreeTableModel() {
		super( new NcCatalogList() );
		factory_ = InvCatalogFactory.getDefaultFactory(true);
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int col) {
		return COLUMN_NAMES[col];
	}

	public Class getColumnClass(int col) {
		return COLUMN_CLASSES[col];
	}

	public int getColumnAlignment(int col) {
		return LEFT;
	}

	/**
	 * A null node shows as an empty string. Column 0 gives the node's name, and any other column,
	 * or any exception thrown while reading it, gives null. Every node is cast to NcCatalogNode,
	 * so the tree must hold only that type.
	 */
	public Object getValueAt(TreeTableNode node, int col) {
		if ( node == null) {
			return "";
		}
		NcCatalogNode ncNode = (NcCatalogNode)node;
		try {
			switch ( col ) {
			case 0:
				return ncNode.getName();
			default:
				return null;
			}
		} catch (Exception ignore ) {
		}
		return null;
	}

	/**
	 * Cells are read-only; any edit is dropped.
	 */
	public void setValueAt(Object value, TreeTableNode node, int col) {}

	/**
	 * Normalizes the address before the first try: ".../thredds/catalog.html" becomes
	 * ".../thredds/catalog.xml", ".../data/" becomes ".../data/catalog.xml", and any other address
	 * is tried as given. An NcException from either try propagates unchanged, and other failures
	 * of the second try are wrapped in a new NcException.
	 */
	public NcCatalogNode addCatalog( URL url ) throws MalformedURLException, URISyntaxException {

		String urlString = url.toString();
		if ( urlString.endsWith("catalog.html") ) {
			int index = urlString.lastIndexOf("catalog.html");
			urlString = urlString.substring(0,index) + "catalog.xml";
			url = new URL( urlString );
		}
		else if ( urlString.endsWith("/") ) {
			urlString = urlString + "catalog.xml";
			url = new URL(urlString);
		}

		NcCatalog child = null;
		try {
			child = tryCatalogURL( url );
		} catch ( NcException nce ) {
			throw nce;
		} catch ( java.io.FileNotFoundException fnfe ) {
			System.err.println("DEBUG: FNFE 1 - " + fnfe.toString());
		} catch ( Exception exc ) {
			System.err.println("DEBUG: EXC 1 - " + exc.toString());
			exc.printStackTrace();

		}
		if ( child == null ) {
			// The retry treats the address as a directory, e.g. ".../data" becomes
			// ".../data/catalog.xml". An address already ending in "/catalog.xml" gets no retry
			// and fails here.
			if ( !urlString.endsWith("/catalog.xml") ) {
				System.err.println("DEBUG: First catalog address failed; trying with appended /catalog.xml");
				urlString = urlString + "/catalog.xml";
				url = new URL(urlString);
				try {
					child = tryCatalogURL( url );
				} catch ( NcException nce ) {
					throw nce;
				} catch ( java.io.FileNotFoundException fnfe ) {
					throw new NcException("No file at that URL.");
				} catch ( Exception exc ) {
					System.err.println("DEBUG: EXC 2 - " + exc.toString());
					exc.printStackTrace();
					throw new NcException( exc.toString() );
				}
			}
			else {
				throw new NcException("No catalog at that URL.");
			}
		}

		// The child is added first so that the count includes it; nodeInserted is then told the
		// last index, count minus one.
		NcCatalogList root = (NcCatalogList)getRoot();
		root.add( child );

		int isize = root.getChildCount();
		nodeInserted( root, isize - 1, child );
		return child;
	}

	/**
	 * Converting to a URI throws URISyntaxException for malformed addresses. A duplicate address
	 * is refused with an NcException before any NcCatalog is built, so one address can't be opened
	 * twice. NcException is thrown without being declared, so it is unchecked.
	 */
	public NcCatalog tryCatalogURL( URL url ) throws java.io.FileNotFoundException,
	java.net.URISyntaxException
	{
		java.net.URI uri = url.toURI();
		if ( containsCatalogWithURI( uri ) ) {
			throw new NcException("Catalog is already open.");
		}
		return new NcCatalog(null, uri);
	}

	/**
	 * Only top-level NcCatalog nodes can be removed; deeper nodes are ignored silently, and a
	 * catalog not under the root only logs a warning. The index is read before removal so
	 * nodeRemoved can report where the child was.
	 */
	public void removeCatalog( NcCatalogNode child ) {
		if ( !(child instanceof NcCatalog) ) {
			return;
		}
		NcCatalogList root = (NcCatalogList)getRoot();
		int index = root.getIndexOfChild(child);
		if (index < 0) {
			System.err.println("WARNING: Apparently trying to remove NcCatalogNode which is not child catalog list.");
			return;
		}

		try {
			root.remove(index);
			nodeRemoved( root, index, child );
		} catch ( Exception exc ) {
			System.err.println("ERROR: NcTreeTableModel.removeCatalog : " + exc.toString() );
			exc.printStackTrace();
		}
	}

	/**
	 * Linear scan using URI.equals. Each root child is cast to NcCatalog, so the root must contain
	 * only catalogs.
	 */
	public boolean containsCatalogWithURI( java.net.URI uri ) {
		NcCatalogList root = (NcCatalogList)getRoot();
		for ( TreeTableNode child : root.getChildren() ) {
			NcCatalog catalog = (NcCatalog)child;
			if ( uri.equals(catalog.getURI()) ) {
				return true;
			}
		}
		return false;
	}

}
