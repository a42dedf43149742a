/*
 * Single help window that shows HTML pages from the help resource folder in a read-only editor
 * pane. findFrame creates the window on first use and on later calls only changes its page; the
 * pane is static and shared by every setPage call. As a document listener it retitles the window
 * from each page's title property. As a hyperlink listener it sends web, file and mail links to
 * the system browser and loads jar links in place, falling back to an error page on failure.
 */
package gov.nasa.giss.panoply;

import com.centerkey.utils.BareBonesBrowserLaunch;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.panoply.menus.PanMenuBar;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class PanHelpFrame extends PanFrame
implements DocumentListener, HyperlinkListener
{
	private static final String HELP_PATH = "resources/help/";
	private static final String ERROR_PAGE = "error404.html";

	private static PanHelpFrame helpFrame_;
	private static JEditorPane editorPane_;

	private static final int MIN_WIDTH = 200;
	private static final int MIN_HEIGHT = 200;

	public static PanHelpFrame findFrame()
	{
		if(helpFrame_ == null)
		{
			helpFrame_ = findFrame("index.html");
		}
		return helpFrame_;
	}

	/**
	 * If construction throws, the stack trace is printed and null is returned; helpFrame_ stays
	 * null, so the next call tries again. An existing frame keeps its position and just switches
	 * page.
	 */
	public static PanHelpFrame findFrame(String fname)
	{
		if(helpFrame_ == null)
		{
			try {
				helpFrame_ = new PanHelpFrame(fname);
			} catch(Exception exc) {
				exc.printStackTrace();
			}
		}
		else
		{
			helpFrame_.setPage(fname);
		}
		return helpFrame_;
	}

	// Show a given help page from the help resources directory:
	public void setPage(String fname)
	{
		try {
			// The name is resolved relative to this class under HELP_PATH, so index.html becomes
			// resources/help/index.html.
			setPage(PanHelpFrame.class.getResource(HELP_PATH + fname));
		} catch(Exception exc) {
			exc.printStackTrace();
			editorPane_.setText("<html><head><title>Error</title><head><body>"
			+ "<p>Could not load page.</p>"
			+ "<pre>" + exc.toString() + "</pre></body></html>");
		}
	}
	public void setPage(URL url)
	{
		try {
			editorPane_.setPage(url);
		} catch(Exception exc) {
			exc.printStackTrace();
			// On a load failure the pane shows a small HTML message with the exception text in
			// place of the page.
			editorPane_.setText("<html><head><title>Error</title><head><body>"
			+ "<p>Could not load page.</p>"
			+ "<pre>" + exc.toString() + "</pre></body></html>");
		}
		// The pane may hold a new document after loading, so the listener is attached once to
		// whichever document is current, letting the title follow the page.
		HTMLDocument doc = (HTMLDocument)editorPane_.getDocument();
		doc.removeDocumentListener(this);
		doc.addDocumentListener(this);
	}

	private PanHelpFrame(String fname)
	throws IOException
	{
		super("Help");

		// A null name is rejected here, which findFrame turns into a printed exception and a null
		// result.
		if(fname == null) throw new IllegalArgumentException("Null passed for help file name.");

		setTitle("Help");
		setName(getTitle());
		setResizable(true);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setPanMenuBar(new PanMenuBar(this));

		String rpath = HELP_PATH + fname;

		editorPane_ = new JEditorPane(PanHelpFrame.class.getResource(rpath));
		editorPane_.setEditable(false);
		editorPane_.addHyperlinkListener(this);
		HTMLDocument doc = (HTMLDocument)editorPane_.getDocument();
		doc.addDocumentListener(this);

		Rectangle rr =  GuiUtilities.getMainScreenBounds();

		// Without screen bounds a fixed 400x460 size is used. Otherwise the width is two thirds of
		// the screen capped at 540 and the height is two thirds, so a 1920x1080 screen gives
		// 540x720.
		if(rr == null)
			editorPane_.setPreferredSize(new Dimension(400,460));
		else
			editorPane_.setPreferredSize(new Dimension(Math.min(2*rr.width/3,540), 2*rr.height/3));

		JScrollPane sp = new JScrollPane(editorPane_);
			sp.setBorder(PanConstants.NO_BORDER);
			if(PlatformUtilities.isMacintosh())
			{
				sp.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				sp.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			}

		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane,BoxLayout.Y_AXIS));
		contentPane.add(sp);
		contentPane.add(createStatusBar());

		pack();

		setMinimumSize(new Dimension(MIN_WIDTH,MIN_HEIGHT));

		if(rr == null) setLocation(25,25);
		else
		{
			getContentPane().getPreferredSize();
			// Centers the packed frame on the main screen, offset by the screen origin; a 600x800
			// frame on a 1920x1080 screen at 0,0 goes to 660,140.
			int x = (rr.width-getWidth())/2;
			int y = (rr.height-getHeight())/2;
			setLocation(rr.x+x,rr.y+y);
		}
	}

	public void doLayout()
	{
		if(PlatformUtilities.isJava5())
		{
			// Only when PlatformUtilities reports Java 5 is the 200x200 minimum enforced here, by
			// resizing before layout; for example, 150x300 becomes 200x300.
			if(getWidth() < MIN_WIDTH || getHeight() < MIN_HEIGHT)
			{
				int w = Math.max(getWidth(), MIN_WIDTH);
				int h = Math.max(getHeight(), MIN_HEIGHT);
				setSize(new Dimension(w,h));
			}
		}
		super.doLayout();
	}

	//Implement DocumentListener methods:
	public void changedUpdate(DocumentEvent e)
	{
		Document doc = editorPane_.getDocument();
		if(doc instanceof HTMLDocument)
			setTitle(((String)(((HTMLDocument)doc).getProperty("title"))));
		else setTitle("Help");
	}

	public void insertUpdate(DocumentEvent e) {}
	public void removeUpdate(DocumentEvent e) {}


	//Implement HyperlinkListener methods:
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		// Hover enter and exit events are ignored; only activated links act.
		if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;

		// Links that target HTML frames are ignored.
		if(e instanceof HTMLFrameHyperlinkEvent)
			return;

		try {
			String s = e.getURL().toString();

			// External links open in the system browser; links inside the jar load here
			if(s.startsWith("http:")
			|| s.startsWith("https:")
			|| s.startsWith("ftp:")
			|| s.startsWith("file:")
			|| s.startsWith("mailto:"))
			{
				BareBonesBrowserLaunch.openURL(s);
			}
			else if(s.startsWith("jar:file:"))
			{
				// Jar links point into the bundled help, so they load in this pane; URLs with any
				// other scheme are ignored.
				setPage(e.getURL());
			}
		} catch(Exception exc) {
			 // Could not load resource
			exc.printStackTrace();
			try {
				// Any failure, including a null URL from getURL, loads the bundled error page
				// instead; a failure there is dropped silently.
				setPage(PanHelpFrame.class.getResource(HELP_PATH + ERROR_PAGE));
			} catch(Exception ex) {}
		}
	}

}
