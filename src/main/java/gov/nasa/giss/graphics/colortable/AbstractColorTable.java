/*
 * Holds a table's name and type, and turns a fraction of a value range into an index into the
 * colours a subclass supplies through getColorCount and getColorAt.
 */
package gov.nasa.giss.graphics.colortable;

import java.awt.Color;

/**
 * A named sequence of colours that maps a fraction 0..1 of a value range to a colour. Lists sort
 * and find tables by their name, which toString() gives.
 */
public abstract class AbstractColorTable
{
  private String name_ = "";
  private String type_;


  public String getName()
  {
    return name_;
  }

  public void setName( String name )
  {
    name_ = name;
  }

  /**
   * Records the kind of source the table came from, e.g. "HDF".
   */
  public void setType( String type )
  {
    type_ = type;
  }

  /**
   * Sets the name from a file name or path: the last path part without its extension.
   */
  public void extractName( String path )
  {
    String s = path;
    // Both separators are checked so that URL paths and Windows paths both work; with no separator
    // the max is -1, and the whole string is kept.
    int slash = Math.max( s.lastIndexOf( '/' ), s.lastIndexOf( '\\' ));
    s = s.substring( slash + 1 );
    int dot = s.lastIndexOf( '.' );
    // Requiring dot > 0 keeps a name that begins with its only dot, such as ".pal", whole.
    if ( dot > 0 )
      s = s.substring( 0, dot );
    setName( s );
  }

  public abstract int getColorCount();

  public abstract Color getColorAt( int index );

  /**
   * The colour for a fraction of the range: 0 gives the first colour, 1 the last, and values
   * outside 0..1 are clamped. NaN gives null.
   */
  public Color getColor( double fraction )
  {
    int count = getColorCount();
    if ( Double.isNaN( fraction ) || count == 0 )
      return null;
    // Each colour covers an equal share of the range: with 256 colours, 0.5 gives index 128, and
    // 1.0 gives 256, which the clamp turns into 255. An empty table gives null.
    int index = ( int ) Math.floor( fraction * count );
    return getColorAt( Math.max( 0, Math.min( count - 1, index )));
  }

  @Override
  public String toString()
  {
    return name_;
  }
}
