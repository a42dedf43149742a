/*
 * Parses a printf pattern once, in the constructor, into prefix text, flags, width, precision, a
 * conversion letter and suffix text; each sprintf call then returns prefix + field + suffix. For
 * the numeric conversions the sign is split off first. The magnitude is turned into digits from
 * its exact BigDecimal form by fixed, exponential or general. upper then capitalizes letters for E
 * and G, and pad adds the sign and fills to the width.
 */
package gov.nasa.giss.text;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Formats one value by a C printf pattern: text around at most one conversion
 * %[flags][width][.precision]conversion, with flags "-+ 0#" and conversions d i f e E g G s, and
 * "%%" for a percent sign. The decimal point is always '.'. Rounding is half-even on the exact
 * binary value, as in C. A number given to %d is rounded to an integer.
 */
public class PrintfFormat
{
  private String prefix_ = "";
  private String suffix_ = "";
  private char conversion_ = 0;
  private boolean leftAlign_ = false;
  private boolean plus_ = false;
  private boolean space_ = false;
  private boolean zero_ = false;
  private boolean alternate_ = false;
  private int width_ = 0;
  /**
   * -1 means no precision was given; each conversion then picks its own default.
   */
  private int precision_ = -1;


  /**
   * @throws IllegalArgumentException if the pattern has an unknown or incomplete conversion, or
   *   more than one conversion
   */
  public PrintfFormat( String pattern )
  {
    StringBuilder text = new StringBuilder();
    int n = pattern.length();
    int i = 0;
    while ( i < n )
    {
      char c = pattern.charAt( i++ );
      if ( c != '%' )
      {
        text.append( c );
        continue;
      }
      if ( i < n && pattern.charAt( i ) == '%' )
      {
        text.append( '%' );
        i++;
        continue;
      }
      if ( conversion_ != 0 )
        throw new IllegalArgumentException( "More than one conversion in \"" + pattern + "\"" );
      // Text so far becomes the prefix and text gathered after the conversion becomes the suffix,
      // e.g. "T = %-8.2f K" gives prefix "T = ", left-aligned width 8, precision 2, conversion f,
      // suffix " K".
      prefix_ = text.toString();
      text.setLength( 0 );

      for ( ; i < n && "-+ 0#".indexOf( pattern.charAt( i )) >= 0; i++ )
      {
        switch ( pattern.charAt( i ))
        {
          case '-': leftAlign_ = true; break;
          case '+': plus_ = true; break;
          case ' ': space_ = true; break;
          case '0': zero_ = true; break;
          default: alternate_ = true;
        }
      }
      for ( ; i < n && Character.isDigit( pattern.charAt( i )); i++ )
        width_ = width_ * 10 + ( pattern.charAt( i ) - '0' );
      if ( i < n && pattern.charAt( i ) == '.' )
      {
        precision_ = 0;
        for ( i++; i < n && Character.isDigit( pattern.charAt( i )); i++ )
          precision_ = precision_ * 10 + ( pattern.charAt( i ) - '0' );
      }
      if ( i >= n || "difeEgGs".indexOf( pattern.charAt( i )) < 0 )
        throw new IllegalArgumentException( "Bad conversion in \"" + pattern + "\"" );
      conversion_ = pattern.charAt( i++ );
    }
    // With no conversion the whole pattern is literal prefix.
    if ( conversion_ == 0 )
      prefix_ = text.toString();
    else
      suffix_ = text.toString();
  }

  public String sprintf( double value )
  {
    // %s prints Java's text for the double, cut to precision characters and blank-padded without a
    // sign, e.g. %.3s of 3.14159 gives "3.1".
    if ( conversion_ == 's' )
      return wrap( pad( false, limit( String.valueOf( value )), false ));
    // 1 / value is negative only for -0.0, so negative zero keeps its minus sign.
    boolean negative = value < 0 || ( value == 0 && 1 / value < 0 );
    if ( Double.isNaN( value ) || Double.isInfinite( value ))
    {
      String body = Double.isNaN( value ) ? "nan" : "inf";
      return wrap( pad( negative, upper( body ), false ));
    }
    // new BigDecimal(double) holds the exact binary value, so 2.5 with %.0f rounds half-even to
    // "2" and 0.125 with %.2f gives "0.12".
    BigDecimal abs = new BigDecimal( Math.abs( value ));
    switch ( conversion_ )
    {
      case 'd':
      case 'i':
        return formatInteger( negative, abs.setScale( 0, RoundingMode.HALF_EVEN ).toPlainString());
      case 'f':
        return wrap( pad( negative, fixed( abs, precision_ < 0 ? 6 : precision_ ), zero_ ));
      case 'e':
      case 'E':
        return wrap( pad( negative, upper( exponential( abs, precision_ < 0 ? 6 : precision_ )),
            zero_ ));
      case 'g':
      case 'G':
        return wrap( pad( negative, upper( general( abs )), zero_ ));
      default:
        return wrap( "" );
    }
  }

  public String sprintf( int value )
  {
    return sprintf( ( double ) value );
  }

  /**
   * Formats a Number (such as a Double) by its double value.
   */
  public String sprintf( Object value )
  {
    return sprintf( (( Number ) value ).doubleValue() );
  }

  private String formatInteger( boolean negative, String digits )
  {
    // Precision is the minimum digit count for d and i, so %.0d of 0 prints no digits and %.3d of
    // 7 prints 007; a given precision turns off the 0 flag.
    if ( precision_ == 0 && digits.equals( "0" ))
      digits = "";
    StringBuilder sb = new StringBuilder();
    for ( int i = digits.length(); i < precision_; i++ )
      sb.append( '0' );
    sb.append( digits );
    return wrap( pad( negative, sb.toString(), zero_ && precision_ < 0 ));
  }

  private String fixed( BigDecimal abs, int prec )
  {
    String s = abs.setScale( prec, RoundingMode.HALF_EVEN ).toPlainString();
    // The '#' flag keeps the point when there are no decimals, e.g. %#.0f of 3 gives "3.".
    return ( prec == 0 && alternate_ ) ? s + "." : s;
  }

  private String exponential( BigDecimal abs, int prec )
  {
    String digits;
    int exp = 0;
    if ( abs.signum() == 0 )
      digits = "0";
    else
    {
      // Rounding to prec+1 significant digits handles carries: 9999.5 at prec 2 becomes unscaled
      // 100 with scale -2, so exp = 3 - 1 + 2 = 4 and the result is 1.00e+04.
      BigDecimal r = abs.round( new MathContext( prec + 1, RoundingMode.HALF_EVEN ));
      digits = r.unscaledValue().toString();
      exp = digits.length() - 1 - r.scale();
    }
    StringBuilder sb = new StringBuilder( digits );
    // A shorter exact value is padded with zeros, e.g. 0.5 at prec 2 has digits "5" and exp -1,
    // giving 5.00e-01.
    while ( sb.length() < prec + 1 )
      sb.append( '0' );
    if ( prec > 0 || alternate_ )
      sb.insert( 1, '.' );
    sb.append( exp < 0 ? "e-" : "e+" );
    if ( Math.abs( exp ) < 10 )
      sb.append( '0' );
    sb.append( Math.abs( exp ));
    return sb.toString();
  }

  /**
   * %g: precision P significant digits (6 if none, 1 if 0); exponent form when the exponent X
   * is below -4 or at least P, else fixed with P-1-X decimals. Trailing zeros go unless '#'.
   */
  private String general( BigDecimal abs )
  {
    int p = precision_ < 0 ? 6 : ( precision_ == 0 ? 1 : precision_ );
    int exp = 0;
    if ( abs.signum() != 0 )
    {
      BigDecimal r = abs.round( new MathContext( p, RoundingMode.HALF_EVEN ));
      // The exponent is taken after rounding to p digits, so 999999.5 with p 6 rounds to 1000000,
      // counts as exponent 6 and goes to exponent form.
      exp = r.precision() - 1 - r.scale();
    }
    if ( exp < -4 || exp >= p )
    {
      String s = exponential( abs, p - 1 );
      int e = s.indexOf( 'e' );
      return stripZeros( s.substring( 0, e )) + s.substring( e );
    }
    // E.g. 0.0001234 with p 6 has exp -4, so it gets 9 decimals, 0.000123400, which is stripped to
    // 0.0001234; zero has exp 0 and prints as 0.
    return stripZeros( fixed( abs, p - 1 - exp ));
  }

  private String stripZeros( String s )
  {
    if ( alternate_ || s.indexOf( '.' ) < 0 )
      return s;
    int end = s.length();
    // The loop stops at the decimal point at the latest, since one is present, and a bare point
    // left at the end is dropped too.
    while ( s.charAt( end - 1 ) == '0' )
      end--;
    if ( s.charAt( end - 1 ) == '.' )
      end--;
    return s.substring( 0, end );
  }

  private String upper( String s )
  {
    return Character.isUpperCase( conversion_ ) ? s.toUpperCase() : s;
  }

  private String limit( String s )
  {
    return ( precision_ >= 0 && s.length() > precision_ ) ? s.substring( 0, precision_ ) : s;
  }

  /**
   * Adds the sign and pads to the width: on the right for '-', else with zeros after the sign
   * when zeroPad, else with blanks on the left.
   */
  private String pad( boolean negative, String body, boolean zeroPad )
  {
    String sign = "";
    if ( conversion_ != 's' )
      sign = negative ? "-" : ( plus_ ? "+" : ( space_ ? " " : "" ));
    // E.g. %08.3f of -3.14159: body "3.142" and sign "-" leave fill 2, giving "-003.142"; a field
    // longer than the width is never cut.
    int fill = width_ - sign.length() - body.length();
    if ( fill <= 0 )
      return sign + body;
    StringBuilder sb = new StringBuilder();
    for ( int i = 0; i < fill; i++ )
      sb.append( zeroPad && !leftAlign_ ? '0' : ' ' );
    if ( leftAlign_ )
      return sign + body + sb;
    if ( zeroPad )
      return sign + sb + body;
    return sb + sign + body;
  }

  private String wrap( String s )
  {
    return prefix_ + s + suffix_;
  }
}
