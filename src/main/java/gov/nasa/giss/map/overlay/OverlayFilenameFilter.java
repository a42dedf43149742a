/*
 * Tests names against the same extensions OverlayFactory opens, ignoring case; accept and
 * isOverlayName share one test, so a listing keeps only files open can read.
 */
package gov.nasa.giss.map.overlay;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names of overlay files that OverlayFactory reads, in any case: outlines .cno and
 * .cnob, masks .gif and .png.
 */
public class OverlayFilenameFilter implements FilenameFilter
{
  private static final String[] EXTENSIONS = { "cno", "cnob", "gif", "png" };


  public boolean accept( File dir, String name )
  {
    return isOverlayName( new File( dir, name ));
  }

  public static boolean isOverlayName( File file )
  {
    String lc = file.getName().toLowerCase();
    for ( String ext : EXTENSIONS )
      if ( lc.endsWith( "." + ext ))
        return true;
    return false;
  }
}
