/*
 * Reads every polyline into memory at construction, choosing the binary or text reader by the end
 * of the URL's path, and paint hands each polyline to the projection's projectPath. Both readers
 * drop polylines of fewer than two points. The name is set before reading, so error messages from
 * toString() include it.
 */
package gov.nasa.giss.map.overlay;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.map.proj.AbstractProjection;

import java.awt.Graphics2D;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * An outline overlay: polylines in longitude/latitude (degrees), such as coastlines, read from
 * <ul>
 * <li>a .cno text file: one point per line, "lon lat" separated by white space; a blank line or a
 * line holding only "&gt;" ends one polyline and starts the next; lines starting with '#' are
 * comments;</li>
 * <li>a .cnob binary file: polylines one after the other to the end of the file, each a
 * big-endian 32-bit point count followed by that many pairs of 32-bit floats lon, lat.</li>
 * </ul>
 * A step across the antimeridian is a short step on the globe; the projection breaks the line
 * where its map has a seam. The overlay is named after the file, without its extension.
 */
public class TOutlineOverlay extends AbstractOverlay
{
  private List<PointLL[]> lines_ = new ArrayList<PointLL[]>();


  public TOutlineOverlay( URL url ) throws IOException
  {
    super( baseName( url ));
    if ( url.getPath().toLowerCase().endsWith( ".cnob" ))
      readBinary( url );
    else
      readText( url );
  }

  private void readText( URL url ) throws IOException
  {
    List<String> lines;
    // All lines are read first, so the stream is closed before parsing starts.
    try ( BufferedReader in = new BufferedReader( new InputStreamReader( url.openStream(), "ISO-8859-1" )))
    {
      lines = in.lines().collect( Collectors.toList() );
    }
    List<PointLL> points = new ArrayList<PointLL>();
    for ( int i = 0; i < lines.size(); i++ )
    {
      // Trimming first makes a line of only spaces count as blank, so it ends a polyline.
      String line = lines.get( i ).trim();
      // A comment is skipped without ending the current polyline.
      if ( line.startsWith( "#" ))
        continue;
      if ( line.length() == 0 || line.equals( ">" ))
      {
        endLine( points );
        continue;
      }
      String[] parts = line.split( "\\s+" );
      try
      {
        if ( parts.length != 2 )
          throw new NumberFormatException();
        points.add( new PointLL( Double.parseDouble( parts[0] ), Double.parseDouble( parts[1] )));
      }
      catch ( NumberFormatException exc )
      {
        throw new IOException( "Bad point at line " + ( i + 1 ) + " of " + toString() + ": " + line );
      }
    }
    // Keeps the last polyline, which need not be followed by a blank line.
    endLine( points );
  }

  private void readBinary( URL url ) throws IOException
  {
    DataInputStream in = new DataInputStream( new BufferedInputStream( url.openStream() ));
    try
    {
      while ( true )
      {
        int count;
        try
        {
          count = in.readInt();
        }
        catch ( EOFException exc )
        {
          // End of file where a count would start is the normal end; running out inside a
          // polyline's points throws EOFException to the caller.
          break;
        }
        if ( count < 0 )
          throw new IOException( "Bad point count in " + toString() );
        PointLL[] points = new PointLL[count];
        for ( int i = 0; i < count; i++ )
          points[i] = new PointLL( in.readFloat(), in.readFloat() );
        // Counts of 0 or 1 are read past but not kept.
        if ( count > 1 )
          lines_.add( points );
      }
    }
    finally
    {
      in.close();
    }
  }

  private void endLine( List<PointLL> points )
  {
    if ( points.size() > 1 )
      lines_.add( points.toArray( new PointLL[points.size()] ));
    // The list is reused for the next polyline, so it is cleared whether or not its points were
    // kept.
    points.clear();
  }

  @Override
  protected void paint( Graphics2D g2d, AbstractProjection proj, boolean invert )
  {
    // invert is ignored here; color, stroke and composite come from draw.
    GraphicUtilities.antialias( g2d );
    for ( PointLL[] line : lines_ )
      g2d.draw( proj.projectPath( line ));
  }
}
