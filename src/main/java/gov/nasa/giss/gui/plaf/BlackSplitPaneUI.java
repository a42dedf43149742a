/*
 * Split pane delegate that swaps in a divider painted solid black and, on install, removes the
 * pane's border and narrows the divider to 2 pixels.
 */
package gov.nasa.giss.gui.plaf;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
  * Split pane look with a plain black divider and no borders.
  */
public class BlackSplitPaneUI extends BasicSplitPaneUI
{
   public BasicSplitPaneDivider createDefaultDivider()
   {
      BasicSplitPaneDivider divider = new BasicSplitPaneDivider(this)
      {
         // Replaces the divider's whole paint with one fill, so only black is drawn there.
         public void paint(Graphics g)
         {
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, getWidth(), getHeight());
         }
      };
      divider.setBorder(null);
      return divider;
   }

   protected void installDefaults()
   {
      super.installDefaults();
      splitPane.setBorder(null);
      // Runs after super.installDefaults, so these values override the look and feel's defaults.
      splitPane.setDividerSize(2);
   }
}
