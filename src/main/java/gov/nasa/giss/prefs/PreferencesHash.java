/*
 * Stores preferences as a tree of names and values, where colon-separated keys walk down into
 * nested PreferencesHash groups. get and set split a key at its first colon, resolve the first
 * part at this level and recurse on the rest. set creates missing groups as it goes, while get
 * requires each group to already exist. The typed getters check the stored value's class and throw
 * IllegalArgumentException on a mismatch. The color, double and int setters only replace a value
 * of the same type already present, so those keys must first be stored with set.
 */
package gov.nasa.giss.prefs;

import gov.nasa.giss.graphics.ColorUtilities;
import gov.nasa.giss.text.TextUtilities;

import java.awt.Color;
import java.util.Set;
import java.util.TreeMap;

/** An interface supporting simple, hierarchical direct key-value mapping.
 * <P>
 * Keys can be compound, in the sequence GROUPKEY:KEY:SUB-KEY, a
 * tree-structure mapping is created.
*/
public class PreferencesHash
{
  protected static final Boolean TRUE = Boolean.TRUE;
  protected static final Boolean FALSE = Boolean.FALSE;

  /**
   * A TreeMap keeps the keys sorted, so keySet returns this level's keys in order; values may be
   * leaf values or nested groups.
   */
  private TreeMap<String,Object> phash_ = new TreeMap<String,Object>();
  private String name_ = "";

  protected PreferencesHash()
  {
  }

  public String getName()
  {
    return name_;
  }

  public void setName( String name )
  {
    name_ = name;
  }

  public Set keySet()
  {
    return phash_.keySet();
  }

  public boolean containsKey( String key )
  {
    return phash_.containsKey( key );
  }

  /**
   * A key without ':' is looked up at this level only. A missing key gives null.
   */
  public Object get( String key )
  {
    if ( key == null )
      throw new IllegalArgumentException( "Property key is null" );

    // Only the first colon splits the key, so "view:axis:color" looks up group "view" and then
    // asks that group for "axis:color".
    int divider = key.indexOf( ":" );
    if ( divider < 0 )
    {
      return phash_.get( key );
    }

    String key1 = key.substring( 0, divider );
    String key2 = key.substring( divider + 1 );

    // If the first part is missing or holds something other than a group, getGroup throws instead
    // of returning null.
    return getGroup( key1 ).get( key2 );
  }

  public PreferencesHash getGroup( String key )
  {
    Object o = get( key );
    if ( !( o instanceof PreferencesHash ))
      throw new IllegalArgumentException( "Not a property group: " + key );

    return ( PreferencesHash ) o;
  }

  public boolean getBoolean( String key )
  {
    Object o = get( key );
    if ( !( o instanceof Boolean ))
      throw new IllegalArgumentException( "Not a boolean property: " + key );

    try
    {
      return ( ( Boolean ) o ).booleanValue();    
    }
    catch ( Exception exc )
    {
    }

    throw new IllegalArgumentException( "Not a boolean property: " + key );
  }

  public Color getColor( String key )
  {
    Object o = get( key );
    if ( !( o instanceof Color ))
      throw new IllegalArgumentException( "Not a color property: " + key );

    try
    {
      return ( Color ) o;
    }
    catch ( Exception exc )
    {
    }

    throw new IllegalArgumentException( "Not a color property: " + key );
  }

  public double getDouble( String key )
  {
    Object o = get( key );
    if ( !( o instanceof Double ))
      throw new IllegalArgumentException( "Not a double property: " + key );

    try
    {
      return (( Double ) o ).doubleValue();    
    }
    catch ( Exception exc )
    {
    }

    throw new IllegalArgumentException( "Not a double property: " + key );
  }

  public int getInt( String key )
  {
    Object o = get( key );
    if ( !( o instanceof Integer ))
      throw new IllegalArgumentException( "Not an integer property: " + key );

    try
    {
      return (( Integer ) o ).intValue();    
    }
    catch ( Exception exc )
    {
    }

    throw new IllegalArgumentException( "Not an integer property: " + key );
  }

  /**
   * Any stored type is accepted and returned as its toString; a missing key makes toString throw,
   * which is turned into IllegalArgumentException below.
   */
  public String getString( String key )
  {
    Object o = get( key );

    try
    {
      return o.toString();
    }
    catch ( Exception exc )
    {
    }

    throw new IllegalArgumentException( "Not a string property: " + key );
  }

  public void set( String key, Object value )
  {
    if ( key == null )
      throw new IllegalArgumentException( "Property key is null" );

    int divider = key.indexOf( ":" );
    if ( divider < 0 )
    {
      phash_.put( key, value );
      return;
    }

    String key1 = key.substring( 0, divider );
    String key2 = key.substring( divider + 1 );

    // Missing intermediate groups are created and named after their key segment, so set("a:b:c",
    // v) on an empty hash builds groups a and b, then stores v under c.
    Object o = get( key1 );
    if ( o == null )
    {
      o = new PreferencesHash();
      (( PreferencesHash ) o ).setName( key1 );
      phash_.put( key1, o );
    }
    else if ( !( o instanceof PreferencesHash ))
      throw new IllegalArgumentException( "Not a property group: " + key1 );

    (( PreferencesHash ) o ).set( key2, value );
  }

  public void setGroup( String key, PreferencesHash group )
  {
    set( key, group );
  }

  public void setBoolean( String key, boolean bvalue )
  {
    set( key, bvalue );
  }

  /**
   * Boolean.valueOf gives true only for "true", ignoring case; any other string, including null,
   * stores false.
   */
  public void setBoolean( String key, String svalue )
  {
    setBoolean( key, Boolean.valueOf( svalue ).booleanValue() );
  }

  /**
   * Unlike set, this requires the key to already hold a Color, and a missing key also fails the
   * check below.
   */
  public void setColor( String key, Color cvalue )
  {
    if ( key == null )
      throw new IllegalArgumentException( "Property name is null" );

    //  Just to make sure the prior value is actually a color.
    Object oldValue = get( key );
    if ( !( oldValue instanceof Color ))
      throw new IllegalArgumentException( "Property " + key + " not a color." );

    set( key, cvalue );
  }

  /**
   * A parse exception and a null result are both turned into IllegalArgumentException before the
   * existing value's type is checked.
   */
  public void setColor( String key, String svalue )
  {
    Color c = null;
    try
    {
      c = ColorUtilities.parseColor( svalue );
    }
    catch ( Exception exc )
    {
      throw new IllegalArgumentException( "Could not create Color from " + svalue );
    }

    if ( c == null )
      throw new IllegalArgumentException( "Could not create Color from " + svalue );

    setColor( key, c );
  }

  protected static Color createColor( String s ) 
  {
    try
    {
      return ColorUtilities.parseColor( s );
    }
    catch ( Exception exc )
    {
      throw new IllegalArgumentException( "Could not create Color from " + s );
    }
  }

  /**
   * Requires an existing Double under the key, so a new double preference must first be added
   * through set.
   */
  public void setDouble( String key, double dvalue )
  {
    Object oldValue = get( key );
    if ( oldValue == null )
      throw new IllegalArgumentException( "No property key " + key );
    if ( !( oldValue instanceof Double ))
      throw new IllegalArgumentException( "Property " + key + " not a double." );

    set( key, new Double( dvalue ));
  }

  /**
   * Parse and type failures are only reported on standard error; the stored value stays unchanged.
   */
  public void setDouble( String key, String svalue )
  {
    try
    {
      setDouble( key, TextUtilities.parseDouble( svalue ));
    }
    catch ( Exception exc )
    {
      System.err.println("WARNING: Could not set double pref using " + svalue );
    }
  }

  public void setInt( String key, int ivalue )
  {
    Object oldValue = get( key );
    if ( oldValue == null )
      throw new IllegalArgumentException( "No property key " + key );
    if ( !( oldValue instanceof Integer ))
      throw new IllegalArgumentException( "Property " + key + " not an integer." );

    set( key, new Integer( ivalue ));
  }

  /**
   * new Integer(String) accepts only a plain decimal int, so "3.5" or "" fails, prints a warning
   * and keeps the old value.
   */
  public void setInt( String key, String svalue )
  {
    try
    {
      setInt( key, ( new Integer( svalue )).intValue() );
    }
    catch ( Exception exc )
    {
      System.err.println("WARNING: Could not set int pref using " + svalue );
    }
  }

}
