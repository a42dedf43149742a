/*
 * Label delegate that splits the MultiLineLabel's text at newline characters and draws one line
 * per font height. paint and getPreferredSize share getLines and getFont, so the measured size
 * matches what is painted, and a subclass can change the font in one place.
 */
package gov.nasa.giss.gui.plaf;

import gov.nasa.giss.gui.MultiLineLabel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
  * UI delegate of <code>MultiLineLabel</code>: paints the text split at line
  * breaks, in the label's font and colour, aligned within its insets.
  */
public class MultiLineLabelUI extends ComponentUI
{
   public MultiLineLabelUI()
   {
   }

   /**
     * Return the font the text is painted in.
     */
   protected Font getFont(JComponent c)
   {
      return c.getFont();
   }

   private static String[] getLines(JComponent c)
   {
      String text = ((MultiLineLabel)c).getText();
      // The -1 limit keeps trailing empty strings, so "a\n" makes two lines and adds to the
      // height; null text makes no lines.
      return (text == null) ? new String[0] : text.split("\n", -1);
   }

   public void paint(Graphics g, JComponent c)
   {
      MultiLineLabel label = (MultiLineLabel)c;
      String[] lines = getLines(c);
      Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2d.setFont(getFont(c));
      // A disabled label uses the look and feel's disabled label colour in place of its
      // foreground.
      g2d.setColor(c.isEnabled() ? c.getForeground() : UIManager.getColor("Label.disabledForeground"));
      FontMetrics fm = g2d.getFontMetrics();
      Insets in = c.getInsets();
      int w = c.getWidth() - in.left - in.right;
      int h = c.getHeight() - in.top - in.bottom;
      int lh = fm.getHeight();

      int y = in.top;
      int valign = label.getVerticalAlignment();
      if (valign == SwingConstants.CENTER)
      {
         // Centres the text block in the space inside the insets; for example a height of 50 with
         // two 15-pixel lines gives y = top + 10, and a taller block starts above the top inset.
         y += (h - lh * lines.length) / 2;
      }
      else if (valign == SwingConstants.BOTTOM)
      {
         y += h - lh * lines.length;
      }

      int halign = label.getHorizontalAlignment();
      for (String line : lines)
      {
         int x = in.left;
         int sw = fm.stringWidth(line);
         if (halign == SwingConstants.CENTER)
         {
            x += (w - sw) / 2;
         }
         else if (halign == SwingConstants.RIGHT || halign == SwingConstants.TRAILING)
         {
            // TRAILING is treated like RIGHT; every other alignment keeps x at the left inset.
            x += w - sw;
         }
         // drawString takes the baseline, so the ascent is added to the top of the line.
         g2d.drawString(line, x, y + fm.getAscent());
         y += lh;
      }
   }

   public Dimension getPreferredSize(JComponent c)
   {
      String[] lines = getLines(c);
      FontMetrics fm = c.getFontMetrics(getFont(c));
      int w = 0;
      for (String line : lines)
      {
         w = Math.max(w, fm.stringWidth(line));
      }
      Insets in = c.getInsets();
      return new Dimension(w + in.left + in.right, fm.getHeight() * lines.length + in.top + in.bottom);
   }

   public Dimension getMinimumSize(JComponent c)
   {
      // Minimum equals preferred, so layouts do not shrink the label below its full text.
      return getPreferredSize(c);
   }
}
