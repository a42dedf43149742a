/*
 * Tests the bookmark and history lists and their XML file under a temporary home. The first test
 * opens a dataset, checks the history and its menu, bookmarks it, moves the bookmark into a
 * renamed folder, saves, reads the file into a new list, and opens the bookmark read back. The
 * second saves a history day folder dated 40 days back, reads it back, and applies a 30-day limit.
 * Both share the static list singletons, and onEventThread waits until work queued on the event
 * thread has run.
 */
package gov.nasa.giss.panoply.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import gov.nasa.giss.gui.menu.GissMenu;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilities;
import gov.nasa.giss.panoply.utils.PanFileUtilitiesTest;

import java.awt.EventQueue;
import java.io.File;
import java.util.GregorianCalendar;

import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanBookmarksFileTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void prefsInTemp() {
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	private static void onEventThread(Runnable r) throws Exception {
		// Runs r on the event thread and blocks until it returns.
		EventQueue.invokeAndWait(r);
		// and once more, for what the first queued
		EventQueue.invokeAndWait(new Runnable() { public void run() {} });
	}

	@Test
	public void bookmarkAddedSavedAndReadBackOpensItsDataset() throws Exception {
		final File f = PanFileUtilitiesTest.writeSample(tmp.newFile("b.nc"));
		final PanSourcesFrame frame = PanSourcesFrame.findFrame(true);
		onEventThread(new Runnable() {
			public void run() { PanFileUtilities.openLocalFile(frame, f); }
		});
		// The dataset opened is in the history and its menu.
		PanHistoryFolder today = (PanHistoryFolder) PanHistoryList.getList().getChildAt(0);
		assertEquals(f, today.getChildAt(0).getObject());
		// The history menu's first item is a submenu for that day, labeled with file names.
		JMenu day = (JMenu) ((GissMenu) frame.getPanMenuBar().getMenuByName("history-menu")).getItem(0);
		assertEquals("b.nc", day.getItem(0).getText());

		onEventThread(new Runnable() {
			public void run() { frame.getAction("add-bookmark").actionPerformed(null); }
		});
		PanBookmarksList list = PanBookmarksList.getList();
		// The new bookmark is appended as the list's last child.
		PanBookmark b = (PanBookmark) list.getChildAt(list.getChildCount() - 1);
		assertEquals(f, b.getObject());
		// In a folder, renamed.
		PanBookmarksFolder folder = new PanBookmarksFolder(null, "Folder");
		// The bookmark is removed from the list before it is added to the folder, so it never has
		// two parents.
		list.remove(list.getChildCount() - 1);
		folder.add(b);
		list.add(folder);
		b.setName("Sample");
		PanBookmarksFile.saveLists();

		PanBookmarksList read = new PanBookmarksList();
		// Reading into a new list, not the shared one, shows that the saved file alone carries the
		// folder, the name and the type.
		PanBookmarksFile.read(read, new File(tmp.getRoot(), ".gissjava/PanBookmarks.xml"));
		PanBookmarksNode rf = (PanBookmarksNode) read.getChildAt(read.getChildCount() - 1);
		assertEquals("Folder", rf.getName());
		final PanBookmark rb = (PanBookmark) rf.getChildAt(0);
		assertEquals("Sample", rb.getName());
		assertEquals(PanBookmarkType.LOCAL_DATASET, rb.getAccessType());
		// A one-element array lets the Runnable hand its result back to the test.
		final NcDataset[] opened = new NcDataset[1];
		onEventThread(new Runnable() {
			public void run() { opened[0] = (NcDataset) rb.open(frame); }
		});
		assertEquals(f.toURI().toURL(), opened[0].getURL());
		// Opening a bookmark also selects its dataset in the sources frame.
		assertSame(opened[0], frame.getSelectedNode());
	}

	@Test
	public void historyDropsDaysOlderThanItsLimit() throws Exception {
		PanHistoryList history = PanHistoryList.getList();
		// The list is cleared first, so only the two day folders added here are present.
		history.clear();
		history.addBookmark(new PanBookmark(PanBookmarkType.CATALOG, new File("/new.xml").toURI(), null));
		GregorianCalendar c = new GregorianCalendar();
		c.add(GregorianCalendar.DAY_OF_MONTH, -40);
		PanHistoryFolder old = new PanHistoryFolder(history, c.get(GregorianCalendar.YEAR),
			c.get(GregorianCalendar.MONTH) + 1, c.get(GregorianCalendar.DAY_OF_MONTH));
		old.add(new PanBookmark(PanBookmarkType.CATALOG, new File("/old.xml").toURI(), null));
		history.add(old);
		PanBookmarksFile.saveLists();

		history.clear();
		PanBookmarksFile.readLists();
		// Reading keeps the 40-day-old folder, so the age limit applies only when enforceAgeLimit
		// is called.
		assertEquals(2, history.getChildCount());
		history.enforceAgeLimit(30);
		// With a limit of 30 days, the folder from 40 days back is dropped and today's stays.
		assertEquals(1, history.getChildCount());
		assertEquals("new.xml", ((PanBookmarksNode) history.getChildAt(0).getChildAt(0)).getName());
	}
}
