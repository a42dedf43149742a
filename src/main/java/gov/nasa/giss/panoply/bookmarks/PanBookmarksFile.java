/*
 * Loads and saves the shared bookmarks and history trees as XML files in the folder that holds the
 * preferences file. Reading walks the XML recursively, building folder and bookmark nodes and
 * adding each one to its parent. Writing walks the tree the same way under a root named after the
 * kind of list. A bad entry is skipped on its own with a warning on standard error, so it loses
 * only itself and anything inside it.
 */
package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.panoply.PanPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The bookmarks and history lists kept as XML files beside the preferences file. A folder is a
 * "folder" element with its name (or, in the history, its date as "yyyymmdd"); a bookmark is a
 * "bookmark" element with its type, its address as a URI and its name if the user set one.
 */
public final class PanBookmarksFile
{
	private static final String BOOKMARKS_FILE = "PanBookmarks.xml";
	private static final String HISTORY_FILE = "PanHistory.xml";

	private PanBookmarksFile() {}

	/** The file named in the preferences folder. */
	private static File getFile(String name)
	{
		return new File(PanPreferences.getFile().getParentFile(), name);
	}

	/**
	 * Reads the user's bookmarks and history into the shared lists; a missing file leaves its list
	 * as it is, an unreadable one is reported on standard error.
	 */
	public static void readLists()
	{
		// read appends, so calling this twice without clearing the lists duplicates their entries.
		read(PanBookmarksList.getList(), getFile(BOOKMARKS_FILE));
		read(PanHistoryList.getList(), getFile(HISTORY_FILE));
	}

	/**
	 * Writes the shared bookmarks and history lists to the user's files.
	 */
	public static void saveLists() throws IOException
	{
		write(PanBookmarksList.getList(), getFile(BOOKMARKS_FILE));
		write(PanHistoryList.getList(), getFile(HISTORY_FILE));
	}

	/**
	 * Appends the folders and bookmarks of a file to a list. Entries that cannot be read are
	 * skipped with a warning.
	 */
	public static void read(PanBookmarksList list, File f)
	{
		if (!f.exists())
			return;
		try {
			// If the whole document cannot be parsed, the catch below is reached before any entry
			// is added, so the list is left unchanged.
			Document doc = new SAXBuilder().build(f);
			readChildren(list, doc.getRootElement());
		}
		catch (Exception exc) {
			System.err.println("WARNING: Could not read " + f + ": " + exc);
		}
	}

	private static void readChildren(PanBookmarksNode parent, Element e)
	{
		for (Object o : e.getChildren()) {
			Element c = (Element)o;
			try {
				PanBookmarksNode node;
				if (c.getName().equals("folder")) {
					// A date attribute marks a history day folder; write stores it only for
					// PanHistoryFolder nodes.
					String date = c.getAttributeValue("date");
					node = (date != null ? new PanHistoryFolder(parent, date)
						: new PanBookmarksFolder(parent, c.getAttributeValue("name")));
					// Children are read into the new folder before the folder itself is added to
					// its parent.
					readChildren(node, c);
				}
				else {
					// An unknown type makes valueOf throw and a bad address makes the URI
					// constructor throw; either way only this entry is skipped.
					node = new PanBookmark(PanBookmarkType.valueOf(c.getAttributeValue("type")),
						new URI(c.getAttributeValue("address")), c.getAttributeValue("name"));
				}
				parent.add(node);
			}
			catch (Exception exc) {
				System.err.println("WARNING: Skipping bookmark entry " + c.getAttributes() + ": " + exc);
			}
		}
	}

	/**
	 * Writes a list to a file, making its folder if need be.
	 */
	public static void write(PanBookmarksList list, File f) throws IOException
	{
		// The root name records the kind of list, but read ignores it and looks only at the
		// children.
		Element root = new Element(list instanceof PanHistoryList ? "history" : "bookmarks");
		writeChildren(list, root);
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
		}
		finally {
			out.close();
		}
	}

	private static void writeChildren(PanBookmarksNode parent, Element e)
	{
		for (TreeTableNode n : parent.getChildren()) {
			Element c;
			if (n instanceof PanBookmark) {
				PanBookmark b = (PanBookmark)n;
				Object o = b.getObject();
				URI uri;
				try {
					// A File goes through toURI, which encodes characters such as spaces; a URL or
					// URI is reparsed from its text.
					uri = (o instanceof File ? ((File)o).toURI() : new URI(o.toString()));
				}
				catch (Exception exc) {
					System.err.println("WARNING: Not saving bookmark " + o + ": " + exc);
					continue;
				}
				c = new Element("bookmark");
				c.setAttribute("type", b.getAccessType().name());
				c.setAttribute("address", uri.toString());
			}
			else {
				c = new Element("folder");
				// The date is saved so that read can rebuild a PanHistoryFolder rather than a
				// plain folder.
				if (n instanceof PanHistoryFolder)
					c.setAttribute("date", ((PanHistoryFolder)n).getDateString());
				writeChildren((PanBookmarksNode)n, c);
			}
			PanBookmarksNode bn = (PanBookmarksNode)n;
			// Only a name the user set is saved, so an unnamed bookmark goes on deriving its name
			// from its address after a reload.
			if (bn.isNameSet())
				c.setAttribute("name", bn.getName());
			e.addContent(c);
		}
	}
}
