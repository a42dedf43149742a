/*
 * Button delegate for toolbars. installDefaults turns off the button face and focus ring and puts
 * the text centred under the icon. paintButtonPressed draws a translucent rounded shade over the
 * button while it is pressed.
 */
package gov.nasa.giss.gui.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

/**
  * Look of toolbar buttons: no button face, the text below the icon, and a
  * translucent grey shade while pressed.
  */
public class GissToolbarButtonUI extends BasicButtonUI
{
   /**
    * Black at alpha 48 of 255, about 19 percent, darkens whatever lies beneath it.
    */
   private static final Color PRESSED = new Color(0, 0, 0, 48);

   public static GissToolbarButtonUI createUI(JComponent c)
   {
      // Each button gets its own delegate instance from this static createUI.
      return new GissToolbarButtonUI();
   }

   protected void installDefaults(AbstractButton b)
   {
      super.installDefaults(b);
      b.setContentAreaFilled(false);
      b.setFocusPainted(false);
      b.setVerticalTextPosition(SwingConstants.BOTTOM);
      b.setHorizontalTextPosition(SwingConstants.CENTER);
   }

   protected void paintButtonPressed(Graphics g, AbstractButton b)
   {
      // Draws on a copy of the graphics, so the antialiasing hint and colour do not leak into
      // later painting.
      Graphics2D g2d = (Graphics2D)g.create();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setColor(PRESSED);
      // One less than the size keeps the right and bottom edges of the shape inside the button.
      g2d.fillRoundRect(0, 0, b.getWidth() - 1, b.getHeight() - 1, 8, 8);
      g2d.dispose();
   }
}
