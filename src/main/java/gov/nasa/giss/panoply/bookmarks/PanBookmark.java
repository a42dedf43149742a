/*
 * Holds a bookmark's target in the form its type needs: a File for a local dataset, a URL for a
 * remote one and a URI for a catalog, converted from whichever of URL or URI the caller has.
 * getAddress and getName derive the text shown from that object. open dispatches on the type to
 * the matching PanFileUtilities opener.
 */
package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilities;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * A bookmark or history entry: a local dataset (its File), a remote dataset (its URL) or a
 * catalog (its URI).
 */
public class PanBookmark extends PanBookmarksNode
{
	private PanBookmarkType type_;
	private Object object_;

	/**
	 * @param name the name shown, or null for the last part of the address
	 * @throws URISyntaxException if the URL of a local dataset or catalog is no URI
	 */
	public PanBookmark(PanBookmarkType type, URL url, String name) throws URISyntaxException
	{
		type_ = type;
		setName(name);
		switch (type) {
			case LOCAL_DATASET:
				// Only a file: URI converts to a File; for any other URI the File constructor
				// throws IllegalArgumentException.
				object_ = new File(url.toURI());
				break;
			case REMOTE_DATASET:
				object_ = url;
				break;
			// CATALOG, and any other type, keeps a URI.
			default:
				object_ = url.toURI();
				break;
		}
	}

	/**
	 * @throws MalformedURLException if the URI of a remote dataset is no URL
	 */
	public PanBookmark(PanBookmarkType type, URI uri, String name) throws MalformedURLException
	{
		type_ = type;
		setName(name);
		switch (type) {
			case LOCAL_DATASET:
				object_ = new File(uri);
				break;
			case REMOTE_DATASET:
				object_ = uri.toURL();
				break;
			default:
				object_ = uri;
				break;
		}
	}

	public PanBookmarkType getAccessType() { return type_; }

	/** The File, URL or URI bookmarked. */
	@Override
	public Object getObject() { return object_; }

	@Override
	public String getAddress()
	{
		return (object_ instanceof File ? ((File)object_).getPath() : object_.toString());
	}

	@Override
	public String getName()
	{
		if (isNameSet())
			return super.getName();
		String address = getAddress().replace(File.separatorChar, '/');
		if (address.endsWith("/"))
			address = address.substring(0, address.length() - 1);
		// An address with no slash is shown whole, since lastIndexOf returns -1 and the substring
		// starts at 0.
		return address.substring(address.lastIndexOf('/') + 1);
	}

	@Override
	public boolean getAllowsChildren() { return false; }

	/**
	 * Opens what the bookmark refers to: a dataset in the datasets tab, a catalog in the catalogs
	 * tab of the sources frame. A failure is reported to the user.
	 * @param parent the frame over which errors are shown
	 * @return the dataset or catalog opened, or null
	 */
	public Object open(PanFrame parent)
	{
		switch (type_) {
			case LOCAL_DATASET:
				return PanFileUtilities.openLocalFile(parent, (File)object_);
			case REMOTE_DATASET:
				return PanFileUtilities.openRemoteDataset(parent, (URL)object_);
			default:
				// The URI-to-URL step can fail, so its failure is reported here in the same way as
				// a failed open.
				try {
					return PanFileUtilities.openCatalog(parent, ((URI)object_).toURL());
				}
				catch (MalformedURLException exc) {
					PanFileUtilities.showFileError(parent, getAddress(), exc);
					return null;
				}
		}
	}
}
