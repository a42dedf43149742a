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

   public PlotPieceMargins()
   {
   }

   public PlotPieceMargins(int top, int left, int bottom, int right)
   {
      this.top = top;
      this.left = left;
      this.bottom = bottom;
      this.right = right;
   }
}
