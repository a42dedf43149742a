/*
 * Maps the callbacks of the older ApplicationAdapter to Panoply actions. About and Preferences
 * reveal their shared frames, an open-file request opens an existing local file, and quit is
 * passed on to Panoply.quit. Each handler reports through setHandled whether it consumed the
 * event.
 */
package gov.nasa.giss.panoply.osx;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import gov.nasa.giss.panoply.PanAboutFrame;
import gov.nasa.giss.panoply.Panoply;
import gov.nasa.giss.panoply.prefs.PanPreferencesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilities;

import java.io.File;

public class PanMacAdapter extends ApplicationAdapter {

	public PanMacAdapter() {
	}

    public void handleAbout(ApplicationEvent e) {
		PanAboutFrame.findFrame(true).reveal();
        e.setHandled(true);
    }

    public void handleOpenFile(ApplicationEvent e) {
if(e == null) {
	return;
}

		String fname = e.getFilename();
        if(fname == null) {
            e.setHandled(false);
            return;
		}

		try {
			File f = new File(fname);
			// A path that no longer exists is left unhandled instead of being given to the opener.
			if(!f.exists()) {
				e.setHandled(false);
				return;
			}
			PanFileUtilities.openLocalFile(null, f);
			e.setHandled(true);
		} catch(Exception exc) {
			e.setHandled(false);
		}
    }
    
    public void handlePreferences(ApplicationEvent e) {
		PanPreferencesFrame.findFrame(true).reveal();
        e.setHandled(true);        
    }

    public void handleQuit(ApplicationEvent e) {
		Panoply.quit();
        // The quit event is marked unhandled after Panoply.quit has run, so ending the program
        // rests with Panoply.quit.
        e.setHandled(false);
    }
}
