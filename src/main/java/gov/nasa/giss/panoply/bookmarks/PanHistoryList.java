package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcCatalog;
import gov.nasa.giss.netcdf.NcDataset;

import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressWarnings("serial")
public class PanHistoryList 
extends PanBookmarksList
{
	private static PanBookmarksList blist_;
	private int maxRecent_ = 20;						// not used for now
	/**
	 * Refreshed by createTodayFolder on every addBookmark.
	 */
	private PanHistoryFolder today_;
	
	/**
	 * Created lazily on first call; every caller shares this one instance.
	 */
	public static PanHistoryList getList()
	{
		if(blist_ == null)
			blist_ = new PanHistoryList();
		return (PanHistoryList)blist_;
	}
	
	/**
	 * Constructor; creates a history list.
	 */
	private PanHistoryList()
	{
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.bookmarks.PanBookmarksList#getName()
	 */
	public String getName()
	{
		if(isNameSet())
			return super.getName();
		else
			return "history";
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.bookmarks.PanBookmarksList#getAddress()
	 */
	public String getAddress()
	{
		return "history";
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.bookmarks.PanBookmarksList#add(gov.nasa.giss.gui.treetable.TreeTableNode)
	 */
	public void add(TreeTableNode child)
	{
		if(child == null)
			throw new IllegalArgumentException("Can't insert a null.");
		// enforceAgeLimit and createTodayFolder cast every child to PanHistoryFolder.
		if(!(child instanceof PanHistoryFolder))
			throw new IllegalArgumentException("Can only add day folders to history list.");
		super.add(child);
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.bookmarks.PanBookmarksList#add(int, gov.nasa.giss.gui.treetable.TreeTableNode)
	 */
	public void add(int index, TreeTableNode child)
	{
		if(child == null)
			throw new IllegalArgumentException("Can't insert a null.");
		if(!(child instanceof PanHistoryFolder))
			throw new IllegalArgumentException("Can only add day folders to history list.");
		super.add(index, child);
	}
	
	/**
	 * Removes history entries older than specified cutoff age
	 * @param limit max number of days since last access
	 */
	public void enforceAgeLimit(int limit)
	{	
		TreeTableNode[] children = getChildren();
		// Walks from the end because folders are kept newest first. Removing index i therefore
		// never shifts an unvisited child. With limit 7 and ages 0, 3, 9, 12, the folders aged 12
		// and 9 go.
		for(int i=children.length-1; i>=0; i--)
		{
			PanHistoryFolder hf = (PanHistoryFolder)children[i];
			// An age equal to the limit is kept, and the first young-enough folder ends the scan.
			if(hf.getAge() <= limit)
				break;
			remove(i);
		}
	}
	
	/**
	 * Adds an accessed netCDF dataset to the history list.
	 * URL must start with "file:", "http:", "https:" or "ftp:"
	 * @param ncd the dataset
	 */
	public synchronized void addBookmark(NcDataset ncd)
	{
		if(ncd == null)
			throw new IllegalArgumentException("NcDataset is null.");

		URL url = ncd.getURL();
		String prot = url.getProtocol();
		
		PanBookmark b = null;
		try {
			if(prot.equals("file"))
				b = new PanBookmark(PanBookmarkType.LOCAL_DATASET, url, null);
			else if(prot.equals("http") || prot.equals("https") || prot.equals("ftp"))
				b = new PanBookmark(PanBookmarkType.REMOTE_DATASET, url, null);
			else
				throw new IllegalArgumentException("Dataset access protocol not understood");
			
			if(b == null)
				return;
			
			addBookmark(b);

		} catch(Exception exc) {
			System.err.println("WARNING: Couldn't add bookmark for "+ncd);
		}
	}
	
	/**
	 * Adds an accessed catalog to the history list.
	 * @param c the catalog
	 */
	public synchronized void addBookmark(NcCatalog c)
	{
		if(c == null)
			throw new IllegalArgumentException("Catalog is null.");
		
		try {
			PanBookmark b = new PanBookmark(PanBookmarkType.CATALOG, c.getURI(), null);
			addBookmark(b);
			
		} catch(Exception exc) {
			System.err.println("WARNING: Couldn't add bookmark for "+c);
		}
	}
	
	/**
	 * Adds a bookmark or history item at the head of today's folder.
	 * @param b the new bookmark
	 */
	public synchronized void addBookmark(PanBookmark b)
	{
		if(b == null)
			throw new IllegalArgumentException("PanBookmark is null.");
		
		// Re-evaluated on each add so entries made after midnight go into a new day folder.
		createTodayFolder();						// just in case midnight changed day

		// Index 0 keeps the newest entry first; the folder drops any earlier copy.
		today_.add(0, b);
		b.setParent(today_);
	}
	
	/**
	 * Creates folder for today if it doesn't exist
	 */
	private void createTodayFolder()
	{
		GregorianCalendar today = new GregorianCalendar();
		int year = today.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; +1 matches the folder's 1-12 months.
		int month = today.get(Calendar.MONTH)+1;
		int day = today.get(Calendar.DAY_OF_MONTH);
		
		for(TreeTableNode ttn : getChildren())
		{
			PanHistoryFolder hf = (PanHistoryFolder)ttn;
			int[] date = hf.getDate();
			if(date[0] == year && date[1] == month && date[2] == day)
			{
				today_ = hf;
				return;
			}
		}
		
		today_ = new PanHistoryFolder(this, year, month, day);
		// At the head, preserving the newest-first order that enforceAgeLimit relies on.
		add(0, today_);					// create at head of list
	}
}
