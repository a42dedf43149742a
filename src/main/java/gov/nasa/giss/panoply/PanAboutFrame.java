/*
 * Single window showing the application name, version and build, all read from the VERSION
 * resource bundle. findFrame builds it on the first request. close only hides it, so later
 * requests get the same frame back.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.xml.XmlResourceBundle;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The name, version and build of the program. The frame hides when it loses the focus, so it also
 * serves as the splash window at launch.
 */
public class PanAboutFrame extends PanFrame
{
	private static PanAboutFrame frame_;

	/**
	 * The one About frame; with create false this returns null until it exists.
	 */
	public static synchronized PanAboutFrame findFrame(boolean create)
	{
		// Synchronized so that two first callers cannot create two frames.
		if (frame_ == null && create) {
			frame_ = new PanAboutFrame();
		}
		return frame_;
	}

	private PanAboutFrame()
	{
		XmlResourceBundle version = PanResourceBundle.VERSION.get();
		String name = version.getString("application-name");
		setTitle(name);
		// The window's own close control does nothing here; hiding goes through close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);

		JLabel nameLabel = new JLabel(name, SwingConstants.CENTER);
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 24f));
		JLabel versionLabel = new JLabel("Version " + version.getString("version")
			+ " (build " + version.getString("build") + ")", SwingConstants.CENTER);

		JPanel content = new JPanel(new BorderLayout(0, 12));
		content.setBorder(PanConstants.STD_BORDER);
		content.add(nameLabel, BorderLayout.CENTER);
		content.add(versionLabel, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		// Keeps the packed height but widens the frame to at least 320 pixels;
		// setLocationRelativeTo(null) then centers it on the screen.
		setSize(Math.max(getWidth(), 320), getHeight());
		setLocationRelativeTo(null);
	}

	public void close()
	{
		setVisible(false);
	}
}
