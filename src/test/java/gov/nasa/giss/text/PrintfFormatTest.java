/*
 * Checks PrintfFormat against C printf output for %g, %e, %f, %d and %s with flags, width and
 * precision, and checks that bad patterns throw at construction.
 */
package gov.nasa.giss.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

public class PrintfFormatTest
{
  private static String f( String pattern, double v )
  {
    // Builds a new PrintfFormat for each call.
    return new PrintfFormat( pattern ).sprintf( v );
  }

  @Test
  public void patternsOfTheCode()
  {
    assertEquals( "100", f( "%G", 100.0 ));
    assertEquals( "0.5", f( "%G", 0.5 ));
    // %G turns to exponent form below 1e-4, while 1e-4 itself stays fixed, as the 0.0001 case
    // below shows.
    assertEquals( "1E-05", f( "%G", 1e-5 ));
    // The default precision of 6 significant digits rounds 1234567 to 1.23457E+06.
    assertEquals( "1.23457E+06", f( "%G", 1234567 ));
    assertEquals( "0.0001", f( "%G", 1e-4 ));
    assertEquals( "-90", f( "%.4g", -90 ));
    assertEquals( "12.35", f( "%.4g", 12.3456 ));
    // 9999.99 rounds to 10000 at 4 digits, whose exponent 4 is not below the precision, so
    // exponent form is used.
    assertEquals( "1e+04", f( "%.4g", 9999.99 ));
    assertEquals( "2024", new PrintfFormat( "%04d" ).sprintf( 2024 ));
    assertEquals( "0007", new PrintfFormat( "%04d" ).sprintf( 7 ));
    assertEquals( "03", new PrintfFormat( "%02d" ).sprintf( 3 ));
    assertEquals( "-45", f( "%.0f", -45.0 ));
    // 2.5 gives 2, so the halfway case rounds to the even neighbour.
    assertEquals( "2", f( "%.0f", 2.5 ));
    assertEquals( "12.346\u00b0", f( "%.3f\u00b0", 12.34567 ));
    assertEquals( "1.5", new PrintfFormat( "%G" ).sprintf( ( Object ) Double.valueOf( 1.5 )));
  }

  @Test
  public void flagsWidthAndText()
  {
    assertEquals( "1.50    |", f( "%-8.2f|", 1.5 ));
    assertEquals( "+1.500e+02", f( "%+08.3e", 150 ));
    assertEquals( "-00001.5", f( "%08.1f", -1.5 ));
    assertEquals( "   -7", new PrintfFormat( "%5d" ).sprintf( -7 ));
    assertEquals( " 7", new PrintfFormat( "% d" ).sprintf( 7 ));
    assertEquals( "3.", f( "%#.0f", 3 ));
    assertEquals( "1.000", f( "%#.4g", 1 ));
    assertEquals( "x=12.5%", f( "x=%.1f%%", 12.5 ));
    // %.2s cuts the text of 1.25 to its first two characters.
    assertEquals( "1.", f( "%.2s", 1.25 ));
    assertEquals( "nan INF", f( "%g", Double.NaN ) + " " + f( "%G", Double.POSITIVE_INFINITY ));
  }

  @Test
  public void decimalPointIgnoresLocaleAndDoubleToIntegerRounds()
  {
    Locale old = Locale.getDefault();
    // Germany's locale writes a decimal comma; the expected output still uses a point.
    Locale.setDefault( Locale.GERMANY );
    try
    {
      assertEquals( "1.500", f( "%.3f", 1.5 ));
      // %d rounds a double to the nearest integer: 2.7 gives 3 and -3.2 gives -3.
      assertEquals( "3", f( "%d", 2.7 ));
      assertEquals( "-3", f( "%d", -3.2 ));
    }
    finally
    {
      Locale.setDefault( old );
    }
  }

  @Test
  public void badPatternsThrow()
  {
    // In turn: an unknown conversion, a lone trailing %, a width with no conversion, and two
    // conversions in one pattern.
    for ( String p : new String[] { "%q", "abc %", "%5", "%d and %d" } )
    {
      try
      {
        new PrintfFormat( p );
        fail( "no exception for " + p );
      }
      catch ( IllegalArgumentException exc )
      {
      }
    }
  }
}
