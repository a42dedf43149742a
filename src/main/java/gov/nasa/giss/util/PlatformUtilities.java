/*
 * Answers platform questions from system properties. A missing property is read as an empty
 * string, so any value that cannot be parsed yields false.
 */
package gov.nasa.giss.util;

/**
 * Checks of the operating system and Java version the program runs on.
 */
public class PlatformUtilities
{
  private PlatformUtilities()
  {
  }

  public static boolean isMacintosh()
  {
    return System.getProperty( "os.name", "" ).toLowerCase().startsWith( "mac" );
  }

  /**
   * Mac OS X 10.5 or later.
   */
  public static boolean isMacLeopard()
  {
    if ( !isMacintosh() )
      return false;
    // split takes a regex, hence the escaped dot. "10.5.8" gives major 10 and minor 5, so the
    // result is true. An empty value makes parseInt throw.
    String[] parts = System.getProperty( "os.version", "" ).split( "\\." );
    try
    {
      int major = Integer.parseInt( parts[0] );
      int minor = parts.length > 1 ? Integer.parseInt( parts[1] ) : 0;
      return major > 10 || ( major == 10 && minor >= 5 );
    }
    catch ( NumberFormatException exc )
    {
      return false;
    }
  }

  /**
   * Java 5 or later.
   */
  public static boolean isJava5()
  {
    String v = System.getProperty( "java.specification.version", "" );
    // Strips the old "1." prefix: "1.6" becomes "6", while "11" is kept as it is.
    if ( v.startsWith( "1." ))
      v = v.substring( 2 );
    try
    {
      return Integer.parseInt( v.split( "\\." )[0] ) >= 5;
    }
    catch ( NumberFormatException exc )
    {
      return false;
    }
  }
}
