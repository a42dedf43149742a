/*
 * A Swing text model that admits an insertion only if the whole resulting text still matches
 * PARTIAL_DOUBLE, beeping and dropping it otherwise.
 */
package gov.nasa.giss.text;

import java.awt.Toolkit;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Keeps its text a double or the start of one, such as "-", "." or "1e-". Only insertions are
 * checked, not removals.
 */
public class DoubleDocument extends PlainDocument
{
  /**
   * The trailing ? lets the empty text match; lone "+", "-", ".", "1e" and "-.5E+" match too,
   * while "1e5." or "--1" do not.
   */
  private static final Pattern PARTIAL_DOUBLE =
      Pattern.compile( "[+-]?((\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d*)?|\\.)?" );


  public DoubleDocument()
  {
  }

  @Override
  public void insertString( int offset, String string, AttributeSet attributes )
    throws BadLocationException
  {
    if ( string == null )
      return;

    //  Reject any insertion that would leave text that cannot begin a double.
    StringBuilder buffer = new StringBuilder( getText( 0, getLength() ));
    // The insertion is tried on a copy, so the document changes only if the check passes.
    buffer.insert( offset, string );
    if ( !PARTIAL_DOUBLE.matcher( buffer ).matches() )
    {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    super.insertString( offset, string, attributes );
  }
}
