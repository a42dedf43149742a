package gov.nasa.giss.panoply.authentication;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.MultiLineLabel;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.panoply.PanConstants;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import net.schmunk.gui.FGConstraint;
import net.schmunk.gui.FlexingGridLayout;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;

/**
<p>This Dialog class is a dialog that is presented to the user when a 
   server asks for authentication. It shows the authentication
   <code>realm</code> of the <code>scheme</code> and asks the user
   for a login name and password.

<p>It warns the user that the password is to be sent without
   encryption.</p> 

<p>There are methods in this dialog class to extract the information 
   entered by the user.</p>
*/
public class PanBasicAuthenticationDialog extends JDialog
{
  private JTextField nameTF_;
  private JPasswordField passwdTF_;
  /**
   * success_ starts false and only the Load button sets it. Cancel or closing the window leaves it
   * false.
   */
  private boolean success_;


  public PanBasicAuthenticationDialog(JFrame parent, AuthScheme scheme, 
                     String host, int port)
  {
    // The dialog is modal, so setVisible(true) blocks until a button hides it. Callers then read
    // isSuccessful() and getCredentials().
    super(parent, "Authentication", true);

    MultiLineLabel     messageLabel  = new MultiLineLabel(
      "To access the dataset, you must log in to this area\n"
      + "on " + host + ":" + port + ":", 2);
    JLabel             realmLabel    = new JLabel("    " + scheme.getRealm());
    JLabel             warningLabel  = new JLabel("Your password will be sent unencrypted.");
                       nameTF_       = new JTextField("", 20);
                       passwdTF_     = new JPasswordField("", 20);
    JLabel             nameLabel     = new JLabel("Name: ");
    JLabel             passwdLabel   = new JLabel("Password: ");
    QuickBox           buttonBox;
    JButton cancelButton, loginButton;
    Font lFont = UIManager.getDefaults().getFont("Label.font");

    messageLabel.setFont(lFont);
    // The realm is shown 2 points smaller than the label font, and the warning below uses the same
    // smaller font.
    realmLabel.setFont(lFont.deriveFont((float)(lFont.getSize() - 2.0)));
    warningLabel.setFont(realmLabel.getFont());

    cancelButton = new JButton("Cancel");
    loginButton = new JButton("Load");

    // The buttons are ordered to match each platform's convention: on Macintosh the confirming
    // button is on the right.
    if (PlatformUtilities.isMacintosh())
      buttonBox = QuickBox.createRightBox(cancelButton, loginButton);
    else
      buttonBox = QuickBox.createRightBox(loginButton, cancelButton);

    GuiUtilities.padBorder(realmLabel, 0, 0, 6, 0);
    GuiUtilities.padBorder(warningLabel, 0, 0, 6, 0);

    JPanel contentPanel = new JPanel();
    FlexingGridLayout fgl = new FlexingGridLayout(2, 6, 0, 5);
    // Column 1 holds the text fields. Its very large weight gives that column nearly all of the
    // extra width when the dialog is resized.
    fgl.setColumnWeight(1, 9999.0F);
    contentPanel.setLayout(fgl);
    contentPanel.setBorder(PanConstants.STD_BORDER);

    contentPanel.add(messageLabel, new FGConstraint(0, 0, 2, 1, 0.0, 0.5));
    contentPanel.add(realmLabel, new FGConstraint(0, 1, 2, 1, 0.0, 0.5));
    contentPanel.add(warningLabel, new FGConstraint(0, 2, 2, 1, 0.0, 0.5));
    contentPanel.add(nameLabel, new FGConstraint(0, 3, 1, 1, 0.0, 0.5));
    contentPanel.add(nameTF_, new FGConstraint(1, 3, 1, 1, 0.0, 0.5));
    contentPanel.add(passwdLabel, new FGConstraint(0, 4, 1, 1, 0.0, 0.5));
    contentPanel.add(passwdTF_, new FGConstraint(1, 4, 1, 1, 0.0, 0.5));
    contentPanel.add(buttonBox, new FGConstraint(0, 5, 2, 1, 1.0, 0.5));

    getContentPane().add(contentPanel);
    // Pressing Enter triggers Load.
    getRootPane().setDefaultButton(loginButton);

    loginButton.addActionListener(new ActionListener() {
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

    pack();
    setSize(getPreferredSize());
    Rectangle rr = parent.getBounds();
    Dimension psize = getContentPane().getPreferredSize();
    // The dialog is centered over the parent frame. If the dialog is wider or taller than the
    // parent, the offset goes negative and the dialog extends past the parent's edge.
    int x = (rr.width - psize.width) / 2;
    int y = (rr.height - psize.height) / 2;
    setLocation(rr.x + x, rr.y + y);
  }

  public void setVisible(boolean visible) {
    super.setVisible(visible);
    // The name field receives focus on every visibility change, not just when the dialog is shown.
    nameTF_.grabFocus();
  }

  public boolean isSuccessful() {
    return success_;
  }


  /**
   * Returns the the typed login name and password in the form of an
   * <code>UsernamePasswordCredentials</code> object.
   *
   * @return <code>UsernamePasswordCredentials</code> holding the
   *         text of both fields.
   */
  public UsernamePasswordCredentials getCredentials()
  {
    // A new credentials object is built from the field contents at the moment of the call.
    return new UsernamePasswordCredentials(nameTF_.getText(), 
                                new String(passwdTF_.getPassword()));

  } // end, getCredentials()


} // end, class PanBasicAuthenticationDialog
