/*
 * Matte border that picks its colour again on every paint, from whether
 * GuiUtilities.isParentWindowFocused reports the component's window as focused.
 */
package gov.nasa.giss.gui.border;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.MatteBorder;

/**
  * Matte border painted in one colour while its window has the focus and in
  * another while it does not.
  */
public class FocusStateMatteBorder extends MatteBorder
{
   private Color focusedColor_;
   private Color unfocusedColor_;

   public FocusStateMatteBorder(int top, int left, int bottom, int right,
                                Color focusedColor, Color unfocusedColor)
   {
      super(top, left, bottom, right, focusedColor);
      focusedColor_ = focusedColor;
      unfocusedColor_ = unfocusedColor;
   }

   public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
   {
      // Sets MatteBorder's inherited color field just before super.paintBorder reads it, so one
      // border object serves both states; the focused colour given to super is only the starting
      // value.
      color = GuiUtilities.isParentWindowFocused(c) ? focusedColor_ : unfocusedColor_;
      super.paintBorder(c, g, x, y, width, height);
   }
}
