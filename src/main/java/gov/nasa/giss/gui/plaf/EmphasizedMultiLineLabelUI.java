/*
 * Bold variant of MultiLineLabelUI; paint and getPreferredSize both call getFont, so the size is
 * also measured in bold.
 */
package gov.nasa.giss.gui.plaf;

import java.awt.Font;

import javax.swing.JComponent;

/**
  * MultiLineLabelUI that paints the text in bold.
  */
public class EmphasizedMultiLineLabelUI extends MultiLineLabelUI
{
   protected Font getFont(JComponent c)
   {
      return c.getFont().deriveFont(Font.BOLD);
   }
}
