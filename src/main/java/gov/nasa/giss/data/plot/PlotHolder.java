/*
 * Connects the lightweight PlotPiece tree to Swing. The holder registers itself with the top piece
 * so PlotPiece.repaint can reach it, and sizes itself to the piece plus the border insets. On each
 * paint it fills its background, places the piece at the inset origin and paints the tree through
 * a translated graphics copy.
 */
package gov.nasa.giss.data.plot;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;

/**
  * Component showing a plot: the top <code>PlotPiece</code> is placed inside
  * the border and painted with its children.
  */
public class PlotHolder extends JComponent
{
   private PlotPiece plot_;

   public PlotHolder(PlotPiece plot)
   {
      plot_ = plot;
      // Without this link, PlotPiece.repaint from any piece in the tree finds no component to
      // repaint.
      plot_.holder_ = this;
      setOpaque(true);
   }

   public PlotPiece getPlot()
   {
      return plot_;
   }

   public Dimension getPreferredSize()
   {
      if (isPreferredSizeSet())
      {
         return super.getPreferredSize();
      }
      Insets in = getInsets();
      // For a 400x300 plot inside a border with 5-pixel insets all round, this gives 410x310.
      return new Dimension(plot_.getWidth() + in.left + in.right, plot_.getHeight() + in.top + in.bottom);
   }

   protected void paintComponent(Graphics g)
   {
      Insets in = getInsets();
      plot_.setLocation(in.left, in.top);
      if (isOpaque())
      {
         g.setColor(getBackground());
         g.fillRect(0, 0, getWidth(), getHeight());
      }
      Graphics2D g2d = (Graphics2D)g.create();
      g2d.translate(in.left, in.top);
      plot_.paint(g2d);
      g2d.dispose();
   }
}
