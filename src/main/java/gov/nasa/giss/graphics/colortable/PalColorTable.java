/*
 * Reads a text colour table into the SimpleColorTable list, one colour per accepted line, dividing
 * each component by a full-scale value: 255 for .pal and 1 for .gct, so both end up as fractions
 * 0..1. The whole file is read first, then the lines are parsed in order; the first bad line
 * aborts with a ParseException carrying its one-based line number. Presets are instead built in
 * code, through a private constructor that reads nothing.
 */
package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A colour table read from a text palette (.pal), or one of the built-in presets.
 * <p>
 * A .pal file holds one colour per line as three integers 0..255, red, green and blue, separated
 * by white space or commas. Blank lines and lines starting with '#' are skipped, and so is a
 * JASC-PAL header (the line "JASC-PAL" and the version and count lines after it).
 */
public class PalColorTable extends SimpleColorTable
{
  /** The built-in presets. */
  public enum SampleID
  {
    GRAYSCALE,
    HOTMETAL
  }


  /**
   * Reads a .pal file; the name is the file name without its extension.
   */
  public PalColorTable( URL url ) throws IOException, ParseException
  {
    this( url, 255 );
  }

  /**
   * Reads a text table whose colour components run from 0 to full.
   */
  PalColorTable( URL url, double full ) throws IOException, ParseException
  {
    extractName( ColorTableFactory.getPath( url ));
    List<String> lines;
    // ISO-8859-1 maps every byte to a character, so decoding never fails on non-ASCII bytes;
    // try-with-resources closes the stream before parsing starts.
    try ( BufferedReader in = new BufferedReader( new InputStreamReader( url.openStream(), "ISO-8859-1" )))
    {
      lines = in.lines().collect( Collectors.toList() );
    }
    List<Color> colors = new ArrayList<Color>();
    for ( int i = 0; i < lines.size(); i++ )
    {
      String line = lines.get( i ).trim();
      if ( i == 0 && line.equalsIgnoreCase( "JASC-PAL" ))
      {
        i += 2;
        continue;
      }
      if ( line.length() == 0 || line.startsWith( "#" ))
        continue;
      String[] parts = line.split( "[\\s,]+" );
      try
      {
        // Exactly three components are required, so a line with an alpha column or with a missing
        // component is rejected.
        if ( parts.length != 3 )
          throw new NumberFormatException();
        float[] c = new float[3];
        for ( int k = 0; k < 3; k++ )
        {
          // For .pal, "255 128 0" gives 1.0, about 0.502 and 0.0. Values outside 0..full, and NaN,
          // fail the range test and become a ParseException.
          c[k] = ( float ) ( Double.parseDouble( parts[k] ) / full );
          if ( !( c[k] >= 0 && c[k] <= 1 ))
            throw new NumberFormatException();
        }
        colors.add( new Color( c[0], c[1], c[2] ));
      }
      catch ( NumberFormatException exc )
      {
        throw new ParseException( "Bad color at line " + ( i + 1 ) + ": " + line, i + 1 );
      }
    }
    // A file holding only a header, comments or blank lines is an error rather than an empty
    // table.
    if ( colors.isEmpty() )
      throw new ParseException( "No colors in " + getName(), 0 );
    setColorCount( colors.size() );
    for ( int i = 0; i < colors.size(); i++ )
      setColorAt( i, colors.get( i ));
  }

  private PalColorTable()
  {
  }

  /**
   * A built-in table of 256 colours, named after the preset in lower case: GRAYSCALE runs from
   * black to white, HOTMETAL from black through red and yellow to white.
   */
  public static PalColorTable getPreset( SampleID id )
  {
    PalColorTable t = new PalColorTable();
    t.setName( id.name().toLowerCase() );
    t.setColorCount( 256 );
    for ( int i = 0; i < 256; i++ )
    {
      if ( id == SampleID.GRAYSCALE )
        t.setColorAt( i, new Color( i, i, i ));
      else
        t.setColorAt( i, new Color( Math.min( 255, 3 * i ), Math.max( 0, Math.min( 255, 3 * i - 255 )),
            Math.max( 0, 3 * i - 510 )));
    }
    return t;
  }
}
