/*
 * Combo box whose items are Color objects: the greys always, then the rainbow colours when built
 * with PaletteType.RAINBOW. A custom renderer shows each item as a swatch icon plus a palette name
 * or hex code. setSelectedColor matches colours by RGB value and appends any colour not yet in the
 * list.
 */
package gov.nasa.giss.gui.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
  * Combo box for choosing a colour from a palette; each item shows a swatch
  * and the colour's name.
  */
public class ColorMenu extends JComboBox
{
   private static final Color[] GRAYS =
      { Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE };
   private static final String[] GRAY_NAMES =
      { "Black", "Dark Gray", "Gray", "Light Gray", "White" };
   private static final Color[] RAINBOW =
      { Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA };
   private static final String[] RAINBOW_NAMES =
      { "Red", "Orange", "Yellow", "Green", "Cyan", "Blue", "Magenta" };

   public ColorMenu(PaletteType type)
   {
      for (Color c : GRAYS)
      {
         addItem(c);
      }
      if (type == PaletteType.RAINBOW)
      {
         for (Color c : RAINBOW)
         {
            addItem(c);
         }
      }
      setRenderer(new DefaultListCellRenderer()
      {
         public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean hasFocus)
         {
            // The default renderer first applies the selection colours and focus border, and only
            // then are the text and icon replaced, so a value that is not a Color keeps its
            // default rendering.
            super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
            if (value instanceof Color)
            {
               setText(getColorName((Color)value));
               setIcon(new Swatch((Color)value));
            }
            return this;
         }
      });
   }

   public Color getSelectedColor()
   {
      return (Color)getSelectedItem();
   }

   /**
     * Select a colour, adding it to the menu if it is not offered.
     */
   public void setSelectedColor(Color color)
   {
      if (color == null)
      {
         return;
      }
      // Compares getRGB values, alpha included, so a separate Color with the same value selects
      // the existing item rather than adding a duplicate.
      for (int i=0; i<getItemCount(); i++)
      {
         if (((Color)getItemAt(i)).getRGB() == color.getRGB())
         {
            setSelectedIndex(i);
            return;
         }
      }
      // A colour that is not offered is appended and stays in the list for later selections.
      addItem(color);
      setSelectedItem(color);
   }

   /** name of a palette colour, or its hex code */
   private static String getColorName(Color c)
   {
      for (int i=0; i<GRAYS.length; i++)
      {
         if (GRAYS[i].getRGB() == c.getRGB())
         {
            return GRAY_NAMES[i];
         }
      }
      for (int i=0; i<RAINBOW.length; i++)
      {
         if (RAINBOW[i].getRGB() == c.getRGB())
         {
            return RAINBOW_NAMES[i];
         }
      }
      // An unnamed colour shows as six hex digits with alpha masked off; for example new Color(18,
      // 52, 86) gives "#123456".
      return String.format("#%06X", c.getRGB() & 0xFFFFFF);
   }

   /** small square filled with a colour */
   private static class Swatch implements Icon
   {
      private Color color_;

      Swatch(Color color)
      {
         color_ = color;
      }

      public int getIconWidth()
      {
         return 12;
      }

      public int getIconHeight()
      {
         return 12;
      }

      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         g.setColor(color_);
         g.fillRect(x, y, 12, 12);
         g.setColor(Color.DARK_GRAY);
         // drawRect covers width+1 pixels, so an outline of 11 keeps the border inside the
         // 12-pixel square.
         g.drawRect(x, y, 11, 11);
      }
   }
}
