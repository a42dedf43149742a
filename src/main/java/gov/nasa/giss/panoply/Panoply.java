package gov.nasa.giss.panoply;

import java.io.IOException;

/**
 * The desktop application. Its resources lie in the resources/ folder beside this class.
 */
public class Panoply {

	/**
	 * Saves the preferences, then ends the program.
	 */
	public static void quit() {
		try {
			PanPreferences.getPrefs().save();
		} catch (IOException exc) {
			System.err.println("WARNING: Could not save preferences: " + exc);
		}
		System.exit(0);
	}
}
