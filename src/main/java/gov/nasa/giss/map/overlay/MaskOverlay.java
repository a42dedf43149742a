/*
 * Reads the mask image once into a land/sea grid, then on each draw samples that grid through the
 * inverse projection, mapping every target pixel to longitude and latitude. The pixels go into one
 * bitmap that covers only the map's pixel box, clipped to the graphics, and it is drawn in one
 * call under the composite set by draw.
 */
package gov.nasa.giss.map.overlay;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.map.proj.AbstractProjection;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * A land mask overlay: a GIF or PNG image covering the globe in longitude/latitude, longitude
 * -180 to 180 from left to right and latitude 90 to -90 from top to bottom. A pixel that is
 * dark (luminance below half) and opaque is land; any other is sea. The overlay paints the land,
 * or the sea when inverted. It is named after the file, without its extension, plus " mask".
 */
public class MaskOverlay extends AbstractOverlay
{
  private int width_;
  private int height_;
  /**
   * Row-major, index y * width_ + x, true for land.
   */
  private boolean[] land_;


  public MaskOverlay( URL url ) throws IOException
  {
    super( baseName( url ) + " mask" );
    BufferedImage img = ImageIO.read( url );
    if ( img == null )
      throw new IOException( "Not a GIF or PNG image: " + url );
    width_ = img.getWidth();
    height_ = img.getHeight();
    land_ = new boolean[width_ * height_];
    for ( int y = 0; y < height_; y++ )
      for ( int x = 0; x < width_; x++ )
      {
        int argb = img.getRGB( x, y );
        // Integer luminance: white gives 255, black 0, and gray 128 gives 128, which counts as
        // sea.
        int lum = ( 299 * (( argb >> 16 ) & 0xff ) + 587 * (( argb >> 8 ) & 0xff ) + 114 * ( argb & 0xff )) / 1000;
        land_[y * width_ + x] = ( argb >>> 24 ) >= 128 && lum < 128;
      }
  }

  /**
   * Whether the mask marks (lon, lat) as land.
   */
  private boolean isLand( double lon, double lat )
  {
    // Longitude wraps: with width 360, lon 0 gives x 180, lon 180 gives 360 % 360 = 0, and lon
    // -190 gives -10, corrected to 350.
    int x = ( int ) Math.floor(( lon + 180 ) / 360 * width_ ) % width_;
    if ( x < 0 )
      x += width_;
    // Latitude clamps instead: lat -90 would give row height_, so it takes the last row.
    int y = Math.max( 0, Math.min( height_ - 1, ( int ) Math.floor(( 90 - lat ) / 180 * height_ )));
    return land_[y * width_ + x];
  }

  /**
   * Paints the pixels of the map (inside the clip of g2d, if any) whose centre the projection
   * puts on land (on sea if inverted).
   */
  @Override
  protected void paint( Graphics2D g2d, AbstractProjection proj, boolean invert )
  {
    Rectangle r = getMapBounds( proj );
    if ( g2d.getClipBounds() != null )
      r = r.intersection( g2d.getClipBounds() );
    if ( r.width < 1 || r.height < 1 )
      return;
    BufferedImage img = new BufferedImage( r.width, r.height, BufferedImage.TYPE_INT_ARGB );
    // Forced opaque; opacity comes from the composite set in draw.
    int rgb = 0xff000000 | g2d.getColor().getRGB();
    // Clear pixels get the opposite color, since PDF output keys transparency on their color.
    int clear = ~rgb & 0x00ffffff;
    for ( int j = 0; j < r.height; j++ )
      for ( int i = 0; i < r.width; i++ )
      {
        PointLL ll = proj.transformXY2LL( r.x + i + 0.5, r.y + j + 0.5 );
        // Points the projection cannot map (null or NaN) are never drawn, even when inverted; the
        // != flips land and sea when invert is true.
        boolean drawn = ll != null && !Double.isNaN( ll.getLon() + ll.getLat() ) && isLand( ll.getLon(), ll.getLat() ) != invert;
        img.setRGB( i, j, drawn ? rgb : clear );
      }
    g2d.drawImage( img, r.x, r.y, null );
  }

  /**
   * The pixels the map covers: the box around the projected points of a 1-degree grid, widened
   * by the width of a few degrees.
   */
  private static Rectangle getMapBounds( AbstractProjection proj )
  {
    Rectangle2D box = null;
    for ( int lat = -90; lat <= 90; lat++ )
      for ( int lon = -180; lon <= 180; lon++ )
      {
        Point2D.Double p = proj.transformLL2XY( lon, lat );
        if ( p == null )
          continue;
        if ( box == null )
          box = new Rectangle2D.Double( p.x, p.y, 0, 0 );
        else
          box.add( p );
      }
    // If no grid point projects, the box is empty and paint draws nothing.
    if ( box == null )
      return new Rectangle();
    Rectangle r = box.getBounds();
    // A map 720 pixels wide gets 720 / 90 + 2 = 10 pixels on each side.
    int pad = r.width / 90 + 2;
    r.grow( pad, pad );
    return r;
  }
}
