/*
 * Modal dialog that asks the user for the URL of a remote dataset or catalog, typed into a
 * three-row text area with Load and Cancel buttons. Because the dialog is modal, a caller's
 * setVisible(true) blocks until a button hides it. After that, the caller reads isSuccessful and
 * getUrlString. Load sets the success flag before hiding the dialog, while Cancel only hides it,
 * so the flag stays false.
 */
package gov.nasa.giss.panoply.dialogs;

import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

public class PanLoadRemoteDialog extends JDialog
{
	public enum RemoteType { FILE, CATALOG };

	private static final String[] LOAD_MESSAGE = {
			"Enter URL of a remote dataset to open:",
			"Enter URL of a remote catalog to open:"
			};

	private JTextArea urlField_;
	private boolean success_;

	/**
	 * PanLoadRemoteDialog constructor.
	 * @param jf the JFrame object associated with this dialog.
	 * @param rtype the RemoteType identifying the type of object to load. 
	 */
	public PanLoadRemoteDialog(JFrame jf, RemoteType rtype) {
		super(jf, "Enter URL", true);
		JLabel label = new JLabel();
		// FILE gets the dataset prompt; any other value, null included, gets the catalog prompt.
		if(rtype == RemoteType.FILE)   label.setText(LOAD_MESSAGE[0]);
		else                           label.setText(LOAD_MESSAGE[1]);
		urlField_ = new JTextArea(3, 40);
		JButton cancelButton = new JButton("Cancel");
		JButton openButton = new JButton("Load");
		QuickBox buttonBox;
		// On Macintosh, Cancel sits to the left of Load; elsewhere Load comes first. Both orders
		// are right-aligned.
		if(PlatformUtilities.isMacintosh()) {
			buttonBox = QuickBox.createRightBox(cancelButton, openButton);
		} else {
			buttonBox = QuickBox.createRightBox(openButton, cancelButton);
		}

		int mw = Math.max(label.getMinimumSize().width, 300);
		new Dimension(mw, 12*12);

		JPanel contentPanel = new JPanel();
		FlexingGridLayout fgl = new FlexingGridLayout(3, 3, 0, 2);
		// The very large weight makes column 2 take nearly all extra width when the dialog is
		// resized.
		fgl.setColumnWeight(2, 9999f);
		contentPanel.setLayout(fgl);
		contentPanel.setBorder(PanConstants.STD_BORDER);

		contentPanel.add(label, new FGConstraint(0, 0, 0f, 0.5));
		contentPanel.add(urlField_, new FGConstraint(0, 1, 2, 1, 0f, 0.5));
		contentPanel.add(buttonBox, new FGConstraint(0, 2, 3, 1, 1f, 0.5));

		getContentPane().add(contentPanel);
		getRootPane().setDefaultButton(openButton);
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				success_ = true;
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		// The dialog is packed first so that its preferred size is settled before the centering
		// arithmetic.
		pack();

		// center dialog over parent
		Rectangle rr = jf.getBounds();
		Dimension psize = getContentPane().getPreferredSize();
		// For example, a parent 800 wide with content 400 wide gives an offset of 200 from the
		// parent's left edge.
		int x = (rr.width - psize.width)  / 2;
		int y = (rr.height- psize.height) / 2;
		setLocation(rr.x + x, rr.y + y);
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		urlField_.grabFocus();
	}

	/**
	 * This is true only after Load was pressed.
	 */
	public boolean isSuccessful()  { return success_; }
	public String getUrlString()   { return urlField_.getText(); }
}
