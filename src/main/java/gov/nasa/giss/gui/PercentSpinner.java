/*
 * Integer spinner over 0 to 100 that steps by 5; a start value out of range is clamped first, so
 * 130 starts at 100 and -5 at 0.
 */
package gov.nasa.giss.gui;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
  * Spinner of an integer percentage from 0 to 100.
  */
public class PercentSpinner extends JSpinner
{
   /**
     * @param value initial percentage, clamped to 0..100
     */
   public PercentSpinner(int value)
   {
      super(new SpinnerNumberModel(Math.max(0, Math.min(100, value)), 0, 100, 5));
   }

   /** Return the current percentage. */
   public int getIntValue()
   {
      return ((Number)getValue()).intValue();
   }
}
