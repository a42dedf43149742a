/*
 * Parses the bundle document once, in the constructor, and indexes its entry elements by key. Text
 * and attribute lookups are then answered from that map without parsing again.
 */
package gov.nasa.giss.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Keyed strings read from an XML document of the form
 * <pre>
 * &lt;bundle&gt;
 *   &lt;entry key="open" keystroke="control O" mackeystroke="meta O"&gt;Open…&lt;/entry&gt;
 * &lt;/bundle&gt;
 * </pre>
 * Unlike java.util.ResourceBundle, a missing key gives null.
 */
public class XmlResourceBundle
{
  private HashMap<String,Element> entries_ = new HashMap<String,Element>();


  public XmlResourceBundle( InputStream in )
    throws IOException
  {
    Document doc;
    try
    {
      doc = EasyParser.parseDocument( in );
    }
    catch ( JDOMException exc )
    {
      // Parse failures reach callers as an IOException, with the JDOM exception kept as the cause.
      throw new IOException( "Bad XML resource bundle: " + exc.getMessage(), exc );
    }

    // Only direct children of the root named entry are read; other elements are ignored.
    Iterator iter = doc.getRootElement().getChildren( "entry" ).iterator();
    while ( iter.hasNext() )
    {
      Element e = ( Element ) iter.next();
      String key = e.getAttributeValue( "key" );
      // Entries without a key are skipped. For a duplicate key, the later entry replaces the
      // earlier one.
      if ( key != null )
        entries_.put( key, e );
    }
  }

  /**
   * The text of the entry, or null if there is no entry with this key.
   */
  public String getString( String key )
  {
    Element e = entries_.get( key );
    return e == null ? null : e.getText();
  }

  /**
   * The named attribute of the entry, or null if the entry or its attribute is missing.
   */
  public String getAttribute( String key, String attr )
  {
    Element e = entries_.get( key );
    return e == null ? null : e.getAttributeValue( attr );
  }
}
