/*
 * Static image helpers with no instances; toBufferedImage turns ImageIO's null result for an
 * unrecognised file into an IOException, so callers never get a null image.
 */
package gov.nasa.giss.img;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Image helpers.
 */
public class ImageUtilities
{
  private ImageUtilities()
  {
  }

  /**
   * Reads an image file in any format ImageIO knows (PNG, GIF, JPEG, BMP, ...).
   *
   * @throws IOException if the file cannot be read or holds no image of a known format
   */
  public static BufferedImage toBufferedImage( File file )
    throws IOException
  {
    BufferedImage image = ImageIO.read( file );
    if ( image == null )
      throw new IOException( "No readable image in " + file );
    return image;
  }
}
