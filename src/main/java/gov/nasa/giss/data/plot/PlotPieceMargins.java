/*
 * Mutable holder of four pixel insets for a plot piece; all start at zero and callers set the
 * public fields directly.
 */
package gov.nasa.giss.data.plot;

/**
  * Space between the edges of a plot piece and what it draws.
  */
public class PlotPieceMargins
{
   public int top;
   public int left;
   public int bottom;
   public int right;
}
