/*
 * Gathers stateless Swing helpers: frame and window lookups through the focus manager or the
 * component hierarchy, recursive walks that apply a client property or a drop target to a whole
 * component tree, border and size adjustments, and deferred dialogs. Each method acts only on its
 * arguments or the current focus state, so calls can come in any order, though like other Swing
 * code they belong on the event dispatch thread.
 */
package gov.nasa.giss.gui;

import gov.nasa.giss.gui.menu.GissMenuBar;
import gov.nasa.giss.util.PlatformUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
  * Static helpers for frames, borders, sizes and messages.
  */
public final class GuiUtilities
{
   private GuiUtilities()
   {
   }

   /**
     * Return true if the window holding the component has the focus.
     */
   public static boolean isParentWindowFocused(Component c)
   {
      // A window answers for itself; a component not yet in a window gives null, and so false.
      Window w = (c instanceof Window) ? (Window)c : SwingUtilities.getWindowAncestor(c);
      return w != null && w.isFocused();
   }

   /**
     * Return the active frame, or the frame owning the active window; null if there is none.
     */
   public static JFrame getActiveFrame()
   {
      Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
      // Owners are followed because the active window may be a dialog: a dialog owned by a frame
      // yields that frame. An owner chain with no JFrame ends at null.
      while (w != null && !(w instanceof JFrame))
      {
         w = w.getOwner();
      }
      return (JFrame)w;
   }

   /**
     * Refresh the menu bar of the active frame, if it is a GissMenuBar.
     */
   public static void refreshFrontFrameMenuBar()
   {
      JFrame f = getActiveFrame();
      JMenuBar mbar = (f == null) ? null : f.getJMenuBar();
      // instanceof is false for null, which covers both having no active frame and a frame with no
      // menu bar.
      if (mbar instanceof GissMenuBar)
      {
         ((GissMenuBar)mbar).refresh();
      }
   }

   /**
     * Return the bounds of the main screen, or null if there is no screen.
     */
   public static Rectangle getMainScreenBounds()
   {
      // Checking for headless first avoids the HeadlessException that asking for screen devices
      // throws when there is no display.
      if (GraphicsEnvironment.isHeadless())
      {
         return null;
      }
      return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
         .getDefaultConfiguration().getBounds();
   }

   /**
     * Return the frame holding the component, or null.
     */
   public static JFrame getParentFrame(Component c)
   {
      return (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, c);
   }

   /**
     * Mark the component and all components inside it as small.
     */
   public static void setSizeSmall(JComponent c)
   {
      c.putClientProperty("JComponent.sizeVariant", "small");
      // Only JComponent children are marked and recursed into, so the walk stops at any plain AWT
      // container in the tree.
      for (Component child : c.getComponents())
      {
         if (child instanceof JComponent)
         {
            setSizeSmall((JComponent)child);
         }
      }
   }

   /**
     * Keep the component from growing beyond its preferred size.
     */
   public static void restrictSize(JComponent c)
   {
      // The preferred size is read once, so later content changes that enlarge it do not lift the
      // limit.
      c.setMaximumSize(c.getPreferredSize());
   }

   /**
     * Show a message dialog once the events already queued have been handled.
     */
   public static void showSlowMessage(final Component parent, final String title, final String msg)
   {
      // The caller returns at once, and the modal dialog blocks only inside the later event, so
      // this can be called from any thread.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.WARNING_MESSAGE);
         }
      });
   }

   /**
     * Give the frame the brushed-metal window look on Macintosh.
     */
   public static void applyBrushMetalLook(JFrame f)
   {
      if (PlatformUtilities.isMacintosh())
      {
         // The property is set only on Macintosh; on other platforms the frame is left unchanged.
         f.getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);
      }
   }

   /**
     * Return a titled border with some space inside it.
     */
   public static Border createPaddedTitleBorder(String title)
   {
      return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
         BorderFactory.createEmptyBorder(2, 4, 4, 4));
   }

   /**
     * Add empty space outside the component's border.
     */
   public static void padBorder(JComponent c, int top, int left, int bottom, int right)
   {
      Border pad = BorderFactory.createEmptyBorder(top, left, bottom, right);
      Border b = c.getBorder();
      // The padding goes outside the existing border: padBorder(c, 4, 4, 4, 4) on a line border
      // leaves 4 pixels outside the line. A component without a border simply gets the padding.
      c.setBorder((b == null) ? pad : BorderFactory.createCompoundBorder(pad, b));
   }

   /**
     * Make the component and every component inside it a drop target for the listener.
     */
   public static void makeRecursiveDropTarget(Component c, DropTargetListener l)
   {
      // The DropTarget constructor attaches itself to the component, so the new object need not be
      // kept; every descendant gets its own target sharing the one listener.
      new DropTarget(c, l);
      if (c instanceof Container)
      {
         for (Component child : ((Container)c).getComponents())
         {
            // Only children present now are covered; components added later need another call.
            makeRecursiveDropTarget(child, l);
         }
      }
   }
}
