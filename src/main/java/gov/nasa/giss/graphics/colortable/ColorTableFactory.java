/*
 * Turns a file or URL into a colour table. open decodes the URL path and picks a reader from the
 * lower-cased extension. It parses an Adobe .act binary here and hands the text formats to
 * PalColorTable, passing a full scale of 1 for .gct in place of 255. Unknown extensions and
 * malformed files are reported as ParseException, and a null location as FileNotFoundException.
 */
package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;

/**
 * Reads a colour table from a file, choosing the reader by the file's extension:
 * <ul>
 * <li>.act, an Adobe colour table: 256 colours of three bytes (red, green, blue), 768 bytes, and
 * optionally four more: the number of colours in use and the index of the transparent colour,
 * each a big-endian 16-bit integer (the latter is ignored).</li>
 * <li>.pal, a text palette of integer components 0..255 (see PalColorTable).</li>
 * <li>.gct, a text table laid out like .pal, with components that are fractions 0..1.</li>
 * </ul>
 * The table is named after the file, without its extension.
 */
public class ColorTableFactory
{
  private ColorTableFactory()
  {
  }

  public static AbstractColorTable open( File file )
      throws IOException, FileNotFoundException, ParseException
  {
    return open( file.toURI().toURL() );
  }

  public static AbstractColorTable open( URL url )
      throws IOException, FileNotFoundException, ParseException
  {
    if ( url == null )
      throw new FileNotFoundException( "No color table location" );
    String path = getPath( url );
    // With no dot, lastIndexOf gives -1 and the whole path becomes the "extension"; it matches
    // nothing and falls through to the ParseException.
    String ext = path.substring( path.lastIndexOf( '.' ) + 1 ).toLowerCase();
    if ( ext.equals( "act" ))
      return readAct( url, path );
    if ( ext.equals( "pal" ))
      return new PalColorTable( url );
    if ( ext.equals( "gct" ))
      return new PalColorTable( url, 1 );
    throw new ParseException( "Not a color table file: " + path, 0 );
  }

  /**
   * The URL's path with its %-escapes decoded.
   */
  static String getPath( URL url )
  {
    try
    {
      // "+" is escaped first because URLDecoder turns "+" into a space, while in a URL path it is
      // a literal plus.
      return URLDecoder.decode( url.getPath().replace( "+", "%2B" ), "UTF-8" );
    }
    catch ( UnsupportedEncodingException exc )
    {
      return url.getPath();
    }
  }

  private static AbstractColorTable readAct( URL url, String path ) throws IOException, ParseException
  {
    byte[] rgb = new byte[768];
    int count = 256;
    DataInputStream in = new DataInputStream( url.openStream() );
    try
    {
      try
      {
        // readFully needs all 768 bytes, so a shorter stream is reported as a malformed file
        // rather than as an I/O error.
        in.readFully( rgb );
      }
      catch ( EOFException exc )
      {
        throw new ParseException( "Adobe color table shorter than 768 bytes: " + path, 0 );
      }
      try
      {
        // The optional count follows the colours; only these two bytes are read, so the
        // transparent-index field is never consumed.
        count = in.readUnsignedShort();
      }
      catch ( EOFException exc )
      {
        // no count: all 256 colours are used
      }
    }
    finally
    {
      in.close();
    }
    // A count of 0, or one above 256, is treated as all 256 colours; a stored count of 16 keeps
    // only the first 16 triplets.
    if ( count < 1 || count > 256 )
      count = 256;
    SimpleColorTable t = new SimpleColorTable();
    t.extractName( path );
    t.setColorCount( count );
    for ( int i = 0; i < count; i++ )
      t.setColorAt( i, new Color( rgb[3 * i] & 0xff, rgb[3 * i + 1] & 0xff, rgb[3 * i + 2] & 0xff ));
    return t;
  }
}
