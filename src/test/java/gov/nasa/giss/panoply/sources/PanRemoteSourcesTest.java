/*
 * Tests opening remote datasets and catalogs over HTTP against an in-process server on the
 * loopback address. serve() writes a sample netCDF file and keeps its bytes in files_ under an
 * open path and a password-protected path, alongside a catalog XML. One handler, send, answers
 * both contexts from that map. Each test opens a source on the event thread through invokeAndWait.
 * Answerer is a polling thread that fills in any authentication dialog the open shows.
 * closeMessages disposes leftover dialogs after every test so the next one starts with none
 * showing.
 */
package gov.nasa.giss.panoply.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcCatalog;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.panoply.authentication.PanBasicAuthenticationDialog;
import gov.nasa.giss.panoply.bookmarks.PanBookmark;
import gov.nasa.giss.panoply.bookmarks.PanBookmarkType;
import gov.nasa.giss.panoply.bookmarks.PanHistoryList;
import gov.nasa.giss.panoply.utils.PanFileUtilities;
import gov.nasa.giss.panoply.utils.PanFileUtilitiesTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Remote datasets and catalogs served by a web server on 127.0.0.1: /data/ openly, /secure/
 * behind HTTP Basic authentication (user "u", password "p").
 */
public class PanRemoteSourcesTest
{
	/**
	 * Made a class rule so one folder lasts for the whole class; it holds both the home directory
	 * and the sample file.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once in serve() and read by the server's handler threads for the rest of the class.
	 */
	private static HttpServer server_;
	private static Map<String, byte[]> files_ = new HashMap<String, byte[]>();

	@BeforeClass
	public static void serve() throws Exception {
		// Set before any program code runs here, so files the program keeps under the home
		// directory go to the temporary folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
		byte[] nc = Files.readAllBytes(PanFileUtilitiesTest.writeSample(tmp.newFile("s.nc")).toPath());
		// The same bytes under both paths let the secured test compare against the same variable
		// names as the open one.
		files_.put("/data/sample.nc", nc);
		files_.put("/secure/sample.nc", nc);
		// Sample's urlPath resolves against the service base /data/ to a served file; Missing's
		// path is not in files_, so a request for it gets 404.
		files_.put("/data/catalog.xml", ("<?xml version='1.0' encoding='UTF-8'?>\n"
			+ "<catalog xmlns='http://www.unidata.ucar.edu/namespaces/thredds/InvCatalog/v1.0' name='Test'>\n"
			+ " <service name='files' serviceType='HTTPServer' base='/data/'/>\n"
			+ " <dataset name='Sample' ID='sample' urlPath='sample.nc' serviceName='files'/>\n"
			+ " <dataset name='Missing' ID='missing' urlPath='missing.nc' serviceName='files'/>\n"
			+ "</catalog>\n").getBytes("UTF-8"));
		// Port 0 lets the system pick a free port; url() reads the bound port back from
		// getAddress().
		server_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpHandler h = new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException { send(x); }
		};
		server_.createContext("/data/", h);
		// Only the /secure/ context gets the authenticator; a request without matching credentials
		// is refused before send() runs.
		server_.createContext("/secure/", h).setAuthenticator(new BasicAuthenticator("test realm") {
			public boolean checkCredentials(String user, String password) {
				return user.equals("u") && password.equals("p");
			}
		});
		server_.start();
	}

	@AfterClass
	public static void stop() {
		// A delay of 0 closes the server without waiting for open exchanges.
		server_.stop(0);
	}

	/** Closes the error messages shown. */
	@After
	public void closeMessages() throws Exception {
		// Disposal runs on the event thread, and invokeAndWait makes it finish before the next
		// test starts.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog) w.dispose();
			}
		});
	}

	/** Serves a file whole or one byte range of it, as a netCDF reader over HTTP asks. */
	private static void send(HttpExchange x) throws java.io.IOException {
		// Only the path is looked up, so any query string is ignored; an unknown path gets 404
		// with no body.
		byte[] b = files_.get(x.getRequestURI().getPath());
		if (b == null) {
			x.sendResponseHeaders(404, -1);
			x.close();
			return;
		}
		// By default the whole file is sent with status 200.
		int from = 0, to = b.length - 1, status = 200;
		String range = x.getRequestHeaders().getFirst("Range");
		if (range != null) {
			// Handles a header of the form bytes=a-b, clamping b to the last byte: for a 50-byte
			// file, bytes=10-99 gives from 10, to 49, Content-Range bytes 10-49/50 and 40 bytes.
			String[] r = range.substring(range.indexOf('=') + 1).split("-");
			from = Integer.parseInt(r[0].trim());
			to = Math.min(to, Integer.parseInt(r[1].trim()));
			status = 206;
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		}
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		// Set by hand so that a HEAD reply, which sends no body, still reports the size.
		x.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
		boolean head = x.getRequestMethod().equals("HEAD");
		x.sendResponseHeaders(status, head ? -1 : to - from + 1);
		if (!head) {
			OutputStream out = x.getResponseBody();
			out.write(b, from, to - from + 1);
			out.close();
		}
		x.close();
	}

	private static URL url(String path) throws Exception {
		return new URL("http://127.0.0.1:" + server_.getAddress().getPort() + path);
	}

	/**
	 * Collecting into a TreeSet sorts the names, so assertions do not depend on child order.
	 */
	private static String names(TreeTableNode n) {
		TreeSet<String> s = new TreeSet<String>();
		for (TreeTableNode c : n.getChildren()) s.add(c.getName());
		return s.toString();
	}

	/** Opens a served dataset on the event thread, as the program's dialog does. */
	private static NcDataset open(final String path) throws Exception {
		// A one-element array carries the result out of the Runnable; it stays null when
		// openRemoteDataset returns null, as in the refused secured case.
		final NcDataset[] ncd = new NcDataset[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					ncd[0] = PanFileUtilities.openRemoteDataset(null, url(path));
				} catch (Exception exc) {
					// The exception is wrapped so that invokeAndWait rethrows it to the test
					// thread, and the test fails.
					throw new RuntimeException(exc);
				}
			}
		});
		return ncd[0];
	}

	@Test
	public void remoteDatasetOpensByUrl() throws Exception {
		NcDataset ncd = open("/data/sample.nc");
		assertEquals("[lat, lon, temp, time]", names(ncd));
		// 270 is the first value writeSample stores in temp.
		assertEquals(270f, ncd.findVariable("temp").read().getFloat(0), 0f);
	}

	/**
	 * Answers each authentication dialog that shows, the first with the name and password given,
	 * any later one with Cancel, until interrupted.
	 */
	private static class Answerer extends Thread {
		private String user_, password_;
		/**
		 * Counts polling passes that found a showing dialog, so a dialog still up on the next pass
		 * is counted again and answered with Cancel.
		 */
		private volatile int answered_;

		Answerer(String user, String password) {
			user_ = user;
			password_ = password;
			// Marked as a daemon so a thread that is never stopped does not keep the JVM alive; it
			// starts here so it is already polling when open() blocks.
			setDaemon(true);
			start();
		}

		public void run() {
			while (!isInterrupted()) {
				for (Window w : Window.getWindows()) {
					if (w instanceof PanBasicAuthenticationDialog && w.isShowing()) {
						// Returns the fields in the order name, password, Load, Cancel.
						List<Component> c = components((Container) w, new ArrayList<Component>());
						if (answered_ == 0) {
							((JTextField) c.get(0)).setText(user_);
							((JPasswordField) c.get(1)).setText(password_);
							((JButton) c.get(2)).doClick();
						} else {
							((JButton) c.get(3)).doClick();
						}
						answered_++;
					}
				}
				// An interrupt during the sleep ends the thread at once; an interrupt at any other
				// time is seen at the loop check.
				try { Thread.sleep(50); } catch (InterruptedException exc) { return; }
			}
		}

		/**
		 * join() waits until run() has returned, so the count read afterwards is final.
		 */
		int stopAnswering() throws InterruptedException {
			interrupt();
			join();
			return answered_;
		}
	}

	/** The text fields and buttons of the dialog: name, password, Load, Cancel. */
	private static List<Component> components(Container c, List<Component> list) {
		// Walks the container depth-first; JPasswordField is a JTextField, so the password field
		// is collected too.
		for (Component k : c.getComponents()) {
			if (k instanceof JTextField || k instanceof JButton) list.add(k);
			else if (k instanceof Container) components((Container) k, list);
		}
		// When Cancel precedes Load, remove(3) takes Load and inserts it at 2, turning [name,
		// password, Cancel, Load] into [name, password, Load, Cancel].
		if (list.size() == 4 && ((JButton) list.get(2)).getText().equals("Cancel")) list.add(2, list.remove(3));
		return list;
	}

	@Test
	public void securedDatasetAsksForNameAndPassword() throws Exception {
		// With the wrong password the server refuses the first answer, and any later dialog is
		// cancelled, so the open gives null.
		Answerer a = new Answerer("u", "wrong");
		assertNull(open("/secure/sample.nc"));
		assertTrue(a.stopAnswering() >= 1);

		a = new Answerer("u", "p");
		NcDataset ncd = open("/secure/sample.nc");
		// The right credentials are taken on the first dialog, so exactly one is answered.
		assertEquals(1, a.stopAnswering());
		assertEquals("[lat, lon, temp, time]", names(ncd));
	}

	@Test
	public void servedCatalogListsDatasetsAndOneOpens() throws Exception {
		final PanSourcesFrame frame = PanSourcesFrame.findFrame(true);
		final PanCatalogsPanel panel = (PanCatalogsPanel) frame.getSubpanel(PanSourcesFrame.Subpanel.CATALOGS);
		final NcCatalog[] c = new NcCatalog[1];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					c[0] = (NcCatalog) PanFileUtilities.openCatalog(frame, url("/data/catalog.xml"));
				} catch (Exception exc) {
					throw new RuntimeException(exc);
				}
			}
		});
		assertEquals("[Missing, Sample]", names(c[0]));
		// An empty Runnable returns only after the events queued before it have run, which
		// includes anything the open posted to the queue.
		EventQueue.invokeAndWait(new Runnable() { public void run() {} });
		PanBookmark h = (PanBookmark) PanHistoryList.getList().getChildAt(0).getChildAt(0);
		assertEquals(PanBookmarkType.CATALOG, h.getAccessType());

		final int before = frame.getDatasetsSubpanel().getDatasetCount();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				// Selects the first catalog child; the assertion on the selected node below
				// expects it to be Sample's sample.nc.
				panel.ttPanel_.getTreeTable().setSelectedNode(c[0].getChildAt(0));
				frame.getAction("open-catalog-dataset").actionPerformed(null);
			}
		});
		EventQueue.invokeAndWait(new Runnable() { public void run() {} });
		assertEquals(before + 1, frame.getDatasetsSubpanel().getDatasetCount());
		assertEquals("sample.nc", ((NcDataset) frame.getSelectedNode()).getName());
	}
}
