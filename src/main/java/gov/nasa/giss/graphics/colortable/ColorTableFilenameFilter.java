/*
 * Filters directory listings to files whose names end in a colour-table extension, compared
 * case-insensitively so that ".ACT" matches too.
 */
package gov.nasa.giss.graphics.colortable;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names of colour-table files that ColorTableFactory reads, in any case.
 */
public class ColorTableFilenameFilter implements FilenameFilter
{
  /** The extensions read, lower case, without the dot. */
  public static final String[] EXTENSIONS = { "act", "gct", "pal" };


  public boolean accept( File dir, String name )
  {
    String lc = name.toLowerCase();
    for ( String ext : EXTENSIONS )
      if ( lc.endsWith( "." + ext ))
        return true;
    return false;
  }
}
