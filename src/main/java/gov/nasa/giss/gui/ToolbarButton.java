package gov.nasa.giss.gui;

import gov.nasa.giss.gui.plaf.GissToolbarButtonUI;

import java.awt.Image;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
  * <code>ToolbarButton</code> is like the <code>JButton</code> class, except
  * it has a small empty border and uses the <code>GissToolbarButtonUI</code>
  * delegate.
  * 
  * @see javax.swing.JButton
  */
public class ToolbarButton extends JButton
{
   /**
    * Key used to look up a registered UI delegate in UIManager. updateUI() runs inside the JButton
    * constructor, before instance fields are set, so the key must stay a static constant.
    */
   private static final String UI_CLASS_ID = "GissToolbarButtonUI";
   
   /** Empty border around the button. */
   private static final EmptyBorder BORDER = new EmptyBorder(2, 3, 2, 3);
   
   // -----------------------------------------------------------------------

   /**
     * Create a button with an icon and tooltip.
     */
   public ToolbarButton(URL iconURL, String text, Action action, String tooltip)
   {
      this(new ImageIcon(iconURL), text, action, tooltip);
   }
   
   // --------------------------------------------------------------------------
   
   /**
     * Create a button with an icon and tooltip.
     */
   public ToolbarButton(Image iconImage, String text, Action action, String tooltip)
   {
      this(new ImageIcon(iconImage), text, action, tooltip);
   }
   
   // --------------------------------------------------------------------------
   
   /**
     * Create a button with an icon and tooltip.
     */
   public ToolbarButton(ImageIcon icon, String text, Action action, String tooltip)
   {
      // The action is set first because setAction copies the action's properties onto the button.
      // The explicit text, icon and tooltip set below then override those values.
      setAction(action);
      // One border instance is shared by every ToolbarButton.
      setBorder(BORDER);
      setBorderPainted(true);
      
      setText(text);
      setIcon(icon);
      setToolTipText(tooltip);
   }
   
   // --------------------------------------------------------------------------
   // GUI
   
   /**
     * Uses the UI delegate registered with the UIManager if there is one,
     * otherwise creates a default GissToolbarButtonUI.
     */
   public void updateUI()
   {
      if (UIManager.get(getUIClassID()) != null)
      {
         // A delegate registered under this ID must be a GissToolbarButtonUI, or this cast throws
         // ClassCastException.
         setUI((GissToolbarButtonUI)UIManager.getUI(this));
      }
      else
      {
         setUI(GissToolbarButtonUI.createUI(this));
      }
   }
   
   /** Return the UIClassID */
   public String getUIClassID()
   {
      return UI_CLASS_ID;
   }

   // --------------------------------------------------------------------------
}
