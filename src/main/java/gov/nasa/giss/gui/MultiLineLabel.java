package gov.nasa.giss.gui;

import gov.nasa.giss.gui.plaf.MultiLineLabelUI;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
  * MultiLineLabel is just like <code>JLabel</code> except it supports
  * line breaks.
  * 
  * <p>Methods include:
  * <ul>
  * <li>{@link #getText getText} - get the text
  * <li>{@link #setText setText} - set the text
  * <li>{@link #setForeground setForeground} - set the text color
  * <li>{@link #getHorizontalAlignment getHorizontalAlignment} - get text alignment
  * <li>{@link #setHorizontalAlignment setHorizontalAlignment} - set text alignment
  * <li>{@link #getVerticalAlignment getVerticalAlignment} - get text position
  * <li>{@link #setVerticalAlignment setVerticalAlignment} - set text position
  * </ul>
  * 
  * See {@link SwingConstants} for a list of alignment constants.
  * @see javax.swing.JLabel
  * @see javax.swing.SwingConstants
  */
public class MultiLineLabel extends JComponent
   implements PropertyChangeListener, SwingConstants
{
   /** text content */
   private String text_;
   
   /** horizontal alignment constant */
   private int hAlignment_ = LEFT;
   
   /** vertical alignment constant */
   private int vAlignment_ = TOP;

   /**
     * Create an empty MultiLineLabel.
     */
   public MultiLineLabel()
   {
      // Delegates with an empty string rather than null, so getText() on a label built this way
      // returns "".
      this("");
   }
   
   /**
     * Create a MultiLineLabel with the given text, left aligned.
     * @param text multiline text to display
     */
   public MultiLineLabel(String text)
   {
      this(text, LEFT);
   }
   
   /**
     * Create a MultiLineLabel with the given text and alignment
     * @param text multiline text to display
     * @param halign alignment, one of the SwingConstants alignment
     *               constants (LEFT, CENTER, RIGHT, etc)
     */
   public MultiLineLabel(String text, int halign)
   {
      setText(text);
      setHorizontalAlignment(halign);
      // Uses the look-and-feel label font so this component matches a JLabel; if the look and feel
      // defines no "Label.font", the inherited font is kept.
      Font f = UIManager.getDefaults().getFont("Label.font");
      if (f != null)
      {
         setFont(f);
      }
      // The UI delegate is installed after text, alignment and font are in place.
      setUI(new MultiLineLabelUI());
      // Listens to its own property changes so that setting the "JComponent.sizeVariant" client
      // property rescales the font.
      addPropertyChangeListener(this);
   }
   
   /**
     * Sets the UI delegate for this component
     * @param ui UI delegate.
     */
   public void setUI(MultiLineLabelUI ui)
   {
      super.setUI(ui);
   }

   public String getText()
   {
      return text_;
   }

   public void setText(String s)
   {
      text_ = s;
      repaint();
   }

   public void setBorder(Border b)
   {
      super.setBorder(b);
   }
   
   public void setFont(Font f)
   {
      super.setFont(f);
      repaint();
   }
   
   public void setForeground(Color c)
   {
      super.setForeground(c);
      repaint();
   }
   
   public int getHorizontalAlignment()
   {
      return hAlignment_;
   }
   
   /**
     * Sets the horizontal alignment of the text block
     * @param i horizontal alignment, one of the SwingConstants alignment
     *          constants
     */
   public void setHorizontalAlignment(int i)
   {
      // Any int is stored as given; no check is made against the SwingConstants values.
      hAlignment_ = i;
      repaint();
   }
   
   public int getVerticalAlignment()
   {
      return vAlignment_;
   }
   
   /**
     * Sets the vertical alignment of the text block
     * @param i vertical alignment, one of the SwingConstants alignment
     *          constants
     */
   public void setVerticalAlignment(int i)
   {
      vAlignment_ = i;
      repaint();
   }

   /**
     * Handle property events.  Currently handles sizeVariant
     * @see javax.swing.JComponent
     */
   public void propertyChange(PropertyChangeEvent e)
   {
      String name = e.getPropertyName();
      // The name is compared ignoring case, and every other property name is ignored. The "font"
      // event fired by setFont below therefore does not re-enter this branch.
      if (name.equalsIgnoreCase("JComponent.sizeVariant"))
      {
         String value = String.valueOf(e.getNewValue());
         double multiple = 1.0;
         // "small" scales by 0.8 and "mini" by 0.6. Any other value keeps the factor at 1.0 and
         // restores the unscaled base font.
         if (value.equalsIgnoreCase("small"))
         {
            multiple = 0.8;
         }
         else if (value.equalsIgnoreCase("mini"))
         {
            multiple = 0.6;
         }
         // Always starts from the look-and-feel base font, not the current font, so repeated
         // variant changes don't compound. For example, a 13pt base gives floor(10.4) = 10pt for
         // small and floor(7.8) = 7pt for mini.
         Font f = UIManager.getDefaults().getFont("Label.font");
         if (multiple < 1.0)
         {
            f = f.deriveFont((float)Math.floor(f.getSize() * multiple));
         }
         setFont(f);
      }
   }

}
