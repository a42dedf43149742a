/*
 * Single renderer component reused for every tree-column cell. getTableCellRendererComponent
 * stores the node, text, icon, indent and expansion state in fields, and getPreferredSize and
 * paintComponent draw from them. From left to right a cell holds a 2-pixel margin, 16 pixels per
 * depth level, a 14-pixel disclosure strip, the icon, a 4-pixel gap and the name. getDisclosureX,
 * getIconX and getTextX compute the same positions from a node alone, which lets the editor test
 * where a click landed and place its text field.
 */
package gov.nasa.giss.gui.treetable;

import gov.nasa.giss.gui.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
  * Renderer of the tree column of a <code>TreeTable</code>: an indent for the
  * node's depth, a disclosure triangle for nodes that are not leaves, the
  * leaf, open or closed icon, and the node's name.
  */
public class TreeTableCellRenderer extends JComponent implements TableCellRenderer
{
   /** indent per tree level */
   private static final int INDENT = 16;

   /** width of the disclosure area */
   private static final int DISCLOSURE_WIDTH = 14;

   /** gap between icon and text */
   private static final int GAP = 4;

   /**
    * The icons start as the look and feel's tree icons; the setters replace them for cells asked
    * for later.
    */
   private Icon leafIcon_ = UIManager.getIcon("Tree.leafIcon");
   private Icon closedIcon_ = UIManager.getIcon("Tree.closedIcon");
   private Icon openIcon_ = UIManager.getIcon("Tree.openIcon");

   /** pixels the painting is shifted left, e.g. to start a drag image at the icon */
   private int leftShift_;

   /** state of the cell last asked for */
   private TreeTableNode node_;
   private String text_ = "";
   private Icon icon_;
   private int disclosureX_;
   private boolean expanded_;

   public TreeTableCellRenderer()
   {
      setOpaque(true);
   }

   public void setLeafIcon(Icon icon)
   {
      leafIcon_ = icon;
   }

   public void setClosedIcon(Icon icon)
   {
      closedIcon_ = icon;
   }

   public void setOpenIcon(Icon icon)
   {
      openIcon_ = icon;
   }

   /**
     * Set the number of pixels by which painting is shifted to the left, until the next
     * cell is asked for.
     */
   public void setLeftShift(int shift)
   {
      // getTableCellRendererComponent resets the shift to 0, so it must be set after that call and
      // before painting.
      leftShift_ = shift;
   }

   /**
     * Return the x of the left edge of the node's disclosure area.
     * @param table tree table showing the node
     * @param node tree node
     * @param origin offset added to the result, or null for cell coordinates
     */
   public int getDisclosureX(TreeTable table, TreeTableNode node, Point origin)
   {
      // For example depth 2 gives 2 + 32 = 34; an origin adds its x to move the result into other
      // coordinates.
      int x = 2 + INDENT * getDepth(table, node);
      return (origin == null) ? x : x + origin.x;
   }

   /**
     * Return the x of the left edge of the node's icon.
     * @param table tree table showing the node
     * @param node tree node
     * @param origin offset added to the result, or null for cell coordinates
     */
   public int getIconX(TreeTable table, TreeTableNode node, Point origin)
   {
      return getDisclosureX(table, node, origin) + DISCLOSURE_WIDTH;
   }

   /**
     * Return the x of the left edge of the node's name.
     */
   public int getTextX(TreeTable table, TreeTableNode node)
   {
      Icon icon = getIcon(table, node);
      int iw = (icon == null) ? 0 : icon.getIconWidth();
      // With a 16-pixel icon at depth 2 the name starts at 34 + 14 + 16 + 4 = 68; a null icon adds
      // nothing.
      return getIconX(table, node, null) + iw + GAP;
   }

   /** tree level of the node below the first shown level */
   private int getDepth(TreeTable table, TreeTableNode node)
   {
      if (node == null)
      {
         return 0;
      }
      // The path holds the node and its ancestors up to the root, so the root is depth 0 and its
      // children are depth 1.
      int depth = node.getPath().length - 1;
      if (table != null && !table.isRootVisible())
      {
         // With a hidden root its children become depth 0, and the max keeps the root itself at 0
         // instead of -1.
         depth--;
      }
      return Math.max(depth, 0);
   }

   private Icon getIcon(TreeTable table, TreeTableNode node)
   {
      if (node == null || node.isLeaf())
      {
         return leafIcon_;
      }
      // Without a table no expansion state is known, so such a node gets the closed icon.
      boolean open = table != null && table.getTreeTableModel().isExpanded(node);
      return open ? openIcon_ : closedIcon_;
   }

   public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int col)
   {
      TreeTable tt = (table instanceof TreeTable) ? (TreeTable)table : null;
      node_ = (value instanceof TreeTableNode) ? (TreeTableNode)value : null;
      // Each new cell clears the shift set for the previous one.
      leftShift_ = 0;
      text_ = "";
      if (node_ != null)
      {
         Object o = (tt == null) ? null : tt.getTreeTableModel().getValueAt(node_, col);
         // The text falls back to the node's name when the model has no value for the column, and
         // to an empty string when both are null.
         text_ = (o == null) ? node_.getName() : o.toString();
         if (text_ == null)
         {
            text_ = "";
         }
      }
      icon_ = getIcon(tt, node_);
      disclosureX_ = getDisclosureX(tt, node_, null);
      expanded_ = tt != null && node_ != null && tt.getTreeTableModel().isExpanded(node_);
      setFont(table.getFont());
      setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
      setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
      return this;
   }

   public Dimension getPreferredSize()
   {
      FontMetrics fm = getFontMetrics(getFont());
      int iw = (icon_ == null) ? 0 : icon_.getIconWidth();
      int ih = (icon_ == null) ? 0 : icon_.getIconHeight();
      Insets in = getInsets();
      // The width adds the indent, the strip, the icon, the gap, the name and 4 spare pixels.
      int w = disclosureX_ + DISCLOSURE_WIDTH + iw + GAP + fm.stringWidth(text_) + 4;
      int h = Math.max(ih, fm.getHeight());
      return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
   }

   protected void paintComponent(Graphics g)
   {
      // Works on a copy, so the translation, hints and colour do not affect the table's graphics.
      Graphics2D g2d = (Graphics2D)g.create();
      if (isOpaque())
      {
         g2d.setColor(getBackground());
         // The background is filled before translating, so the shift never leaves an unpainted
         // strip at the right.
         g2d.fillRect(0, 0, getWidth(), getHeight());
      }
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.translate(-leftShift_, 0);
      int h = getHeight();
      int cy = h / 2;

      // disclosure triangle: pointing right when collapsed, down when expanded
      if (node_ != null && !node_.isLeaf())
      {
         GeneralPath p = new GeneralPath();
         int x = disclosureX_ + 2;
         // The expanded shape is 8 wide and 6 high; the collapsed shape is 6 wide and 8 high. Both
         // are centred on cy near the left of the strip.
         if (expanded_)
         {
            p.moveTo(x, cy - 3);
            p.lineTo(x + 8, cy - 3);
            p.lineTo(x + 4, cy + 3);
         }
         else
         {
            p.moveTo(x + 1, cy - 4);
            p.lineTo(x + 7, cy);
            p.lineTo(x + 1, cy + 4);
         }
         p.closePath();
         g2d.setColor(Color.GRAY);
         g2d.fill(p);
      }

      int x = disclosureX_ + DISCLOSURE_WIDTH;
      if (icon_ != null)
      {
         // The icon is centred vertically in the cell height, as the name is below.
         icon_.paintIcon(this, g2d, x, (h - icon_.getIconHeight()) / 2);
         x += icon_.getIconWidth();
      }
      x += GAP;

      g2d.setFont(getFont());
      g2d.setColor(getForeground());
      FontMetrics fm = g2d.getFontMetrics();
      // The baseline is the top of a vertically centred text box plus the ascent.
      g2d.drawString(text_, x, (h - fm.getHeight()) / 2 + fm.getAscent());
      g2d.dispose();
   }
}
