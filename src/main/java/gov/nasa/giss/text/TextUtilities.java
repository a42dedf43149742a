/*
 * Wraps Double.parseDouble, which reads '.' as the decimal point in every locale and trims
 * surrounding whitespace.
 */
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
   * @throws NumberFormatException if the text is empty or not a number
   */
  public static double parseDouble( String s )
  {
    return Double.parseDouble( s );
  }
}
