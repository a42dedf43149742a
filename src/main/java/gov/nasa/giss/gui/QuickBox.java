package gov.nasa.giss.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
  * QuickBox is a <code>Box</code> variety which allows for easy creation
  * of horizontal boxes, vertical boxes, and left, center, right
  * aligned boxes.
  * 
  * <p>For example, a horizontal box can be created containing only
  * a left button and a right button.  A horizontal glue is added
  * between the the buttons, and the buttons will be separated so
  * they are at the left and right of the box, respectively.
  * 
  * QuickBox provides a few shortcuts to create different types
  * of boxes:
  * <ul>
  * <li>{@link #createHorizontalBox createHorizontalBox} - create a horizontal box with NONE alignment
  * <li>{@link #createLeftBox createLeftBox} - create a horizontal box with LEFT alignment
  * <li>{@link #createCenterBox createCenterBox} - create a horizontal box with CENTER alignment
  * <li>{@link #createRightBox createRightBox} - create a horizontal box with RIGHT alignment
  * <li>{@link #createVerticalBox createVerticalBox} - create a vertical box with NONE alignment
  * <li>{@link #createTopBox createTopBox} - create a vertical box with TOP alignment
  * <li>{@link #createMiddleBox createMiddleBox} - create a vertical box with CENTER alignment
  * <li>{@link #createBottomBox createBottomBox} - create a vertical box with BOTTOM alignment
  * </ul>
  * 
  * <p>The following static constants alignments are defined:<p>
  * <ul>
  * <li><code>NONE</code> - no alignment
  * <li><code>LEFT</code> - left alignment
  * <li><code>CENTER</code> - center alignment
  * <li><code>RIGHT</code> - right alignment
  * <li><code>TOP</code> - top alignment
  * <li><code>BOTTOM</code> - bottom alignment
  * </ul>
  */
public class QuickBox extends Box
{
   /** Component alignment no alignment */
   public static final int NONE = 0;

   /** Component alignment center */
   public static final int CENTER = 1;
   
   /** Component alignment left */
   public static final int LEFT = 2;
   
   /** Component alignment right */
   public static final int RIGHT = 3;
   
   /** Component alignment top */
   public static final int TOP = 4;
   
   /** Component alignment bottom */
   public static final int BOTTOM = 5;
   
   /**
     * Create a new empty QuickBox along the given axis.
     * @param axis box axis, BoxLayout.X_AXIS or BoxLayout.Y_AXIS
     */
   protected QuickBox(int axis)
   {
      // Unlike the other constructors, this one neither adds glue nor calls setOpaque(false).
      super(axis);
   }
   
   /**
     * Create a new QuickBox with no alignment glue.
     * @param axis box axis, BoxLayout.X_AXIS or BoxLayout.Y_AXIS
     * @param components variable number of components to add to the 
     *                   box (may be null)
     */
   protected QuickBox(int axis, Component ... components)
   {
      // NONE adds no glue, so only the given components are added.
      this(axis, NONE, components);
   }
   
   /**
     * Create a new QuickBox with glue to direct components
     * to the left and right (or top and bottom).
     * @param axis box axis, BoxLayout.X_AXIS or BoxLayout.Y_AXIS
     * @param alignment box alignment.  QuickBox.NONE, QuickBox.CENTER,
     *                  QuickBox.LEFT, QuickBox.RIGHT, QuickBox.TOP,
     *                  or QuickBox.BOTTOM.
     * @param components optional component(s) to add to the box
     */
   protected QuickBox(int axis, int alignment, Component ... components)
   {
      // Glue is added only for X_AXIS and Y_AXIS. A box built on LINE_AXIS or PAGE_AXIS gets no
      // glue whatever the alignment. Alignment is not checked here; the public factories check it.
      super(axis);
      // Transparent, so the parent's background shows through the box and its glue.
      setOpaque(false);
      
      // add any glue
      if (axis == BoxLayout.X_AXIS)
      {
         // The order is leading glue, then components, then trailing glue, and reordering these
         // steps changes the layout. RIGHT puts glue only before the components and pushes them to
         // the right. LEFT puts glue only after them. CENTER adds glue on both sides, so the spare
         // width is split between the two.
         if (alignment == RIGHT || alignment == CENTER)
         {
            add(Box.createHorizontalGlue());
         }
      }
      else if (axis == BoxLayout.Y_AXIS)
      {
         if (alignment == BOTTOM || alignment == CENTER)
         {
            add(Box.createVerticalGlue());
         }
      }
      
      // add components
      if (components != null)
      {
         // A null array adds nothing, and calling a factory with no arguments passes an empty
         // array. Components are added in the order given.
         for (Component c : components)
         {
            add(c);
         }
      }
      
      // add any glue
      if (axis == BoxLayout.X_AXIS)
      {
         if (alignment == LEFT || alignment == CENTER)
         {
            add(Box.createHorizontalGlue());
         }
      }
      else if (axis == BoxLayout.Y_AXIS)
      {
         if (alignment == TOP || alignment == CENTER)
         {
            add(Box.createVerticalGlue());
         }
      }  
   }
   
   // --------------------------------------------------------------------------
   // quick box creation
   
   /**
     * Create a new QuickBox and add the specified components to
     * the horizontal axis.
     * @param components optional component(s) to add to the box
     * @return aligned horizontal QuickBox
     */
   public static QuickBox createHorizontalBox(Component ... components)
   {
      // NONE means no glue at either end.
      return createHorizontalBox(NONE, components);
   }
   
   /**
     * Create a new QuickBox and add the specified components to
     * the horizontal axis, aligned to the left.
     * @param components optional component(s) to add to the box
     * @return aligned horizontal QuickBox
     */
   public static QuickBox createLeftBox(Component ... components)
   {
      return createHorizontalBox(LEFT, components);
   }

   /**
     * Create a new QuickBox and add the specified components to
     * the horizontal axis, aligned to the center.
     * @param components optional component(s) to add to the box
     * @return aligned horizontal QuickBox
     */
   public static QuickBox createCenterBox(Component ... components)
   {
      return createHorizontalBox(CENTER, components);
   }

   /**
     * Create a new QuickBox and add the specified components to
     * the horizontal axis, aligned to the right.
     * @param components optional component(s) to add to the box
     * @return aligned horizontal QuickBox
     */
   public static QuickBox createRightBox(Component ... components)
   {
      return createHorizontalBox(RIGHT, components);
   }

   /**
     * Create a new QuickBox and add the specified components to
     * the horizontal axis, aligned to the left, center, or right,
     * or not aligned.
     * @param alignment horizontal alignment.  One of NONE, LEFT,
     *                  CENTER, RIGHT.
     * @param components optional component(s) to add to the box
     * @return aligned horizontal QuickBox
     */
   public static QuickBox createHorizontalBox(int alignment, Component ... components)
   {
      // These are QuickBox's own values, not SwingConstants. SwingConstants.CENTER is 0, which
      // equals NONE here, so passing it gives an unglued box. TOP (4) and BOTTOM (5) are rejected
      // for a horizontal box.
      if (alignment != LEFT && alignment != CENTER &&
          alignment != RIGHT && alignment != NONE)
      {
         // illegal alignment
         throw new IllegalArgumentException("Illegal horizontal alignment");
      }
      
      // create the new box
      QuickBox box = new QuickBox(BoxLayout.X_AXIS, alignment, components);
      return box;
   }

   /**
     * Create a new QuickBox and add the specified components to
     * the vertical axis.
     * @param components optional component(s) to add to the box
     * @return aligned vertical QuickBox
     */
   public static QuickBox createVerticalBox(Component ... components)
   {
      // NONE means no glue at either end.
      return createVerticalBox(NONE, components);
   }

   /**
     * Create a new QuickBox and add the specified components to
     * the vertical axis, aligned to the top, center, or bottom,
     * or not aligned.
     * @param alignment vertical alignment.  One of NONE, TOP, 
     *                  CENTER, BOTTOM.
     * @param components optional component(s) to add to the box
     * @return aligned vertical QuickBox
     */
   public static QuickBox createVerticalBox(int alignment, Component ... components)
   {
      // ensure alignment is legal
      if (alignment != TOP && alignment != CENTER &&
          alignment != BOTTOM && alignment != NONE)
      {
         // illegal alignment
         throw new IllegalArgumentException("Illegal horizontal alignment");
      }
      
      // create the new box
      QuickBox box = new QuickBox(BoxLayout.Y_AXIS, alignment, components);
      // Only NONE, TOP, CENTER or BOTTOM reach this point; LEFT and RIGHT throw above.
      return box;
   }
   
   /**
     * Create a new QuickBox and add the specified components to
     * the vertical axis, aligned to the top.
     * @param components optional component(s) to add to the box
     * @return aligned vertical QuickBox
     */
   public static QuickBox createTopBox(Component ... components)
   {
      return createVerticalBox(TOP, components);
   }
   
   /**
     * Create a new QuickBox and add the specified components to
     * the vertical axis, vertically aligned to the center.
     * @param components optional component(s) to add to the box
     * @return aligned vertical QuickBox
     */
   public static QuickBox createMiddleBox(Component ... components)
   {
      // CENTER puts glue both before and after the components.
      return createVerticalBox(CENTER, components);
   }
   
   /**
     * Create a new QuickBox and add the specified components to
     * the vertical axis, vertically aligned to the bottom.
     * @param components optional component(s) to add to the box
     * @return aligned vertical QuickBox
     */
   public static QuickBox createBottomBox(Component ... components)
   {
      return createVerticalBox(BOTTOM, components);
   }
   
}
