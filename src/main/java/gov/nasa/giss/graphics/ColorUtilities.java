/*
 * Parses the comma- or blank-separated text form of a colour into a Color, with alpha defaulting
 * to opaque.
 */
package gov.nasa.giss.graphics;

import java.awt.Color;

/**
 * Colour parsing.
 */
public class ColorUtilities
{
  private ColorUtilities()
  {
  }

  /**
   * Parses "r,g,b" or "r,g,b,a" (0-255 each, commas or blanks between), the form in which
   * preferences keep colours.
   *
   * @throws IllegalArgumentException if the text is not of this form
   */
  public static Color parseColor( String s )
  {
    String[] parts = s.trim().split( "[,\\s]+" );
    if ( parts.length != 3 && parts.length != 4 )
      throw new IllegalArgumentException( "Bad colour: " + s );
    // With three parts, c[3] keeps 255, so "10, 20, 30" gives an opaque colour; a fourth part
    // overrides it.
    int[] c = new int[4];
    c[3] = 255;
    for ( int i = 0; i < parts.length; i++ )
      c[i] = Integer.parseInt( parts[i] );
    return new Color( c[0], c[1], c[2], c[3] );
  }
}
