/*
 * Writes small colour table files to a temporary folder. Each test checks that ColorTableFactory
 * picks its reader from the file extension, parses the contents and rejects malformed input with
 * ParseException. write creates each file under the given name, so both the extension and the base
 * name reach the factory.
 */
package gov.nasa.giss.graphics.colortable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColorTableFactoryTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File write( String name, byte[] data ) throws Exception
  {
    File f = tmp.newFile( name );
    FileOutputStream out = new FileOutputStream( f );
    out.write( data );
    out.close();
    return f;
  }

  /** An Adobe table whose tail says 2 colours are used: only those are kept. */
  @Test
  public void readsAct() throws Exception
  {
    // The first six bytes are two RGB triples. Of the tail, only byte 769 is set, which gives the
    // colour count of 2.
    byte[] b = new byte[772];
    b[0] = ( byte ) 255; b[1] = 0; b[2] = 0;
    b[3] = 0; b[4] = ( byte ) 128; b[5] = ( byte ) 200;
    b[769] = 2;
    AbstractColorTable t = ColorTableFactory.open( write( "My Table.ACT", b ));
    assertEquals( "My Table", t.toString() );
    assertEquals( 2, t.getColorCount() );
    // With two colours, 0.2 falls on the first and 1 on the last.
    assertEquals( Color.RED, t.getColor( 0.2 ));
    assertEquals( new Color( 0, 128, 200 ), t.getColor( 1 ));
  }

  @Test
  public void readsPalAndGct() throws Exception
  {
    // The PAL text has a header, a count, a comment and a blank line, and separates its values by
    // spaces or by commas.
    AbstractColorTable pal = ColorTableFactory.open( write( "a.pal",
        "JASC-PAL\n0100\n2\n# comment\n10 20 30\n\n255,255,0\n".getBytes( "US-ASCII" )));
    assertTrue( pal instanceof PalColorTable );
    assertEquals( 2, pal.getColorCount() );
    assertEquals( new Color( 10, 20, 30 ), pal.getColorAt( 0 ));
    assertEquals( Color.YELLOW, pal.getColorAt( 1 ));

    AbstractColorTable gct = ColorTableFactory.open( write( "b.gct",
        "0 0 1\n1 0.5 0\n".getBytes( "US-ASCII" )));
    assertEquals( "b", gct.getName() );
    assertEquals( Color.BLUE, gct.getColorAt( 0 ));
    // GCT components run from 0 to 1, so 0.5 becomes 128.
    assertEquals( new Color( 255, 128, 0 ), gct.getColorAt( 1 ));
  }

  @Test
  public void refusesBadFiles() throws Exception
  {
    // Each of these must fail: two values on a line, a component above 1, an unknown extension and
    // an ACT file of three bytes.
    String[][] cases = { { "bad.pal", "10 20\n" }, { "big.gct", "0 0 2\n" }, { "x.txt", "0 0 0\n" },
        { "short.act", "abc" } };
    for ( String[] c : cases )
    {
      try
      {
        ColorTableFactory.open( write( c[0], c[1].getBytes( "US-ASCII" )));
        fail( c[0] );
      }
      catch ( ParseException exc )
      {
        // expected
      }
    }
  }
}
