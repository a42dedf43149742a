/*
 * A Swing document model that only accepts insertions leaving its whole text a decimal integer
 * within an inclusive minimum and maximum. Rejected edits beep and change nothing, and getValue
 * reads the current text back as an int.
 */
package gov.nasa.giss.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ConstrainedIntegerDocument extends PlainDocument
{
  private int minimum_ = 0;
  private int maximum_ = 100;


  public ConstrainedIntegerDocument( int min, int max )
  {
    minimum_ = min;
    maximum_ = max;
  }

  
  @Override
  public void insertString( int offset, String string, AttributeSet attributes )
    throws BadLocationException 
  {
    if ( string == null )
      return;

    //  Reject any insertion that would leave a non-integer or out-of-range value.
    String currentContent = getText( 0, getLength() );
    StringBuilder currentBuffer = new StringBuilder( currentContent );
    currentBuffer.insert( offset, string );
    String newContent = currentBuffer.toString();
    try
    {
      // With limits 0 and 100, typing "0" after "10" gives "100" and is kept, but another "0"
      // gives "1000" and is dropped; a lone "-" does not parse, so it is rejected too.
      int newvalue = Integer.parseInt( newContent );
      if ( newvalue < minimum_ || newvalue > maximum_ )
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      super.insertString( offset, string, attributes );
    }
    catch ( NumberFormatException exc )
    {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    catch ( Exception exc )
    {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
  }


  /**
   * Returns 0 when the text is empty or cannot be parsed.
   */
  public int getValue()
  {
    try
    {
      return Integer.parseInt( getText( 0, getLength() ) );
    }
    catch ( Exception exc )
    {
    }

    return 0;
  }

}
