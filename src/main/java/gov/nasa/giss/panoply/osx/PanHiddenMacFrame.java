/*
 * Provides one shared, borderless, zero-size and transparent frame whose only job is to carry a
 * PanMenuBar. findFrame returns that instance, building it on the first call that passes create as
 * true. Later calls get the same frame back. With create false and no frame built yet, findFrame
 * returns null.
 */
package gov.nasa.giss.panoply.osx;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.panoply.PanFrame;
import gov.nasa.giss.panoply.menus.PanMenuBar;

import java.awt.Rectangle;

/**
* Invisible parent frame for use on Macintosh, carrying the menu bar.
*/
public class PanHiddenMacFrame extends PanFrame {
private static PanHiddenMacFrame frame_;

	public static PanFrame findFrame(boolean create) {
		if(frame_ == null && create) {
			frame_ = new PanHiddenMacFrame();
		}
		return frame_;
	}

	private PanHiddenMacFrame() {

		setPanMenuBar(new PanMenuBar(this));

		// Closing requests are ignored, so the frame holding the menu bar cannot be dismissed.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		setName("Panoply for Macintosh");
		getContentPane().setLayout(null);
		setResizable(false);
		setSize(0, 0);
		setTitle(null);
		setUndecorated(true);
		// An alpha of 0 on the root pane keeps the frame invisible on platforms that honour this
		// client property.
		getRootPane().putClientProperty("Window.alpha", 0.0F);

		Rectangle rr = GuiUtilities.getMainScreenBounds();
		if(rr == null) {
			setLocation(320, 100);
		} else {
			// Puts the top-left corner at the centre of the main screen; for example, bounds
			// (0,0,1440,900) give location (720,450).
			setLocation(rr.x + (rr.width / 2), rr.y + (rr.height / 2));
		}
	}

}
