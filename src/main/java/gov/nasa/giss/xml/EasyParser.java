/*
 * Builds a JDOM document from a stream with a non-validating SAX builder.
 */
package gov.nasa.giss.xml;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads an XML document into a JDOM tree, without validation.
 */
public class EasyParser
{
  private EasyParser()
  {
  }

  /**
   * Parses the stream, which is closed afterwards.
   */
  public static Document parseDocument( InputStream in )
    throws IOException, JDOMException
  {
    try
    {
      SAXBuilder builder = new SAXBuilder( false );
      return builder.build( in );
    }
    finally
    {
      // Runs in finally, so the stream is closed even when parsing throws.
      in.close();
    }
  }
}
