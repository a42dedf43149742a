package gov.nasa.giss.panoply.gui;

import gov.nasa.giss.panoply.event.PanSupportEvent;
import gov.nasa.giss.panoply.event.PanSupportListener;
import gov.nasa.giss.util.PlatformUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.CollationKey;
import java.text.Collator;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.event.EventListenerList;

/** Model class that maintains a list of support data objects for a dataset browser.
 */
public abstract class PanAbstractSupportList
{
	/**
	 * One comparator is shared by all lists. Items are ordered by toString under the default
	 * locale's collator.
	 */
	private static final Comparator COMPARATOR = new ItemComparator();
	private FilenameFilter ffilter_;

	/**
	 * add(Object) keeps this sorted. Items whose names compare equal are treated as duplicates.
	 */
	private ArrayList alist_;
	private EventListenerList listenerList_;

	/**
	 * PanAbstractSupportList constructor.
	 * @param ff a FilenameFilter object used to select appropriate files from directories.
	 */
	protected PanAbstractSupportList(FilenameFilter ff) {
		ffilter_ = ff;
		alist_ = new ArrayList(50);
		listenerList_ = new EventListenerList();
	}

	/**
	 * Returns the item at a specific position.
	 * @param i the item position.
	 * @return the corresponding item.
	 */
	public Object get(int i)  { return alist_.get(i); }

	/**
	 * Read the contents of the private favorites folders associated with this item
	 * type and populate the list.
	 * @param dirName the directory name (relative to the jar file) for the favorites
	 * to be read.
	 */
	protected void readFavorites(String dirName) {
		// Set up list of support items.
		// Look in private favorites folder (vs. shared resources folder). On
		// platforms that support Library directories (e.g. Mac OSX) this will
		// be in the Library/Application Support directory; on other platforms
		// it will be in a hidden directory relative to the user's home directory.

		// Check first in the same directory as the jarball itself
		String sep = System.getProperty("file.separator");
		File supportDir = null;
		String path = System.getProperty("java.class.path");
		// Example: a class path of "/opt/app/Panoply.jar" leaves "/opt/app". With no separator the
		// search starts at ".".
		int isep = path.lastIndexOf(sep);
		if(isep > -1)  path = path.substring(0, isep); // strip off jar file name
		else           path = ".";
		try {
			supportDir = new File(path, dirName);
		} catch (Exception exc) {}

		// If the folder is not beside the jar, try the jar's parent directory.
		if(supportDir==null || !supportDir.exists()) {
			// If not found there, go up one more directory.
			path = path + sep + "..";
			try {
				supportDir = new File(path, dirName);
			} catch (Exception exc) {}
		}
		if(supportDir==null || !supportDir.exists()) {
			// If still not found, use the current working directory
			try {
				supportDir = new File(System.getProperty("user.dir"), dirName);
			} catch (Exception exc) {
				System.err.println("ERROR: Could not create File object for "+
						dirName + " directory");
			}
		}
		// Without a File neither the jar-relative folder nor the user library folder is scanned.
		if(supportDir == null)  return;
		// scanDirectory creates a missing folder, so the working-directory fallback can end up
		// created on disk.
		scanDirectory(supportDir, ffilter_);

		// Check for user home directory
		File libraryDir = null;
		try {
			String homePath = System.getProperty("user.home");
			// On Macintosh this is ~/Library/Application Support/GISS/<dirName>. Elsewhere it is
			// ~/.gissjava/<dirName>.
			String libPath = PlatformUtilities.isMacintosh()
					? "Library"+sep+"Application Support"+sep+"GISS"
					: ".gissjava";
			libraryDir = new File(homePath + sep + libPath, dirName);
		} catch (Exception exc) {
			System.err.println("ERROR: Could not create File object for "+
					dirName + " directory");
		}
		if(libraryDir == null)  return;

		// Avoid adding libraryDir if it's identical to supportDir
		if (libraryDir.equals(supportDir))  return;
		// Items whose name matches one already read here are dropped by add(Object), so the first
		// folder's copy wins.
		scanDirectory(libraryDir, ffilter_);
	}

	// Add all files in a particular directory to the favorites list. Skip over
	// files that start with a dot (e.g. Win or Mac config files). Creates the
	// directory if it does not exist.
	private void scanDirectory(File dir, FilenameFilter filter) {
		File [] files;
		if(dir.exists()) {
			if(dir.isDirectory()) {
				files = dir.listFiles(filter);
				for(int i=0; i<files.length; i++) {
					File file = files[i];
					if(file.isDirectory())  continue;
					if(file.getName().startsWith(".")) continue;
					try {
						// A file that fails to load is reported and skipped. The rest of the
						// folder is still read.
						add(file);
					} catch (Exception exc) { exc.printStackTrace(); }
				}
			} else {
				// A plain file sitting at the folder's path blocks it, and nothing is read.
				System.err.println("WARNING: Support dir path blocked for "+
						dir.getName());
			}
		} else {
			try {
				// A newly created folder is empty, so this pass adds no items from it.
				dir.mkdirs();
				dir.mkdir();
			} catch (Exception exc) {
				System.err.println("WARNING: Could not create support dir for "+
						dir.getName());
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Returns the list size.
	 * @return the number of items in this list.
	 */
	public int size()  { return alist_.size(); }

	/**
	 * Returns all the items in this list as an array.
	 * @return the list of items.
	 */
	public Object[] toArray()  { return alist_.toArray(); }

	/**
	 * Returns a listed object with a specified name.
	 * @param find the name of the desired object.
	 * @return the desired object, or null if no such object was found.
	 */
	public Object findByName(String find) {
		// A null result is reserved for "not found", so a null name is rejected instead.
		if(find == null)  throw new IllegalArgumentException(
				"Can't search for null name.");
		for(Object fobj : alist_) {
			// The match ignores case. With several matches, the first in sorted order wins.
			if(find.equalsIgnoreCase(fobj.toString())) return fobj;
		}
		return null;
	}

	/**
	 * Adds an object from a file; must be implemented in subclasses.
	 * @param file the file containing the object.
	 * @return the object created.
	 * @throws FileNotFoundException if the specified file is not found.
	 * @throws InterruptedException if the load was interrupted.
	 * @throws IOException on an I/O error.
	 * @throws ParseException if the file layout is not in the correct format.
	 */
	public abstract Object add(File file)
			throws FileNotFoundException, InterruptedException, IOException,
				ParseException;

	/**
	 * Add an object to this list, keeping the list sorted. If an equivalent
	 * object is already listed, that object is returned instead.
	 * @param o the object to add.
	 * @return the added object.
	 */
	public Object add(Object o) {
		// Linear insertion into the sorted list. A null item is ignored and returns null.
		if(o == null)  return null;
		int isize = alist_.size();
		int compare;
		for(int i=0; i<isize; i++) {
			compare = COMPARATOR.compare(o, get(i));
			// For a duplicate, the existing item is returned and no event fires. Callers can
			// compare identity to tell whether anything was added.
			if(compare == 0)  return get(i);
			if(compare < 0) {
				alist_.add(i, o);
				// Fire only after the list holds the item, so listeners see the new size and
				// position.
				fireItemAdded(new PanSupportEvent(this, 0, o));
				return o;
			}
		}
		alist_.add(o);
		fireItemAdded(new PanSupportEvent(this, 0, o));
		return o;
	}

	/**
	 * Adds a PanSupportListener  to this list.
	 * @param l the PanSupportListener to add.
	 */
	public synchronized void addSupportListener(PanSupportListener l) {
		listenerList_.add(PanSupportListener.class, l);
	}

	/**
	 * Removes a PanSupportListener from this list.
	 * @param l the PanSupportListener to remove.
	 */
	public synchronized void removeSupportListener(PanSupportListener l) {
		listenerList_.remove(PanSupportListener.class, l);
	}

	/**
	 * Fires a PanSupportEvent object when a new item is added to the list.
	 * @param e the PanSupportEvent object to fire. 
	 */
	protected void fireItemAdded(PanSupportEvent e) {
		// getListeners returns a fresh array, so a listener may unregister itself during dispatch.
		Object[] listeners = listenerList_.getListeners(PanSupportListener.class);
		for (int i = 0; i < listeners.length; ++i) {
			((PanSupportListener) listeners[i]).itemAdded(e);
		}
	}

	// compare entries by name using the default locale's collator.
	private static class ItemComparator implements Comparator
	{
		private Collator collator_;

		public ItemComparator() {
			collator_ = Collator.getInstance();
		}
		/**
		 * Collation keys give locale-aware ordering of the display names.
		 */
		public int compare(Object o1, Object o2) {
			String s1 = o1.toString();
			String s2 = o2.toString();
			CollationKey k1 = collator_.getCollationKey(s1);
			CollationKey k2 = collator_.getCollationKey(s2);
			return k1.compareTo(k2);
		}
	}
}
