/*
 * Renders a component once, at construction, into an ARGB image at 60% opacity, so the image shows
 * the component as it looked when the drag began.
 */
package gov.nasa.giss.gui;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
  * Translucent image of a component, shown under the pointer while it is dragged.
  */
public class DragGhost extends BufferedImage
{
   /**
     * Paint the component, at its current size, into a translucent image.
     * @param c component to picture
     */
   public DragGhost(Component c)
   {
      // Each side is at least 1 because BufferedImage rejects zero sizes, which a component that
      // has not been laid out would have.
      super(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = createGraphics();
      g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
      c.paint(g2d);
      g2d.dispose();
   }
}
