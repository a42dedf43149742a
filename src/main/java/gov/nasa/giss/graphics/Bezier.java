/*
 * Builds the whole curve once, in the constructor, as a GeneralPath of cubic segments, one between
 * each pair of consecutive points; paint only strokes that stored path. Each control point lies
 * one sixth of the neighbour chord away from its end point, which is the Catmull-Rom tangent
 * written in Bezier form.
 */
package gov.nasa.giss.graphics;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * A smooth curve through a sequence of points, made of cubic Bezier pieces whose tangent at each
 * point is parallel to the chord between its neighbours (Catmull-Rom). An open curve runs from the
 * first point to the last; a closed one returns to the first.
 */
public class Bezier
{
  private GeneralPath path_ = new GeneralPath();


  public Bezier( boolean closed, Point2D.Double[] points )
  {
    int n = points.length;
    // Fewer than two points leave the path empty, so paint draws nothing.
    if ( n < 2 )
      return;
    path_.moveTo( ( float ) points[0].x, ( float ) points[0].y );
    // A closed curve needs one more segment, from the last point back to the first.
    int segments = closed ? n : n - 1;
    for ( int i = 0; i < segments; i++ )
    {
      // At the ends of an open curve the missing neighbour is replaced by the end point itself,
      // while closed curves wrap the indices. For example, with n = 4 and an open curve, segment 0
      // uses p0 = p1 = points[0] and segment 2 uses p3 = p2 = points[3].
      Point2D.Double p0 = points[closed ? ( i - 1 + n ) % n : Math.max( i - 1, 0 )];
      Point2D.Double p1 = points[i];
      Point2D.Double p2 = points[( i + 1 ) % n];
      Point2D.Double p3 = points[closed ? ( i + 2 ) % n : Math.min( i + 2, n - 1 )];
      path_.curveTo(
          ( float ) ( p1.x + ( p2.x - p0.x ) / 6 ), ( float ) ( p1.y + ( p2.y - p0.y ) / 6 ),
          ( float ) ( p2.x - ( p3.x - p1.x ) / 6 ), ( float ) ( p2.y - ( p3.y - p1.y ) / 6 ),
          ( float ) p2.x, ( float ) p2.y );
    }
    if ( closed )
      path_.closePath();
  }

  public Bezier( boolean closed, List<Point2D.Double> points )
  {
    this( closed, points.toArray( new Point2D.Double[points.size()] ));
  }

  /**
   * Strokes the curve with the current colour and stroke.
   */
  public void paint( Graphics2D g2d )
  {
    g2d.draw( path_ );
  }
}
