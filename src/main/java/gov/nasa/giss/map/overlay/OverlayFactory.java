/*
 * Picks the overlay class by file extension, compared in lower case, and opens it through the
 * file's URL; any other extension raises IOException.
 */
package gov.nasa.giss.map.overlay;

import java.io.File;
import java.io.IOException;

/**
 * Reads an overlay file, choosing the kind by its extension: .cno and .cnob give a
 * TOutlineOverlay, .gif and .png a MaskOverlay.
 */
public class OverlayFactory
{
  private OverlayFactory()
  {
  }

  public static AbstractOverlay open( File file ) throws IOException
  {
    String lc = file.getName().toLowerCase();
    if ( lc.endsWith( ".cno" ) || lc.endsWith( ".cnob" ))
      return new TOutlineOverlay( file.toURI().toURL() );
    if ( lc.endsWith( ".gif" ) || lc.endsWith( ".png" ))
      return new MaskOverlay( file.toURI().toURL() );
    throw new IOException( "Not an overlay file: " + file.getName() );
  }
}
