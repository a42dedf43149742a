// Stand-in: a small replacement, written for this project, for outside code that no package
// registry serves. It opens a URL in the desktop's browser (or mail program for mailto:).
package com.centerkey.utils;

import java.awt.Desktop;
import java.net.URI;

public class BareBonesBrowserLaunch {

    private BareBonesBrowserLaunch() {
    }

    /**
     * Opens the URL through java.awt.Desktop where it can, else through xdg-open (Mac: open).
     * Failures are reported on standard error.
     */
    public static void openURL(String url) {
        try {
            URI uri = new URI(url);
            boolean mail = "mailto".equalsIgnoreCase(uri.getScheme());
            Desktop.Action action = mail ? Desktop.Action.MAIL : Desktop.Action.BROWSE;
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action)) {
                if (mail)
                    Desktop.getDesktop().mail(uri);
                else
                    Desktop.getDesktop().browse(uri);
            } else {
                boolean mac = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
                new ProcessBuilder(mac ? "open" : "xdg-open", url).start();
            }
        } catch (Exception exc) {
            // Failures go to standard error here, where the public BareBonesBrowserLaunch shows
            // them in a message dialog.
            System.err.println("Could not open " + url + ": " + exc);
        }
    }
}
