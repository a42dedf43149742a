/*
 * Exercises KmlData on a plain KML file with its overlay image in the same folder, and on a KMZ
 * zip that holds both. It also checks that a document with no GroundOverlay fails with
 * ParseException. Each test calls parse() before reading bounds, rotation or the image.
 */
package gov.nasa.giss.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KmlDataTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A first Folder without an overlay, then one holding it. */
  private static final String KML =
      "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
      + "<Folder><Placemark><name>p</name></Placemark></Folder>"
      + "<Folder><GroundOverlay><Icon><href>img.png</href></Icon>"
      + "<LatLonBox><north>50</north><east>20</east><south>-10.5</south><west>-30</west>"
      + "<rotation>15</rotation></LatLonBox></GroundOverlay></Folder>"
      + "</Document></kml>";

  /**
   * Writes the text as UTF-8 and closes the stream, so the file is complete before KmlData reads
   * it.
   */
  private static void write( File f, String text ) throws Exception
  {
    Writer w = new OutputStreamWriter( new FileOutputStream( f ), "UTF-8" );
    w.write( text );
    w.close();
  }

  private static BufferedImage image()
  {
    return new BufferedImage( 4, 3, BufferedImage.TYPE_INT_RGB );
  }

  @Test
  public void readsKmlAndImageBesideIt() throws Exception
  {
    File kml = tmp.newFile( "o.kml" );
    write( kml, KML );
    // The image is named img.png to match the href in the KML and is placed in the folder that
    // holds the KML file.
    ImageIO.write( image(), "png", new File( tmp.getRoot(), "img.png" ));

    KmlData data = new KmlData( kml );
    data.parse();
    // getBounds returns north, east, south and west in that order, the same order as the LatLonBox
    // elements.
    assertArrayEquals( new double[] { 50, 20, -10.5, -30 }, data.getBounds(), 0 );
    assertEquals( 15, data.getRotation(), 0 );
    BufferedImage img = data.getGroundOverlay();
    assertEquals( 4, img.getWidth() );
    assertEquals( 3, img.getHeight() );
  }

  @Test
  public void readsKmzWithImageInside() throws Exception
  {
    File kmz = tmp.newFile( "o.kmz" );
    ZipOutputStream zos = new ZipOutputStream( new FileOutputStream( kmz ));
    zos.putNextEntry( new ZipEntry( "doc.kml" ));
    zos.write( KML.getBytes( "UTF-8" ));
    // This entry name matches the href, so the image is found inside the archive rather than
    // beside it.
    zos.putNextEntry( new ZipEntry( "img.png" ));
    ImageIO.write( image(), "png", zos );
    // Closing the zip stream finishes the last entry and writes the central directory that makes
    // the archive readable.
    zos.close();

    KmlData data = new KmlData( kmz );
    data.parse();
    assertEquals( 50, data.getNorth(), 0 );
    assertEquals( 4, data.getGroundOverlay().getWidth() );
  }

  @Test
  public void kmlWithoutOverlayFails() throws Exception
  {
    File kml = tmp.newFile( "none.kml" );
    // A Folder with nothing in it, so there is no GroundOverlay for parse() to find.
    write( kml, "<kml><Document><Folder/></Document></kml>" );
    try
    {
      new KmlData( kml ).parse();
      fail( "no ParseException" );
    }
    catch ( ParseException exc )
    {
    }
  }
}
