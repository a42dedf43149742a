/*
 * Describes a grid of double values addressed by column and row, where coordinates are given per
 * column (x) and per row (y) rather than per cell.
 */
package gov.nasa.giss.data;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
  * A grid of values in columns and rows, each column having an x and each row
  * a y coordinate.
  */
public interface DataGrid2D
{
   /** number of columns */
   public int getWidth();

   /** number of rows */
   public int getHeight();

   /** columns and rows */
   public Dimension getSize();

   /** coordinates of a cell */
   public Point2D.Double getXY(int col, int row);

   /**
    * The x coordinate shared by every cell of the column.
    */
   public double getColX(int col);

   public double getRowY(int row);

   /** value of a cell */
   public double valueAt(int col, int row);
}
