package gov.nasa.giss.panoply.bookmarks;

import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.text.PrintfFormat;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * A folder in the history list representing a day that includes
 * one or more history entries.
 * 
 */
@SuppressWarnings("serial")
public class PanHistoryFolder 
extends PanBookmarksFolder
{
	private static final PrintfFormat PFORMAT_4D = new PrintfFormat("%04d");
	private static final PrintfFormat PFORMAT_2D = new PrintfFormat("%02d");
	
	private static final String FORMAT1 = "EEEE, MMMM dd, yyyy";
	private static final SimpleDateFormat FORMATTER1 = new SimpleDateFormat(FORMAT1);
	
	private GregorianCalendar cal_ = new GregorianCalendar();
	private int year_;
	private int month_;
	private int day_;
	
	/**
	 * Constructor
	 * @param parent parent node
	 */
	private PanHistoryFolder(PanBookmarksNode parent)
	{
		super(parent, null);
		// Clearing zeroes every field, including time of day, so the date set below means
		// midnight. Without it the current time would stay in cal_ and shift getAge().
		cal_.clear();
	}

	/**
	 * Constructor
	 * @param parent parent node
	 * @param date date String, in format "yyyymmdd"
	 */
	public PanHistoryFolder(PanBookmarksNode parent, String date)
	{
		this(parent);
		// Characters 0-3 are the year, 4-5 the month and 6-7 the day. A string shorter than 8
		// characters throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		String ys = date.substring(0, 4);
		String ms = date.substring(4, 6);
		String ds = date.substring(6, 8);
		if(ms.startsWith("0"))
			ms = ms.substring(1, 2);
		if(ds.startsWith("0"))
			ds = ds.substring(1, 2);
		year_ = Integer.parseInt(ys);
		month_ = Integer.parseInt(ms);
		day_ = Integer.parseInt(ds);
		// Calendar months are 0-based, so month_ 1-12 becomes 0-11. The calendar is lenient, so an
		// out-of-range day rolls over, while year_, month_ and day_ keep the raw values.
		cal_.set(year_, month_-1, day_);
	}
	
	/**
	 * Constructor
	 * @param parent parent node
	 * @param year the year
	 * @param month the month, 1-12
	 * @param day the day of the month
	 */
	public PanHistoryFolder(PanBookmarksNode parent, int year, int month, int day)
	{
		this(parent);
		year_ = year;
		month_ = month;
		day_ = day;
		cal_.set(year_, month_-1, day_);
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.bookmarks.PanBookmarksFolder#getName()
	 */
	public String getName()
	{
		if(getAge() == 0)
			return "Earlier Today";
		
		// The formatter is shared, so it is pointed at this folder's calendar before each use.
		FORMATTER1.setCalendar(cal_);
		return FORMATTER1.format(cal_.getTime());
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.bookmarks.PanBookmarksFolder#isNameSet()
	 */
	public boolean isNameSet()
	{
		// The name is always derived from the date and never stored.
		return false;
	}
	
	/**
	 * Gets age of this history folder, in days.
	 * 0 = Today, 1 = Yesterday, etc.
	 * @return the age of this history folder, in days
	 */
	public int getAge()
	{
		GregorianCalendar today = new GregorianCalendar();
		
		long diffMS = today.getTimeInMillis() - cal_.getTimeInMillis();
		// 86,400,000 ms per day, and integer division truncates. Yesterday's folder viewed at
		// 10:00 today is 34 h old, so 1. Anything under 24 h is 0.
		return (int)(diffMS/(24*60*60*1000));
	}
	
	/**
	 * Gets year, month, day.
	 * @return int array containing year, month, day
	 */
	public int[] getDate()
	{
		return new int[]{year_, month_, day_};
	}
	
	/**
	 * Gets this history folder's date string, in format "yyyymmdd"
	 * @return the date in String format
	 */
	public String getDateString()
	{
		// Inverse of the string constructor: year 987, month 3, day 7 gives "09870307".
		return PFORMAT_4D.sprintf(year_)+PFORMAT_2D.sprintf(month_)+PFORMAT_2D.sprintf(day_);
	}
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.panoply.bookmarks.PanBookmarksFolder#add(gov.nasa.giss.gui.treetable.TreeTableNode)
	 */
	public void add(TreeTableNode child)
	{
		if(child == null)
			throw new IllegalArgumentException("Can't insert a null.");
		if(!(child instanceof PanBookmark))
			throw new IllegalArgumentException("Can only add a PanBookmark to a day folder.");
		// Each resource appears at most once per add. For add(index, child), the index applies
		// after any duplicate has been removed.
		removeExistingDuplicate((PanBookmark)child);
		super.add(child);
	}	
	
	/* (non-Javadoc)
	 * @see gov.nasa.giss.gui.treetable.TreeTableNode#add(int, gov.nasa.giss.gui.treetable.TreeTableNode)
	 */
	public void add(int index, TreeTableNode child)
	{
		if(child == null)
			throw new IllegalArgumentException("Can't insert a null.");
		if(!(child instanceof PanBookmark))
			throw new IllegalArgumentException("Can only add a PanBookmark to a day folder.");
		removeExistingDuplicate((PanBookmark)child);
		super.add(index, child);
	}
	
	/**
	 * Removes earlier entry of the identical resource from history folder.
	 * @param node new node
	 */
	private void removeExistingDuplicate(PanBookmark node)
	{
		int isize = getChildCount();
		if(isize == 0)
			return;
		
		URI u1 = getURI(node.getObject());
		// Objects that map to no URI are never deduplicated.
		if(u1 == null)
			return;

		for(int i=0; i<isize; i++)
		{
			URI u2 = getURI(((PanBookmarksNode)getChildAt(i)).getObject());
			// Only the first match is removed.
			if(u1.equals(u2))
			{
				super.remove(i);
				return;				
			}
		}
	}
	
	/**
	 * Creates URI for an object.
	 * @param o the object
	 * @return the URI
	 */
	private static URI getURI(Object o)
	{
		// File, URL and URI are all turned into URIs so they can be compared. Other types give
		// null.
		try {
			if(o instanceof File)
				return ((File)o).toURI();
			if(o instanceof URL)
				return ((URL)o).toURI();
			if(!(o instanceof URI))
				return null;
			return (URI)o;
			
		} catch(Exception exc) {
			System.err.println("WARNING: getURI error, returning null");
			exc.printStackTrace();
			return null;
		}
	}
}
