package gov.nasa.giss.text;

/**
 * Text parsing helpers.
 */
public class TextUtilities
{
  private TextUtilities()
  {
  }

  /**
   * Parses a double with '.' as the decimal point, ignoring surrounding blanks.
   *
   * @throws NumberFormatException if the text is null, empty or not a number
   */
  public static double parseDouble( String s )
  {
    if ( s == null )
      throw new NumberFormatException( "null" );
    return Double.parseDouble( s.trim() );
  }
}
