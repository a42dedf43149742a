package gov.nasa.giss.graphics;

import java.awt.Color;
import java.lang.reflect.Field;

/**
 * Colour parsing.
 */
public class ColorUtilities
{
  private ColorUtilities()
  {
  }

  /**
   * Parses "#RRGGBB", "#AARRGGBB", "0xRRGGBB", "r,g,b" or "r,g,b,a" (0-255 each, commas or blanks
   * between), or a colour name of java.awt.Color such as "black" or "lightGray".
   *
   * @throws IllegalArgumentException if the text is none of these
   */
  public static Color parseColor( String s )
  {
    if ( s == null )
      throw new IllegalArgumentException( "null colour" );
    String t = s.trim();
    String hex = null;
    if ( t.startsWith( "#" ))
      hex = t.substring( 1 );
    else if ( t.startsWith( "0x" ) || t.startsWith( "0X" ))
      hex = t.substring( 2 );
    if ( hex != null )
    {
      if ( hex.length() != 6 && hex.length() != 8 )
        throw new IllegalArgumentException( "Bad colour: " + s );
      long v = Long.parseLong( hex, 16 );
      return new Color( (int) v, hex.length() == 8 );
    }

    String[] parts = t.split( "[,\\s]+" );
    if ( parts.length == 3 || parts.length == 4 )
    {
      int[] c = new int[4];
      c[3] = 255;
      for ( int i = 0; i < parts.length; i++ )
        c[i] = Integer.parseInt( parts[i] );
      return new Color( c[0], c[1], c[2], c[3] );
    }

    try
    {
      Field f = Color.class.getField( t );
      if ( f.getType() == Color.class )
        return ( Color ) f.get( null );
    }
    catch ( Exception exc )
    {
    }
    throw new IllegalArgumentException( "Bad colour: " + s );
  }
}
