/*
 * Static helpers that draw through Shape objects with float coordinates, so lines, rectangles and
 * text can be placed at fractional positions rather than the integer positions of the plain
 * Graphics methods; one more helper turns on antialiasing.
 */
package gov.nasa.giss.graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Drawing helpers working in float coordinates.
 */
public class GraphicUtilities
{
  private GraphicUtilities()
  {
  }

  /**
   * Turns on antialiasing of shapes and text.
   */
  public static void antialias( Graphics2D g2d )
  {
    // The hints change the given graphics for all later drawing; a caller who wants them only
    // briefly should pass a copy.
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
  }

  public static void drawLine( Graphics2D g2d, float x1, float y1, float x2, float y2 )
  {
    // Stroked with the current stroke, so a wide stroke spreads evenly on both sides of the line.
    g2d.draw( new Line2D.Float( x1, y1, x2, y2 ));
  }

  public static void drawRect( Graphics2D g2d, float x, float y, float width, float height )
  {
    g2d.draw( new Rectangle2D.Float( x, y, width, height ));
  }

  public static void fillRect( Graphics2D g2d, float x, float y, float width, float height )
  {
    g2d.fill( new Rectangle2D.Float( x, y, width, height ));
  }

  public static void drawString( Graphics2D g2d, String s, float x, float y )
  {
    g2d.drawString( s, x, y );
  }
}
