/*
 * Launches the desktop program and lets only one copy serve file requests on the loopback port.
 * main loads the preferences and collects file arguments, then first tries handOff to a copy
 * already listening on PORT. If that succeeds, the new process ends; otherwise it queues start on
 * the event thread and serves PanProtocol on a daemon thread. converse runs each received line
 * through PanProtocol on the event thread, so protocol work runs on the same thread as the Swing
 * code. quit saves the preferences and the bookmark lists before exiting.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.panoply.bookmarks.PanBookmarksFile;
import gov.nasa.giss.panoply.bookmarks.PanHistoryList;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilities;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The desktop application. Its resources lie in the resources/ folder beside this class.
 * <p>
 * The running program takes file paths on a loopback socket, through PanProtocol, so that a
 * second start hands its files to it and ends.
 */
public class Panoply {

	/** The loopback port on which the running program takes files. */
	public static final int PORT = 48481;
	/** The protocol version that PanProtocol accepts. */
	private static final String PROTOCOL_VERSION = "1.4";

	/**
	 * Starts the program, opening the files named; arguments that begin with "-" are skipped.
	 */
	public static void main(String[] args) {
		if (PlatformUtilities.isMacintosh()) {
			// Set before any Swing class builds a menu bar, which is why it comes first in main.
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}
		// The first getPrefs call reads the user's file, so later calls get the full preferences
		// rather than a defaults-only instance.
		PanPreferences.getPrefs();

		final List<File> files = new ArrayList<File>();
		for (String arg : args) {
			// Paths are made absolute because the running copy that receives them may have a
			// different working directory.
			if (!arg.startsWith("-")) files.add(new File(arg).getAbsoluteFile());
		}
		// With no file arguments there is nothing to hand off, so a second start opens its own
		// window. If the port is already taken, serve later warns and returns null, and the
		// program runs without listening.
		if (!files.isEmpty() && handOff(PORT, files)) {
			return;
		}

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				start(files);
			}
		});
		// serve returns as soon as its thread has started; main then ends, and the daemon server
		// thread does not by itself keep the JVM alive.
		serve(PORT);
	}

	private static void start(List<File> files) {
		PanPreferences prefs = PanPreferences.getPrefs();
		if (PlatformUtilities.isMacintosh()) {
			installMacSupport();
		}

		// Read before the sources frame shows them; history days past the limit are dropped.
		PanBookmarksFile.readLists();
		PanHistoryList.getList().enforceAgeLimit(prefs.getInt(PanPropertyNames.MAX_HISTORY_DAYS));

		PanSourcesFrame sourcesFrame = PanSourcesFrame.findFrame(true);
		sourcesFrame.setVisible(true);
		for (File f : files) {
			PanFileUtilities.openLocalFile(sourcesFrame, f);
		}
		if (prefs.getBoolean(PanPropertyNames.SPLASH_AT_LAUNCH)) {
			PanAboutFrame.findFrame(true).reveal();
		}
		// The open dialog appears only when no files were named on the command line.
		if (files.isEmpty() && prefs.getBoolean(PanPropertyNames.FILE_DIALOG_AT_LAUNCH)) {
			PanFileUtilities.openFromDialog(sourcesFrame);
		}
	}

	/**
	 * Installs the frame that carries the menu bar when no window is open, and the handlers of the
	 * application menu. The Apple classes are reached by reflection, so nothing else loads them.
	 */
	private static void installMacSupport() {
		// Any failure, including missing com.apple.eawt classes, is caught as a Throwable, and the
		// program runs on without the application menu handlers.
		try {
			Class<?> hiddenFrame = Class.forName("gov.nasa.giss.panoply.osx.PanHiddenMacFrame");
			((Frame) hiddenFrame.getMethod("findFrame", boolean.class).invoke(null, true)).setVisible(true);

			Class<?> appClass = Class.forName("com.apple.eawt.Application");
			Object app = appClass.getMethod("getApplication").invoke(null);
			// Whether AboutHandler loads decides between the per-handler setters and the single
			// ApplicationListener.
			boolean handlers = true;
			try {
				Class.forName("com.apple.eawt.AboutHandler");
			} catch (ClassNotFoundException exc) {
				handlers = false;
			}
			if (handlers) {
				Object adapter = Class.forName("gov.nasa.giss.panoply.osx.PanMacAdapter2").getConstructor().newInstance();
				// Each pair holds a setter name and the interface it takes; the one adapter object
				// is passed to every setter.
				String[][] setters = {{"setAboutHandler", "AboutHandler"}, {"setOpenFileHandler", "OpenFilesHandler"},
					{"setPreferencesHandler", "PreferencesHandler"}, {"setQuitHandler", "QuitHandler"}};
				for (String[] s : setters) {
					appClass.getMethod(s[0], Class.forName("com.apple.eawt." + s[1])).invoke(app, adapter);
				}
			} else {
				Object adapter = Class.forName("gov.nasa.giss.panoply.osx.PanMacAdapter").getConstructor().newInstance();
				appClass.getMethod("addApplicationListener", Class.forName("com.apple.eawt.ApplicationListener"))
					.invoke(app, adapter);
				appClass.getMethod("setEnabledPreferencesMenu", boolean.class).invoke(app, true);
			}
		} catch (Throwable exc) {
			System.err.println("WARNING: Could not install the Macintosh application menu: " + exc);
		}
	}

	/**
	 * Serves PanProtocol on the loopback port, each connection in turn, on a daemon thread.
	 * @param port the port, or 0 for any free one
	 * @return the server socket, or null if the port could not be had
	 */
	public static ServerSocket serve(int port) {
		final ServerSocket server;
		try {
			// A backlog of 0 means the default backlog. Binding to the loopback address accepts
			// connections only from this machine.
			server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		} catch (IOException exc) {
			System.err.println("WARNING: Could not listen on port " + port + ": " + exc);
			return null;
		}
		Thread t = new Thread("protocol server") {
			public void run() {
				// The loop ends once the socket is closed; the accept that then throws is not
				// reported, because isClosed is already true.
				while (!server.isClosed()) {
					try {
						// Connections are served one at a time, so a client that stays connected
						// holds up the next one.
						converse(server.accept());
					} catch (IOException exc) {
						if (!server.isClosed()) System.err.println("WARNING: Protocol connection failed: " + exc);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return server;
	}

	/**
	 * Answers each line of the client through a PanProtocol, on the event dispatch thread, until
	 * the protocol says goodbye.
	 */
	private static void converse(Socket socket) throws IOException {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			final PanProtocol protocol = new PanProtocol();
			// processInput(null) produces the greeting line; handOff expects it to read "panoply".
			out.println(protocol.processInput(null));
			String line;
			while ((line = in.readLine()) != null) {
				final String input = line;
				// The reply starts as "Bye.", so if processing throws, the client is told goodbye
				// and the loop ends.
				final String[] reply = {"Bye."};
				try {
					// invokeAndWait runs the protocol on the event thread and blocks until
					// reply[0] is filled.
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							reply[0] = protocol.processInput(input);
						}
					});
				} catch (Exception exc) {
					System.err.println("WARNING: Protocol failed on " + input + ": " + exc);
				}
				out.println(reply[0]);
				// The conversation also ends when the client closes its side and readLine returns
				// null.
				if (reply[0].equals("Bye.")) break;
			}
		} finally {
			socket.close();
		}
	}

	/**
	 * Hands the files to a program running on the port, and reports on standard error any it
	 * could not open.
	 * @return false if no program of this kind answers there
	 */
	static boolean handOff(int port, List<File> files) {
		Socket socket = new Socket();
		try {
			// The connect attempt gives up after 2000 ms; nobody listening, or a timeout, surfaces
			// as an IOException, and the method returns false.
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			// Each server prompt must match exactly; any other program on the port fails the
			// handshake, and the caller then starts its own copy.
			if (!"panoply".equals(in.readLine())) return false;
			out.println("panoply");
			if (!"version".equals(in.readLine())) return false;
			out.println(PROTOCOL_VERSION);
			if (!"filepath".equals(in.readLine())) return false;
			// Each path is sent and its reply read. "continue?" means the file was taken, and "y"
			// is sent only when more files follow; any other reply is an error text for that file
			// and is printed.
			for (int i = 0; i < files.size(); i++) {
				out.println(files.get(i).getPath());
				String reply = in.readLine();
				// A server that closes the connection midway counts as having taken the files.
				if (reply == null) return true;
				if (!reply.equals("continue?")) {
					// After an error the next line is taken as a path again.
					System.err.println(reply);
				} else if (i < files.size() - 1) {
					out.println("y");
					// Consumes the line the server sends after "y", before the next path is
					// written.
					in.readLine();
				}
			}
			out.println("bye.");
			in.readLine();
			return true;
		} catch (IOException exc) {
			return false;
		} finally {
			try {
				// A failure to close is ignored, because the outcome is already decided.
				socket.close();
			} catch (IOException exc) {}
		}
	}

	/**
	 * Saves the preferences, bookmarks and history, then ends the program.
	 */
	public static void quit() {
		try {
			// Each save has its own try, so a failure saving preferences does not stop the
			// bookmarks from being saved.
			PanPreferences.getPrefs().save();
		} catch (IOException exc) {
			System.err.println("WARNING: Could not save preferences: " + exc);
		}
		try {
			PanBookmarksFile.saveLists();
		} catch (IOException exc) {
			System.err.println("WARNING: Could not save bookmarks and history: " + exc);
		}
		// Ends the process whether or not windows are still open.
		System.exit(0);
	}
}
