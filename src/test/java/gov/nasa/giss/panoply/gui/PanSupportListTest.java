/*
 * Checks that user files join the bundled support lists and that the file chooser's filters take
 * support files. The first test points user.home and user.dir at temporary folders and writes one
 * color table and one overlay outline into them. It then reads the lists, looks up bundled and
 * user items by name, and drives an overlay menu that was built before the overlays were read. The
 * properties are restored in a finally block so later tests see the real folders.
 */
package gov.nasa.giss.panoply.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.panoply.utils.PanReadableFileFilter;
import gov.nasa.giss.panoply.utils.PanReadableFileFilter.Grouping;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanSupportListTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Creates any missing parent folders first, since the paths below nest under folders that do not
   * exist yet. It writes the text as plain ASCII bytes.
   */
  private static void write( File f, String text ) throws Exception
  {
    f.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream( f );
    out.write( text.getBytes( "US-ASCII" ));
    out.close();
  }

  /**
   * A table in the home library folder and an outline in the working folder join the bundled
   * items; an overlay menu made before hears of the new outline.
   */
  @Test
  public void userFilesJoinBundledOnes() throws Exception
  {
    // The real values are kept so the finally block can put them back even when an assertion
    // fails.
    String home = System.getProperty( "user.home" );
    String dir = System.getProperty( "user.dir" );
    File h = tmp.newFolder( "home" );
    File w = tmp.newFolder( "work" );
    // The color table goes under the home folder and the outline under the working folder; the
    // base names "mine" and "lines" are the names looked up below.
    write( new File( h, ".gissjava/colorbars/mine.gct" ), "0 0 0\n1 1 1\n" );
    write( new File( w, "overlays/lines.cno" ), "0 0\n10 10\n" );
    try
    {
      System.setProperty( "user.home", h.getPath() );
      System.setProperty( "user.dir", w.getPath() );
      PanColorTableList ctl = PanColorTableList.getList();
      ctl.readFavorites( "colorbars" );
      // The menu is created before readFavorites adds the user outline, so the later item count
      // shows the menu picked up the list change afterwards.
      PanOverlayMenu menu = new PanOverlayMenu( true );
      PanOverlayList ol = PanOverlayList.getList();
      ol.readFavorites( "overlays" );

      assertNotNull( ctl.findByName( "grayscale" ));
      assertNotNull( ctl.findByName( "panoply" ));
      assertNotNull( ctl.findByName( "mine" ));
      assertNotNull( ol.findByName( "Earth" ));
      assertNotNull( ol.findByName( "Earth mask" ));
      assertNotNull( ol.findByName( "lines" ));
      // The menu holds one item more than there are overlays in the list.
      assertEquals( ol.size() + 1, menu.getItemCount() );
      menu.setSelectedItem( "lines" );
      // Selecting by name must give back the very overlay object the list holds.
      assertEquals( ol.findByName( "lines" ), menu.getOverlay() );
      menu.flush();
    }
    finally
    {
      System.setProperty( "user.home", home );
      System.setProperty( "user.dir", dir );
    }
  }

  /** The file chooser's filters take overlay and color-table files in any case. */
  @Test
  public void chooserFiltersTakeSupportFiles()
  {
    PanReadableFileFilter overlays = new PanReadableFileFilter( Grouping.CONTINENTS );
    // The upper-case .CNO is accepted, so the extension match ignores case; .act is a color-table
    // kind and is rejected by the overlay grouping.
    assertTrue( overlays.accept( "coast.CNO" ) && overlays.accept( "mask.png" ));
    assertFalse( overlays.accept( "table.act" ));
    assertTrue( new PanReadableFileFilter( Grouping.COLORTABLES ).accept( "a.GCT" ));
  }
}
