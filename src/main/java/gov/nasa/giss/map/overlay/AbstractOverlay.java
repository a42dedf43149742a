/*
 * Gives all overlays one drawing path: draw prepares a copy of the graphics with color, stroke and
 * opacity, and the subclass's paint draws in that state. The name is fixed at construction, often
 * from baseName of the source URL.
 */
package gov.nasa.giss.map.overlay;

import gov.nasa.giss.map.proj.AbstractProjection;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * A named map overlay (coastlines, a land mask) that draws itself in longitude/latitude through a
 * map projection. Lists sort and find overlays by their name, which toString() gives.
 */
public abstract class AbstractOverlay
{
  private String name_;


  protected AbstractOverlay( String name )
  {
    name_ = name;
  }

  /**
   * The last part of the URL's path, without its extension.
   */
  protected static String baseName( URL url )
  {
    String s = url.getPath();
    s = s.substring( s.lastIndexOf( '/' ) + 1 );
    int dot = s.lastIndexOf( '.' );
    // dot > 0 keeps a name that only starts with a dot whole.
    if ( dot > 0 )
      s = s.substring( 0, dot );
    try
    {
      // Plus signs are escaped first so URLDecoder keeps them rather than turning them into
      // spaces; ".../Coast%20Lines.cno" gives "Coast Lines".
      return URLDecoder.decode( s.replace( "+", "%2B" ), "UTF-8" );
    }
    catch ( UnsupportedEncodingException exc )
    {
      return s;
    }
  }

  /**
   * Draws the overlay through proj onto g2d, whose coordinates are the projection's target
   * pixels, in the given color, line weight (pixels) and opacity (percent, 0..100). With invert,
   * a mask paints the sea instead of the land; outlines ignore it. g2d is left as it was.
   */
  public void draw( Graphics2D g2d, AbstractProjection proj, Color color, float weight,
      int opacity, boolean invert )
  {
    // Working on a copy keeps the color, stroke and composite changes off the caller's graphics.
    Graphics2D g = ( Graphics2D ) g2d.create();
    try
    {
      g.setColor( color );
      g.setStroke( new BasicStroke( weight, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ));
      // Opacity is clamped: 150 gives 1.0 and -5 gives 0.
      g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER,
          Math.max( 0, Math.min( 100, opacity )) / 100f ));
      paint( g, proj, invert );
    }
    finally
    {
      g.dispose();
    }
  }

  /**
   * Draws the overlay with the color, stroke and composite already set on g2d.
   */
  protected abstract void paint( Graphics2D g2d, AbstractProjection proj, boolean invert );

  @Override
  public String toString()
  {
    return name_;
  }
}
