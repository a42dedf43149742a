/*
 * Tests outline overlays by drawing them in red, through a projection, into a transparent 400x200
 * image and then probing the image around projected points. The bundled Earth outline is checked
 * against coastal spots and an open-ocean one. A small text outline and a binary one, both written
 * on the spot, are read through OverlayFactory.
 */
package gov.nasa.giss.map.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.map.ProjectionFactory;
import gov.nasa.giss.map.proj.AbstractProjection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OverlayTest
{
  private static final String RES = "/gov/nasa/giss/panoply/resources/overlays/";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static BufferedImage draw( AbstractOverlay o, AbstractProjection p, boolean invert )
  {
    // The ARGB image starts fully transparent, so any drawn pixel can be found by its alpha alone.
    BufferedImage img = new BufferedImage( 400, 200, BufferedImage.TYPE_INT_ARGB );
    Graphics2D g = img.createGraphics();
    o.draw( g, p, Color.RED, 1, 100, invert );
    g.dispose();
    return img;
  }

  /** Whether a pixel within r pixels of (lon, lat) is painted. */
  private static boolean marked( BufferedImage img, AbstractProjection p, double lon, double lat, int r )
  {
    Point2D.Double xy = p.transformLL2XY( lon, lat );
    // Scans a (2r+1)-pixel square around the projected point, which is 5x5 pixels for r = 2.
    // getRGB throws outside the image, so the point must project at least r pixels inside it.
    for ( int y = ( int ) xy.y - r; y <= ( int ) xy.y + r; y++ )
      for ( int x = ( int ) xy.x - r; x <= ( int ) xy.x + r; x++ )
        if (( img.getRGB( x, y ) >>> 24 ) > 0 )
          return true;
    return false;
  }

  @Test
  public void earthOutlineMarksCoastsAndNotMidPacific() throws Exception
  {
    URL url = getClass().getResource( RES + "Earth.cno" );
    AbstractOverlay o = new TOutlineOverlay( url );
    AbstractProjection p = ProjectionFactory.create( "Mollweide", 400, 200 );
    BufferedImage img = draw( o, p, false );
    assertEquals( "Earth", o.toString() );
    assertTrue( marked( img, p, 20.07, -34.8, 2 ));
    assertTrue( marked( img, p, -79.57, 9.61, 2 ));
    assertTrue( marked( img, p, 151.34, -33.82, 2 ));
    // The larger 10-pixel radius makes sure no coastline lies anywhere near this open-ocean point.
    assertFalse( marked( img, p, -135, 15, 10 ));
  }

  /** Text and binary outlines; '>' ends a polyline, so no line joins lon 0 and lon 90. */
  @Test
  public void readsTextAndBinaryOutlines() throws Exception
  {
    File cno = tmp.newFile( "a.cno" );
    FileOutputStream out = new FileOutputStream( cno );
    // The '#' line carries no point; every other line is lon then lat, so the two segments run
    // along longitude 0 and longitude 90 from latitude -10 to 10.
    out.write( "# two lines\n0 -10\n0 10\n>\n90 -10\n90 10\n".getBytes( "US-ASCII" ));
    out.close();
    File cnob = tmp.newFile( "b.CNOB" );
    DataOutputStream dout = new DataOutputStream( new FileOutputStream( cnob ));
    // The binary form written here is a big-endian int count of points followed by that many lon,
    // lat float pairs: one segment along longitude -90 from latitude 30 to 50.
    dout.writeInt( 2 );
    dout.writeFloat( -90 );
    dout.writeFloat( 30 );
    dout.writeFloat( -90 );
    dout.writeFloat( 50 );
    dout.close();
    AbstractProjection p = ProjectionFactory.create( "Equirectangular", 400, 200 );
    BufferedImage a = draw( OverlayFactory.open( cno ), p, false );
    BufferedImage b = draw( OverlayFactory.open( cnob ), p, false );
    assertTrue( marked( a, p, 0, 0, 1 ) && marked( a, p, 90, 0, 1 ));
    assertFalse( marked( a, p, 45, 10, 3 ));
    assertTrue( marked( b, p, -90, 40, 1 ));
    // Latitude 0 lies well south of the segment's lower end at 30, so nothing is drawn there.
    assertFalse( marked( b, p, -90, 0, 3 ));
  }
}
