/*
 * Implements the per-event handler interfaces with the same actions as the adapter. About and
 * Preferences bring up their shared frames, and each existing file in an open-files event is
 * opened in turn. A quit request calls Panoply.quit.
 */
package gov.nasa.giss.panoply.osx;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.OpenFilesHandler;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import gov.nasa.giss.panoply.PanAboutFrame;
import gov.nasa.giss.panoply.Panoply;
import gov.nasa.giss.panoply.prefs.PanPreferencesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilities;

import java.awt.Frame;
import java.io.File;
import java.util.List;

public class PanMacAdapter2 implements AboutHandler, OpenFilesHandler, 
	PreferencesHandler, QuitHandler {

	public PanMacAdapter2() {
	}

	// AboutHandler:

    public void handleAbout(AppEvent.AboutEvent e) {
		PanAboutFrame.findFrame(true).reveal();
	}

	// OpenFilesHandler:

	public void openFiles(AppEvent.OpenFilesEvent e) {
if(e == null) {
	return;
}

		List<File> flist = e.getFiles();

		// Files are opened one at a time in list order.
		for(File f : flist) {
			// Null or missing entries are skipped, so the remaining files in the list still open.
			if(f == null || !f.exists()) {
				continue;
			}
			PanFileUtilities.openLocalFile(null, f);
		}
	}

	// PreferencesHandler:

	public void handlePreferences(AppEvent.PreferencesEvent e) {
		PanPreferencesFrame pf = PanPreferencesFrame.findFrame(true);
		// Restoring NORMAL state first brings an iconified preferences frame back before it is
		// raised and shown.
		pf.setState(Frame.NORMAL);
		pf.toFront();
		pf.setVisible(true);
	}

	// QuitHandler:

	public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response) {
		// The QuitResponse is neither confirmed nor cancelled here; ending the program is left to
		// Panoply.quit.
		Panoply.quit();
	}
}
