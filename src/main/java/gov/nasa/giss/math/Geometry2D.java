/*
 * Both tests rest on the sign of a 2D cross product: a point is inside a triangle when it is on
 * the same side of all three edges, and a quadrilateral is tested as two triangles.
 */
package gov.nasa.giss.math;

/**
 * Point-in-polygon tests in the plane. Points on an edge count as inside.
 */
public class Geometry2D
{
  private Geometry2D()
  {
  }

  /**
   * Whether (x, y) lies in the triangle with the given corners, in either winding order.
   */
  public static boolean isPointInTriangle( double x, double y,
      double x1, double y1, double x2, double y2, double x3, double y3 )
  {
    // Example with corners (0,0), (1,0), (0,1) and point (0.25,0.25): d1 = 0.25, d2 = 0.5 and d3 =
    // 0.25, all positive, so the point is inside. A point on an edge gives a zero, which counts as
    // neither sign.
    double d1 = cross( x, y, x1, y1, x2, y2 );
    double d2 = cross( x, y, x2, y2, x3, y3 );
    double d3 = cross( x, y, x3, y3, x1, y1 );
    boolean hasNeg = d1 < 0 || d2 < 0 || d3 < 0;
    boolean hasPos = d1 > 0 || d2 > 0 || d3 > 0;
    return !( hasNeg && hasPos );
  }

  /**
   * Whether (x, y) lies in the quadrilateral whose corners are given in order around it. The
   * quadrilateral is split along the 1-3 diagonal into two triangles.
   */
  public static boolean isPointInQuadrilateral( double x, double y,
      double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4 )
  {
    // A point on the 1-3 diagonal already passes the first test.
    return isPointInTriangle( x, y, x1, y1, x2, y2, x3, y3 )
        || isPointInTriangle( x, y, x1, y1, x3, y3, x4, y4 );
  }

  private static double cross( double x, double y, double xa, double ya, double xb, double yb )
  {
    // The sign tells which side of the line from a to b the point is on, and the value is zero on
    // the line. Only agreement of signs matters, which is why either winding order works.
    return ( xb - xa ) * ( y - ya ) - ( yb - ya ) * ( x - xa );
  }
}
