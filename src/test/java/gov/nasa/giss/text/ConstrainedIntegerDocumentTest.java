/*
 * Checks that ConstrainedIntegerDocument refuses inserts that leave its 0 to 100 range or add a
 * non-digit.
 */
package gov.nasa.giss.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConstrainedIntegerDocumentTest
{
  /** A value past the bound or a non-digit is refused; the text keeps its last good value. */
  @Test
  public void refusesValuesPastTheBoundAndNonDigits() throws Exception
  {
    ConstrainedIntegerDocument doc = new ConstrainedIntegerDocument( 0, 100 );
    doc.insertString( 0, "42", null );
    // Appending 0 would make 420, past 100.
    doc.insertString( 2, "0", null );
    // Inserting x would make 4x2.
    doc.insertString( 1, "x", null );
    assertEquals( "42", doc.getText( 0, doc.getLength() ));
  }
}
