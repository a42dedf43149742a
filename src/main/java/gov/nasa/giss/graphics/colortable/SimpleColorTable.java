/*
 * Stores the colours in an array whose length is the table size. setColorCount must run before
 * setColorAt, because an index outside the current size throws ArrayIndexOutOfBoundsException.
 */
package gov.nasa.giss.graphics.colortable;

import java.awt.Color;

/**
 * A colour table holding an explicit list of colours.
 */
public class SimpleColorTable extends AbstractColorTable
{
  private Color[] colors_ = new Color[0];


  public SimpleColorTable()
  {
  }

  /**
   * Resizes the list, keeping the colours that still fit; new entries are black.
   */
  public void setColorCount( int count )
  {
    Color[] c = new Color[count];
    for ( int i = 0; i < count; i++ )
      c[i] = i < colors_.length ? colors_[i] : Color.BLACK;
    colors_ = c;
  }

  @Override
  public int getColorCount()
  {
    return colors_.length;
  }

  public void setColorAt( int index, Color color )
  {
    colors_[index] = color;
  }

  @Override
  public Color getColorAt( int index )
  {
    return colors_[index];
  }
}
