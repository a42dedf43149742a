/*
 * Forms a tree of plot pieces that draws without Swing components. Paint or print draws the piece
 * at the graphics origin, then each child through its own graphics copy translated by the child's
 * location, so child locations are relative to the parent. Children are drawn in the order they
 * were added, later ones over earlier ones. Repaint requests climb parent links to the top piece
 * and go to the PlotHolder registered there; a piece not yet under a holder repaints nothing.
 */
package gov.nasa.giss.data.plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;

/**
  * A part of a plot, not itself a Component: it has a location in its
  * parent, a size, margins, a foreground colour and child pieces. The top
  * piece is shown by a <code>PlotHolder</code>.
  */
public abstract class PlotPiece
{
   /**
    * Set by add; null only for the top piece, which is how repaint recognises the top.
    */
   private PlotPiece parent_;
   private ArrayList<PlotPiece> children_ = new ArrayList<PlotPiece>();
   private Point location_ = new Point();
   private Dimension size_ = new Dimension();
   private PlotPieceMargins margins_ = new PlotPieceMargins();
   private Color foreground_ = Color.BLACK;
   private boolean visible_ = true;

   /** holder showing this piece when it is the top piece */
   PlotHolder holder_;

   /**
     * Paint this piece alone, at the origin of the graphics.
     */
   public abstract void paintPiece(Graphics2D g2d);

   /**
     * Print this piece alone, at the origin of the graphics.
     */
   public abstract void printPiece(Graphics2D g2d);

   /**
     * Paint this piece, if visible, then its children at their locations.
     */
   public void paint(Graphics2D g2d)
   {
      paintTree(g2d, false);
   }

   /**
     * Print this piece, if visible, then its children at their locations.
     */
   public void print(Graphics2D g2d)
   {
      paintTree(g2d, true);
   }

   /**
    * Shared walk for paint and print; the flag picks the same abstract hook at every level, so a
    * print never mixes in painted pieces. An invisible piece hides its whole subtree.
    */
   private void paintTree(Graphics2D g2d, boolean printing)
   {
      if (!isVisible())
      {
         return;
      }
      if (printing)
      {
         printPiece(g2d);
      }
      else
      {
         paintPiece(g2d);
      }
      for (PlotPiece child : children_)
      {
         // Each child gets its own copy so its translation, and any state it sets on the graphics,
         // does not leak to its siblings or its parent; disposing the copy afterwards releases it.
         Graphics2D gc = (Graphics2D)g2d.create();
         gc.translate(child.location_.x, child.location_.y);
         if (printing)
         {
            child.print(gc);
         }
         else
         {
            child.paint(gc);
         }
         gc.dispose();
      }
   }

   /**
     * Repaint the holder showing the top piece.
     */
   public void repaint()
   {
      PlotPiece top = this;
      while (top.parent_ != null)
      {
         top = top.parent_;
      }
      if (top.holder_ != null)
      {
         top.holder_.repaint();
      }
   }

   /** Return the list of child pieces (live). */
   public ArrayList<PlotPiece> getChildren()
   {
      return children_;
   }

   /** Add a child piece, painted after this piece. */
   public void add(PlotPiece child)
   {
      // Duplicates are not checked: adding the same child twice puts it in the list twice, so it
      // is drawn twice.
      children_.add(child);
      child.parent_ = this;
   }

   /** Return a copy of the location in the parent (or holder). */
   public Point getLocation()
   {
      // Location and size getters return copies, so a caller cannot move or resize the piece by
      // changing the returned object.
      return new Point(location_);
   }

   public void setLocation(int x, int y)
   {
      // For the top piece, PlotHolder sets this to its insets on every paint, overwriting any
      // value set here.
      location_.setLocation(x, y);
   }

   public Dimension getSize()
   {
      return new Dimension(size_);
   }

   public void setSize(int width, int height)
   {
      // The size is only recorded; painting does not clip to it, and PlotHolder uses the top
      // piece's size for its preferred size.
      size_.setSize(width, height);
   }

   public int getWidth()
   {
      return size_.width;
   }

   public int getHeight()
   {
      return size_.height;
   }

   /** Return the margins (live; callers may change the fields). */
   public PlotPieceMargins getMargins()
   {
      return margins_;
   }

   public Color getForeground()
   {
      return foreground_;
   }

   public boolean isVisible()
   {
      return visible_;
   }

   public void setVisible(boolean visible)
   {
      // Changing visibility does not repaint; call repaint afterwards.
      visible_ = visible;
   }
}
